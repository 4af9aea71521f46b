/*
 * Holds one category's id, name, selected flag and hit value, set once in the constructor and
 * exposed through getters with no setters.
 */
package com.valvilio.recipe.android.model.util;

public class OisCategoryClass {

    private long id;
    private String name;
    private boolean select;
    /**
     * Boxed, so it may be null.
     */
    private Long hit;

    public OisCategoryClass(long _id, String _name, boolean _select, Long _hit){
        this.id = _id;
        this.name = _name;
        this.select = _select;
        this.hit = _hit;
    }

    public long getId(){
        return this.id;
    }

    public String getName(){
        return this.name;
    }

    public boolean getSelect(){
        return this.select;
    }

    public Long getHit(){
        return this.hit;
    }
};
