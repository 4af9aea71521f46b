/*
 * Serializable header embedded in the response wrappers in this package, holding status, version,
 * error and message strings plus hit, page and page-count ints that stay 0 when unset.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class CommonResponseHeaderType implements Serializable {
    private static final long serialVersionUID = 150501433488745312L;

    /**
     * ステータス
     */
    public String status;

    /**
     * バージョン
     */
    public String version;

    /**
     * エラー詳細
     */
    public String error_description;

    /**
     * メッセージ
     */
    public String message;

    /**
     * ヒットしたレシピの件数
     */
    public int hits;

    /**
     * リクエストを行ったページ番号
     */
    public int page;

    /**
     * 全ページ件数
     */
    public int all_page_count;

}
