/*
 * Serializable second-level category with id, name, image path and a recipe count; both primitive
 * long fields read 0 when unset.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class CategoryListLv2ItemType implements Serializable {
    private static final long serialVersionUID = 8825422013379158807L;

    /**
     * カテゴリ2ID
     */
    public long category_level2_id;

    /**
     * カテゴリ2名
     */
    public String category_level2_name;

    /**
     * カテゴリ2イメージ画像パス
     */
    public String category_level2_image_path;

    /**
     * カテゴリ2レシピ数
     */
    public long category_level2_count;

}
