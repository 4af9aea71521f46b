/*
 * Holds the shared constants the top screens use as keys for intent extras, fragment bundle
 * arguments and preferences, plus query parameter names for the category list API, menu ids and
 * database insert result codes. Callers read them as static fields only. The private constructor
 * keeps the class from being instantiated.
 */
package com.valvilio.recipe.android.io.top;

public class TopConstants {
    /**
     * Empty on purpose: no instance is ever needed.
     */
    private TopConstants() { /* DO NOTHING */ }
    /**
     * Extra key under which a deep link value is passed.
     */
    public static final String KEY_DEEPLINK = "deeplink";

    /**
     * Default menu close duration; the name suggests milliseconds.
     */
    public static final int MENU_CLOSE_DURATION_DEFAULT = 500;
    /**
     * Insert result codes: 0 is success, 1 is a plain failure and 2 is a failure from the limit
     * named by the constant, so callers must compare against these values rather than treat any
     * nonzero value alike.
     */
    public static final int DB_INSERT_FAILED = 1;
    public static final int DB_INSERT_SUCCESS = 0;
    public static final int DB_INSERT_FAILED_LIMIT_OVER = 2;

    /**
     * Key carrying the name of the page the user came from.
     */
    public static final String KEY_PREV_PAGE_NAME = "prev.view";
    /**
     * Bundle key for a boolean flag on the pager page, read alongside the data stored under the
     * next key.
     */
    public static final String KEY_BUNDLE_PAGER_FIRST = "first.page";
    public static final String KEY_BUNDLE_PAGER_FIRST_DATA = "first.page.data";
    public static final String KEY_PREF_CATEGORY_LIST_ARGUMENT = "category.name";

    /**
     * Intent keys that open search by mode, category name, or level-2 or level-1 category id.
     */
    public static final String KEY_INTENT_SEARCH_MODE = "search.page";
    public static final String KEY_INTENT_CATEGORY_TO_SEARCH_NAME = "search.category.name";
    public static final String KEY_INTENT_CATEGORY_TO_SEARCH_LV2_ID = "search.category.id.lv2";

    // Menu
    public static final int ID_MENU_HOME = 0;
    /**
     * Menu ids run from 0 to 6 with no gaps, one per menu entry.
     */
    public static final int ID_MENU_PICKS = 1;
    public static final int ID_MENU_FAVORITE = 2;
    public static final int ID_MENU_SHOPPING = 3;
    public static final int ID_MENU_CATEGORY = 4;
    public static final int ID_MENU_FEEDBACK = 5;
    public static final int ID_MENU_RATE = 6;

    // Intent
    public static final String KEY_INTENT_GUIDELINE_STATE= "guide.line.state";

    // Values for guide line
    public static final String VAL_INTENT_GUIDELINE_STATE_LAUNCH = "guide.line.state.launch";
    /**
     * Expected values for the guide line state extra, one for launch and one for the top screen.
     */
    public static final String VAL_INTENT_GUIDELINE_STATE_TOP = "guide.line.state.top";

    // Category List Page
    public static final String API_CATEGORY_LIST_PARAM_CATEGORY_LEVEL = "category_level";
    /**
     * Query parameter names sent to the category list API, unlike the dotted intent keys around
     * them.
     */
    public static final String API_CATEGORY_LIST_PARAM_CATEGORY_LV1_ID = "category_level1_id";
    public static final String KEY_INTENT_CATEGORY_TO_SEARCH_LV1_ID = "search.category.id.lv1";

    public static final String KEY_BUNDLE_ACTION_CHANGE_FRAGMENT_ARG = "action.change.fragment.arg";

    // Top - Favorite
    public static final String KEY_INTENT_FAVORATE = "top.favorate";

    // Editors Picks
    public static final String KEY_BUNDLE_PAGER_HOTPICKS_DATA = "hotpicks.page.data";
    /**
     * Bundle keys for the data, the title and the open date of an editors' picks page.
     */
    public static final String KEY_BUNDLE_PAGER_HOTPICKS_TITLE = "hotpicks.page.title";
    public static final String KEY_BUNDLE_HOTPICKS_OPEN_DATE = "hotpicks.open.date";
    /**
     * Extra key for the recipe id passed to the detail screen, with the exact name given.
     */
    public static final String KEY_INTENT_DETAIL_ID = "recipeID";

}
