/*
 * Serializable group of cooking directions: an order number, a group name and the ordered steps
 * within it, each a DirectionStepListType.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作り方
 */
public class DirectionListType implements Serializable {

    private static final long serialVersionUID = 563400983485524612L;

    /**
     * section number
     */
    public Long order_num;

    /**
     * section name
     */
    public String group_name;

    /**
     * ステップタイプリスト
     */
    public ArrayList<DirectionStepListType> direction_step_list;

}
