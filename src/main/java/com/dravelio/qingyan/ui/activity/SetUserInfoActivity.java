/*
 * A two-step onboarding screen that collects the user's gender and then an age bracket, swapping
 * one of two lazily inflated views into a shared content layout. The single action button advances
 * from gender to age, then submits both values through UserController and shows a loading dialog.
 * The server result comes back as a SetUserInfoEvent through EventBus, which is registered in
 * onCreate and unregistered in onDestroy. On success the returned gender and age name are written
 * to AccountManager and MainActivity opens. The skip link jumps straight to MainActivity without
 * saving anything.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.entity.AGE;
import com.dravelio.qingyan.entity.UserInfoEntity;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SetUserInfoEvent;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener{

    TextView mDescTextTv;
    LinearLayout mContentLayout;
    TextView mActionBtn;

    View mGenderView;
    View mGenderMan;
    View mGenderWoman;

    View mAgeView;
    ImageView mAge1822;
    ImageView mAge2335;
    ImageView mAge3655;
    ImageView mAgeOther;

    // 0 = not set, 1 = man, 2 = woman
    int mGender = 0;
    /**
     * Null until an age icon is tapped; doneAction refuses to submit while it is null.
     */
    private AGE mAge;
    /**
     * Decides both what setStepView shows and whether the action button means next or done.
     */
    private STEP mCurStep;

    public enum STEP{
        SET_GENDER,
        SET_AGE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_userinfo);
        setSwipeEnabled(false);
        // setStepView reads this field, and while it is null its else branch shows the age step,
        // so it must be SET_GENDER before the views are built.
        mCurStep = STEP.SET_GENDER;
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mDescTextTv = (TextView) findViewById(R.id.set_userinfo_desc_text);
        mContentLayout = (LinearLayout) findViewById(R.id.set_userinfo_content_layout);
        mActionBtn = (TextView) findViewById(R.id.set_userinfo_action_btn);
        // Needs mContentLayout, mDescTextTv and mActionBtn found first, since the step view is
        // added to and labels those views.
        setStepView();
    }

    /**
     * 设置监听
     */
    @Override
    public void setLisetener() {
        findViewById(R.id.set_userinfo_jump).setOnClickListener(this);
        mActionBtn.setOnClickListener(this);
    }

    private void jump(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_userinfo_jump:
                jump();
                break;
            // The same button moves to the age step on the first page and submits on the second.
            case R.id.set_userinfo_action_btn:
                if(mCurStep == STEP.SET_GENDER){
                    nextAction();
                }else{
                    doneAction();
                }
                break;

            // The four age cases keep exactly one icon selected and record the matching bracket;
            // these views exist only once the age step has been inflated, so these clicks cannot
            // arrive earlier.
            case R.id.set_userinfo_age_1822:
                mAge1822.setSelected(true);
                mAge2335.setSelected(false);
                mAge3655.setSelected(false);
                mAgeOther.setSelected(false);
                mAge = AGE.AGE1822;
                break;
            case R.id.set_userinfo_age_2335:
                mAge1822.setSelected(false);
                mAge2335.setSelected(true);
                mAge3655.setSelected(false);
                mAgeOther.setSelected(false);
                mAge = AGE.AGE2335;
                break;
            case R.id.set_userinfo_age_3655:
                mAge1822.setSelected(false);
                mAge2335.setSelected(false);
                mAge3655.setSelected(true);
                mAgeOther.setSelected(false);
                mAge = AGE.AGE3655;
                break;
            case R.id.set_userinfo_age_other:
                mAge1822.setSelected(false);
                mAge2335.setSelected(false);
                mAge3655.setSelected(false);
                mAgeOther.setSelected(true);
                mAge = AGE.AGEOTHER;
                break;

            // Stored as 1 or 2; both nextAction and doneAction treat any value above 0 as set.
            case R.id.set_userinfo_gender_man:
                mGenderMan.setSelected(true);
                mGenderWoman.setSelected(false);
                mGender = 1;
                break;
            case R.id.set_userinfo_gender_woman:
                mGenderWoman.setSelected(true);
                mGenderMan.setSelected(false);
                mGender = 2;
                break;
            default:
                break;
        }
    }

    /**
     * 下一步按钮事件
     */
    private void nextAction(){
        // Only a chosen gender lets the user advance, because the age icons are picked by gender
        // in setAgeIconByGender.
        if(mGender > 0){
            mCurStep = STEP.SET_AGE;
            setStepView();
        }else{
            UIHelper.toastMessage(this, "还为设置性别，请设置");
        }
    }

    /**
     * 完成按钮事件
     */
    private void doneAction(){
        // Gender is checked again because the age step can be reached only after choosing it, but
        // the guard keeps submission from sending 0.
        if(mGender < 1){
            UIHelper.toastMessage(this, "还为设置性别，请设置");
        } else if(mAge == null){
            UIHelper.toastMessage(this, "还为选择年龄阶段，请选择");
        }else{
            UserController.setUserInfo(mGender, mAge.getAge());
            // The dialog stays up until onEventMainThread receives the result and disposes it.
            LoadingDialog.show(this);
        }
    }

    private void setStepView(){
        if(mCurStep == STEP.SET_GENDER){
            addSetGenderView();
        }else{
            addSetAgeView();
        }
    }

    /**
     * 设置性别页面
     */
    private void addSetGenderView(){
        // Inflated once and reused, so the man/woman selection survives going back and forth
        // between steps.
        if(mGenderView == null){
            mGenderView = View.inflate(this, R.layout.view_set_userinfo_gender_layout, null);
            mGenderMan = mGenderView.findViewById(R.id.set_userinfo_gender_man);
            mGenderWoman = mGenderView.findViewById(R.id.set_userinfo_gender_woman);
            mGenderMan.setOnClickListener(this);
            mGenderWoman.setOnClickListener(this);
        }

        mGenderView.setVisibility(View.VISIBLE);
        // addView throws if the view already has a parent; this is only reached from initView or
        // when leaving the age step, where the age step had removed it.
        mContentLayout.addView(mGenderView);
        if(mAgeView != null){
            mAgeView.setVisibility(View.GONE);
            mContentLayout.removeView(mAgeView);
        }
        mDescTextTv.setText(R.string.set_userinfo_gender_desc_title);
        mActionBtn.setText("下一步");
    }

    /**
     * 年龄选择页面
     */
    private void addSetAgeView(){
        if(mAgeView == null) {
            mAgeView = View.inflate(this, R.layout.view_set_userinfo_age_layout, null);
            mAge1822 = (ImageView) mAgeView.findViewById(R.id.set_userinfo_age_1822);
            mAge2335 = (ImageView) mAgeView.findViewById(R.id.set_userinfo_age_2335);
            mAge3655 = (ImageView) mAgeView.findViewById(R.id.set_userinfo_age_3655);
            mAgeOther = (ImageView) mAgeView.findViewById(R.id.set_userinfo_age_other);
            mAge1822.setOnClickListener(this);
            mAge2335.setOnClickListener(this);
            mAge3655.setOnClickListener(this);
            mAgeOther.setOnClickListener(this);
        }

        // Runs on every visit to the age step, so changing gender after going back swaps the icon
        // set; mAgeOther keeps its icon either way.
        setAgeIconByGender();

        mAgeView.setVisibility(View.VISIBLE);
        mContentLayout.addView(mAgeView);
        if(mGenderView != null){
            mGenderView.setVisibility(View.GONE);
            mContentLayout.removeView(mGenderView);
        }
        mDescTextTv.setText(R.string.set_userinfo_age_desc_title);
        mActionBtn.setText("完成");
    }

    private void setAgeIconByGender(){
        // Gender 1 picks the man icons; any other value, which here can only be 2, picks the woman
        // icons.
        if(mGender == 1){
            mAge1822.setImageResource(R.drawable.selector_set_userinfo_age_1822_man);
            mAge2335.setImageResource(R.drawable.selector_set_userinfo_age_2335_man);
            mAge3655.setImageResource(R.drawable.selector_set_userinfo_age_3655_man);
        }else{
            mAge1822.setImageResource(R.drawable.selector_set_userinfo_age_1822_woman);
            mAge2335.setImageResource(R.drawable.selector_set_userinfo_age_2335_woman);
            mAge3655.setImageResource(R.drawable.selector_set_userinfo_age_3655_woman);
        }
    }

    /**
     * 修改个人信息结果
     */
    public void onEventMainThread(SetUserInfoEvent event) {
        LoadingDialog.dispose();
        // Any state but SUCC keeps the user on this screen so they can retry.
        if(event.state == DataEvent.SUCC){
            // A null payload saves nothing, yet the user still moves on to MainActivity.
            saveUserInfo(event.data);
            UIHelper.toastMessage(this, "用户信息设置成功");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            UIHelper.toastMessage(this, "用户信息设置失败，请稍后再试");
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity){
        if(userInfoEntity != null){
            HashMap<AccountManager.NameKey, Object> update = new HashMap<>();
            update.put(AccountManager.NameKey.GENDER, userInfoEntity.getGender());
            // The age bracket's name is stored under the BIRTHDAY key.
            update.put(AccountManager.NameKey.BIRTHDAY, userInfoEntity.getAgeName());
            AccountManager.getInstance().updateAccount(update);
        }
    }

    @Override
    public void onBackPressed() {
        // On the age step, Back returns to the gender step instead of closing; the chosen age is
        // kept.
        if(mCurStep == STEP.SET_GENDER){
            super.onBackPressed();
        }else{
            mCurStep = STEP.SET_GENDER;
            setStepView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
