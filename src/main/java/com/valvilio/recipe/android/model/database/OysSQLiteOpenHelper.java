/*
 * Keeps favorite recipes, shopping-list recipes with their ingredient entries, and recipe detail
 * browsing history in one SQLite database. Recipe objects are stored as Gson-serialized text in
 * json_data columns. Methods fetch the database through getWritableDatabase or getReadableDatabase
 * on each call rather than holding a handle. Adding a favorite or shopping item writes a parent
 * row keyed by recipe_id plus a child row in the matching registration table, and deletes clean up
 * both. addNewRecipeData reconciles stored favorites against a fresh search result inside one
 * transaction, and status is reported as 0 success, 1 error, 2 over limit, or as booleans.
 */
package com.valvilio.recipe.android.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.google.gson.Gson;
import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;
import com.valvilio.recipe.android.model.type.FavoriteSearchType;
import com.valvilio.recipe.android.model.type.IngredientListType;
import com.valvilio.recipe.android.model.type.RecipeDetailBrowsingHistoryType;
import com.valvilio.recipe.android.model.type.RecipeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Version 2 of the schema adds the browsing history table: a fresh install gets it from onCreate
 * and a version 1 install gets it from onUpgrade, both through the same SQL builder.
 */
public class OysSQLiteOpenHelper extends SQLiteOpenHelper {

    /** データベース名 OysheeApp. */
    public static final String DATABASE_NAME = "OysheeApp.db";
    /** データベースバージョン1 */
    public static final int OLD_VERSION = 1;
    /** データベースバージョン 更新時、最新のバージョンにする */
    public static final int NEW_VERSION = 2;

    /** お気に入りレシピ数の上限 */
    public static final int FAVORITE_RECIPE_LIMIT = 30;
    /** レシピ詳細閲覧履歴数の上限 */
    public static final int RECIPE_DETAIL_BROWSING_HISTORY_LIMIT = 100;

    /** 表示フラグ 表示 */
    public static final int SHOW_FLAG_YES = 1;
    /** 表示フラグ 非表示 */
    public static final int SHOW_FLAG_NO = 0;

