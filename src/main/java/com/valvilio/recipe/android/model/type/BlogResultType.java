/*
 * Plain holder pairing a link with its title; both fields stay null until set.
 */
package com.valvilio.recipe.android.model.type;

public class BlogResultType {

    /**
     * URL
     */
    public String url;

    /**
     * タイトル
     */
    public String title;
}
