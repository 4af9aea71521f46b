/*
 * Builds the token-based GET for "top/contents/" and passes the parsed TopContentsType to its
 * listener, or reports a missing listener as an error. get returns null when there is no access
 * token, so callers must check before queuing.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.Response.ErrorListener;
import com.valvilio.recipe.android.model.type.TopContentsType;

/**
 * トップコンテンツ取得 Requestクラス.
 */
public class TopContentsRequest extends GsonRequest<TopContentsType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = TopContentsRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final TopContentsRequestResponseListener listener;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface TopContentsRequestResponseListener {
        void onResponse(TopContentsType response);
    }

    public TopContentsRequest(String url, TopContentsRequestResponseListener listener, ErrorListener errorListener) {
        // The url is used as given; get builds it from tokenUrl.
        super(url, TopContentsType.class, errorListener);
        this.listener = listener;
    }

    /**
     * トップコンテンツ取得 Requestを生成する.
     *
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return トップコンテンツ取得 Request. access tokenがない場合null
     */
    public static TopContentsRequest get(TopContentsRequestResponseListener listener, ErrorListener errorListener) {
        StringBuilder sb = tokenUrl("top/contents/");
        // The null from tokenUrl is passed through instead of building a request with no URL.
        return sb == null ? null : new TopContentsRequest(sb.toString(), listener, errorListener);
    }

    @Override
    protected void onResponse(TopContentsType response) {
        // The body may be null after parsing; the listener gets it unchanged.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverNoListener();
        }
    }
}
