/*
 * Recipe summary used in ingredient and search results: ids, title, image paths, counts, two icon
 * flags and a category list of CategoryListType. Unlike RecipeType it is not Serializable, so it
 * cannot go into an object stream as-is.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class RecipeListType {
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
     * super easy 表示フラグ
     */
    public boolean super_easy_icon_flag;

    /**
     * video レシピ表示フラグ
     */
    public boolean video_icon_flag;

    /**
     * カテゴリ
     */
    public ArrayList<CategoryListType> category_list;
}
