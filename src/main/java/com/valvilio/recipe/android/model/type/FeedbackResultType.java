/*
 * Header with a result carried as a single string, not an object.
 */
package com.valvilio.recipe.android.model.type;

public class FeedbackResultType {

    public String results;

    public CommonResponseHeaderType header;

}
