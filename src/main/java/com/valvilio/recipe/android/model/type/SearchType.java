/*
 * Search result holding filter category groups and the matching recipe summaries.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class SearchType {

    public ArrayList<SearchCategoryType> category_filter;

    public ArrayList<RecipeListType> recipe_list;

}
