/*
 * Shows the profile tab: the user's nickname and a set of rows, each of which opens its own
 * screen. The name is read from AccountManager once in initData, and after that it changes only
 * when a successful SetUserInfoEvent arrives. All clicks go through one onClick switch on the view
 * id.
 */
package com.dravelio.qingyan.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SetUserInfoEvent;
import com.dravelio.qingyan.ui.activity.AboutUsActivity;
import com.dravelio.qingyan.ui.activity.FeedbackActivity;
import com.dravelio.qingyan.ui.activity.InviteActivity;
import com.dravelio.qingyan.ui.activity.PersonalInfoActivity;
import com.dravelio.qingyan.ui.activity.SettingActivity;
import com.dravelio.qingyan.ui.extend.BaseFragment;

public class MeFragment extends BaseFragment implements View.OnClickListener{

    TextView mNameTv;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        mNameTv = (TextView)findViewById(R.id.me_name_text);
    }

    @Override
    protected void initListener() {
        mNameTv.setOnClickListener(this);
        findViewById(R.id.me_setting).setOnClickListener(this);
        findViewById(R.id.me_user_info_text).setOnClickListener(this);
        findViewById(R.id.me_about_us).setOnClickListener(this);
        findViewById(R.id.me_feedback).setOnClickListener(this);
        findViewById(R.id.me_shared).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Account account = AccountManager.getInstance().getAccount();
        // The name is read once here; later changes reach this label only through
        // onEventMainThread.
        mNameTv.setText(account.nickname);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the name label and the user-info row fall through to the same personal-info
            // screen.
            case R.id.me_name_text:
            case R.id.me_user_info_text:
                startActivity(new Intent(getContext(),PersonalInfoActivity.class));
                break;
            case R.id.me_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.me_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.me_about_us:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            case R.id.me_shared:
                startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            // Ids that are not listed are ignored, so a newly registered view does nothing until a
            // case is added here.
            default:
                break;
        }
    }

    public void onEventMainThread(SetUserInfoEvent event){
        // Only SUCC updates the name; other states leave the current text.
        if(event.state == DataEvent.SUCC){
            mNameTv.setText(event.data.getNickname());
        }
    }
}
