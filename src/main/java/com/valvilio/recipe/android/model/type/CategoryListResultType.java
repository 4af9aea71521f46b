/*
 * Wraps the list of top-level categories, each carrying its own second-level list.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class CategoryListResultType {

    public ArrayList<CategoryListLv1ItemType> category_level1_list;

}
