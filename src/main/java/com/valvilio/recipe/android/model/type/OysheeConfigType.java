/*
 * Config holder whose result carries two string flags and a blog entry made of a flag and a link.
 */
package com.valvilio.recipe.android.model.type;

/**
 * Both nested classes are non-static, so each instance needs an enclosing OysheeConfigType.
 */
public class OysheeConfigType {

    /**
     * oyshee ブログ
     */
    public class OysheeConfigResultBlogType {
        public String flg;
        public String url;
    }

    /**
     * oyshee フラグ
     */
    public class OysheeConfigResultType {
        public String review_flg;
        public String close_flg;
        public OysheeConfigResultBlogType blog;
    }

    public OysheeConfigResultType result;
}
