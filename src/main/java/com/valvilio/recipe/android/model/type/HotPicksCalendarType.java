/*
 * Serializable wrapper of the common header and a flat list of hot-pick recipes, each with its own
 * date fields.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;

public class HotPicksCalendarType implements Serializable {
    private static final long serialVersionUID = 550501433485524612L;

    /**
     * OpenAPI共通レスポンス情報
     */
    public CommonResponseHeaderType header;

    /**
     * 詳細結果リスト
     */
    public ArrayList<HotPicksResultType> results;

}
