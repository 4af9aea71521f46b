/*
 * Fetches several favourite recipes in one GET by sending each recipe ID from a list as a repeated
 * query parameter, and maps the JSON reply to a FavoriteSearchType. The static get reads the
 * access token from OysApp and returns null when it is null or empty; otherwise it appends the
 * token, the current time, the time zone and the IDs in list order. Both delivery methods skip
 * their work once the request is cancelled, and a missing listener is reported as a VolleyError.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;
import com.valvilio.recipe.android.model.type.FavoriteSearchType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

/**
 * お気に入りレシピ一括取得Requestクラス.
 */
public class FavoriteSearchRequest extends Request<FavoriteSearchType> {

    /**
     * レスポンスリスナ.
     */
    private final FavoriteSearchRequestResponseListener listener;

    /**
     * レスポンス変換用Gson.
     */
    private final Gson gson = new Gson();

    /**
     * レスポンスの型.
     */
    private final Class<FavoriteSearchType> responseType = FavoriteSearchType.class;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface FavoriteSearchRequestResponseListener {
        void onResponse(FavoriteSearchType response);
    }

    /**
     * コンストラクタ.<br/>
     * お気に入りレシピ一括取得Requestを生成する
     *
     * @param url Requestするapi
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     */
    public FavoriteSearchRequest(String url, FavoriteSearchRequestResponseListener listener, ErrorListener errorListener) {
        // Public, so a caller can also build one from a ready URL and skip the token check done in
        // get.
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    /**
     * お気に入りレシピ一括取得Requestを生成する.
     *
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return お気に入りレシピ一括取得Request
     */
    public static FavoriteSearchRequest get(FavoriteSearchRequestResponseListener listener,
                                            ErrorListener errorListener,
                                            ArrayList<FavoriteSearchResultType> list,
                                            boolean isBarcode
    ) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.cookbook.example/1.2/");
        sb.append("search/favorite/");
        FavoriteSearchRequest favoriteSearchRequest = null;
        String access_token = OysApp.get().getAccessToken();
        if (access_token != null && !access_token.equals("")) {
            sb.append("?").append("access_token").append("=");
            sb.append(access_token);
            sb.append("&").append("current_time").append("=");
            sb.append(String.valueOf(System.currentTimeMillis()));
            sb.append("&").append("time_zone").append("=");
            sb.append(TimeZone.getDefault().getID());

            // A null or empty list adds no recipe_id, so the request still goes out with only the
            // token and the time. Example: two entries with IDs 7 and 9 append
            // &recipe_id=7&recipe_id=9, and duplicates are appended as given.
            if (list != null && list.size() > 0) {
                for (FavoriteSearchResultType favoriteSearchResultType : list) {
                    sb.append("&").append("recipe_id").append("=")
                            .append(favoriteSearchResultType.recipe_id);
                }
            }
            favoriteSearchRequest = new FavoriteSearchRequest(sb.toString(),
                    listener, errorListener);
        }
        return favoriteSearchRequest;
    }

    /**
     * お気に入りレシピ一括取得Requestのgetパラメータ取得.
     *
     * @return お気に入りレシピ一括取得Requestのgetパラメータ
     * @throws AuthFailureError 認証エラー
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // No form fields: the IDs and the token already travel in the URL.
        return null;
    }

    /**
     * 成功レスポンスを届ける.
     *
     * @param response お気に入りレシピ一括取得Request成功レスポンス
     */
    @Override
    protected void deliverResponse(FavoriteSearchType response) {
        // Only a live request reaches the listener; with no listener the failure goes through
        // deliverError, which forwards it to the error listener.
        if (!isCanceled()) {
            if (listener != null) {
                listener.onResponse(response);
            } else {
                deliverError(new VolleyError("ResponseListener is Null."));
            }
        }
    }

    /**
     * エラーレスポンスを届ける.
     *
     * @param error エラーレスポンス
     */
    @Override
    public void deliverError(VolleyError error) {
        // Errors for a cancelled request are dropped, so the error listener hears nothing after a
        // cancel.
        if (!isCanceled()) {
            super.deliverError(error);
        }
    }

    /**
     * 成功応答をFavoriteSearchTypeに変換する.<br/>
     * 変換後、このFavoriteSearchTypeを受け取る.<br/>
     * @see #deliverResponse
     * 変換に失敗した場合、エラーを発行する<br/>
     * @see #deliverError
     *
     * @param response ネットワークレスポンス
     * @return 変換後のデータ
     */
    @Override
    protected Response<FavoriteSearchType> parseNetworkResponse(NetworkResponse response) {
        Response<FavoriteSearchType> result;
        try {
            // The body is decoded with the charset named in Content-Type, with ISO-8859-1 as
            // Volley's default, then mapped by Gson; each of the three caught failures is returned
            // as a ParseError, so Volley routes it to deliverError.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(
                    gson.fromJson(jsonString, responseType),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (NullPointerException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
