/*
 * Full recipe detail: the recipe record with its category, ingredient and direction lists, all
 * Serializable, so the whole tree can be serialized together.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailType implements Serializable {
    private static final long serialVersionUID = 150500983485524612L;

    /**
     * レシピ詳細情報
     */
    public RecipeType recipe;

    /**
     * カテゴリ
     */
    public ArrayList<CategoryListType> category_list;

    /**
     * 材料
     */
    public ArrayList<IngredientListType> ingredient_list;

    /**
     * 作り方
     */
    public ArrayList<DirectionListType> direction_list;

}
