/*
 * Base for view pagers that loop without end, where subclasses supply one view per item through
 * getView. With two or more items it reports Integer.MAX_VALUE pages and maps each page back to an
 * item by modulo. With zero or one item it reports the real count, so the pager does not scroll.
 * Each page's view also serves as its key, matched by identity in isViewFromObject.
 */
package com.dravelio.qingyan.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CyclePagerAdapter<E> extends PagerAdapter{

	private List<E> mItems = new ArrayList<E>() ;
	
	public int getItemsSize(){
		return mItems != null ? mItems.size() : 0 ;
	}
	
	public void setItems(List<E> items){
		if(items!= null){
			// The caller's list is kept by reference, so changing it afterwards changes what the
			// pager shows.
			mItems =  items ;
		}else{
			if(mItems != null){
				mItems.clear() ;
			}
		}
		notifyDataSetChanged() ;
	}
	
	public List<E> getItems(){
		return mItems ;
	}
	
	public E getItem(int index){
		return index < mItems.size() && mItems != null? mItems.get(index) : null ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if (object != null) container.removeView(view);
    }
	
    @Override
	public int getCount() {
    	// Integer.MAX_VALUE pages make the pager appear endless, but only when there is more than
    	// one item to cycle through.
    	return getItemsSize() < 2 ? getItemsSize() : Integer.MAX_VALUE;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// Maps a virtual page to an item; for example, with 3 items, position 7 becomes 7 % 3 = 1.
    	position = position % getItemsSize() ;
    	position = position < 0 ? position+getItemsSize():position;
    	View view = getView(container, position);
		if(view == null) return null;
    	container.addView(view);
    	return view;
    }
	
    public abstract View getView(ViewGroup container, int position) ;
}
