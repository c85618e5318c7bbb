/*
 * Builds the home screen: a greeting that depends on the time of day, the user's nickname, and a
 * smoke view driven by step counts. initPedometer registers the shared Pedometer, and if that
 * works, mHandler starts a message loop that copies the step count into SmokeManager and redraws
 * the smoke view only when the count changes. Event handlers update the nickname, the greeting and
 * the smoke view, and they post their delayed redraws on the same handler. onDestroy releases the
 * pedometer and clears every message and callback on the handler, which is the only thing that
 * ends the loop.
 */
package com.dravelio.qingyan.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SetUserInfoEvent;
import com.dravelio.qingyan.event.SmokeViewRefreshEvent;
import com.dravelio.qingyan.event.TimeChangeEvent;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.ui.Pedometer;
import com.dravelio.qingyan.ui.activity.JoinQyanActivity;
import com.dravelio.qingyan.ui.extend.BaseFragment;
import com.dravelio.qingyan.ui.widget.HomeSmokeView;
import com.vanpro.data.core.http.util.StringUtils;

import java.util.Calendar;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    TextView mTitleTimeTv;
    TextView mTitleNameTv;
    HomeSmokeView mSmokeView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        mTitleTimeTv = (TextView)findViewById(R.id.home_title_time_text);
        mTitleNameTv = (TextView)findViewById(R.id.home_title_name_text);
        mSmokeView = (HomeSmokeView)findViewById(R.id.home_smoke_view);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.home_join_img).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An empty nickname hides the name label; otherwise the name is shown with a full-width
        // comma in front of it, so it reads as part of the greeting.
        String name = AccountManager.getInstance().getAccount().nickname;
        if(StringUtils.isEmpty(name)){
            mTitleNameTv.setVisibility(View.GONE);
        }else{
            mTitleNameTv.setText("，" + name);
        }

        updateTimeGreetings();
        initPedometer();

        mSmokeView.refreshView();
    }

    /**
     * The last step count drawn and the index of the last greeting shown; the handler and
     * updateTimeGreetings compare against these to skip redraws that would show nothing new.
     */
    int mLastStepCount = 0;
    int mLastGreetings = 0;
    public void onDestroy(){
        super.onDestroy();
        mPedometer.onDestroy();
        // Ends the polling and any pending view refresh.
        mHandler.removeCallbacksAndMessages(null);
    }

    Pedometer mPedometer;
    private void initPedometer(){
        mPedometer  = Pedometer.getInstance();
        // When register succeeds, the first message goes out at once to start polling; when it
        // fails, the pedometer is unregistered and the smoke view is never polled.
        boolean step = mPedometer.register();
        if(step){
            mHandler.sendEmptyMessage(0);
        }else{
            mPedometer.unRegister();
        }
    }

    // Polls the pedometer every 2 seconds and refreshes the smoke view when the step count changes
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmokeManager.getInstance().setStepData((int) mPedometer.getStepCount());
            // The comparison uses the count read back from SmokeManager, not the raw pedometer
            // value, so the view only redraws when SmokeManager's stored count changes.
            if(mLastStepCount != SmokeManager.getInstance().getStepCount()) {
                mLastStepCount = SmokeManager.getInstance().getStepCount();
                mSmokeView.refreshView();
            }
            // Each message schedules the next one, so the loop runs until onDestroy clears the
            // handler.
            mHandler.sendEmptyMessageDelayed(0,2000);
        }
    };

    private void updateTimeGreetings(){
        //更新时间问候语
        Calendar time = Calendar.getInstance();
        int hour = time.get(Calendar.HOUR_OF_DAY);

        // Buckets the hour into an index for home_greetings_arr, which needs at least six entries;
        // for example, 14:00 falls in the 13-17 bucket and gives index 3.
        final int index;
        if(hour < 5){//00:00~05:00 凌晨
            index = 0;
        }else if(hour < 11){//05:00~11:00 早上
            index = 1;
        }else if(hour < 13){//11:00~13:00 中午
            index = 2;
        }else if(hour < 17){//13:00~17:00 下午
            index = 3;
        }else if(hour < 19){//17:00~19:00 傍晚
            index = 4;
        }else{ //19:00~23:59 夜晚
            index = 5;
        }

        // The greeting only changes when the bucket changes, so repeated time events within the
        // same period do nothing.
        if(mLastGreetings != index){
            mLastGreetings = index;
            String[] greetings = getResources().getStringArray(R.array.home_greetings_arr);
            final String word = greetings[index];

            //动画
            if(index > 0){
                // Shows the previous period's greeting so the push-out animation slides it away
                // before the new word slides in; at index 0 the current text is animated out as it
                // stands.
                mTitleTimeTv.setText(greetings[index - 1]);
            }
            Animation pushOut = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_out);
            mTitleTimeTv.startAnimation(pushOut);
            pushOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation pushIn = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_in);
                    mTitleTimeTv.startAnimation(pushIn);
                    mTitleTimeTv.setText(word);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_join_img:
                joinQyan();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(SmokeViewRefreshEvent event) {
        // The redraw runs one second later on mHandler, so onDestroy's clear also cancels one that
        // is still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSmokeView.refreshView();
            }
        },1000);
    }

    public void onEventMainThread(SetUserInfoEvent event){
        // Only SUCC updates the name; other states leave the title unchanged.
        if(event.state == DataEvent.SUCC){
            String name = event.data.getNickname();
            if(StringUtils.isEmpty(name)){
                mTitleNameTv.setVisibility(View.GONE);
            }else{
                mTitleNameTv.setText("，" + name);
                // The label is made visible again because initData or an earlier event may have
                // hidden it for an empty name.
                mTitleNameTv.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSmokeView.refreshView();
                }
            },500);
        }
    }

    public void onEventMainThread(TimeChangeEvent event){
        // Recomputes the greeting, which only animates if the hour has moved into a new bucket.
        updateTimeGreetings();
    }
    private void joinQyan(){
        startActivity(new Intent(getContext(), JoinQyanActivity.class));
    }
}
