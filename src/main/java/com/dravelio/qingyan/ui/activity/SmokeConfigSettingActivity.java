/*
 * Edits the user's smoke settings (which cigarette, how often to remind, how many to add per
 * record) and sends them to the server. The working copy mSmokeSetting is loaded from
 * SmokeDataStoreUtil once the views are found. Clicks and the cigarette picked in
 * SmokeSelecteActivity then change it in place. The toolbar action validates it and, only if it
 * differs from the stored copy, calls UserController; the answer comes back over EventBus as
 * SmokeSettingResultEvent. Only a successful answer writes the setting to the store, sets the
 * reminder alarm and closes the screen.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravelio.qingyan.MyApplication;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.entity.SelectSmokeType;
import com.dravelio.qingyan.entity.SmokeSettingsEntity;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SmokeSettingResultEvent;
import com.dravelio.qingyan.event.SmokeViewRefreshEvent;
import com.dravelio.qingyan.service.AlertUtil;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.SmokeDataStoreUtil;
import com.dravelio.qingyan.util.StringUtils;
import com.dravelio.qingyan.util.UIHelper;

import de.greenrobot.event.EventBus;

public class SmokeConfigSettingActivity extends CustomToolbarActivity {
    int mSmokeProductId = 0;

    TextView mSmokeNameTv;

    View mNotifyTimes0;

    View mNotifyTimes1;

    View mNotifyTimes2;

    View mNotifyTimes3;

    View mAddSmokeNum1;

    View mAddSmokeNum2;

    View mAddSmokeNum3;

    /**
     * Working copy of the settings: every selector writes into it at once, and action() and
     * saveSetting() read from it, so the stored setting is left as it was until the server
     * accepts.
     */
    SmokeSettingsEntity mSmokeSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_config_setting);
        setActionText("保存");
        // Registered here and unregistered in onDestroy, so the result event reaches
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mSmokeNameTv = (TextView) findViewById(R.id.smoke_setting_smoke_name);
        mNotifyTimes0 = findViewById(R.id.smoke_setting_notify_times_0);
        mNotifyTimes1 = findViewById(R.id.smoke_setting_notify_times_1);
        mNotifyTimes2 = findViewById(R.id.smoke_setting_notify_times_2);
        mNotifyTimes3 = findViewById(R.id.smoke_setting_notify_times_3);
        mAddSmokeNum1 = findViewById(R.id.smoke_setting_add_num_1);
        mAddSmokeNum2 = findViewById(R.id.smoke_setting_add_num_2);
        mAddSmokeNum3 = findViewById(R.id.smoke_setting_add_num_3);
        // initData needs the views found above, since it sets their selected state.
        initData();
    }

    @Override
    public void setLisetener() {
        mSmokeNameTv.setOnClickListener(this);
        mNotifyTimes0.setOnClickListener(this);
        mNotifyTimes1.setOnClickListener(this);
        mNotifyTimes2.setOnClickListener(this);
        mNotifyTimes3.setOnClickListener(this);
        mAddSmokeNum1.setOnClickListener(this);
        mAddSmokeNum2.setOnClickListener(this);
        mAddSmokeNum3.setOnClickListener(this);
    }

    /**
     * Fills the screen from the stored setting; the name view is marked selected only when a name
     * exists.
     */
    private void initData() {
        mSmokeSetting = SmokeDataStoreUtil.getSmokeSetting();
        if (StringUtils.isEmpty(mSmokeSetting.getSmokeProductName())) {
            mSmokeNameTv.setSelected(false);
        } else {
            mSmokeNameTv.setSelected(true);
        }
        mSmokeNameTv.setText(mSmokeSetting.getSmokeProductName());
        // The two setters also write the value back into mSmokeSetting and highlight a view only
        // for values they know; see setNotifyTime and setAddSmokeNum.
        setNotifyTime(mSmokeSetting.getRemindFreq());
        setAddSmokeNum(mSmokeSetting.getSmokeProductCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SelectSmokeType entity = (SelectSmokeType) data
                    .getSerializableExtra("data");
            // A reply without the extra leaves the screen as it was.
            if (entity != null) {
                mSmokeNameTv.setText(entity.getN());
                mSmokeNameTv.setSelected(true);
                mSmokeProductId = entity.getId();
                mSmokeSetting.setSmokeProductName(entity.getN());
                mSmokeSetting.setSmokeProductId(entity.getId());
                mSmokeSetting.setTarContent(entity.getT().floatValue());

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.smoke_setting_smoke_name:
            selectSmoke();
            break;

        case R.id.smoke_setting_notify_times_0:
            setNotifyTime(0);
            break;

        case R.id.smoke_setting_notify_times_1:
            setNotifyTime(1);
            break;

        case R.id.smoke_setting_notify_times_2:
            setNotifyTime(2);
            break;

        case R.id.smoke_setting_notify_times_3:
            setNotifyTime(3);
            break;

        case R.id.smoke_setting_add_num_1:
            setAddSmokeNum(1);
            break;

        case R.id.smoke_setting_add_num_2:
            setAddSmokeNum(2);
            break;

        case R.id.smoke_setting_add_num_3:
            setAddSmokeNum(3);
            break;
        }
    }

    @Override
    protected void action() {
        super.action();
        if (mSmokeSetting.getSmokeProductId() == 0) {
            UIHelper.toastMessage(this, "请设置香烟");
        } else if (mSmokeSetting.getRemindFreq() < 0) {
            UIHelper.toastMessage(this, "请设置记录提醒时间");
        } else if (mSmokeSetting.getSmokeProductCount() < 1) {
            UIHelper.toastMessage(this, "请设置每次添加香烟数");
        } else {
            // Re-reads the stored setting and compares only product id, reminder frequency and add
            // count. When all three match, nothing is sent and no message is shown; e.g. saving
            // again without a change does nothing.
            SmokeSettingsEntity oldSetting = SmokeDataStoreUtil.getSmokeSetting();
            if (mSmokeSetting.getSmokeProductId() == oldSetting.getSmokeProductId()
                    && mSmokeSetting.getRemindFreq() == oldSetting.getRemindFreq()
                    && mSmokeSetting.getSmokeProductCount() == oldSetting.getSmokeProductCount()) {
            } else {
                // The dialog is dismissed in onEventMainThread when the result event arrives,
                // whatever its state.
                LoadingDialog.show(this);
                UserController.setSmokeSetting(mSmokeSetting.getSmokeProductId(), mSmokeSetting.getRemindFreq(),
                        mSmokeSetting.getSmokeProductCount());
            }
        }
    }

    private void selectSmoke() {
        Intent intent = new Intent(this, SmokeSelecteActivity.class);
        // 1010 is the request code the picker is started with; onActivityResult does not look at
        // it.
        startActivityForResult(intent, 1010);
    }

    /**
     * Stores times first, then highlights the matching view of the four. A value outside 0 to 3 is
     * still stored but changes no highlight, so the previous one stays.
     */
    private void setNotifyTime(int times) {
        mSmokeSetting.setRemindFreq(times);
        switch (times) {
        case 0:
            mNotifyTimes0.setSelected(true);
            mNotifyTimes1.setSelected(false);
            mNotifyTimes2.setSelected(false);
            mNotifyTimes3.setSelected(false);
            break;

        case 1:
            mNotifyTimes0.setSelected(false);
            mNotifyTimes1.setSelected(true);
            mNotifyTimes2.setSelected(false);
            mNotifyTimes3.setSelected(false);
            break;

        case 2:
            mNotifyTimes0.setSelected(false);
            mNotifyTimes1.setSelected(false);
            mNotifyTimes2.setSelected(true);
            mNotifyTimes3.setSelected(false);
            break;

        case 3:
            mNotifyTimes0.setSelected(false);
            mNotifyTimes1.setSelected(false);
            mNotifyTimes2.setSelected(false);
            mNotifyTimes3.setSelected(true);
            break;
        }
    }

    /**
     * Same pattern for the add count. Any value other than 1, 2 or 3 clears all three highlights;
     * e.g. a stored count of 0 shows nothing selected, and action() then asks for a count.
     */
    private void setAddSmokeNum(int num) {
        mSmokeSetting.setSmokeProductCount(num);
        switch (num) {
        case 1:
            mAddSmokeNum1.setSelected(true);
            mAddSmokeNum2.setSelected(false);
            mAddSmokeNum3.setSelected(false);
            break;

        case 2:
            mAddSmokeNum1.setSelected(false);
            mAddSmokeNum2.setSelected(true);
            mAddSmokeNum3.setSelected(false);
            break;

        case 3:
            mAddSmokeNum1.setSelected(false);
            mAddSmokeNum2.setSelected(false);
            mAddSmokeNum3.setSelected(true);
            break;

        default:
            mAddSmokeNum1.setSelected(false);
            mAddSmokeNum2.setSelected(false);
            mAddSmokeNum3.setSelected(false);
            break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SmokeSettingResultEvent event) {
        // Dismissed before branching, so it closes on either outcome.
        LoadingDialog.dispose();
        // SUCC means the server accepted the setting. It is persisted locally and the reminders
        // follow it, then other screens are told to refresh before this one closes. On any other
        // state the edits stay on screen so the user can retry.
        if (event.state == DataEvent.SUCC) {
            UIHelper.toastMessage(this, "设置成功");
            saveSetting();
            AlertUtil.set(MyApplication.getInstance(), mSmokeSetting.getRemindFreq());
            EventBus.getDefault().post(new SmokeViewRefreshEvent());
            finish();
        } else {
            UIHelper.toastMessage(this, "设置失败，请稍后再试");
        }
    }

    // 设置完成，将当前页面已经选择的设置保存
    private void saveSetting() {
        // Copies the five fields into a new entity and stores that one, not mSmokeSetting itself.
        SmokeSettingsEntity setting = new SmokeSettingsEntity();
        setting.setRemindFreq(mSmokeSetting.getRemindFreq());
        setting.setSmokeProductId(mSmokeSetting.getSmokeProductId());
        setting.setSmokeProductName(mSmokeSetting.getSmokeProductName());
        setting.setSmokeProductCount(mSmokeSetting.getSmokeProductCount());
        setting.setTarContent(mSmokeSetting.getTarContent());
        SmokeDataStoreUtil.saveSmokeSetting(setting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
