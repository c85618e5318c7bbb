/*
 * Shows the flat list of the cigarette picker, where rows with an id above zero are cigarettes and
 * the rest are letter headers. setData replaces the whole list. The two view types let ListView
 * recycle each row only into a row of the same layout.
 */
package com.dravelio.qingyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.SelectSmokeType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's list: index rows (a letter) and cigarette rows (name and tar).
 */
public class SmokeListAdapter extends BaseAdapter {
    private static final int TYPE_INDEX = 0;
    private static final int TYPE_SMOKE = 1;

    private final LayoutInflater mInflater;
    private List<SelectSmokeType> mData = new ArrayList<SelectSmokeType>();

    public SmokeListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<SelectSmokeType> data) {
        // The given list is kept, not copied; null becomes an empty list so getCount still works.
        mData = data == null ? new ArrayList<SelectSmokeType>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SelectSmokeType getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the two values getItemViewType returns, or recycled views could
        // come back with the wrong layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isSmoke() ? TYPE_SMOKE : TYPE_INDEX;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView came from a row of the same type, so it has the views looked up
        // below.
        SelectSmokeType item = getItem(position);
        // The tar is formatted with the pattern 0.#, so 8.0 shows as 焦油 8mg and 10.5 as 焦油 10.5mg.
        if (item.isSmoke()) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_smoke_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.smoke_item_name)).setText(item.getN());
            ((TextView) convertView.findViewById(R.id.smoke_item_tar)).setText("焦油 " + new DecimalFormat("0.#").format(item.getT()) + "mg");
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_smoke_index_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.smoke_index_text)).setText(item.getN());
        }
        return convertView;
    }
}
