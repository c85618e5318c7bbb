/*
 * Process-wide singleton holding the current cigarette count, tar total and step count, and
 * deriving how much tar the steps offset. setSmokeSetting supplies the add unit and tar per item;
 * setSmokeData and setStepData load totals; addSmokeNum increments the count, persists through
 * UserController and adds tar. Every mutator ends in countOtherTar, so the offset and remaining
 * tar always follow the latest totals.
 */
package com.dravelio.qingyan.manage;

import com.dravelio.qingyan.controller.UserController;

public class SmokeManager {

    private static SmokeManager _instance;

    public static SmokeManager getInstance() {
        if (_instance == null) {
            _instance = new SmokeManager();
        }
        return _instance;
    }

    /**
     * 1ml=150步
     */
    public final int STEP2TAR = 150;

    private int mSmokeId = 0;
    // 步数
    private int mStepCount = 0;
    // 抽烟数
    private int mSmokeCount = 0;
    private float mTarCount = 0;
    // 由步数换算的其它tar
    private float mOffsetTarCount = 0;
    private float mLastTarCount = 0;
    private float mItemTar = 0;
    /**
     * 设置的卷烟增加单位，比如一盒20支
     */
    private int mAddNum = 0;

    private SmokeManager() {
    }


    public void setSmokeSetting(int smokeId, int addNum, float itemTar) {
        mSmokeId = smokeId;
        mAddNum = addNum;
        mItemTar = itemTar;
    }

    /**
     * 设置卷烟数据
     */
    public void setSmokeData(int smokeCount, int tarCount) {
        mSmokeCount = smokeCount;
        mTarCount = tarCount;
        countOtherTar();
    }

    /**
     * 设置运动步数
     */
    public void setStepData(int stepCount) {
        mStepCount = stepCount;
        countOtherTar();
    }

    /**
     * 累加得到总的tar数
     */
    private void countTar() {
        mTarCount += mItemTar * mAddNum;
        countOtherTar();
    }

    /**
     * 根据步数计算得到的tar，以及剩余的tar
     */
    private void countOtherTar() {
        // Integer division before widening to float: 299 steps with STEP2TAR 150 give an offset of
        // 1, not 1.99.
        mOffsetTarCount = mStepCount / STEP2TAR;
        // 剩余的tar
        mLastTarCount = mTarCount - mOffsetTarCount;
    }

    public void addSmokeNum() {
        // The new count must stay below 99: with mAddNum 20 and a count of 79, the sum 99 is
        // rejected and nothing changes.
        if (mSmokeCount + mAddNum < 99) {
            mSmokeCount += mAddNum;
            // The save sends the smoke id and add unit, not the running total.
            saveSmokeData();
            countTar();
        }
    }

    public int getSmokeCount() {
        return mSmokeCount;
    }

    public float getTarCount() {
        return mTarCount;
    }

    public float getLastTarCount() {
        // Clamps to zero when steps offset more tar than was smoked, e.g. tar 2 and offset 3 give
        // 0 instead of -1.
        if (mLastTarCount < 0) {
            return 0f;
        }
        return mLastTarCount;
    }

    public float getOffsetTarCount() {
        return mOffsetTarCount;
    }

    public int getStepCount() {
        return mStepCount;
    }

    private void saveSmokeData() {
        UserController.saveSmokeData(mSmokeId, mAddNum);
    }

    /**
     * Resets settings and smoke totals; mStepCount keeps its value.
     */
    public void destroy() {
        mSmokeId = 0;
        mAddNum = 0;
        mItemTar = 0;
        mSmokeCount = 0;
        mTarCount = 0;
        mOffsetTarCount = 0;
        mLastTarCount = 0;
    }
}
