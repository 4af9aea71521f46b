/*
 * Builds the token-free GET for "config/app/" and passes the parsed OysheeConfigType to its
 * listener. When there is no listener, the error listener gets a VolleyError.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.Response.ErrorListener;
import com.valvilio.recipe.android.model.type.OysheeConfigType;

/**
 * アプリ設定取得 Requestクラス.
 */
public class OysheeConfigRequest extends GsonRequest<OysheeConfigType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = OysheeConfigRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final OysheeConfigRequestResponseListener listener;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface OysheeConfigRequestResponseListener {
        void onResponse(OysheeConfigType response);
    }

    /**
     * The url is used as given; get builds it from plainUrl.
     */
    public OysheeConfigRequest(String url, OysheeConfigRequestResponseListener listener, ErrorListener errorListener) {
        super(url, OysheeConfigType.class, errorListener);
        this.listener = listener;
    }

    /**
     * アプリ設定取得 Requestを生成する. access tokenは不要.
     *
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return アプリ設定取得 Request
     */
    public static OysheeConfigRequest get(OysheeConfigRequestResponseListener listener, ErrorListener errorListener) {
        // This always yields a request, since plainUrl needs no access token and never returns
        // null.
        return new OysheeConfigRequest(plainUrl("config/app/").toString(), listener, errorListener);
    }

    @Override
    protected void onResponse(OysheeConfigType response) {
        // The body may be null after parsing; the listener gets it unchanged.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverNoListener();
        }
    }
}
