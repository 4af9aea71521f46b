/*
 * Serializable single direction step with its order number, an image path and text; the boxed
 * order_num can be null.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

/**
 * ステップタイプ
 */
public class DirectionStepListType implements Serializable {

    private static final long serialVersionUID = 150500983485659112L;

    /**
     * ステップ順序
     */
    public Long order_num;

    /**
     * ステップ画像
     */
    public String step_image_path;

    /**
     * ステップ説明
     */
    public String step_description;

}
