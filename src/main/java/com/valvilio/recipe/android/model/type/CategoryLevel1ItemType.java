/*
 * Holds one top-level category; its boxed Long id can be null, unlike the primitive ids elsewhere.
 */
package com.valvilio.recipe.android.model.type;

public class CategoryLevel1ItemType {

    public Long category_level1_id;

    public String category_level1_name;

    public String category_level1_image_path;

}
