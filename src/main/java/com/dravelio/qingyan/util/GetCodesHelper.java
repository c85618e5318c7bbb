/*
 * Runs a once-a-second countdown on one TextView after a code request succeeds. getCodes disables
 * the view and posts the first tick. Each tick on the Handler shows the remaining seconds,
 * decrements mCountDown and posts itself again until the count reaches zero, when reset re-enables
 * the view with its starting label. getCodesFail and destroy cancel pending ticks; after destroy
 * the Handler is null, so no other method may be called.
 */
package com.dravelio.qingyan.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class GetCodesHelper {
    static final int MSG_COUNTDOWN = 0x100;
    static final int MSG_GET_SMSCODE_FAIL = 0x104;
    int mCountDown = 60;
    int mCountDownDelayedTime = 1000;
    TextView mGetCodesTv;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Starting from 60, the ticks show 60秒 down to 1秒 at 1000 ms apart, and the
                    // 61st tick resets, so the button stays locked about one minute.
                    if(mCountDown == 0){
                        mCountDown = 60;
                        reset();
                    }else{
                        mGetCodesTv.setText(mCountDown + "秒");
                        mCountDown--;
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN,mCountDownDelayedTime);
                    }
                    break;
            }
        }
    };

    public GetCodesHelper(TextView smsCodeButton){
        this.mGetCodesTv = smsCodeButton;
    }
    /**
     * 获取验证码成功以后，开始计时
     */
    public void getCodes() {
        mGetCodesTv.setEnabled(false);
        // Clearing queued ticks first keeps a repeated call from running two chains that would
        // count down twice as fast.
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * 获取验证码失败以后的情况
     */
    public void getCodesFail() {
        mHandler.removeMessages(MSG_COUNTDOWN);
        reset();
    }

    /**
     * 恢复成发送验证码的初始状态
     */
    private void reset() {
        mCountDown = 60;
        mGetCodesTv.setEnabled(true);
        mGetCodesTv.setText("获取验证码");
    }

    public void destroy() {
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler = null;
    }
}
