/*
 * Serializable hot-pick recipe summary with the same recipe, chef, timing and icon-flag fields as
 * the recipe list types, plus a setting date string and separate day and month fields.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An unset day reads 0 because it is a primitive int, while an unset month String or boxed Long is
 * null; the category list holds HotPicksCategoryListType, which is Serializable too.
 */
public class HotPicksResultType implements Serializable {
    private static final long serialVersionUID = 2021977842531623344L;

    /**
     * レシピ番号
     */
    public Long recipe_id;

    /**
     * レシピ名
     */
    public String recipe_title;

    /**
     * レシピ画像パス
     */
    public String food_image_path;

    /**
     * シェフID
     */
    public Long chef_id;

    /**
     * シェフ名
     */
    public String chef_nick_name;

    /**
     * シェフイメージURL
     */
    public String chef_image_path;

    /**
     * 材料総数
     */
    public Long total_ingredient_num;

    /**
     * 時間合計
     */
    public Long total_time;

    /**
     * カテゴリ
     */
    public ArrayList<HotPicksCategoryListType> category_list;

    /**
     * 注目ピックス設定日
     */
    public String picks_setting_date;

    /**
     * 日
     */
    public int day;

    /**
     * 月
     */
    public String month;

    /**
     * super easy 表示フラグ
     */
    public boolean super_easy_icon_flag;

    /**
     * video レシピ表示フラグ
     */
    public boolean video_icon_flag;

}
