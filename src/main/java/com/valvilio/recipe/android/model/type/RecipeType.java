/*
 * Serializable full recipe record: text and image fields, a YouTube video id, chef data, serving
 * text, times, a publish date as a string, nutrition values and three display flags. DetailType
 * and ShoppingListType embed it, so it must stay Serializable for those to serialize.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

/**
 * Times and counts are boxed Long and nutrition values boxed Double, so each may be null when
 * absent, while the three flags are primitive booleans that default to false; servings is text
 * rather than a number.
 */
public class RecipeType implements Serializable {
    /**
     * Changing this id breaks reading back instances serialized under the old one.
     */
    private static final long serialVersionUID = 150734173485524612L;

    /**
     * レシピ番号
     */
    public Long recipe_id;

    /**
     * 料理レシピ名
     */
    public String recipe_title;

    /**
     * 料理ひとこと
     */
    public String recipe_description;

    /**
     * 材料イメージURL
     */
    public String main_ingredients_image_path;

    /**
     * 料理イメージURL
     */
    public String food_image_path;

    /**
     * ユーチューブ動画ID
     */
    public String youtube_id;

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
     * シェフコメント
     */
    public String chef_description;

    /**
     * 何人分
     */
    public String servings;

    /**
     * 準備時間
     */
    public Long prepare_time;

    /**
     * 調理時間
     */
    public Long cooking_time;

    /**
     * 時間合計
     */
    public Long total_time;

    /**
     * 材料総数
     */
    public Long total_ingredient_num;

    /**
     * 公開日
     */
    public String recipe_publish_date;

    /**
     * カロリー
     */
    public Double calories;

    /**
     * たんぱく質
     */
    public Double protein;

    /**
     * 脂質
     */
    public Double fat;

    /**
     * 炭水化物
     */
    public Double carbohydrates;

    /**
     * 塩分
     */
    public Double sodium;

    /**
     * 食物繊維
     */
    public Double fiber;

    /**
     * コレステロール
     */
    public Double cholesterol;

    /**
     * superEasy アイコン表示フラグ
     */
    public boolean super_easy_icon_flag;

    /**
     * video レシピアイコン表示フラグ
     */
    public boolean video_icon_flag;

    /**
     * Webページ表示用のレシピかフラグ
     */
    public boolean web_display_flag;

}
