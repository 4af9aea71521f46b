/*
 * Holds argument key strings for a search's level 1 and level 2 category IDs and its category
 * name.
 */
package com.valvilio.recipe.android.io.search;

public class SearchConstants {

    private SearchConstants() {
    }

    public static final String KEY_SEARCH_CATEGORY_LV1 = "categoryIDLv1";

    public static final String KEY_SEARCH_CATEGORY_LV2 = "categoryIDLv2";

    public static final String KEY_SEARCH_CATEGORY_NAME = "categoryName";
}
