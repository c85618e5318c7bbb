/*
 * Feeds a list view with article rows. setData replaces the rows and addData appends to them, and
 * both refresh the view. getView inflates a row layout only when no recycled view is given, and
 * caches its child views in a Holder stored as the view's tag. The cover image height is computed
 * once in the constructor and applied only when a row view is first created.
 */
package com.dravelio.qingyan.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdater extends BaseAdapter {
	
	private Context mContext ;
	
	private int mCoverHeight = 0 ;
	
	List<ArticleEntity> mList ;

	public ArticleListAdater(Context context) {
		mContext = context ;
		mList = new ArrayList<ArticleEntity>() ;
		
		int w = mContext.getResources().getDisplayMetrics().widthPixels ;
		
		// Cover height is two thirds of the screen width minus padding on both sides; for example,
		// width 1080 and padding 30 give (1080 - 60) * 2 / 3 = 680, multiplying before the integer
		// divide.
		mCoverHeight = (w -mContext.getResources().getDimensionPixelSize(R.dimen.content_layout_padding_size) * 2) * 2 / 3 ;
	}
	
	/**
	 * Clearing first and then reusing addData means only one notifyDataSetChanged is fired per
	 * replace.
	 */
	public void setData(List<ArticleEntity> data){
		mList.clear();
		
		addData(data);
	}
	
	public void addData(List<ArticleEntity> data){
		// The given list must not be null; its items are copied into mList, so later changes to
		// the caller's list are not seen.
		mList.addAll(data) ;
		notifyDataSetChanged() ;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ArticleEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null ;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.adapter_article_list_item, null) ;
			
			holder = new Holder() ;
			holder.cover = (SimpleDraweeView)convertView.findViewById(R.id.article_cover) ;
			holder.title = (TextView)convertView.findViewById(R.id.article_title) ;
			holder.readCount = (TextView)convertView.findViewById(R.id.article_read_count) ;
			holder.sharedCount = (TextView)convertView.findViewById(R.id.article_shared_count) ;
			
			// Set only on newly inflated rows, because recycled rows already carry this height.
			holder.cover.getLayoutParams().height=mCoverHeight ;
			
			convertView.setTag(holder);
		}else{
			// A recycled row reuses the Holder built for it, which avoids repeated findViewById
			// calls.
			holder = (Holder)convertView.getTag() ;
		}
		
		ArticleEntity entity = mList.get(position) ;
		
		holder.cover.setImageURI(Uri.parse(entity.getArticle_cover()));
		holder.title.setText(entity.getArticle_title()) ;
		holder.readCount.setText(String.valueOf(entity.getRead_count())) ;
		holder.sharedCount.setText(String.valueOf(entity.getShare_count())) ;
		
		return convertView;
	}
	
	class Holder{
		SimpleDraweeView cover ;
		TextView title ;
		TextView readCount ;
		TextView sharedCount ;
	}

}
