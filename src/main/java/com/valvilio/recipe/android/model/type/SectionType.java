/*
 * Pair of int vertical bounds for one section; both start at 0.
 */
package com.valvilio.recipe.android.model.type;

public class SectionType {
    public int startY; //セクションの開始場所
    public int endY; //セクションの終了場所
}
