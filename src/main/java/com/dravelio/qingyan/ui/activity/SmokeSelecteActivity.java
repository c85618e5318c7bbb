/*
 * Lets the user pick a cigarette from a catalog read from the "smoke_json" asset and returns it to
 * the caller as the "data" extra. The asset is parsed once into a map from index key to
 * cigarettes. toList flattens that map into mSmokeList, one header row per key followed by that
 * key's items, and mIndexChars feeds the side index bar. A search mode filters the same map by
 * keyword, debounced through mHandler, and replaces the adapter's rows and the side bar's keys;
 * leaving search restores the full list. Tapping a cigarette row sets RESULT_OK and finishes.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.SelectSmokeType;
import com.dravelio.qingyan.ui.adapter.SmokeListAdapter;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.ui.widget.SideBar;
import com.dravelio.qingyan.util.StringUtils;
import com.vanpro.data.core.http.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmokeSelecteActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Full flattened list: header rows with only a name set, each followed by the cigarettes of
     * its key; built once by toList and reused by showAllData.
     */
    List<SelectSmokeType> mSmokeList;

    SmokeListAdapter mAdapter;

    ListView mListView;

    EditText mKeywordEt;

    ImageView mDeleteBtn;

    SideBar mIndexSideBar;

    /**
     * True while the search box is shown; the delayed search runs only while it is true.
     */
    boolean isSearchView = false;

    /**
     * Keys of the loaded map, for the side bar; it can include keys whose list is empty, which get
     * no header row.
     */
    String[] mIndexChars;

    TextView mNoResultView;

    /**
     * Parsed catalog kept for search; when it is null, search does nothing.
     */
    Map<String, List<SelectSmokeType>> mSmokeAllData = null;

    /**
     * Latest keyword, already upper-cased, read by the delayed search.
     */
    String mKeyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_select);
    }

    /**
     * Reads the whole asset, closing it, and parses it into a map from index key to its
     * cigarettes. On IOException the stack trace is printed and dataJson stays null when it is
     * passed to GsonUtils.
     */
    private Map<String, List<SelectSmokeType>> loadSmokeData() {
        String dataJson = null;
        AssetManager assets = getAssets();
        try (InputStream input = assets.open("smoke_json")) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024 * 4];
            int count = -1;
            while ((count = input.read(data, 0, 1024 * 4)) != -1) {
                outStream.write(data, 0, count);
            }
            dataJson = new String(outStream.toByteArray(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Type objectType = new TypeToken<Map<String, List<SelectSmokeType>>>() {
        }.getType();
        mSmokeAllData = GsonUtils.fromJson(dataJson, objectType);
        return mSmokeAllData;
    }

    /**
     * mSmokeList must exist first, as initData creates it. Rows follow the map's key iteration
     * order; e.g. key A with [x, y] and key B with [] give rows [header A, x, y] and index chars
     * [A, B]. A null map leaves mIndexChars null and the list empty.
     */
    private void toList(Map<String, List<SelectSmokeType>> map) {
        if (map != null) {
            Set<String> keys = map.keySet();
            mIndexChars = new String[keys.size()];
            keys.toArray(mIndexChars);
            for (String key : keys) {
                List<SelectSmokeType> list = map.get(key);
                if (list != null && !list.isEmpty()) {
                    SelectSmokeType indexItem = new SelectSmokeType();
                    indexItem.setN(key);
                    mSmokeList.add(indexItem);
                    mSmokeList.addAll(list);
                }
            }
        }

    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.smoke_data_listview);
        mIndexSideBar = (SideBar) findViewById(R.id.layout_sideBar);
        mKeywordEt = (EditText) findViewById(R.id.smoke_select_input_et);
        mDeleteBtn = (ImageView) findViewById(R.id.smoke_select_delete);
        mNoResultView = (TextView) findViewById(R.id.smoke_data_noresult);
        mNoResultView.setVisibility(View.GONE);
        // initData needs the list view, side bar and no-result view found above.
        initData();
    }

    private void initData() {
        mSmokeList = new ArrayList<SelectSmokeType>();
        mAdapter = new SmokeListAdapter(this);
        mListView.setAdapter(mAdapter);
        mSmokeAllData = loadSmokeData();
        // Order matters: the map is loaded before toList, and toList fills mSmokeList and
        // mIndexChars before showAllData hands them to the adapter and side bar.
        toList(mSmokeAllData);
        showAllData();
    }

    @Override
    public void setLisetener() {
        mIndexSideBar.setOnTouchingLetterChangedListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.smoke_select_back).setOnClickListener(this);
        findViewById(R.id.smoke_select_search).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mKeywordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // search() upper-cases each name too, so letter case does not matter; e.g. "ab"
                // finds "xAby".
                mKeyword = s.toString().toUpperCase();
                // Each edit cancels the pending search and schedules a new one, so the search runs
                // once, 500 ms after the last keystroke.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 500);
                // The delete button is only shown here; delete, back or closing the search hides
                // it again.
                if (s != null && s.length() > 0) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Scans the rows the adapter holds now, so during a search it jumps among the filtered
        // rows. It looks for a row whose isSmoke() is false and whose name equals the touched key;
        // if several match, the last one scanned sets the position.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            SelectSmokeType item = mAdapter.getItem(i);
            if (item != null && !item.isSmoke() && item.getN().equals(s)) {
                mListView.setSelection(i);
            }
        }
    }

    // Runs the search once typing has paused
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked when the message is delivered, so a search queued before leaving search mode
            // does nothing.
            if (isSearchView) {
                search(mKeyword);
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.smoke_select_back:
            onBackPressed();
            break;

        case R.id.smoke_select_search:
            // Toggles search mode; opening only shows the box, and the list changes once the user
            // types.
            isSearchView = !isSearchView;
            showSearchView();
            break;

        case R.id.smoke_select_delete:
            // Clearing the text fires the watcher with an empty keyword, so the delayed search
            // shows the full list again.
            mKeywordEt.setText("");
            mDeleteBtn.setVisibility(View.GONE);
            break;

        }
    }

    @Override
    public void onBackPressed() {
        // Drops any queued search first. isSearchView is cleared before setText(""), so the search
        // that setText queues through the watcher is skipped when it fires.
        mHandler.removeMessages(0);
        if (isSearchView) {
            isSearchView = false;
            mKeywordEt.setText("");
            mKeywordEt.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
            showAllData();
        } else {
            super.onBackPressed();
        }
    }

    private void showSearchView() {
        if (isSearchView) {
            mKeywordEt.setVisibility(View.VISIBLE);
        } else {
            // Closing the search drops its keyword and shows the whole list again, as back does.
            mKeywordEt.setText("");
            mKeywordEt.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
            showAllData();
        }
    }

    private void showAllData() {
        mIndexSideBar.setIndexChars(mIndexChars);
        mAdapter.setData(mSmokeList);
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
    }

    /**
     * Builds a filtered copy of the flattened list. For each key, a header row is added once, just
     * before its first matching cigarette, and only then is the key collected for the side bar.
     * E.g. keyword "Y" over A: [x, y] and B: [z] gives rows [header A, y] and index [A]. An empty
     * keyword shows the full list.
     */
    private void search(String keyword) {
        if (mSmokeAllData != null) {
            if (StringUtils.isEmpty(keyword)) {
                showAllData();
            } else {
                List<SelectSmokeType> searchResultList = new ArrayList<SelectSmokeType>();
                Set<String> keys = mSmokeAllData.keySet();
                List<String> indexc = new ArrayList<String>();
                for (String key : keys) {
                    List<SelectSmokeType> list = mSmokeAllData.get(key);
                    if (list != null && !list.isEmpty()) {
                        boolean hasAddIndex = false;
                        for (SelectSmokeType smoke : list) {
                            if (smoke.getN().toUpperCase().contains(keyword)) {
                                if (!hasAddIndex) {
                                    SelectSmokeType indexItem = new SelectSmokeType();
                                    indexItem.setN(key);
                                    searchResultList.add(indexItem);
                                    indexc.add(key);
                                    hasAddIndex = true;
                                }
                                searchResultList.add(smoke);
                            }
                        }
                    }
                }

                // An empty result hides the list and shows the no-result text, and the adapter and
                // side bar still get the empty result.
                if (searchResultList.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mNoResultView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mNoResultView.setVisibility(View.GONE);
                }
                String[] arr = new String[indexc.size()];
                mIndexSideBar.setIndexChars(indexc.toArray(arr));
                mAdapter.setData(searchResultList);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectSmokeType entity = mAdapter.getItem(position);
        // Only rows whose isSmoke() is true are returned. The entity goes back whole as a
        // Serializable extra, which SmokeConfigSettingActivity reads with getSerializableExtra.
        if (entity != null && entity.isSmoke()) {
            Intent intent = new Intent();
            intent.putExtra("data", entity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
