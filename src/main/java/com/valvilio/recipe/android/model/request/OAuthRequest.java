/*
 * Builds the token-free GET for "oauth/token/" and passes the parsed OAuthType to its listener.
 * When there is no listener, the result goes to the error listener as a VolleyError.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.Response.ErrorListener;
import com.valvilio.recipe.android.model.type.OAuthType;

/**
 * access token取得 Requestクラス.
 */
public class OAuthRequest extends GsonRequest<OAuthType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = OAuthRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final OAuthRequestResponseListener listener;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface OAuthRequestResponseListener {
        void onResponse(OAuthType response);
    }

    /**
     * The url is used as given; get supplies one built by plainUrl.
     */
    public OAuthRequest(String url, OAuthRequestResponseListener listener, ErrorListener errorListener) {
        super(url, OAuthType.class, errorListener);
        this.listener = listener;
    }

    /**
     * access token取得 Requestを生成する. access tokenは不要.
     *
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return access token取得 Request
     */
    public static OAuthRequest get(OAuthRequestResponseListener listener, ErrorListener errorListener) {
        // plainUrl never returns null, so this factory always gives a request, unlike the ones
        // that need a token.
        return new OAuthRequest(plainUrl("oauth/token/").toString(), listener, errorListener);
    }

    @Override
    protected void onResponse(OAuthType response) {
        // A null listener turns a successful response into an error delivery.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverNoListener();
        }
    }
}
