/*
 * Keeps one in-memory Account per process and mirrors its fields into the default
 * SharedPreferences under the NameKey names. The singleton loads the cached values on first
 * getInstance, so MyApplication must already exist. saveAccount replaces the whole account and the
 * updateAccount forms patch fields, each changing memory first and preferences second under the
 * instance lock. Null or empty strings are never written, so a previously stored value survives.
 * logout wipes the preferences, installs a blank Account and passes null to
 * BaseController.addTokenInHead.
 */
package com.dravelio.qingyan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dravelio.qingyan.controller.BaseController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 账号管理
 *
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    /**
     * Shared by every caller through getAccount; in the shown code it is non-null after the
     * constructor, since logout and saveAccount only assign non-null accounts.
     */
    private static Account mAccount = null;
    private static SharedPreferences mSpf = null;

    public static AccountManager getInstance() {
        // The holder class loads on first access, so the instance and its cache read are created
        // once, with class loading making this thread-safe.
        return SingelHelper.instance;
    }

    private static class SingelHelper {
        public static AccountManager instance = new AccountManager();
    }

    private AccountManager() {
        // Needs MyApplication.getInstance() to be non-null, which holds once the Application
        // constructor has run.
        mSpf = PreferenceManager.getDefaultSharedPreferences(MyApplication
                .getInstance());
        mAccount = getAccountFromCache();
    }

    /**
     * A null argument is ignored and versionCode is not persisted. Example: a nickname set to an
     * empty string is empty in memory, but needCache skips it, so the old nickname is read back
     * after a restart.
     */
    public synchronized void saveAccount(Account account) {
        if (account != null) {
            mAccount = account;
            HashMap<NameKey, Object> data = new HashMap<>();
            data.put(NameKey.ID, mAccount.user_id);
            data.put(NameKey.PHONE, mAccount.phone);
            data.put(NameKey.TOKEN, mAccount.token);
            data.put(NameKey.NICKNAME, mAccount.nickname);
            data.put(NameKey.HEADIMG, mAccount.headimg);
            data.put(NameKey.GENDER, mAccount.gender);
            data.put(NameKey.BIRTHDAY, mAccount.birthday);
            data.put(NameKey.PROVINCE, mAccount.province);
            data.put(NameKey.CITY, mAccount.city);
            saveAccount2Cache(data);
        }
    }

    public synchronized Account getAccount() {
        return mAccount == null ? new Account() : mAccount;
    }

    public void updateAccount(HashMap<NameKey, Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // All entries are applied to memory first, then written to preferences, under the same
        // lock as saveAccount and logout.
        synchronized (this) {
            Set<NameKey> keys = data.keySet();
            Iterator<NameKey> iterator = keys.iterator();
            while (iterator.hasNext()) {
                NameKey nameKey = iterator.next();
                Object value = data.get(nameKey);
                // updateAccountItem casts to String, or Integer for GENDER; a wrong type throws
                // midway, leaving earlier keys changed in memory and nothing written to
                // preferences.
                updateAccountItem(nameKey, value);
            }
            saveAccount2Cache(data);
        }
    }

    // 更新后直接保存
    public synchronized void updateAccount(NameKey nameKey, Object value) {
        updateAccountItem(nameKey, value);
        saveAccountItem(mSpf.edit(), nameKey, value);
    }

    private void updateAccountItem(NameKey nameKey, Object value) {
        // ADDRESS_ID has no case, so it leaves memory unchanged while saveAccountItem still stores
        // it; a null GENDER value fails when unboxed to int.
        switch (nameKey) {
            case ID:
                mAccount.user_id = (String) value;
                break;
            case PHONE:
                mAccount.phone = (String) value;
                break;
            case TOKEN:
                mAccount.token = (String) value;
                break;
            case NICKNAME:
                mAccount.nickname = (String) value;
                break;
            case HEADIMG:
                mAccount.headimg = (String) value;
                break;
            case GENDER:
                mAccount.gender = (Integer) value;
                break;
            case BIRTHDAY:
                mAccount.birthday = (String) value;
                break;
            case PROVINCE:
                mAccount.province = (String) value;
                break;
            case CITY:
                mAccount.city = (String) value;
                break;
        }
    }

    public boolean isLogined() {
        // Logged in means a non-empty token; after logout the blank Account has a null token, so
        // this returns false.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccount().token);
    }

    /**
     * 退出登录, 恢复为初始状态
     */
    public synchronized void logout() {
        // clear() drops every key in the default preferences file, not only the NameKey ones, and
        // apply() writes asynchronously.
        SharedPreferences.Editor editor = mSpf.edit();
        // 恢复信息
        editor.clear().apply();
        mAccount = new Account();
        BaseController.addTokenInHead(null);
    }

    private void saveAccount2Cache(HashMap<NameKey, Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Set<NameKey> keys = data.keySet();
        Iterator<NameKey> iterator = keys.iterator();
        SharedPreferences.Editor editor = mSpf.edit();
        while (iterator.hasNext()) {
            NameKey nameKey = iterator.next();
            Object value = data.get(nameKey);
            saveAccountItem(editor, nameKey, value);
        }
    }

    /**
     * Only String, Integer, Boolean and Long values are stored; null or any other type writes
     * nothing, though apply() still runs.
     */
    private void saveAccountItem(SharedPreferences.Editor editor, NameKey nameKey, Object value) {
        if (value instanceof String) {
            // 判断是否需要缓存
            if (needCache(nameKey, (String) value)) {
                editor.putString(nameKey.getName(), (String) value);
            }
        } else if (value instanceof Integer) {
            editor.putInt(nameKey.getName(), (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(nameKey.getName(), (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(nameKey.getName(), (Long) value);
        }
        editor.apply();
    }

    /**
     * 判断是否需要缓存, 空字符串不缓存
     */
    private boolean needCache(NameKey nameKey, String value) {
        boolean result;

        switch (nameKey) {
            case TOKEN:
            default:
                // Every key, TOKEN included, falls to this rule: null or "" gives false, so the
                // preference keeps its previous value.
                result = !TextUtils.isEmpty(value);
                break;
        }
        return result;
    }

    private Account getAccountFromCache() {
        // Missing keys yield null strings and gender 0; versionCode stays 0 because it is never
        // stored.
        Account account = new Account();
        account.user_id = mSpf.getString(NameKey.ID.getName(), null);
        account.token = mSpf.getString(NameKey.TOKEN.getName(), null);
        account.phone = mSpf.getString(NameKey.PHONE.getName(), null);
        account.nickname = mSpf.getString(NameKey.NICKNAME.getName(), null);
        account.headimg = mSpf.getString(NameKey.HEADIMG.getName(), null);
        account.gender = mSpf.getInt(NameKey.GENDER.getName(), 0);
        account.birthday = mSpf.getString(NameKey.BIRTHDAY.getName(), null);
        account.province = mSpf.getString(NameKey.PROVINCE.getName(), null);
        account.city = mSpf.getString(NameKey.CITY.getName(), null);
        return account;
    }

    /**
     * Account更新的键
     */
    public enum NameKey {
        /**
         * These strings are the preference keys; renaming one leaves values stored under the old
         * key unread.
         */
        ID("user_id"), PHONE("phone"), TOKEN("token"), NICKNAME("nickname"), HEADIMG("headimg"), GENDER("gender"), BIRTHDAY("birthday"), PROVINCE("province"), CITY("city"), ADDRESS_ID("address_id");

        private String name;

        NameKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
