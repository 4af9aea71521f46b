/*
 * Serializable pairing of one first-level and one second-level category by id and name, flattened
 * into a single record rather than nested lists.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class CategoryListType implements Serializable {
    private static final long serialVersionUID = 150500912385524612L;

    /**
     * カテゴリ１ID
     */
    public long category_level1_id;

    /**
     * カテゴリ１名
     */
    public String category_level1_name;

    /**
     * カテゴリ２ID
     */
    public long category_level2_id;

    /**
     * カテゴリ２名
     */
    public String category_level2_name;

}
