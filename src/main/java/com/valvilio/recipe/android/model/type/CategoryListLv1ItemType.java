/*
 * Serializable top-level category that nests its second-level categories, so serializing it also
 * writes each CategoryListLv2ItemType in the list.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryListLv1ItemType implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -760495704900876176L;

    /**
     * カテゴリ1ID
     */
    public long category_level1_id;

    /**
     * カテゴリ1名
     */
    public String category_level1_name;

    /**
     * カテゴリ1イメージ画像パス
     */
    public String category_level1_image_path;

    /**
     * カテゴリ2リスト
     */
    public ArrayList<CategoryListLv2ItemType> category_level2_list;

}
