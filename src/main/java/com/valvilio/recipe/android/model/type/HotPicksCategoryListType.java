/*
 * Serializable category pair used inside hot picks; it holds the same four fields as
 * CategoryListType but is a separate type with its own serialVersionUID.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class HotPicksCategoryListType implements Serializable {
    private static final long serialVersionUID = 4407043578295147070L;

    /**
     * カテゴリ1ID
     */
    public long category_level1_id;

    /**
     * カテゴリ1名
     */
    public String category_level1_name;

    /**
     * カテゴリ2ID
     */
    public long category_level2_id;

    /**
     * カテゴリ2名
     */
    public String category_level2_name;

}
