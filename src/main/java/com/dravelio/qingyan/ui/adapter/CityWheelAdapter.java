/*
 * Exposes an array of any type as the text rows of a wheel picker, showing each item as is when it
 * is already a CharSequence and through toString otherwise.
 */
package com.dravelio.qingyan.ui.adapter;

import android.content.Context;

import com.dravelio.qingyan.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CityWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items ;
	
	public CityWheelAdapter(Context context, T[] items) {
		super(context, R.layout.select_dialog_item_material);
		this.items = items ;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence item = null ;
		// An index outside the array yields null instead of throwing.
		if(index >= 0 && index <items.length){
			T value = items[index] ;
			if (value instanceof CharSequence) {
				item = (CharSequence)value ;
	        } else {
	        	item = value.toString() ;
	        }
		}
		return item;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
