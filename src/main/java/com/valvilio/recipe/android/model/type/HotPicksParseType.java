/*
 * Serializable calendar of hot picks: dated buckets in monthly_list, bounded by start and end
 * Calendars, with a position that starts at -1 rather than the int default 0.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class HotPicksParseType implements Serializable {
    private static final long serialVersionUID = -5977995120604688688L;

    public ArrayList<HotPicksParseItemType> monthly_list;

    /**
     * 開始日
     */
    public Calendar startDate;

    /**
     * 終了日
     */
    public Calendar endDate;

    /**
     * 現在カレンダーの位置
     */
    public int startPosition = -1;

}
