/*
 * Fetches one recipe's detail by ID over GET and converts the JSON reply into a DetailResultType
 * for the listener. The static get builds the query string from the OysApp access token, the
 * recipe ID and the current time and zone, and yields null instead of a request when no token is
 * stored. Parsing runs on Volley's worker thread; deliverResponse and deliverError then run on the
 * delivery thread, with a missing listener turned into an error. Unlike the category and hot-picks
 * requests, neither delivery method checks isCanceled and no tag is set.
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
import com.valvilio.recipe.android.model.type.DetailResultType;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TimeZone;

/**
 * レシピ詳細Requestクラス.
 */
public class DetailRequest extends Request<DetailResultType> {
    /**
     * このクラスのログ用タグ.
     */
    public static final String TAG = DetailRequest.class.getSimpleName();

    /**
     * レスポンスリスナ.
     */
    private final DetailRequestResponseListener listener;

    /**
     * レスポンス変換用Gson.
     */
    private final Gson gson = new Gson();

    /**
     * レスポンスの型.
     */
    private final Class<DetailResultType> responseType = DetailResultType.class;

    /**
     * レスポンスリスナのインタフェース.
     */
    public interface DetailRequestResponseListener {
        void onResponse(DetailResultType response);
    }

    /**
     * コンストラクタ.<br/>
     * Detail Requestを生成する
     *
     * @param url Requestするapi
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     */
    public DetailRequest(String url, DetailRequestResponseListener listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    /**
     * Detail Requestを生成する.
     *
     * @param recipeID レシピID
     * @param listener response リスナ
     * @param errorListener エラーリスナ
     * @return Detail Request
     */
    public static DetailRequest get(String recipeID,
                                    DetailRequestResponseListener listener,
                                    ErrorListener errorListener
    ) {
        // For recipe ID 42 and token abc the result ends in
        // recipe/detail/?access_token=abc&recipe_id=42&current_time=<epoch millis>&time_zone=<zone
        // ID>; the parameter order follows the append sequence.
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.cookbook.example/1.2/");
        sb.append("recipe/detail/");

        DetailRequest detailRequest = null;

        String access_token = OysApp.get().getAccessToken();
        // Null and empty tokens are both treated as absent; the method then returns null, and the
        // caller must not add that to a queue.
        if (access_token != null && !access_token.equals("")) {
            sb.append("?").append("access_token").append("=");
            sb.append(access_token);
            sb.append("&").append("recipe_id").append("=");
            sb.append(recipeID);
            sb.append("&").append("current_time").append("=");
            sb.append(String.valueOf(System.currentTimeMillis()));
            sb.append("&").append("time_zone").append("=");
            sb.append(TimeZone.getDefault().getID());
            detailRequest = new DetailRequest(sb.toString(),
                    listener, errorListener);
        }
        return detailRequest;
    }

    /**
     * Detail Requestのgetパラメータ取得.
     *
     * @return Detail Requestのgetパラメータ
     * @throws AuthFailureError 認証エラー
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A GET has no body, so the null here leaves all data in the URL.
        return null;
    }

    /**
     * 成功レスポンスを届ける.
     *
     * @param response Detail 成功レスポンス
     */
    @Override
    protected void deliverResponse(DetailResultType response) {
        // A null listener does not throw; the request reports a VolleyError to its error listener
        // instead.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            deliverError(new VolleyError("ResponseListener is Null."));
        }
    }

    /**
     * エラーレスポンスを届ける.
     *
     * @param error エラーレスポンス
     */
    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    /**
     * 成功応答をDetailResultTypeに変換する.<br/>
     * 変換後、このDetailResultTypeを受け取る.<br/>
     * @see #deliverResponse
     * 変換に失敗した場合、エラーを発行する<br/>
     * @see #deliverError
     *
     * @param response ネットワークレスポンス
     * @return 変換後のデータ
     */
    @Override
    protected Response<DetailResultType> parseNetworkResponse(NetworkResponse response) {
        Response<DetailResultType> result;
        try {
            // The NullPointerException branch covers a null data array or header map, so those
            // also come back as a ParseError rather than escaping the parse.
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
