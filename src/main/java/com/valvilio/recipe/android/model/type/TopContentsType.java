/*
 * Couples the common header with the top contents result.
 */
package com.valvilio.recipe.android.model.type;

public class TopContentsType {

    public CommonResponseHeaderType header;

    public TopContentsResultType results;

}
