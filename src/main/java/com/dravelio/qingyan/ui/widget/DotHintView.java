/*
 * Keeps a row of image views, one per page, and marks the current one with the selected state;
 * initView rebuilds the row and setCurrent moves the mark.
 */
package com.dravelio.qingyan.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravelio.qingyan.R;

/**
 * RollPagerView's HintView: one dot per page in a row, the current page's dot selected.
 */
public class DotHintView extends LinearLayout implements HintView {

    public DotHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int count, int initialSelection) {
        // Dropping the old dots first lets initView run again when the item count changes without
        // doubling the row.
        removeAllViews();
        // One page needs no dots.
        if (count < 2) {
            return;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.roll_hint_dot_margin);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.roll_hint_dot);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        setCurrent(initialSelection);
    }

    @Override
    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // Selects exactly one dot; a current outside 0..count-1, or an empty row, leaves none
            // selected.
            getChildAt(i).setSelected(i == current);
        }
    }
}
