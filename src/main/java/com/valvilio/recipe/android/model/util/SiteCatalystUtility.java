/*
 * Sends page views and user actions to the Adobe Mobile analytics SDK. Each public state or action
 * method builds a small map of its own keys and passes it to trackState or trackAction. Those two
 * add the same device and visit context to every hit: device model, carrier, half-hour visit time,
 * visit count, app version, visitor ID, SDK level and channel. They then hand the map to
 * Analytics. The visit count and the launch type are kept across runs in the sc_setting shared
 * preferences, so both need OysApp.get() to return a usable application context. Every method is
 * static, and the class holds no state beyond its constants.
 */
package com.valvilio.recipe.android.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.valvilio.recipe.android.io.application.OysApp;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class SiteCatalystUtility {
    /**
     * static utility, no instances
     */
    private SiteCatalystUtility() {
    }

    private static final String className = SiteCatalystUtility.class.getSimpleName();

    // App Version, used to identify changes in app version
    static final String APP_VERSION = "1.2.2";

    // Page Name List
    public static final String PAGE_NAME_SPLASH = "Splash";
    public static final String PAGE_NAME_TOP = "Top";
    public static final String PAGE_NAME_RESULT_PAGE = "Result Page";
    public static final String PAGE_NAME_NO_RESULT = "No Result";
    public static final String PAGE_NAME_NAVIGATION = "Navigation";
	public static final String PAGE_NAME_CONTACT_FORM = "Contact Form";
    public static final String PAGE_NAME_SEARCH_FILTER_LV1 = "Search Filter_lv1";
    public static final String PAGE_NAME_SEARCH_FILTER_LV2 = "Search Filter_lv2";
    public static final String PAGE_NAME_RECIPE_DETAIL = "Recipe Detail";
    public static final String PAGE_NAME_INGREDIENT_TIPS = "Ingredient Tips";
    public static final String PAGE_NAME_GUIDE1 = "Guide1";
    public static final String PAGE_NAME_GUIDE2 = "Guide2";
    public static final String PAGE_NAME_GUIDE3 = "Guide3";
    public static final String PAGE_NAME_GUIDE4 = "Guide4";
    public static final String PAGE_NAME_CATEGORY_LIST = "Category List";
    public static final String PAGE_NAME_HOTPICKS = "Hot Picks";
    public static final String PAGE_NAME_REQUEST_REVIEW = "Request review popup";

    public static final String PAGE_NAME_SHOPPING_LIST = "Shopping List";
    public static final String PAGE_NAME_FAVORITE_RECIPE = "Favorite Recipe";

    // Channel Name List
    public static final String CHANNEL_SPLASH = "splash";
    /**
     * Channel values are sent verbatim; CHANNEL_SPLASH is lower case, unlike the rest.
     */
    public static final String CHANNEL_TOP = "Top";
    public static final String CHANNEL_SEARCH = "Search";
    public static final String CHANNEL_RESULT_PAGE = "Result Page";
    public static final String CHANNEL_RECIPE_DETAIL = "Recipe Detail";
    public static final String CHANNEL_INGREDIENT_TIPS = "Ingredient Tips";
    public static final String CHANNEL_GUIDE = "Guide";
    public static final String CHANNEL_NAVIGATION = "Navigation";
    public static final String CHANNEL_CONTACT_FORM = "Contact Form";
    public static final String CHANNEL_HOTPICKS = "Hot Picks";
    public static final String CHANNEL_CATEGORY_LIST = "Category List";
    public static final String CHANNEL_FAVORITE_RECIPE = "Favorite Recipe";
    public static final String CHANNEL_SHOPPING_LIST = "Shopping List";
    public static final String CHANNEL_REQUEST_REVIEW = "Request review popup";

    // Top Area Name List
    public static final String TOP_AREA_HOT_PICKS = "Hot Picks";
    public static final String TOP_AREA_CATEGORY_LIST = "Category List";
    public static final String TOP_AREA_FIX_CATEGORY = "Fixed Category";

    //REQUEST_REVIEW EVENT
    public enum REQUEST_REVIEW_EVENT {
        cheerUs,
        voice,
        rateLater,
        doNotRate;
    }

    /*----------------------------------------------------------------
     *
     * @method : setDebugMode
     * @Description : SiteCatalyst debug mode
     * Underwritten
     *
     * @param : none
     *
     * @return : none
     *
     *----------------------------------------------------------------*/

    public static void setDebugMode() {
        // Switches SDK debug logging on; trackState, trackAction and actionLaunch call this on
        // every hit, and nothing in this class switches it off.
        Config.setDebugLogging(true);
    }


    /*----------------------------------------------------------------
     *
     * @method : trackState
     * @Description : Tracking Page
     * Underwritten
     *
     * @param : String pageName
     * String channelName
     * HashMap<String, Object> customData
     *
     * @return : none
     *
     *----------------------------------------------------------------*/

    public static void trackState(String pageName, final String channelName, final HashMap<String, Object> customData) {
        // Builds a fresh map for each hit, with the standard keys first and the caller's
        // customData merged last, so a custom key of the same name (for example channel) replaces
        // the standard value.
        HashMap<String, Object> contextParams = new HashMap<>();
        StringBuilder deviceName = new StringBuilder();
        deviceName.append(Build.MODEL);
        deviceName.append(" (");
        deviceName.append(Build.PRODUCT);
        deviceName.append(")");
        // Joins the model and the product as "Model (product)", for example "ModelA (prodA)".
        contextParams.put("deviceName", deviceName.toString()); // mobile device name
        contextParams.put("carrier", getCarrierName());       // mobile telephone company name, SIM name
        contextParams.put("visitTime", getVisitTime());       // time stamp
        // getVisitNumber also records this call as the latest visit, so every hit moves the
        // 30-minute window forward.
        contextParams.put("visitNumber", getVisitNumber());   // visit number, default is “1”
        contextParams.put("appVersion", APP_VERSION);         // app version number
        contextParams.put("visitorId", getVisitorId());       // app user ID
        contextParams.put("sdkVersion", Build.VERSION.SDK_INT);     //installed SDK version

        //important
        contextParams.put("channel", channelName);            // channel parameter

        // A null customData adds nothing; an empty map has the same effect.
        if (customData != null) {
            contextParams.putAll(customData);                 // custom data
        }
        setDebugMode();

        Analytics.trackState(pageName, contextParams);
    }

    /*----------------------------------------------------------------
     *
     * @method : trackAction
     * @Description : Action Tracking
     * Underwritten
     *
     * @param : String actionName
     * String pageName
     * String channelName
     * HashMap<String, Object> customData
     *
     * @return : none
     *
     *----------------------------------------------------------------*/

    public static void trackAction(String actionName, String pageName, final String channelName, final HashMap<String, Object> customData) {
        // Builds the same context as trackState plus pageName, because the SDK action call takes
        // no page name of its own; customData is again merged last, so it can override pageName.
        HashMap<String, Object> contextParams = new HashMap<>();
        StringBuilder deviceName = new StringBuilder();
        deviceName.append(Build.MODEL);
        deviceName.append(" (");
        deviceName.append(Build.PRODUCT);
        deviceName.append(")");
        contextParams.put("deviceName", deviceName.toString()); // mobile device name
        contextParams.put("carrier", getCarrierName());       // mobile telephone company name, SIM name
        contextParams.put("visitTime", getVisitTime());       // time stamp
        contextParams.put("visitNumber", getVisitNumber());   // visit number, default is “1”
        contextParams.put("appVersion", APP_VERSION);         // app version number
        contextParams.put("visitorId", getVisitorId());       // app user ID
        contextParams.put("sdkVersion", Build.VERSION.SDK_INT);     //installed SDK version

        //important
        contextParams.put("channel", channelName);            // channel parameter
        contextParams.put("pageName", pageName);              // pageName parameter

        if (customData != null) {
            contextParams.putAll(customData);                 // custom data
        }
        setDebugMode();

        // Every action method in this class passes "" as actionName, so hits are told apart by
        // their context keys.
        Analytics.trackAction(actionName, contextParams);
    }


    /*************************************************************************************************************************************************
     *
     * State tracking method list
     *
     ************************************************************************************************************************************************/

    public static void stateTutorialStart() {
        // Sends the Guide1 page with the marker start=start; stateTutorial(0) sends the same page
        // without the marker.
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("start", "start");
        trackState(PAGE_NAME_GUIDE1, CHANNEL_GUIDE, customData);
    }

    public static void stateTutorialEnd() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("end", "end");
        trackState(PAGE_NAME_GUIDE4, CHANNEL_GUIDE, customData);
    }

    public static void stateNoResult(String noHitKeyWord, String category) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // 0hit is always set; the keyword and the category are added only when non-null, so a
        // missing value sends no key at all.
        customData.put("0hit", "0hit");
        if (noHitKeyWord != null) {
            customData.put("0hitKeyword", noHitKeyWord);
        }
        if (category != null) {
            customData.put("category", category);
        }
        trackState(PAGE_NAME_NO_RESULT, CHANNEL_RESULT_PAGE, customData);
    }

    public static void stateSearchResult(String searchType, String keyword, String previousView, String category) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // searchType goes in even when it is null; the other three values are optional.
        customData.put("searchType", searchType);
        if (keyword != null) {
            customData.put("keyword", keyword);
        }
        if (previousView != null) {
            customData.put("previousView", previousView);
        }
        if (category != null) {
            customData.put("category", category);
        }
        trackState(PAGE_NAME_RESULT_PAGE, CHANNEL_RESULT_PAGE, customData);
    }

    public static void stateSearch(int pageNumber) {
        // One-based: 1 and 2 map to the two filter levels, and any other number sends nothing.
        switch (pageNumber) {
            case 1:
                trackState(PAGE_NAME_SEARCH_FILTER_LV1, CHANNEL_SEARCH, null);
                break;
            case 2:
                trackState(PAGE_NAME_SEARCH_FILTER_LV2, CHANNEL_SEARCH, null);
                break;
        }
    }

    public static void stateIngredient(Long ingredientId, Long previousRecipeId, String relatedRecipe) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        if (ingredientId != null) {
            customData.put("ingredientId", ingredientId);
        }
        if (previousRecipeId != null) {
            customData.put("previousRecipeId", previousRecipeId);
        }

        // Put in unconditionally, unlike the two ids, so a null relatedRecipe is stored as a null
        // value.
        customData.put("relatedRecipe", relatedRecipe);
        trackState(PAGE_NAME_INGREDIENT_TIPS, CHANNEL_INGREDIENT_TIPS, customData);
    }

    public static void stateRecipeDetail(String thumbnailType, Long recipeId, String previousView, String videoId) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("thumbnailType", thumbnailType);
        customData.put("recipeId", recipeId);
        customData.put("previousView", previousView);
        if (videoId != null) {
            // The a.media.* keys go in only when there is a video, pairing the video id with a
            // fixed player name.
            customData.put("a.media.name", videoId); //Allowed fixed character type
            customData.put("a.media.playerName", "androidPlayer"); //Allowed fixed character type
        }
        trackState(PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void stateTop() {
        trackState(PAGE_NAME_TOP, CHANNEL_TOP, null);
    }

    public static void stateSplash() {
        trackState(PAGE_NAME_SPLASH, CHANNEL_SPLASH, null);
    }

    public static void stateTutorial(int pageNumber) {
        // Zero-based, unlike stateSearch: 0 to 3 map to Guide1 to Guide4, and anything else sends
        // nothing.
        switch (pageNumber) {
            case 0:
                trackState(PAGE_NAME_GUIDE1, CHANNEL_GUIDE, null);
                break;
            case 1:
                trackState(PAGE_NAME_GUIDE2, CHANNEL_GUIDE, null);
                break;
            case 2:
                trackState(PAGE_NAME_GUIDE3, CHANNEL_GUIDE, null);
                break;
            case 3:
                trackState(PAGE_NAME_GUIDE4, CHANNEL_GUIDE, null);
                break;
        }
    }

    public static void stateNavigation() {
        trackState(PAGE_NAME_NAVIGATION, CHANNEL_NAVIGATION, null);
    }

    public static void stateContactForm() {
        trackState(PAGE_NAME_CONTACT_FORM, CHANNEL_CONTACT_FORM, null);
    }

    public static void stateShoppingList() {
        trackState(PAGE_NAME_SHOPPING_LIST, CHANNEL_SHOPPING_LIST, null);
    }

    public static void stateHotPicks() {
        trackState(PAGE_NAME_HOTPICKS, CHANNEL_HOTPICKS, null);
    }

    public static void stateFavoriteRecipe() {
        trackState(PAGE_NAME_FAVORITE_RECIPE, CHANNEL_FAVORITE_RECIPE, null);
    }

    public static void stateCategoryList() {
        trackState(PAGE_NAME_CATEGORY_LIST, CHANNEL_CATEGORY_LIST, null);
    }

    /*************************************************************************************************************************************************
     *
     * Action tracking method list
     *
     ************************************************************************************************************************************************/

    public static void actionSearch() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("search", "search");
        // Passes the literal page "Search" and channel "search" rather than the PAGE_NAME and
        // CHANNEL constants.
        trackAction("", "Search", "search", customData);
    }

    public static void actionLaunch(String latestVersion) {
        int appVersion;        // App launch:1, Update launch: 3, No-update launch:2
        // latestVersion is passed as the saved value and APP_VERSION as the current one. "0" gives
        // 1, "1.2.2" gives 2, and any other string, such as "1.2.1", gives 3. A null latestVersion
        // throws at equals.
        appVersion = checkAppVersion(latestVersion, APP_VERSION);
        setDebugMode();
        switch (appVersion) {
            case 1:
                // first launch:firstLaunch, launch:launch, channel:splash
                HashMap<String, Object> customData = new HashMap<String, Object>();
                customData.put("firstLaunch", "firstLaunch");
                customData.put("launch", "launch");
                trackAction("", PAGE_NAME_SPLASH, CHANNEL_SPLASH, customData);
                break;
            case 2:
                // launch:launch, channel:splash
                HashMap<String, Object> customData2 = new HashMap<String, Object>();
                customData2.put("launch", "launch");
                trackAction("", PAGE_NAME_SPLASH, CHANNEL_SPLASH, customData2);
                break;
            case 3:
                // launch:launch, update:update, channel:splash
                HashMap<String, Object> customData3 = new HashMap<String, Object>();
                customData3.put("launch", "launch");
                customData3.put("update", "update");
                trackAction("", PAGE_NAME_SPLASH, CHANNEL_SPLASH, customData3);
                break;
        }
    }

    public static void actionSelectArea(String areaName) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("areaName", areaName);
        trackAction("", PAGE_NAME_TOP, CHANNEL_TOP, customData);
    }

    public static void actionPickUpDate(String date) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // The date is sent under the key postData.
        customData.put("postData", date);
        trackAction("", PAGE_NAME_HOTPICKS, CHANNEL_HOTPICKS, customData);
    }

    public static void actionFavoriteAdd() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("favorite", "favorite");
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void actionCntFavoriteAdd() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // The value sent is the channel name string "Recipe Detail", not a number.
        customData.put("cnt.favorite", CHANNEL_RECIPE_DETAIL);
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void actionCntMetrics() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("cnt.metrics", CHANNEL_RECIPE_DETAIL);
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void actionSNS(String channel) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // The share target is sent as sns; the hit's own channel stays Recipe Detail.
        customData.put("sns", channel);
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void actionVideoStart() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // media.view carries the string "true", not a Boolean.
        customData.put("media.view", "true");
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    public static void actionVideoEnd() {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put("media.close", "close");
        trackAction("", PAGE_NAME_RECIPE_DETAIL, CHANNEL_RECIPE_DETAIL, customData);
    }

    //Request Review Popup
    public static void actionRequestReview(SiteCatalystUtility.REQUEST_REVIEW_EVENT event) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        // name() gives the constant's name, for example "rateLater"; a null event throws
        // NullPointerException before any hit is sent.
        customData.put("cnt.requestReview", event.name());
        trackAction("", PAGE_NAME_REQUEST_REVIEW, CHANNEL_REQUEST_REVIEW, customData);
    }


    /*************************************************************************************************************************************************
     *
     * Private method list
     *
     ************************************************************************************************************************************************/

    /*----------------------------------------------------------------
     *
     * @method : checkAppVersion
     * @Description : Check app version
     *
     * Underwritten
     *
     * @param : String savedAppVesion
     * String latestAppVersion
     *
     * @return : int ( first:1, same version:2, updated:3 )
     *
     *----------------------------------------------------------------*/

    private static int checkAppVersion(String savedAppVesion, String latestAppVersion) {
        // Only a first launch or a version change writes the version key into sc_setting, and a
        // matching version leaves it untouched. Every branch assigns ret, so the result is always
        // 1, 2 or 3.
        SharedPreferences prefs = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int ret = 0;
        // savedAppVesion must be non-null, and only the exact string "0" counts as a first launch.
        if (savedAppVesion.equals("0")) {
            ret = 1; // first
            editor.putString("version", latestAppVersion);
        } else if (savedAppVesion.equals(latestAppVersion)) {
            ret = 2; // same version
        } else {
            ret = 3; // updated
            editor.putString("version", latestAppVersion);
        }
        // apply() writes in the background; on the same-version path the editor holds no changes.
        editor.apply();

        return ret;
    }

    /*----------------------------------------------------------------
     *
     * @method : getVisitTime
     * @Description : Get visit time
     *
     * Underwritten
     *
     * @param : none
     *
     * @return : String ( HH:00 or HH:30 )
     *
     *----------------------------------------------------------------*/

    private static String getVisitTime() {
        String ret = "";
        // Rounds down to the half hour in the device's default time zone: 9:47 gives "09:30",
        // 14:05 gives "14:00" and 0:29 gives "00:00".
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Pads single-digit hours with a leading zero so the hour always has two digits.
        ret = (hour < 10) ? ("0" + Integer.toString(hour)) : Integer.toString(hour);
        ret = (min < 30) ? (ret + ":00") : (ret + ":30");

        return ret;
    }

    /*----------------------------------------------------------------
     *
     * @method : getVisitNumber
     * @Description : Get visit number
     *
     * Underwritten
     *
     * @param : none
     *
     * @return : String ( visit number or 1 )
     *
     *----------------------------------------------------------------*/

    private static String getVisitNumber() {
        String ret = "";
        SharedPreferences prefs = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now_time = System.currentTimeMillis();       // ミリ秒で取得
        // A lastvisit of 0 means no earlier hit was recorded, which starts the count at 1.
        long last_visit_time = prefs.getLong("lastvisit", 0);
        int vnum = prefs.getInt("vnum", 0);
        if (last_visit_time != 0) {
            // 1800 * 1000 ms is 30 minutes, and only a longer gap counts as a new visit. Since
            // lastvisit is rewritten on every call, hits at 10:00, 10:20 and 10:45 have gaps of 20
            // and 25 minutes and never raise the count.
            if (now_time - last_visit_time > (1800 * 1000)) {    // 一旦30分後再訪問を訪問回数にプラスする
                vnum = vnum + 1;
                editor.putInt("vnum", vnum);
            }
            ret = Integer.toString(vnum);
        } else {
            ret = "1";
            editor.putInt("vnum", 1);
        }
        // Stored on every path, which makes the gap run from the latest hit rather than from the
        // start of the visit.
        editor.putLong("lastvisit", now_time);
        editor.apply();

        return ret;
    }

    /*----------------------------------------------------------------
     *
     * @method : getCarrierName
     * @Description : Get carrier name
     *
     * @param : none
     *
     * @return : String ( carrier name )
     *
     *----------------------------------------------------------------*/

    private static String getCarrierName() {
        String ret = "";
        TelephonyManager telephonyManager = (TelephonyManager) OysApp.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Formats the network operator followed by the SIM operator in parentheses; when both
        // names are empty this gives " ()".
        ret = telephonyManager.getNetworkOperatorName() + " (" + telephonyManager.getSimOperatorName() + ")";
        return ret;
    }

    /*----------------------------------------------------------------
     *
     * @method : getvisitorId
     * @Description : Get visitor ID
     * Uses Config.getUserIdentifier() when it is set,
     * otherwise the string returned by
     * Analytics.getTrackingIdentifier()
     *
     * @param : none
     *
     * @return : String ( visitor ID )
     *
     *----------------------------------------------------------------*/

    private static String getVisitorId() {
        String ret = "";
        String racId = Config.getUserIdentifier();
        if (racId == null) {
            racId = Analytics.getTrackingIdentifier();
        }

        ret = racId;
        return ret;
    }

}
