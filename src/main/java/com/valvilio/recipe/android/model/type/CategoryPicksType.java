/*
 * Groups recipe summaries under one second-level category id and name.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class CategoryPicksType {

    public Long category_level2_id;

    public String category_level2_name;

    public ArrayList<CategoryPicksItemType> recipe_list;

}
