/*
 * Lets the user pick a province and then one of its cities on two wheels filled from a JSON asset.
 * The constructor reads the asset at once and fills the province wheel, and a change listener
 * refills the city wheel from the province that is now current. The OK button reports both names
 * to the listener, and both buttons close the dialog.
 */
package com.dravelio.qingyan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.adapter.CityWheelAdapter;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 地区选择: 省、市两个滚轮, 数据来自 assets/city.json; 换省时市滚轮随之刷新, 确定时回调所选省市.
 */
public class CitySelectDialog extends Dialog implements View.OnClickListener {

    private static final String CITY_FILE = "city.json";

    private Province[] mProvinces;
    private WheelView mProvinceWheel;
    private WheelView mCityWheel;
    private OnSelectedResultListener mListener;

    public CitySelectDialog(Context context) {
        super(context, R.style.dialogButtom);
        setContentView(R.layout.dialog_city_select);
        // The asset is read on the calling thread; if it cannot be read, the constructor throws.
        mProvinces = readProvinces(context);
        mProvinceWheel = findViewById(R.id.city_select_province);
        mCityWheel = findViewById(R.id.city_select_city);

        String[] names = new String[mProvinces.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mProvinces[i].name;
        }
        mProvinceWheel.setViewAdapter(new CityWheelAdapter<>(getContext(), names));
        mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        // Fills the city wheel once for the starting province, since the listener runs only on
        // changes.
        showCities();

        findViewById(R.id.city_select_ok).setOnClickListener(this);
        findViewById(R.id.city_select_cancel).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void showCities() {
        // The province is looked up by the wheel's current index, so the city wheel always lists
        // that province's cities.
        Province province = mProvinces[mProvinceWheel.getCurrentItem()];
        mCityWheel.setViewAdapter(new CityWheelAdapter<>(getContext(), province.cities));
    }

    /**
     * Gson maps the JSON array onto Province objects by field name, and try-with-resources closes
     * the reader whether reading succeeds or fails.
     */
    private static Province[] readProvinces(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, Province[].class);
        } catch (IOException e) {
            throw new IllegalStateException("读取 " + CITY_FILE + " 失败", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, OK only closes the dialog, just as cancel does.
        if (v.getId() == R.id.city_select_ok && mListener != null) {
            Province province = mProvinces[mProvinceWheel.getCurrentItem()];
            // The city index is read from the city wheel, whose adapter showCities last set for
            // this same province.
            mListener.result(province.name, province.cities[mCityWheel.getCurrentItem()]);
        }
        dismiss();
    }

    public void setSelectedResultListener(OnSelectedResultListener listener) {
        mListener = listener;
    }

    public interface OnSelectedResultListener {
        void result(String province, String city);
    }

    /** city.json 中的一项: 省名及其城市 */
    private static class Province {
        String name;
        String[] cities;
    }
}
