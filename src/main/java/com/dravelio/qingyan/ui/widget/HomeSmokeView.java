/*
 * Shows a home card with a cigarette count, a tar total, a step count and a bar whose width and
 * colour grow with the count. The constructor inflates the layout, wires clicks and measures the
 * content width, and then refreshView picks one of three states from the stored smoke_id setting
 * and SmokeManager's count. In the data state a marker image and a figure icon slide along the bar
 * by TranslateAnimation and are then pinned by a left-margin change. The mNeedStartAnim flag,
 * shared by showTarView, tranAnim, offsetTranAnim and onClick, lets the first display overshoot
 * and slide back, while later updates move straight to the tar position.
 */
package com.dravelio.qingyan.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.AGE;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.ui.activity.SmokeConfigSettingActivity;
import com.dravelio.qingyan.util.AppDataManager;
import com.dravelio.qingyan.util.StringUtils;

public class HomeSmokeView extends LinearLayout implements View.OnClickListener {
    // 内容宽度
    int mContentWidth = 0;
    /**
     * Width of one cigarette's share of the bar, set in loadData as the content width divided by
     * COUNT.
     */
    int mItemSize = 0;
    // 每行最多显示数量
    int COUNT = 20;
    /**
     * While true, tranAnim aims the marker at the visible bar end and the marker bounces back
     * afterwards; it is cleared by the bounce itself or by a tap on the add button.
     */
    private boolean mNeedStartAnim = true;
    Handler mHandler = new Handler();
    Context mContext;
    View mSmokeAddLayout;
    ImageView mAddSmokeBtn;
    TextView mHasSmokeTag;
    TextView mSettingBtn;
    TextView mSmokeCount;
    TextView mTarCount;
    ImageView mNoDataImg;
    TextView mLastTarCount;
    TextView mMoveCount;
    ImageView mLastTarCountImg;
    ImageView mOffsetTarCountImg;
    ImageView mOffsetTarIcon;
    View mNoDataLine1;
    View mNoDataLine2;

    SmokeManager mSmokeMgr;

    String mTarCountText;
    String mLastTarCountText;
    /**
     * Colour strings for Color.parseColor; showTarView indexes entries 0 to 19, so the array needs
     * at least 20 valid colours.
     */
    String[] mTarColorArr;

    public HomeSmokeView(Context context) {
        this(context, null);
    }

