/*
 * Couples the common header with one ingredient detail result.
 */
package com.valvilio.recipe.android.model.type;

public class IngredientResultType {

    public CommonResponseHeaderType header;

    public IngredientType results;

}
