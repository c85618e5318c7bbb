/*
 * Sends two requests through the shared mXrkService. checkUpdate fills the update template with
 * the app's channel id and version code, hands the caller's own listener to the request, and
 * returns the addService result. feedback posts the text and broadcasts a FeedbackResultEvent for
 * either outcome.
 */
package com.dravelio.qingyan.controller;

import android.content.Context;

import com.dravelio.qingyan.constants.ApiConstants;
import com.dravelio.qingyan.dao.NULLDto;
import com.dravelio.qingyan.dao.UpgradeDto;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.FeedbackResultEvent;
import com.dravelio.qingyan.util.AndroidUtils;
import com.dravelio.qingyan.util.LogUtil;
import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.request.HttpRequest;
import com.vanpro.data.core.http.response.HttpError;
import com.vanpro.data.core.http.response.HttpMethod;

import de.greenrobot.event.EventBus;

public class OthersController extends BaseController {

	/**
	 * 检查更新
	 */
	public static int checkUpdate(Context context, XrkDataListener listener) {
		String url = ApiConstants.UPDATE_URL;
		String channel = AndroidUtils.getChannelId(context);
		int code = AndroidUtils.getAppVersionCode(context);
		// %s renders the int code as decimal text; channel fills the first placeholder and code
		// the second.
		url = String.format(url, channel, code);

		HttpRequest httpRequest = new HttpRequest(url, HttpMethod.GET, getHeaders(), listener);
		httpRequest.setType(UpgradeDto.class);
		return mXrkService.addService(httpRequest);
	}

	public static void feedback(String content) {
		HttpRequest request = new HttpRequest(ApiConstants.COMMIT_FEEDBACK_URL, HttpMethod.POST,
				getHeaders(), new TTBaseListener() {

					@Override
					public void success(Object data) {
						LogUtil.e(TAG, "feedback  " + data);
						NULLDto dto = (NULLDto) data;
						// No id is set on this event, unlike the article events, so subscribers
						// match it by type alone.
						FeedbackResultEvent event = new FeedbackResultEvent();
						// isReqSucc runs only for its effect on the event; its result is unused
						// because nothing is copied from the reply.
						isReqSucc(dto, event);
						EventBus.getDefault().post(event);
					}

					@Override
					public void fail(HttpError error) {
						FeedbackResultEvent event = new FeedbackResultEvent();
						// A request failure uses the same FAIL state as the article calls.
						event.state = DataEvent.FAIL;
						EventBus.getDefault().post(event);
					}
				});

		request.addParam("content", content);
		request.setType(NULLDto.class);
		mXrkService.addService(request);

	}
}
