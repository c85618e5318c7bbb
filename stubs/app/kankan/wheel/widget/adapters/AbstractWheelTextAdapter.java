/*
 * Stand-in for the kankan wheel widget's AbstractWheelTextAdapter (android-wheel, not served): gives a
 * WheelView its rows, each inflated from the item layout (a TextView, or a layout holding
 * android.R.id.text1) and showing getItemText; rows outside the items stay blank.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected int itemResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        text.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        text.setGravity(Gravity.CENTER);
        return view;
    }
}
