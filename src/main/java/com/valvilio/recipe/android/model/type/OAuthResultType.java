/*
 * Access token with an expiry value that defaults to 0 when unset.
 */
package com.valvilio.recipe.android.model.type;

public class OAuthResultType {

    /**
     * アクセストークン
     */
    public String access_token;

    /**
     * 有効期限
     */
    public long expires_in;

}
