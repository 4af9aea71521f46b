/*
 * Recipe summary with chef, timing, display flags and a category list, matching RecipeListType's
 * fields one for one.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class FavoriteSearchResultType {

    public Long recipe_id;

    public String recipe_title;

    public String food_image_path;

    public Long chef_id;

    public String chef_nick_name;

    public String chef_image_path;

    public Long total_ingredient_num;

    public Long total_time;

    public boolean super_easy_icon_flag;

    public boolean video_icon_flag;

    public ArrayList<CategoryListType> category_list;

}
