/*
 * Version config whose result holds a previous version code and name plus a message; the boxed
 * code may be null.
 */
package com.valvilio.recipe.android.model.type;

public class VersionConfigType {

    /**
     * Inner, non-static class, so each instance needs an enclosing VersionConfigType.
     */
    public class VersionConfigResultType {

        /**
         * 最後バージョンコード
         */
        public Long previous_version_code;

        /**
         * 最後バージョンネーム
         */
        public String previous_version_name;

        /**
         * メッセージ
         */
        public String message;
    }

    /**
     * 結果
     */
    public VersionConfigResultType result;
}