    /** お気に入りレシピテーブル名 */
    public static final String FAVORITE_RECIPES_TABLE_NAME = "favorite_recipes_table";
    /** お気に入り登録日付テーブル名 */
    public static final String FAVORITE_REGISTRATION_DATE_TABLE_NAME = "favorite_registration_date_table";
    /** 買い物リストテーブル名 */
    public static final String SHOPPING_RECIPES_TABLE_NAME = "shopping_recipes_table";
    /** 買い物リスト登録日付テーブル名 */
    public static final String SHOPPING_REGISTRATION_DATE_TABLE_NAME = "shopping_registration_date_table";
    /** レシピ詳細閲覧履歴テーブル名 */
    public static final String RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME = "recipe_detail_browsing_history_table";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public OysSQLiteOpenHelper(final Context context) {
        // Passing NEW_VERSION makes SQLiteOpenHelper call onCreate for a new database file and
        // onUpgrade when the stored version is lower; the null factory selects the default cursor.
        super(context, DATABASE_NAME, null, NEW_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // recipe_id is the primary key, so there is at most one favorite row per recipe;
        // addFavoriteRecipe stores a whole serialized DetailType in json_data.
        db.execSQL("create table "
                + FAVORITE_RECIPES_TABLE_NAME
                + " (recipe_id long primary key , json_data TEXT);");

        // One registration row per favorite, joined on recipe_id by getFavoriteRecipes(boolean) to
        // sort by registration_date in epoch milliseconds.
        db.execSQL("create table "
                + FAVORITE_REGISTRATION_DATE_TABLE_NAME
                + " (recipe_id long primary key , registration_date long, FOREIGN KEY(recipe_id) REFERENCES "
                + FAVORITE_RECIPES_TABLE_NAME
                + "(recipe_id));");

        // Parent row for a shopping-list recipe; addShoppingRecipe stores a serialized RecipeType
        // here, unlike the favorites table which holds a DetailType.
        db.execSQL("create table "
                + SHOPPING_RECIPES_TABLE_NAME
                + " (recipe_id long primary key , json_data TEXT);");

        // Child rows hold one serialized IngredientListType each, keyed by (recipe_id, order_num)
        // so a recipe can have many ingredients; check_state is text "true" or "false" and starts
        // as 'false'.
        db.execSQL("create table "
                + SHOPPING_REGISTRATION_DATE_TABLE_NAME
                + " (recipe_id long, json_data TEXT, order_num long, check_state TEXT default 'false'"
                + ", FOREIGN KEY(recipe_id) REFERENCES " + SHOPPING_RECIPES_TABLE_NAME + "(recipe_id)"
                + " PRIMARY KEY(recipe_id,order_num));");

        // Shares its SQL with onUpgrade so fresh and upgraded installs end up with identical
        // history tables.
        db.execSQL(buildBrowsingHistoryTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to version 2 is handled; any other pair of versions
        // leaves the schema as it is.
        if (oldVersion == OLD_VERSION && newVersion == NEW_VERSION) {
            // to version 2
            // add recipe_detail_browsing_history_table
            db.execSQL(buildBrowsingHistoryTableSql());
        }
    }

    /**
     * Build Create Table recipe_detail_browsing_history_table Statement
     */
    private String buildBrowsingHistoryTableSql() {
        // recipe_id and show_flag are NOT NULL; last_update holds System.currentTimeMillis values
        // and drives the newest-first order of the history list.
        return String
                .format("create table %s (%s long NOT NULL PRIMARY KEY, %s int NOT NULL, %s long);",
                        RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME,
                        "recipe_id",
                        "show_flag",
                        "last_update");
    }

    /**
     * Create new recipe detail browsing history item to DB
     *
     * @param recipeId recipe id
     * @return result
     */
    public int addRecipeDetailBrowsingHistory(long recipeId) {
        // Status codes are local to this method and match the 0 and 1 codes used across the class.
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;

        int result = RES_ERROR;
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipeId);
        // New history entries start hidden; only updateRecipeDetailBrowsingHistory with
        // isShowInScreen true turns the flag on.
        values.put("show_flag", SHOW_FLAG_NO);
        values.put("last_update", System.currentTimeMillis());

        try {
            // SQLiteDatabase.insert reports a conflict by returning -1 rather than throwing, so a
            // recipe_id already in the table leaves the old row and still yields RES_SUCCESS.
            getWritableDatabase().insert(RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME, null, values);
            result = RES_SUCCESS;
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * Update exist recipe detail browsing history item to DB
     *
     * @param recipeId       recipe id
     * @param isShowInScreen is show in screen or not
     * @return result
     */
    public int updateRecipeDetailBrowsingHistory(long recipeId, boolean isShowInScreen) {
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;

        int result = RES_ERROR;
        ContentValues values = new ContentValues();
        // if show in screen, update show flag to SHOW_FLAG_YES
        // else, do not change show flag value
        if (isShowInScreen) {
            values.put("show_flag", SHOW_FLAG_YES);
        }
        // Refreshing last_update on every call moves this recipe to the front of
        // getRecipeDetailBrowsingHistoryList, which sorts by last_update descending.
        values.put("last_update", System.currentTimeMillis());

        try {
            // If no row has this recipe_id the update changes zero rows and the method still
            // returns RES_SUCCESS.
            getWritableDatabase().update(RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME, values
                    , "recipe_id" + " = " + recipeId, null);
            result = RES_SUCCESS;
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * Delete exist recipe detail browsing history item to DB
     *
     * @param recipeId recipe id
     * @return result
     */
    public int deleteRecipeDetailBrowsingHistory(long recipeId) {
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;

        int result = RES_ERROR;

        try {
            // Deleting an id that is not stored removes nothing and still returns RES_SUCCESS.
            getWritableDatabase().delete(RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME
                    , "recipe_id" + " = " + recipeId, null);
            result = RES_SUCCESS;
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * Query all browsing history data from DB
     *
     * @return results List, or null if there is no data
     */
    public List<RecipeDetailBrowsingHistoryType> getRecipeDetailBrowsingHistoryList() {
        // Stays null when the table is empty, so callers must check for null instead of an empty
        // list.
        List<RecipeDetailBrowsingHistoryType> mResultList = null;
        String sql = String.format("SELECT * FROM %s ORDER BY %s DESC",
                RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME,
                "last_update");
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);

        // The list is created only when at least one row exists; moveToNext then walks from before
        // the first row through every row.
        if (cursor.getCount() != 0) {
            mResultList = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecipeDetailBrowsingHistoryType form = new RecipeDetailBrowsingHistoryType();
                // Columns are looked up by name, so the result does not depend on column order in
                // the table.
                form.recipeId = cursor.getLong(cursor
                        .getColumnIndex("recipe_id"));
                form.showFlag = cursor.getInt(cursor
                        .getColumnIndex("show_flag"));
                form.lastUpdate = cursor.getLong(cursor
                        .getColumnIndex("last_update"));
                mResultList.add(form);
            }
        }
        cursor.close();

        return mResultList;
    }

    /**
     * Allows at most 20 distinct shopping recipes but any number of ingredient rows per recipe;
     * returns 0 on success, 1 on error and 2 when a new recipe would exceed the limit.
     */
    public int addShoppingRecipe(final RecipeType recipe, final IngredientListType ingre) {
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;
        final int RES_OVER = 2;


        int result;
        // Example: with 20 recipes stored, a new recipe_id gives 21 > 20 and RES_OVER, while a
        // recipe_id already stored skips the limit and just adds another ingredient row.
        if ((getShoppingRecipeCountOnDB() + 1) > 20 && !isExistInShoppingDB(recipe.recipe_id)) {
            result = RES_OVER;
        } else {
            result = RES_ERROR;
            try {
                // The parent row is written only the first time a recipe is added, so later calls
                // for the same recipe keep the first serialized RecipeType.
                if (!isExistInShoppingDB(recipe.recipe_id)) {
                    ContentValues values = new ContentValues();
                    values.put("recipe_id", recipe.recipe_id);
                    values.put("json_data", new Gson().toJson(recipe));
                    getWritableDatabase().insert(SHOPPING_RECIPES_TABLE_NAME, null,
                            values);
                }
                // One child row per call, keyed by the ingredient's order_num; a repeated
                // (recipe_id, order_num) pair conflicts with the primary key, insert returns -1
                // without throwing, and the result is still RES_SUCCESS.
                ContentValues values = new ContentValues();
                values.put("recipe_id", recipe.recipe_id);
                values.put("json_data", new Gson().toJson(ingre));
                values.put("order_num", ingre.order_num);
                getWritableDatabase().insert(
                        SHOPPING_REGISTRATION_DATE_TABLE_NAME, null, values);
                result = RES_SUCCESS;
            } catch (Exception e) {

            }
        }
        return result;
    }



    /**
     * Counts parent rows, that is distinct recipes on the shopping list, by reading the whole
     * table; addShoppingRecipe compares this against 20.
     */
    public int getShoppingRecipeCountOnDB() {
        String sql = "SELECT * FROM "
                + SHOPPING_RECIPES_TABLE_NAME + ";";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    public boolean isExistInShoppingDB(long recipeID) {
        boolean result = false;
        final String SELECT = "recipe_id";
        // Projects only recipe_id since only the row count matters; the cursor is closed on both
        // branches.
        Cursor cursor = getReadableDatabase().query(
                        SHOPPING_RECIPES_TABLE_NAME, new String[] { SELECT },
                "recipe_id = " + recipeID, null, null, null, null);
        if (cursor.getCount() > 0) {
            result = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    public boolean isExistInShoppingRegistrationDB(long recipeID) {
        boolean result = false;
        final String SELECT = "recipe_id";
        // True when at least one ingredient row remains for the recipe; deleteShoppingRecipes uses
        // this to decide whether to drop the parent row.
        Cursor cursor = getReadableDatabase().query(
                SHOPPING_REGISTRATION_DATE_TABLE_NAME, new String[] { SELECT },
                "recipe_id = " + recipeID, null, null, null, null);
        if (cursor.getCount() > 0) {
            result = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    public boolean isShoppingRegistrationDB(long recipeID,long orderNUM) {
        boolean result = false;
        final String SELECT = "recipe_id";
        // Matches a single ingredient row by its full composite key (recipe_id, order_num).
        Cursor cursor = getReadableDatabase().query(
                SHOPPING_REGISTRATION_DATE_TABLE_NAME, new String[] { SELECT },
                "recipe_id = " + recipeID + " AND order_num = " + orderNUM, null, null, null, null);
        if (cursor.getCount() > 0) {
            result = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * Rebuilds a DetailType for every shopping recipe, running a nested query per recipe for its
     * ingredients; returns an empty list, never null, when nothing is stored.
     */
    public ArrayList<DetailType> getShoppingRecipesList() {
        ArrayList<DetailType> result = new ArrayList<DetailType>();

        String sql = String.format("SELECT * FROM " + SHOPPING_RECIPES_TABLE_NAME
                + " ;");

        Cursor cursor = getReadableDatabase().rawQuery(sql, null);

        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {


            Gson gson = new Gson();
            final DetailType resultinfo = new DetailType();
            // Column 1 is json_data because the table was created as (recipe_id, json_data).
            resultinfo.recipe = gson.fromJson(cursor.getString(1), RecipeType.class);
            ArrayList<IngredientListType> ingredient_list = new ArrayList<>();
            // Ingredients are returned in ascending order_num, the order given when they were
            // added.
            String sql2 = String.format("SELECT * FROM " + SHOPPING_REGISTRATION_DATE_TABLE_NAME
                    + " WHERE recipe_id = " + resultinfo.recipe.recipe_id  + " ORDER BY order_num ASC ;");
            Cursor cursor2 = getReadableDatabase().rawQuery(sql2, null);
            cursor2.moveToPosition(-1);
            while (cursor2.moveToNext()) {

                // In the child table column 1 is json_data and column 3 is check_state, following
                // (recipe_id, json_data, order_num, check_state).
                IngredientListType ingredientList = new Gson().
                        fromJson(cursor2.getString(1), IngredientListType.class);
                // The column value replaces whatever check_state was serialized, because
                // changeCheckState updates only the column; Boolean.valueOf gives true only for
                // "true", ignoring case.
                ingredientList.check_state = Boolean.valueOf(cursor2.getString(3));
                ingredient_list.add(ingredientList);
            }
            cursor2.close();
            resultinfo.ingredient_list = ingredient_list;

            result.add(resultinfo);

        }

        cursor.close();

        return result;

    }

    /**
     * Removes one ingredient row, then the parent recipe once no ingredients remain. Example:
     * recipe 5 with order_num 1 and 2; deleting (5,1) keeps the parent, and deleting (5,2)
     * afterwards removes it.
     */
    public boolean deleteShoppingRecipes(long id, long order_num) {
        boolean result = false;

        try {
            getWritableDatabase().delete(
                    SHOPPING_REGISTRATION_DATE_TABLE_NAME,
                    "recipe_id = " + id + " AND order_num = " + order_num,
                    null);
            if (!isExistInShoppingRegistrationDB(id)) {
                getWritableDatabase().delete(SHOPPING_RECIPES_TABLE_NAME,
                        "recipe_id=" + id, null);
            }
            result = true;
        } catch (Exception e) {

        }

        return result;
    }


    /**
     * レシピのお気に入り登録を行う
     * 上限を超えてしまう場合は、登録せずに2を返す。
     * すでにお気に入りにしようとしているレシピが存在しているなら何もしない。
     */
    public int addFavoriteRecipe(final DetailType recipeData) {
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;
        final int RES_OVER = 2;

        // result starts as RES_ERROR, so a recipe that is already a favorite returns 1 rather than
        // success.
        int result = RES_ERROR;
        // The limit is checked before existence: with 30 favorites stored, 30 + 1 > 30 returns
        // RES_OVER even when the recipe is already among them.
        if ((getRecipeCountOnDB() + 1) <= FAVORITE_RECIPE_LIMIT) {
            if (!isExistInFavoriteDB(recipeData.recipe.recipe_id)) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("recipe_id", recipeData.recipe.recipe_id);
                    // Unlike the shopping list, favorites serialize the whole DetailType,
                    // including category_list, which getFavoriteRecipes later reads back.
                    values.put("json_data", new Gson().toJson(recipeData));
                    getWritableDatabase().insert(FAVORITE_RECIPES_TABLE_NAME, null,
                            values);

                    ContentValues values2 = new ContentValues();
                    values2.put("recipe_id", recipeData.recipe.recipe_id);
                    // The registration time in epoch milliseconds is what
                    // getFavoriteRecipes(boolean) sorts by.
                    values2.put("registration_date", System.currentTimeMillis());
                    getWritableDatabase().insert(
                            FAVORITE_REGISTRATION_DATE_TABLE_NAME, null, values2);
                    result = RES_SUCCESS;
                } catch (Exception e) {

                }
            }
        } else {
            result = RES_OVER;
        }
        return result;
    }

    /**
     * Writes the checked state of one shopping ingredient row as text inside a transaction;
     * returns 0 on success and 1 when an exception is caught.
     */
    public int changeCheckState(long recipeID, long orderNUM, boolean flg) {
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;
        int result = RES_ERROR;

        try {
            getWritableDatabase().beginTransaction();


            {
                // レシピIDが等しいレシピをアップデートする
                ContentValues values = new ContentValues();
                // String.valueOf gives "true" or "false", the same text getShoppingRecipesList
                // parses back with Boolean.valueOf.
                values.put("check_state", String.valueOf(flg));
                // getReadableDatabase normally returns the same database object
                // getWritableDatabase opened, so this update runs inside the transaction begun
                // above.
                getReadableDatabase().update(SHOPPING_REGISTRATION_DATE_TABLE_NAME,
                        values, "recipe_id = " + recipeID + " AND order_num = " + orderNUM, null);
            }

            getWritableDatabase().setTransactionSuccessful();
            getWritableDatabase().endTransaction();
            SQLiteStateLog(FAVORITE_RECIPES_TABLE_NAME);
            SQLiteStateLog(FAVORITE_REGISTRATION_DATE_TABLE_NAME);
            result = RES_SUCCESS;
        } catch (Exception e) {
            // Ending the transaction without setTransactionSuccessful rolls back any change made
            // in it.
            if (getWritableDatabase().inTransaction()) {
                getWritableDatabase().endTransaction();
            }
        }

        return result;

    }



    /**
     * 新しく取得したレシピデータでお気に入りDBを更新する。
     * お気に入りDBを全検索して新しいデータに含まれないレシピは削除する。
     *
     * @param newRecipeData 新しく取得したレシピデータ
     * @return 0:成功 1:エラー 2:上限超過
     */
    public int addNewRecipeData(final FavoriteSearchType newRecipeData) {
        // Requires newRecipeData.results to be non-null. More than 30 results returns RES_OVER
        // with nothing changed.
        final int RES_SUCCESS = 0;
        final int RES_ERROR = 1;
        final int RES_OVER = 2;

        int result = RES_ERROR;
        if (newRecipeData.results.size() <= FAVORITE_RECIPE_LIMIT) {
            getWritableDatabase().beginTransaction();
            try {
                // First pass: every stored favorite whose recipe_id is absent from the new results
                // is deleted. Second pass: stored favorites that appear in the results are
                // rewritten; results not already stored are never added.
                Cursor cFavorite = getReadableDatabase().rawQuery("SELECT * FROM " + FAVORITE_RECIPES_TABLE_NAME + " ;", null);

                cFavorite.moveToPosition(-1);
                while (cFavorite.moveToNext()) {
                    boolean isExistInNewResult = false;
                    for(FavoriteSearchResultType searchType : newRecipeData.results) {
                        // recipe_id is unboxed with longValue and compared to column 0, the stored
                        // recipe_id.
                        if (searchType.recipe_id.longValue() ==  cFavorite.getLong(0)) {
                            isExistInNewResult = true;
                        }
                    }
                    if (!isExistInNewResult) {
                        // deleteFavoriteRecipe runs on the same connection while cFavorite is
                        // open, so its deletes and its SQLiteStateLog calls become part of this
                        // transaction.
                        deleteFavoriteRecipe(cFavorite.getLong(0));
                    }
                }

                for (FavoriteSearchResultType searchType : newRecipeData.results) {


                    // レシピIDが等しいレシピをアップデートする
                    String sql = "SELECT * FROM " + FAVORITE_RECIPES_TABLE_NAME + " WHERE recipe_id = " + searchType.recipe_id + " ;";
                    Cursor cFavoriteUpdate = getReadableDatabase().rawQuery(sql, null);

                    if (cFavoriteUpdate.moveToNext()) {

                        Gson gson = new Gson();
                        // Only the listed summary fields and category_list are taken from the
                        // search result; any other field of the stored DetailType keeps its saved
                        // value.
                        final DetailType recipeData = gson.fromJson(cFavoriteUpdate.getString(1), DetailType.class);
                        recipeData.recipe.chef_id = searchType.chef_id;
                        recipeData.recipe.chef_nick_name = searchType.chef_nick_name;
                        recipeData.recipe.chef_image_path = searchType.chef_image_path;
                        recipeData.recipe.recipe_title = searchType.recipe_title;
                        recipeData.recipe.food_image_path = searchType.food_image_path;
                        recipeData.recipe.total_time = searchType.total_time;
                        recipeData.recipe.total_ingredient_num = searchType.total_ingredient_num;
                        recipeData.recipe.super_easy_icon_flag = searchType.super_easy_icon_flag;
                        recipeData.recipe.video_icon_flag = searchType.video_icon_flag;
                        recipeData.category_list = searchType.category_list;

                        ContentValues values = new ContentValues();
                        values.put("json_data", gson.toJson(recipeData));
                        // The merged object replaces json_data for that recipe_id; the
                        // registration date row is not touched, so the favorite keeps its sort
                        // position.
                        getReadableDatabase().update(FAVORITE_RECIPES_TABLE_NAME,
                                values, "recipe_id = " + searchType.recipe_id, null);
                    }
                    cFavoriteUpdate.close();
                }

                // Committing here makes both the deletions and the rewrites durable together; an
                // exception before this point rolls all of them back.
                getWritableDatabase().setTransactionSuccessful();
                getWritableDatabase().endTransaction();

                SQLiteStateLog(FAVORITE_RECIPES_TABLE_NAME);
                SQLiteStateLog(FAVORITE_REGISTRATION_DATE_TABLE_NAME);

                cFavorite.close();
                result = RES_SUCCESS;
            } catch (Exception e) {
                // Ends the open transaction without marking it successful, which discards every
                // delete and update made above.
                if (getWritableDatabase().inTransaction()) {
                    getWritableDatabase().endTransaction();
                }
            }
        } else {
            result = RES_OVER;
        }


        return result;
    }


    /**
     * お気に入りに登録されているレシピ数を返す。
     *
     * @return 登録数
     */
    public int getRecipeCountOnDB() {
        // Counts favorites by reading all rows; addFavoriteRecipe compares count + 1 against
        // FAVORITE_RECIPE_LIMIT.
        String sql = "SELECT * FROM "
                + FAVORITE_RECIPES_TABLE_NAME + ";";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * 登録されているレシピ情報をすべて返す。
     *
     * @param isSortOrder_oldest trueなら登録日の古い順、falseなら新しい順
     * @return 登録されているレシピ情報
     */

    public ArrayList<FavoriteSearchResultType> getFavoriteRecipes(boolean isSortOrder_oldest) {
        ArrayList<FavoriteSearchResultType> result = new ArrayList<FavoriteSearchResultType>();
        // With the favorites table listed first in the join, column 1 of each row is its
        // json_data. Rows lacking a registration date are left out by the join condition.
        String sql = "SELECT * FROM " + FAVORITE_RECIPES_TABLE_NAME + ", " + FAVORITE_REGISTRATION_DATE_TABLE_NAME +
                " WHERE " + FAVORITE_RECIPES_TABLE_NAME + ".recipe_id" + " = " + FAVORITE_REGISTRATION_DATE_TABLE_NAME +
                ".recipe_id" + " ORDER BY registration_date " +
                (isSortOrder_oldest ? "ASC" : "DESC") + " ;";

        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Flattens the stored DetailType into the summary fields a FavoriteSearchResultType
            // carries, the same fields addNewRecipeData writes back.
            final DetailType info = new Gson().fromJson(cursor.getString(1), DetailType.class);
            final FavoriteSearchResultType resultinfo = new FavoriteSearchResultType();
            resultinfo.recipe_id = info.recipe.recipe_id;
            resultinfo.chef_id = info.recipe.chef_id;
            resultinfo.chef_nick_name = info.recipe.chef_nick_name;
            resultinfo.chef_image_path = info.recipe.chef_image_path;
            resultinfo.recipe_title = info.recipe.recipe_title;
            resultinfo.food_image_path = info.recipe.food_image_path;
            resultinfo.total_time = info.recipe.total_time;
            resultinfo.total_ingredient_num = info.recipe.total_ingredient_num;
            resultinfo.super_easy_icon_flag = info.recipe.super_easy_icon_flag;
            resultinfo.video_icon_flag = info.recipe.video_icon_flag;
            resultinfo.category_list = info.category_list;
            result.add(resultinfo);
        }

        cursor.close();


        return result;
    }

    /**
     * レシピをIDで指定してDetailType形式で返す。
     *
     * @param recipeID レシピID
     * @return レシピ情報、存在しない場合はnull
     */
    public DetailType getFavoriteRecipes(long recipeID) {
        // Returns the full stored DetailType for one favorite, or null when the recipe is not a
        // favorite.
        String sql = "SELECT * FROM " + FAVORITE_RECIPES_TABLE_NAME + " WHERE" + " recipe_id = " + recipeID + " ;";

        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        DetailType info = null;
        if (cursor.moveToNext()) {
            info = new Gson().fromJson(cursor.getString(1), DetailType.class);
        }

        cursor.close();

        return info;
    }


    /**
     * Deletes the favorite and its registration date row; the result is true whenever no exception
     * is thrown, even if nothing matched.
     */
    public boolean deleteFavoriteRecipe(long id) {
        boolean result = false;

        try {
            // SQLite leaves foreign key checks off unless enabled per connection, and no code here
            // enables them, so deleting the parent before the child is accepted.
            getWritableDatabase().delete(FAVORITE_RECIPES_TABLE_NAME,
                    "recipe_id=" + id, null);
            getWritableDatabase().delete(FAVORITE_REGISTRATION_DATE_TABLE_NAME,
                    "recipe_id=" + id, null);

            SQLiteStateLog(FAVORITE_RECIPES_TABLE_NAME);
            SQLiteStateLog(FAVORITE_REGISTRATION_DATE_TABLE_NAME);
            result = true;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Empties both favorite tables only; the shopping and browsing history tables are left
     * untouched.
     */
    public boolean deleteALLFavoriteRecipe() {
        boolean result = false;

        try {
            getWritableDatabase().delete(FAVORITE_RECIPES_TABLE_NAME,null, null);
            getWritableDatabase().delete(FAVORITE_REGISTRATION_DATE_TABLE_NAME,null, null);

            SQLiteStateLog(FAVORITE_RECIPES_TABLE_NAME);
            SQLiteStateLog(FAVORITE_REGISTRATION_DATE_TABLE_NAME);
            result = true;
        } catch (Exception e) {

        }

        return result;
    }

    public boolean isExistInFavoriteDB(long recipeID) {
        boolean result = false;
        Cursor cursor = null;
        // Any exception during the query is swallowed and reported as false, with the cursor
        // closed if it was opened.
        try {
            final String SELECT = "recipe_id";
            cursor = getReadableDatabase().query(
                    FAVORITE_RECIPES_TABLE_NAME, new String[]{SELECT},
                    "recipe_id = " + recipeID, null, null, null, null);

            if (cursor.getCount() > 0) {
                result = true;
                cursor.close();
            } else {
                cursor.close();
            }

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads every row of the given table into strings and records each column's widest text, then
     * builds a header, a dash separator and one text line per row from those widths.
     */
    public void SQLiteStateLog(final String table) {
        Cursor c2 = getReadableDatabase().query(table, null, null, null,
                null, null, null);
        // Starts on the first row; the loop below reads rowCount rows and advances after each, so
        // the cursor is never repositioned.
        c2.moveToFirst();

        final int columnNum = c2.getColumnCount();
        int[] maxLengthList = new int[columnNum];

        ArrayList<String> columnList = new ArrayList<String>();

        // Each column's width starts at the length of its name, so the header always fits.
        for (int i = 0; i < columnNum; i++) {
            String sta = c2.getColumnName(i);
            columnList.add(sta);
            maxLengthList[i] = sta.length();
        }

        // フィールド中で一番長い文字列を調べる
        final int rowCount = c2.getCount();
        ArrayList<String[]> rowList = new ArrayList<String[]>();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            String[] row = new String[columnList.size()];
            for (int i = 0; i < row.length; i++) {
                // Cursor.getType needs API level 11; the type switch only runs when SDK_INT is
                // above HONEYCOMB.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    switch (c2.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = String.valueOf(c2.getInt(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = String.valueOf(c2.getFloat(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row[i] = c2.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            // BLOB values are shown as the Arrays.toString form of their bytes.
                            row[i] = Arrays.toString(c2.getBlob(i));
                            break;
                        default:
                            break;
                    }
                }
                // Example: column "recipe_id" starts at width 9, a value "12345" of length 5 keeps
                // it at 9, and a 300-character json_data value raises that column to 300.
                maxLengthList[i] = maxLengthList[i] < row[i].length() ? row[i].length()
                        : maxLengthList[i];
            }
            rowList.add(row);
            c2.moveToNext();
        }

        String headerSeparator = "";
        String header = "";
        for (int i = 0; i < columnList.size(); i++) {
            header += columnList.get(i) + " ";
            // Each column contributes as many dashes as its width plus a space, so widths 9 and 4
            // give "--------- ---- ".
            for (int k = 0; k < maxLengthList[i]; k++) {
                headerSeparator += "-";
            }
            headerSeparator += " ";
        }

        // データの中身
        for (int i = 0; i < rowList.size(); i++) {
            String[] row = rowList.get(i);
            String rowContents = "";
            // Cells are joined with a trailing space after each value; a null cell appears as the
            // text "null".
            for (String column : row) {
                rowContents += column + " ";
            }
        }

        // Closing the cursor releases the query; no other state is kept between calls.
        c2.close();
    }
}
