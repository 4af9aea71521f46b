/*
 * Couples the common header with the access token result.
 */
package com.valvilio.recipe.android.model.type;

public class OAuthType {

    /**
     * OpenAPI共通レスポンス情報
     */
    public CommonResponseHeaderType header;

    /**
     * アクセストークン情報
     */
    public OAuthResultType results;

}
