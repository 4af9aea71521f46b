/*
 * Couples the common header with the search result.
 */
package com.valvilio.recipe.android.model.type;

public class SearchResultType {

    public CommonResponseHeaderType header;

    public SearchType results;

}
