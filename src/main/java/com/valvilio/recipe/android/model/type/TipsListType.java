/*
 * One tip with id, title, text and display order; the ids are boxed and may be null.
 */
package com.valvilio.recipe.android.model.type;

public class TipsListType {

    public Long tips_id;

    public String tips_title;

    public String tips_description;

    public Long order_num;

}
