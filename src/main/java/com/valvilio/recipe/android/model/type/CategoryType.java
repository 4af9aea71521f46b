/*
 * Couples the shared response header with the category tree result.
 */
package com.valvilio.recipe.android.model.type;

public class CategoryType {

    public CommonResponseHeaderType header;

    public CategoryListResultType results;

}
