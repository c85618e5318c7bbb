/*
 * Wraps every screen's layout in a shared frame: setContentView first installs the frame layout,
 * then inflates the screen's own layout into the frame's content container and wires up the title
 * bar. Titles set through setTitle reach the bar by way of onTitleChanged, and taps on back or
 * action go through onClick. The title bar exists only after setContentView has run, so
 * getTitleBar and setActionText must be called after it.
 */
package com.dravelio.qingyan.ui.extend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelio.qingyan.R;

/**
 * A screen with a title bar above its layout: back, the title (the activity's label, or setTitle)
 * and an action (text or icon) that calls action().
 */
public abstract class CustomToolbarActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_custom_toolbar);
        // Attaching to the container (true) puts the screen's views inside the frame, so
        // findViewById finds both frame and content views.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.toolbar_content), true);
        mTitleBar = new TitleBar(findViewById(R.id.title_bar));
        mTitleBar.setTitle(getTitle());
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.title_bar_action).setOnClickListener(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // setTitle may be called before setContentView, when there is no bar yet; setContentView
        // later picks the title up through getTitle().
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setActionText(String text) {
        mTitleBar.setActionText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.title_bar_action:
                action();
                break;
        }
    }

    /**
     * What the title bar's action does; screens with an action override it.
     */
    protected void action() {
    }

    public static class TitleBar {
        private final TextView mTitleTv;
        private final TextView mActionTv;

        TitleBar(View bar) {
            mTitleTv = (TextView) bar.findViewById(R.id.title_bar_title);
            mActionTv = (TextView) bar.findViewById(R.id.title_bar_action);
        }

        public void setTitle(CharSequence title) {
            mTitleTv.setText(title);
        }

        /**
         * Text and icon share one view, so any icon is cleared first.
         */
        public void setActionText(String text) {
            mActionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mActionTv.setText(text);
            mActionTv.setVisibility(View.VISIBLE);
        }

        /**
         * Places the icon to the left of the now empty text; a resId of 0 sets no drawable.
         */
        public void setActionIcon(int resId) {
            mActionTv.setText("");
            mActionTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            mActionTv.setVisibility(View.VISIBLE);
        }
    }
}
