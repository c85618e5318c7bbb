/*
 * Splash screen that waits 2 seconds, then opens either the main screen or the login screen based
 * on the account's login state. Both paths finish the host activity after starting the next one,
 * so pressing back does not return to the splash. The delayed runnable lives on mHandler, and
 * onDestroy clears it.
 */
package com.dravelio.qingyan.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.LoginActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.extend.BaseFragment;

public class StartFragment extends BaseFragment {
    private final Handler mHandler = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_start;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.beginTransaction();

        // After a 2 second splash, go to the main screen if logged in, otherwise to login
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The login state is read when the runnable fires, not when it is posted, so a
                // login that completes during the 2 seconds leads to the main screen.
                if(AccountManager.getInstance().isLogined()){
                    toMain();
                }else{
                    toLogin();
                }
            }
        },2000);
    }

    private void toLogin(){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing right after startActivity takes the splash activity off the back
                // stack.
                getActivity().finish();
            }
        });
    }

    private void toMain(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash closed before its 2 seconds opens nothing.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getTitle() {
        return null;
    }

}
