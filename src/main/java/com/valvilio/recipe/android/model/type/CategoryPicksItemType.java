/*
 * One recipe summary in a category pick, with recipe, chef and timing data; boxed Long fields may
 * be null, and both flags default to false.
 */
package com.valvilio.recipe.android.model.type;

public class CategoryPicksItemType {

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

}
