/*
 * Supplies banner pages for the cyclic pager, building a fresh SimpleDraweeView for the article at
 * each position. Each view has a placeholder stretched to fit, a center-cropped cover image and
 * horizontal padding taken from the content padding dimension. The entity is stored as the view's
 * tag, so one shared click listener can tell which article was tapped. setClickListener affects
 * only pages created after it is called.
 */
package com.dravelio.qingyan.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.vanpro.data.core.http.util.StringUtils;

public class BannerHomeAdapter extends CyclePagerAdapter<ArticleEntity>{

	Context mContext ;
	
	private int mPaddingSize = 0 ;
	
	private View.OnClickListener mClickListener ;

	public void setClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public BannerHomeAdapter(Context context) {
		mContext = context ;
		
		mPaddingSize = mContext.getResources().getDimensionPixelSize(R.dimen.content_layout_padding_size) ;
	}
	
	@Override
	public View getView(ViewGroup container, int position) {
		SimpleDraweeView image = null ;
		
		ArticleEntity entity = getItem(position);
		// A null entity leaves image null, so the pager's instantiateItem adds no page for this
		// position.
		if(entity!= null){
			image = new SimpleDraweeView(mContext) ;
			
			GenericDraweeHierarchy holder = new GenericDraweeHierarchyBuilder(mContext.getResources())
					.setPlaceholderImage(ContextCompat.getDrawable(mContext, R.drawable.common_default_icon),
							ScalingUtils.ScaleType.FIT_XY)
					.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.build();
			image.setHierarchy(holder);
			
			image.setPadding(mPaddingSize, 0, mPaddingSize, 0);
			
			image.setTag(entity) ;
			
			if(mClickListener != null){
				image.setOnClickListener(mClickListener) ;
			}
			
			// With an empty cover link no URI is set and the placeholder stays visible.
			if(StringUtils.isNotEmpty(entity.getArticle_cover())){
				image.setImageURI(Uri.parse(entity.getArticle_cover())) ;
			}
		}
		
		return image;
	}
}
