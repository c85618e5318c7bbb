/*
 * Splits smoke data between the in-memory SmokeManager singleton and SharedPreferences reached
 * through AppDataManager. saveSmokeData caches step counts, daily smoke totals and settings in
 * SmokeManager, then writes only the settings to preferences. saveSmokeSetting does both steps for
 * the settings alone, and getSmokeSetting rebuilds a settings object from the stored keys. The
 * five keys written in saveSmokeSettingToStore must match those read in getSmokeSetting.
 */
package com.dravelio.qingyan.util;

import android.content.SharedPreferences;

import com.dravelio.qingyan.entity.DaySmokesEntity;
import com.dravelio.qingyan.entity.DayStepEntity;
import com.dravelio.qingyan.entity.SmokeDataEntity;
import com.dravelio.qingyan.entity.SmokeSettingsEntity;
import com.dravelio.qingyan.manage.SmokeManager;

/**
 * @describe 存储烟的数据相关静态方法
 */
public class SmokeDataStoreUtil {
    /**
     * 存储所有烟数据
     *
     * @param data
     */
    public static void saveSmokeData(SmokeDataEntity data) {
        if (data != null) {
            saveData2Cache(data);
            saveSmokeDataToStore(data);
        }
    }

    /**
     * 缓存烟的配置、烟进度、运动记录数据
     * @param data
     */
    public static void saveData2Cache(SmokeDataEntity data) {
        // Each of the three parts is optional; a null part leaves the matching SmokeManager value
        // as it was.
        DayStepEntity ds = data.getDaySteps();
        if (ds != null){
            SmokeManager.getInstance().setStepData(ds.getStepCount());
        }
        DaySmokesEntity smoke = data.getDaySmokes();
        if(smoke != null){
            SmokeManager.getInstance().setSmokeData(smoke.getTotalProductCount(),smoke.getTotalTarContent());
        }
        SmokeSettingsEntity smokeset = data.getSmokeSettings();
        if(smokeset != null){
            SmokeManager.getInstance().setSmokeSetting(
                    smokeset.getSmokeProductId(),
                    smokeset.getSmokeProductCount(),
                    smokeset.getTarContent());
        }
    }

    /**
     * 存储烟的数据到SP
     * @param data
     */
    private static void saveSmokeDataToStore(SmokeDataEntity data){
        if(data != null){
            // All puts go through one editor and a single apply, which updates memory at once and
            // writes to disk in the background without reporting failure.
            SharedPreferences.Editor editor = AppDataManager.getInstance().getEditor();
            SmokeSettingsEntity smokeset = data.getSmokeSettings();
            if(smokeset != null){
                saveSmokeSettingToStore(editor,smokeset);
            }
            // When the settings are null, apply still runs with nothing put.
            editor.apply();
        }
    }

    /**
     * 存储烟的配置到SP
     * @param setting
     */
    private static void saveSmokeSettingToStore(SharedPreferences.Editor editor,SmokeSettingsEntity setting) {
        // The name and reminder frequency are kept only in preferences, while SmokeManager
        // receives just the id, count and tar content.
        editor.putInt("smoke_id", setting.getSmokeProductId());
        editor.putString("smoke_name", setting.getSmokeProductName());
        editor.putFloat("smoke_tar", setting.getTarContent());
        editor.putInt("smoke_notify_time", setting.getRemindFreq());
        editor.putInt("smoke_add_num", setting.getSmokeProductCount());
    }

    /**
     * 存储烟的配置到SP
     * @param setting
     */
    public static void saveSmokeSetting( SmokeSettingsEntity setting) {
        if(setting != null){
            SmokeManager.getInstance().setSmokeSetting(
                    setting.getSmokeProductId(),
                    setting.getSmokeProductCount(),
                    setting.getTarContent());
            SharedPreferences.Editor editor = AppDataManager.getInstance().getEditor();
            saveSmokeSettingToStore(editor, setting);
            editor.apply();
        }
    }

    /**
     * 从SP获取烟配置信息
     * @return
     */
    public static SmokeSettingsEntity getSmokeSetting(){
        // A new object is returned even when nothing was saved; its fields then hold whatever
        // AppDataManager's getters give for missing keys.
        SmokeSettingsEntity setting = new SmokeSettingsEntity();
        setting.setSmokeProductId(AppDataManager.getInstance().getInt("smoke_id"));
        setting.setSmokeProductCount(AppDataManager.getInstance().getInt("smoke_add_num"));
        setting.setTarContent(AppDataManager.getInstance().getFloat("smoke_tar"));
        setting.setSmokeProductName(AppDataManager.getInstance().getString("smoke_name"));
        setting.setRemindFreq(AppDataManager.getInstance().getInt("smoke_notify_time"));
        return setting;
    }
}
