/*
 * Holds fixed addresses of JSON test data files for search, home top contents, categories,
 * calendar, recipe detail, feedback and ingredient search, as static string constants.
 */
package com.valvilio.recipe.android.test;

public class TestConstants {

    /**
     * These are compile-time constants, so Java copies each value into the classes that read it,
     * and those classes must be recompiled after a change.
     */
    public static final String TEST_DATA_SEARCH = "https://testdata.example/search/search.json";
    public static final String TEST_DATA_TOP_CONTENTS = "https://testdata.example/home/top.json";
    public static final String TEST_DATA_CATEGORY_LIST = "https://testdata.example/category/category.json";
    public static final String TEST_DATA_HOTPICKS_CALENDAR = "https://testdata.example/calendar/calendar.json";
    public static final String TEST_DATA_RECIPE_DETAIL = "https://testdata.example/detail/detailFull.json";
    public static final String TEST_DATA_FEEDBACK = "https://testdata.example/feedback/feedback201.json";
    public static final String TEST_DATA_FAVORITE_SEARCH = "";
    public static final String TEST_DATA_INGREDIENTS_SEARCH = "https://testdata.example/ingredient/ingredient.json";
}
