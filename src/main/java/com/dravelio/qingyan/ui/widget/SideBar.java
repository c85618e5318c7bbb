/*
 * Splits its height into equal slots, one per index string, and draws each string centred in its
 * slot. A touch's y is mapped back to a slot, which is then drawn highlighted and reported once
 * per change while the finger stays down.
 */
package com.dravelio.qingyan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar of letters; touching or sliding over a letter reports it to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] mIndexChars = new String[0];
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChars(String[] indexChars) {
        // A null list becomes empty, and the old choice is dropped because its index may not exist
        // in the new list.
        mIndexChars = indexChars == null ? new String[0] : indexChars;
        mChoose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexChars.length == 0) return;
        float itemHeight = (float) getHeight() / mIndexChars.length;
        for (int i = 0; i < mIndexChars.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3BB37A") : Color.DKGRAY);
            // The baseline sits half a text size below the slot's middle; e.g. a 520 px bar with
            // 26 letters gives 20 px slots, and with a 24 px text size the first baseline is at
            // (20 + 24) / 2 = 22.
            canvas.drawText(mIndexChars[i], getWidth() / 2f, itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexChars.length == 0 || getHeight() == 0) return false;
        // E.g. y = 130 on a 520 px bar of 26 letters gives 6.5, which truncates to slot 6; a
        // finger above or below the bar gives an index out of range, which is ignored below.
        int index = (int) (event.getY() / getHeight() * mIndexChars.length);
        // Lifting the finger only clears the highlight; the listener is not called.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else if (index != mChoose && index >= 0 && index < mIndexChars.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mIndexChars[index]);
            }
        }
        invalidate();
        // Returning true keeps the move events coming after the down.
        return true;
    }
}
