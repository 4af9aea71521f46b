/*
 * Builds the search GET on top of tokenUrl, adding the keyword, optional category ids, page and
 * order. The parsed SearchResultType goes to the listener, or a missing listener is reported as an
 * error. get returns null when there is no access token, so callers must check before queuing.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.Response.ErrorListener;
import com.valvilio.recipe.android.model.type.SearchResultType;

/**
 * レシピ検索 Requestクラス.
 */
public class SearchRequest extends GsonRequest<SearchResultType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = SearchRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final SearchRequestResponseListener listener;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface SearchRequestResponseListener {
        void onResponse(SearchResultType response);
    }

    public SearchRequest(String url, SearchRequestResponseListener listener, ErrorListener errorListener) {
        super(url, SearchResultType.class, errorListener);
        this.listener = listener;
    }

    /**
     * レシピ検索 Requestを生成する.
     *
     * @param keyword URLエンコード済みのキーワード
     * @param categoryLv1 第1階層カテゴリID. 指定しない場合null
     * @param categoryLv2 第2階層カテゴリID. 指定しない場合null
     * @param page ページ(1から)
     * @param tab 並び順 1:投稿順 2:調理時間順
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return レシピ検索 Request. access tokenがない場合null
     */
    public static SearchRequest get(String keyword, Long categoryLv1, Long categoryLv2, int page, int tab,
                                    SearchRequestResponseListener listener, ErrorListener errorListener) {
        // tokenUrl ends with the time parameters, so every parameter added below starts with "&".
        StringBuilder sb = tokenUrl("search/recipe/");
        if (sb == null) {
            return null;
        }
        // keyword is appended exactly as given, so it must already be URL-encoded.
        sb.append("&").append("keyword").append("=").append(keyword);
        // Each category level is sent only when it is given: categoryLv1 3 with categoryLv2 null
        // adds just "&category_level1_id=3".
        if (categoryLv1 != null) {
            sb.append("&").append("category_level1_id").append("=").append(categoryLv1);
        }
        if (categoryLv2 != null) {
            sb.append("&").append("category_level2_id").append("=").append(categoryLv2);
        }
        // page is written as given; nothing here checks that it is at least 1.
        sb.append("&").append("page").append("=").append(page);
        // tab goes out as the "order" parameter unchanged; nothing keeps it to 1 or 2.
        sb.append("&").append("order").append("=").append(tab);
        return new SearchRequest(sb.toString(), listener, errorListener);
    }

    @Override
    protected void onResponse(SearchResultType response) {
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverNoListener();
        }
    }
}
