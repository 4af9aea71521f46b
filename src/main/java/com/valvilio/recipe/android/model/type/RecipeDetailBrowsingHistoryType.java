/*
 * Primitive-only history entry: recipe id, last-update value and an int flag, each 0 when unset.
 */
package com.valvilio.recipe.android.model.type;

public class RecipeDetailBrowsingHistoryType {

    /**
     * 最終更新日
     */
    public long lastUpdate;

    /**
     * レシピID
     */
    public long recipeId;

    /**
     * フラグ
     */
    public int showFlag;

}
