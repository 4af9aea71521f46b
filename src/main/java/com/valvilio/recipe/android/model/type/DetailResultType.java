/*
 * Serializable wrapper of the common header and one recipe detail; both parts are Serializable
 * too.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class DetailResultType implements Serializable {
    private static final long serialVersionUID = 150501433485524612L;

    /**
     * OpenAPI共通レスポンス情報
     */
    public CommonResponseHeaderType header;

    /**
     * 詳細結果
     */
    public DetailType results;

}
