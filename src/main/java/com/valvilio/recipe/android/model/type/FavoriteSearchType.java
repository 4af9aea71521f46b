/*
 * Header plus a flat list of favorite recipe summaries.
 */
package com.valvilio.recipe.android.model.type;

import java.util.ArrayList;

public class FavoriteSearchType {

    public ArrayList<FavoriteSearchResultType> results;

    public CommonResponseHeaderType header;

}
