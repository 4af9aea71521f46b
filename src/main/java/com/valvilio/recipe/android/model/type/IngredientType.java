/*
 * Ingredient detail with names and an image path, plus related recipe summaries and tips, each in
 * its own list.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class IngredientType {

    public Long ingredient_id;

    public String ingredient_name;

    public String product_name;

    public String ingredient_image_path;

    public ArrayList<RecipeListType> recipe_list;

    public ArrayList<TipsListType> tips_list;

}
