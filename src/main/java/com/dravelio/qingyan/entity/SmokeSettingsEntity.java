/*
 * Holds a user's smoking settings as a plain bean: the chosen product by id and name, a daily
 * product count, a tar value and a reminder frequency. SmokeDataEntity nests it beside the day's
 * totals and steps.
 */
package com.dravelio.qingyan.entity;

public class SmokeSettingsEntity {
        private int remindFreq;        // 提醒频率
        private int smokeProductCount; // 吸烟量
        /**
         * The numeric product id is kept apart from smokeProductName, and nothing here keeps the
         * two in step.
         */
        private int smokeProductId;
        private String smokeProductName; //吸烟制品的型号
        /**
         * A float, so fractional tar values fit here, while the matching total in DaySmokesEntity
         * is an int.
         */
        private float tarContent;        // 焦油含量
        /**
         * This user id is stored independently of the one in DaySmokesEntity; nothing here ties
         * the two together.
         */
        private String userId;

        public int getRemindFreq() {
            return remindFreq;
        }

        public void setRemindFreq(int remindFreq) {
            this.remindFreq = remindFreq;
        }

        public int getSmokeProductCount() {
            return smokeProductCount;
        }

        public void setSmokeProductCount(int smokeProductCount) {
            this.smokeProductCount = smokeProductCount;
        }

        public int getSmokeProductId() {
            return smokeProductId;
        }

        public void setSmokeProductId(int smokeProductId) {
            this.smokeProductId = smokeProductId;
        }

        public String getSmokeProductName() {
            return smokeProductName;
        }

        public void setSmokeProductName(String smokeProductName) {
            this.smokeProductName = smokeProductName;
        }

        public float getTarContent() {
            return tarContent;
        }

        public void setTarContent(float tarContent) {
            this.tarContent = tarContent;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
}
