/*
 * Issues article requests through the shared mXrkService and reports results on the default
 * EventBus rather than to the caller. Each fetch method sets up a TTBaseListener, tells the
 * request which DTO class to parse into, queues it and returns the int from addService. On a reply
 * the listener casts the data, lets isReqSucc judge it, copies the body only when that passes, and
 * posts one event carrying mTaskId. On a transport failure it posts the same event type marked
 * FAIL. shareRecord queues a POST and ignores both outcomes.
 */
package com.dravelio.qingyan.controller;

import com.dravelio.qingyan.constants.ApiConstants;
import com.dravelio.qingyan.dao.ArticleListDto;
import com.dravelio.qingyan.dao.ArticleShareDto;
import com.dravelio.qingyan.event.ArticleListEvent;
import com.dravelio.qingyan.event.ArticleShareEvent;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.RecommendArticleListEvent;
import com.vanpro.data.core.http.request.HttpRequest;
import com.vanpro.data.core.http.response.HttpError;
import com.vanpro.data.core.http.response.HttpMethod;

import de.greenrobot.event.EventBus;

public class ArticleController extends BaseController {

	public static int getRecommendArticleList() {
		HttpRequest httpRequest = new HttpRequest(ApiConstants.GET_ARTICLE_RECOMMEND_URL,
				HttpMethod.GET, getHeaders(), new TTBaseListener() {
			@Override
			public void success(Object data) {
				ArticleListDto articleList = (ArticleListDto) data;
				RecommendArticleListEvent event = new RecommendArticleListEvent();
				event.id = mTaskId;
				// The event is posted even when isReqSucc rejects the reply, so subscribers
				// receive it with data left unset and must check state before reading it.
				if(isReqSucc(articleList, event)) {
					event.data = articleList.getBody();
				}
				EventBus.getDefault().post(event);
			}

			@Override
			public void fail(HttpError error) {
				RecommendArticleListEvent event = new RecommendArticleListEvent();
				// Failure paths set FAIL so subscribers can tell a failed request from a server
				// reply.
				event.state = DataEvent.FAIL;
				event.id = mTaskId;
				EventBus.getDefault().post(event);
			}
		});
		// This class must match the cast in success(), or that cast throws ClassCastException.
		httpRequest.setType(ArticleListDto.class);
		return mXrkService.addService(httpRequest);
	}

	public static int getArticleList(int page) {
		String url = ApiConstants.GET_ARTICLE_LIST_URL;
		// page + "" turns the int into text for %s; page 3 gives ...list?page=3.
		url = String.format(url, page + "");
		HttpRequest httpRequest = new HttpRequest(url,
				HttpMethod.GET, getHeaders(), new TTBaseListener() {
			@Override
			public void success(Object data) {
				ArticleListDto articleList = (ArticleListDto) data;
				ArticleListEvent event = new ArticleListEvent();
				event.id = mTaskId;
				if(isReqSucc(articleList, event)) {
					event.data = articleList.getBody();
				}
				EventBus.getDefault().post(event);
			}

			@Override
			public void fail(HttpError error) {
				ArticleListEvent event = new ArticleListEvent();
				event.state = DataEvent.FAIL;
				event.id = mTaskId;
				EventBus.getDefault().post(event);
			}
		});
		httpRequest.setType(ArticleListDto.class);
		return mXrkService.addService(httpRequest);
	}


	public static int getArticleShareDetail(String articleId) {
		String url = ApiConstants.GET_ARTICLE_SHARE_URL;
		// A null articleId is formatted into the path as the text null rather than failing here.
		url = String.format(url, articleId);
		HttpRequest httpRequest = new HttpRequest(url,
				HttpMethod.GET, getHeaders(), new TTBaseListener() {
			@Override
			public void success(Object data) {
				ArticleShareDto articleShare = (ArticleShareDto) data;
				ArticleShareEvent event = new ArticleShareEvent();
				event.id = mTaskId;
				if(isReqSucc(articleShare, event)) {
					event.data = articleShare.getBody();
				}
				EventBus.getDefault().post(event);
			}

			@Override
			public void fail(HttpError error) {
				ArticleShareEvent event = new ArticleShareEvent();
				event.state = DataEvent.FAIL;
				event.id = mTaskId;
				EventBus.getDefault().post(event);
			}
		});
		httpRequest.setType(ArticleShareDto.class);
		return mXrkService.addService(httpRequest);
	}

	/**
	 * Nothing is returned and the listener is empty, so callers cannot learn whether the share was
	 * recorded. No response type is set, since the reply is never read.
	 */
	public static void shareRecord(String articleId,String shareLoc) {
		String url = ApiConstants.POST_SHARE_RECORD_URL;
		url = String.format(url, articleId);
		HttpRequest request = new HttpRequest(url, HttpMethod.POST, getHeaders(),
				new TTBaseListener() {
					@Override
					public void success(Object data) {
					}

					@Override
					public void fail(HttpError error) {
					}
				});
		request.addParam("shareLoc",shareLoc);
		mXrkService.addService(request);
	}


}
