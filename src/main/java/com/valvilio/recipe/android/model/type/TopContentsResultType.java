/*
 * Three lists making up the top contents: hot-pick recipes, top-level categories and per-category
 * recipe picks.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class TopContentsResultType {

    public ArrayList<HotPicksResultType> hot_picks_list;

    public ArrayList<CategoryLevel1ItemType> category_level1_list;

    public ArrayList<CategoryPicksType> category_picks_list;

}
