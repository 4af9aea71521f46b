/*
 * Serializable ingredient line of a recipe: display order, id, name, three quantity strings
 * (display, US and metric) and a shopping-list check flag.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

/**
 * check_state is a primitive boolean and defaults to false; the quantities stay text, not parsed
 * numbers.
 */
public class IngredientListType implements Serializable {
    private static final long serialVersionUID = 150576543485524612L;

    /**
     * 材料の表示順序
     */
    public Long order_num;

    /**
     * 材料名ID
     */
    public Long ingredient_id;

    /**
     * 材料名
     */
    public String ingredient_name;

    /**
     * 材料Quantity（表示用）
     */
    public String quantity;

    /**
     * 材料Quantity（アメリカ基準）
     */
    public String us_quantity;

    /**
     * 材料Quantity（メートル基準）
     */
    public String metric_quantity;

    /**
     * 買い物リストに追加しているかフラグ
     */
    public boolean check_state;

}