    public HomeSmokeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: bindView must find the children before initLisenter and loadData use them,
     * and loadData ends in refreshView, so the first state is drawn during construction, before
     * any layout pass.
     */
    public HomeSmokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        bindView(context);
        initLisenter();
        loadData();
    }

    private void bindView(Context context) {
        inflate(context, R.layout.view_home_somker_layout, this);
        mSmokeAddLayout = findViewById(R.id.home_smoke_add_layout);
        mAddSmokeBtn = (ImageView) findViewById(R.id.home_smoke_add_btn);
        mSettingBtn = (TextView) findViewById(R.id.home_smoke_setting_btn);
        mHasSmokeTag = (TextView) findViewById(R.id.home_smoke_has_tag);
        mSmokeCount = (TextView) findViewById(R.id.home_smoke_smoke_count);
        mTarCount = (TextView) findViewById(R.id.home_smoke_tar_count);
        mNoDataImg = (ImageView) findViewById(R.id.home_smoke_no_data_img);
        mLastTarCountImg = (ImageView) findViewById(R.id.home_smoke_tar_last_count_img);
        mOffsetTarCountImg = (ImageView) findViewById(R.id.home_smoke_moveOffsetTar_count_img);
        mOffsetTarIcon = (ImageView) findViewById(R.id.home_smoke_moveOffsetTar_icon);
        mNoDataLine1 = findViewById(R.id.home_smoke_nodata_line_1);
        mNoDataLine2 = findViewById(R.id.home_smoke_nodata_line_2);
        mLastTarCount = (TextView) findViewById(R.id.home_smoke_tar_last_count);
        mMoveCount = (TextView) findViewById(R.id.home_smoke_move_count);
    }

    private void initLisenter() {
        mSmokeAddLayout.setOnClickListener(this);
        mAddSmokeBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
    }

    private void loadData() {
        // The bar's limit comes from the screen width minus one padding, because this view has no
        // measured width yet inside the constructor.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int leftPadder = getResources().getDimensionPixelSize(R.dimen.content_layout_padding_size);
        mContentWidth = screenWidth - leftPadder;
        // Integer division; for example, a 1080 px screen minus 40 px padding gives 1040 px and 52
        // px per item, with any remainder dropped.
        mItemSize = mContentWidth / COUNT;
        mSmokeMgr = SmokeManager.getInstance();
        mTarCountText = getResources().getString(R.string.home_tar_count_text);
        mLastTarCountText = getResources().getString(R.string.home_last_tar_count_text);
        mTarColorArr = getResources().getStringArray(R.array.smoke_tar_color_arr);
        refreshView();
    }

    /**
     * Three states: a smoke_id below 1 shows the settings prompt, a zero count shows the empty
     * state, and any other count shows the bar.
     */
    public void refreshView() {
        if (AppDataManager.getInstance().getInt("smoke_id") < 1) {
            initView();
        } else if (mSmokeMgr.getSmokeCount() == 0) {
            noData();
        } else {
            showData();
        }
    }

    /**
     * Settings-prompt state: the settings button and placeholders show, steps read zero, and the
     * bar, marker and icon are hidden.
     */
    private void initView() {
        mSettingBtn.setVisibility(View.VISIBLE);
        mHasSmokeTag.setVisibility(View.GONE);
        mSmokeCount.setVisibility(View.GONE);
        mTarCount.setVisibility(View.GONE);
        mNoDataImg.setVisibility(View.VISIBLE);
        mNoDataLine1.setVisibility(View.VISIBLE);
        mNoDataLine2.setVisibility(View.VISIBLE);
        mLastTarCount.setText("吸烟后才会显示数据");
        mMoveCount.setText("0步");
        mLastTarCountImg.setVisibility(View.GONE);
        mOffsetTarCountImg.setVisibility(View.GONE);
        mOffsetTarIcon.setVisibility(View.GONE);
        showNoDataImgIcon();
    }

    /**
     * Empty state: count and tar read zero, the real step count is shown, and the count takes the
     * palette's first colour.
     */
    private void noData() {
        mSettingBtn.setVisibility(View.GONE);
        mHasSmokeTag.setVisibility(View.VISIBLE);
        mSmokeCount.setVisibility(View.VISIBLE);
        mTarCount.setVisibility(View.VISIBLE);
        mNoDataLine1.setVisibility(View.VISIBLE);
        mNoDataLine2.setVisibility(View.VISIBLE);
        mNoDataImg.setVisibility(View.VISIBLE);
        mSmokeCount.setText("0");
        mTarCount.setText(String.format(mTarCountText, 0));
        mLastTarCount.setText("吸烟后才会显示数据");
        mMoveCount.setText(mSmokeMgr.getStepCount() + "步");
        mLastTarCountImg.setVisibility(View.GONE);
        mOffsetTarCountImg.setVisibility(View.GONE);
        mOffsetTarIcon.setVisibility(View.GONE);
        mSmokeCount.setTextColor(Color.parseColor(mTarColorArr[0]));
        showNoDataImgIcon();
    }

    /**
     * Data state: hides the placeholders, shows the bar, marker and icon, chooses the icon for the
     * account, and then sizes and animates the bar.
     */
    private void showData() {
        mSettingBtn.setVisibility(View.GONE);
        mHasSmokeTag.setVisibility(View.VISIBLE);
        mSmokeCount.setVisibility(View.VISIBLE);
        mTarCount.setVisibility(View.VISIBLE);
        mNoDataLine1.setVisibility(View.GONE);
        mNoDataLine2.setVisibility(View.GONE);
        mNoDataImg.setVisibility(View.GONE);
        mLastTarCountImg.setVisibility(View.VISIBLE);
        mOffsetTarCountImg.setVisibility(View.VISIBLE);
        mOffsetTarIcon.setVisibility(View.VISIBLE);
        showOffsetImgIcon();
        showTarView();
    }

    private void showTarView() {
        if (mSmokeMgr.getSmokeCount() < 1) return;
        mLastTarCount.setText(String.format(mLastTarCountText, mSmokeMgr.getLastTarCount()));
        mMoveCount.setText(mSmokeMgr.getStepCount() + "步");
        mSmokeCount.setText(String.valueOf(mSmokeMgr.getSmokeCount()));
        mTarCount.setText(String.format(mTarCountText, mSmokeMgr.getTarCount()));
        // One item width per cigarette, for example 5 x 52 = 260 px; this may exceed
        // mContentWidth, and tranAnim clamps it later.
        int visibleTarWidth = mItemSize * mSmokeMgr.getSmokeCount();
        int realTarWidth = 0;
        if (mSmokeMgr.getLastTarCount() > 0) {
            // Ratio of the latest tar value to the total, rounded to three decimals: 3 of 12 gives
            // 250 / 1000 = 0.25, so the real width is 260 x 0.25 = 65 px. With no latest tar the
            // real width stays 0.
            double rate = 1000.0d * mSmokeMgr.getLastTarCount() / mSmokeMgr.getTarCount();
            rate = Math.round(rate) / 1000.0d;
            realTarWidth = (int) (visibleTarWidth * rate);
        }
        int startColor = Color.parseColor(mTarColorArr[0]);
        // The whole items covered by the real width choose the end colour, clamped to 1..20 so the
        // index stays within 0..19; for example, 65 / 52 = 1 selects entry 0, the same as the
        // start colour.
        int count = realTarWidth / mItemSize;
        count = (count == 0) ? 1 : (count > 20 ? 20 : count);
        int endColor = Color.parseColor(mTarColorArr[count - 1]);
        mSmokeCount.setTextColor(endColor);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                startColor, endColor
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLastTarCountImg.getLayoutParams();
        lp.width = visibleTarWidth;
        mLastTarCountImg.setLayoutParams(lp);
        mLastTarCountImg.setImageDrawable(drawable);
        // On the first display, with the tar end at or past the content edge, the move starts from
        // the content width; otherwise it starts from the bar end.
        if (realTarWidth >= mContentWidth && mNeedStartAnim) {
            tranAnim(mContentWidth, realTarWidth);
        } else {
            tranAnim(visibleTarWidth, realTarWidth);
        }
    }

    /**
     * 偏移动画
     */
    private void tranAnim(int visibleTarWidth, final int realTarWidth) {
        if (visibleTarWidth > mContentWidth) {
            visibleTarWidth = mContentWidth;
        }
        int visibleTarOffsetWidth;
        // Before the bounce has run, the marker goes to the bar end so offsetTranAnim can bring it
        // back; after that, it goes straight to the tar end. Offsets are relative to the marker's
        // current left, which is 0 before the view is laid out.
        if (mNeedStartAnim) {
            visibleTarOffsetWidth = visibleTarWidth - mOffsetTarCountImg.getLeft();
        } else {
            visibleTarOffsetWidth = realTarWidth - mOffsetTarCountImg.getLeft();
        }
        final int offsetX = visibleTarOffsetWidth;
        // A negative offset, where the target lies left of the marker, starts no animation, so the
        // marker stays put.
        if (offsetX >= 0) {
            boolean hasOffsetXAnim = false;
            // A bounce-back is needed only when the tar end falls short of the bar end.
            if (realTarWidth < visibleTarWidth) {// 偏移
                hasOffsetXAnim = true;
            }
            // Distance to slide back, for example 260 - 65 = 195 px.
            final int resetOffsetX = visibleTarWidth - realTarWidth;
            // Icon and marker get separate 300 ms animations with the same offset so they move
            // together; only the marker's animation carries the end listener.
            TranslateAnimation iconTran = new TranslateAnimation(0f, offsetX, 0f, 0f);
            iconTran.setDuration(300);
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, offsetX, 0f, 0f);
            translateAnimation.setDuration(300);
            final boolean tempHasOffsetXAnim = hasOffsetXAnim;
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                @TargetApi(14)
                public void onAnimationEnd(Animation arg0) {
                    // A TranslateAnimation moves only the drawing, so the offset is added to the
                    // left margin before the animations are cleared; without this the views would
                    // snap back.
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) (mOffsetTarCountImg.getLayoutParams());
                    mlp.leftMargin = mOffsetTarCountImg.getLeft() + offsetX;
                    mOffsetTarCountImg.setLayoutParams(mlp);
                    mOffsetTarIcon.clearAnimation();
                    mOffsetTarCountImg.clearAnimation();
                    // The flag is checked again at the end, so tapping the add button during the
                    // move cancels the bounce-back.
                    if (tempHasOffsetXAnim && mNeedStartAnim) {
                        offsetTranAnim(resetOffsetX);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

            });
            mOffsetTarCountImg.startAnimation(translateAnimation);
            mOffsetTarIcon.startAnimation(iconTran);
        }
    }

    /**
     * Slides the icon and marker left by offsetX over 400 ms, then shifts the marker's margin by
     * the same amount to hold it there.
     */
    private void offsetTranAnim(final int offsetX) {
        // Cleared first so later refreshes, and the end check in tranAnim, skip the bounce-back.
        mNeedStartAnim = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, -offsetX, 0f, 0f);
        translateAnimation.setDuration(400);
        mOffsetTarIcon.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            @TargetApi(14)
            public void onAnimationEnd(Animation arg0) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) (mOffsetTarCountImg.getLayoutParams());
                mlp.leftMargin = mOffsetTarCountImg.getLeft() - offsetX;
                mOffsetTarCountImg.setLayoutParams(mlp);
                mOffsetTarCountImg.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }

        });
        mOffsetTarCountImg.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(final View v) {
        // The add area and the settings button both open the cigarette settings screen.
        switch (v.getId()) {
            case R.id.home_smoke_add_layout: {
                setting();
            }
            break;
            case R.id.home_smoke_add_btn: {
                // A manual add turns off the overshoot so the marker moves straight to the new tar
                // position.
                mNeedStartAnim = false;
                // Disabled for 350 ms, a little longer than the 300 ms move, so repeat taps are
                // ignored while it runs.
                v.setEnabled(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 350);
                addSmokeNum();
            }
            break;
            case R.id.home_smoke_setting_btn: {
                setting();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Without a smoke_id of at least 1, a tap opens settings instead of counting; otherwise
     * SmokeManager raises the count and the bar is redrawn directly, without refreshView.
     */
    private void addSmokeNum() {
        if (AppDataManager.getInstance().getInt("smoke_id") < 1) {
            setting();
        } else {
            mSmokeMgr.addSmokeNum();
            showData();
        }
    }

    private void setting() {
        Intent intent = new Intent(mContext, SmokeConfigSettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Chooses the front-view figure: a missing birthday or gender 0 gives image 7; gender 1 gives
     * 1, 3 or 5 and any other gender 2, 4 or 6 for the three age bands, with 7 for AGEOTHER. An
     * age value that matches no case keeps the previous image.
     */
    private void showNoDataImgIcon() {
        Account account = AccountManager.getInstance().getAccount();
        if (StringUtils.isEmpty(account.birthday) || account.gender == 0) {
            mNoDataImg.setImageResource(R.drawable.home_detail_front_7_normal);
        } else {
            AGE age = AGE.fromString(account.birthday);
            if (account.gender == 1) {
                switch (age) {
                    case AGE1822:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_1_normal);
                        break;
                    case AGE2335:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_3_normal);
                        break;
                    case AGE3655:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_5_normal);
                        break;
                    case AGEOTHER:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_7_normal);
                        break;
                }
            } else {
                switch (age) {
                    case AGE1822:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_2_normal);
                        break;
                    case AGE2335:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_4_normal);
                        break;
                    case AGE3655:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_6_normal);
                        break;
                    case AGEOTHER:
                        mNoDataImg.setImageResource(R.drawable.home_detail_front_7_normal);
                        break;
                }
            }
        }
    }

    /**
     * Same choice as showNoDataImgIcon, using the side-view images for the bar icon.
     */
    private void showOffsetImgIcon() {
        Account account = AccountManager.getInstance().getAccount();
        if (StringUtils.isEmpty(account.birthday) || account.gender == 0) {
            mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_7_normal);
        } else {
            AGE age = AGE.fromString(account.birthday);
            if (account.gender == 1) {
                switch (age) {
                    case AGE1822:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_1_normal);
                        break;
                    case AGE2335:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_3_normal);
                        break;
                    case AGE3655:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_5_normal);
                        break;
                    case AGEOTHER:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_7_normal);
                        break;
                }
            } else {
                switch (age) {
                    case AGE1822:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_2_normal);
                        break;
                    case AGE2335:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_4_normal);
                        break;
                    case AGE3655:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_6_normal);
                        break;
                    case AGEOTHER:
                        mOffsetTarIcon.setImageResource(R.drawable.home_detail_side_7_normal);
                        break;
                }
            }
        }
    }

}
