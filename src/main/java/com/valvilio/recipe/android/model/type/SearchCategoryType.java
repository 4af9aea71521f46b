/*
 * Search filter group: a top-level category with its recipe count and its nested second-level
 * entries.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class SearchCategoryType {

    public long category_level1_id;

    public String category_level1_name;

    public long category_level1_count;

    public ArrayList<CategoryListLv2ItemType> category_level2_list;

}
