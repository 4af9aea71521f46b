/*
 * Serializable bucket tying one Date to the hot-pick recipes listed under it.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class HotPicksParseItemType implements Serializable {
    private static final long serialVersionUID = -8471381265166835550L;

    public Date date;
    public ArrayList<HotPicksResultType> list;

}
