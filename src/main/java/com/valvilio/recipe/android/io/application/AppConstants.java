/*
 * Groups app-wide enums whose constants each carry one fixed value, read through a getter: a
 * unit-system string and a balloon display time in milliseconds.
 */
package com.valvilio.recipe.android.io.application;

/**
 * アプリ共通の定数.
 */
public class AppConstants {

    /**
     * 分量の単位系.
     */
    public enum QUANTITY_UNIT {
        US("us"),
        METRIC("metric");

        private final String unit;

        QUANTITY_UNIT(String unit) {
            this.unit = unit;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * レシピ詳細のお気に入りバルーンの種類. 表示時間(ms)が0以下なら自動では消えない.
     */
    public enum DETAIL_FAV_BALLOON_TYPE {
        /**
         * INTRODUCE holds 0, so its balloon stays up until closed; ADD and DEL disappear after
         * 3000 ms.
         */
        INTRODUCE(0),
        ADD(3000),
        DEL(3000);

        private final long delayMillis;

        DETAIL_FAV_BALLOON_TYPE(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public long getDelayMillis() {
            return delayMillis;
        }
    }
}
