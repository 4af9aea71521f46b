/*
 * Builds the token-free GET for "config/version/" and passes the parsed VersionConfigType to its
 * listener. When there is no listener, the error listener gets a VolleyError.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.Response.ErrorListener;
import com.valvilio.recipe.android.model.type.VersionConfigType;

/**
 * バージョン設定取得 Requestクラス.
 */
public class VersionConfigRequest extends GsonRequest<VersionConfigType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = VersionConfigRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final VersionConfigRequestResponseListener listener;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface VersionConfigRequestResponseListener {
        void onResponse(VersionConfigType response);
    }

    /**
     * The url is used as given; get builds it from plainUrl.
     */
    public VersionConfigRequest(String url, VersionConfigRequestResponseListener listener, ErrorListener errorListener) {
        super(url, VersionConfigType.class, errorListener);
        this.listener = listener;
    }

    /**
     * バージョン設定取得 Requestを生成する. access tokenは不要.
     *
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return バージョン設定取得 Request
     */
    public static VersionConfigRequest get(VersionConfigRequestResponseListener listener, ErrorListener errorListener) {
        // This needs no access token, so the request is always built.
        return new VersionConfigRequest(plainUrl("config/version/").toString(), listener, errorListener);
    }

    @Override
    protected void onResponse(VersionConfigType response) {
        // A null listener turns a successful response into an error delivery.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverNoListener();
        }
    }
}
