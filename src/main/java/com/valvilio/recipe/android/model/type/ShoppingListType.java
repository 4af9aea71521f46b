package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

/**
 * No serialVersionUID, so any field change breaks reading older serialized data.
 */
public class ShoppingListType implements Serializable {

    /**
     * ingredient flag
     */
    public boolean isIngredient;

    /**
     * recipe object information
     */
    public RecipeType recipe;

    /**
     * ingredient object information
     */
    public IngredientListType ingredient;
}
