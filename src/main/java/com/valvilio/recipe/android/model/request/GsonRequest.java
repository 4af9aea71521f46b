/*
 * Base of the app's GET requests. Subclasses build a URL with tokenUrl or plainUrl, pass their
 * response class, and receive the Gson-parsed body through onResponse. Volley calls
 * parseNetworkResponse on its network thread, then deliverResponse, which forwards to onResponse;
 * a parse failure becomes a ParseError for the error listener. Both URL builders end with the
 * current_time and time_zone parameters. tokenUrl returns null when there is no access token, so
 * each factory that uses it must check.
 */
package com.valvilio.recipe.android.model.request;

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

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

/**
 * JSONのレスポンスをGsonで変換するGET Requestの基底クラス.<br/>
 * DetailRequestと同じく、レスポンスをresponseTypeに変換して届ける.
 */
public abstract class GsonRequest<T> extends Request<T> {
    /**
     * APIの基底URL.
     */
    static final String BASE_URL = "https://api.cookbook.example/1.2/";

    /**
     * レスポンス変換用Gson.
     */
    private final Gson gson = new Gson();

    /**
     * レスポンスの型.
     */
    private final Class<T> responseType;

    /**
     * Every subclass is a GET; Volley's Request keeps the error listener.
     */
    GsonRequest(String url, Class<T> responseType, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseType = responseType;
    }

    /**
     * access token付きのURLを作る.
     *
     * @param path APIのパス
     * @return URL. access tokenがない場合null
     */
    static StringBuilder tokenUrl(String path) {
        // Read when the URL is built, so a token obtained later does not change a URL that already
        // exists.
        String access_token = OysApp.get().getAccessToken();
        // A missing token and an empty token both give null, so the caller builds no request.
        if (access_token == null || access_token.equals("")) {
            return null;
        }
        StringBuilder sb = new StringBuilder(BASE_URL).append(path);
        sb.append("?").append("access_token").append("=").append(access_token);
        // The "&" goes in here so that appendTime can add its first parameter directly. Path "p/"
        // with token T gives BASE_URL + "p/?access_token=T&current_time=…&time_zone=…".
        return appendTime(sb.append("&"));
    }

    /**
     * access tokenなしのURLを作る.
     *
     * @param path APIのパス
     * @return URL
     */
    static StringBuilder plainUrl(String path) {
        // Ends in "?" so that appendTime's parameters start the query. "config/app/" gives
        // BASE_URL + "config/app/?current_time=<millis>&time_zone=<zone id>". Never returns null.
        return appendTime(new StringBuilder(BASE_URL).append(path).append("?"));
    }

    private static StringBuilder appendTime(StringBuilder sb) {
        // The clock and the default zone id are read again each time a URL is built.
        sb.append("current_time").append("=").append(String.valueOf(System.currentTimeMillis()));
        sb.append("&").append("time_zone").append("=").append(TimeZone.getDefault().getID());
        return sb;
    }

    /**
     * 成功レスポンスを届ける.
     *
     * @param response 変換後のレスポンス
     */
    protected abstract void onResponse(T response);

    @Override
    protected void deliverResponse(T response) {
        onResponse(response);
    }

    /**
     * 成功応答をresponseTypeに変換する. 変換に失敗した場合、エラーを発行する.
     *
     * @param response ネットワークレスポンス
     * @return 変換後のデータ
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response headers.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson returns null for an empty body, so onResponse can receive null. The cache entry
            // comes from the response headers.
            return Response.success(gson.fromJson(jsonString, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (NullPointerException e) {
            // Reported as a ParseError to the error listener, like the other two failures.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * リスナがnullの場合のエラー.
     */
    void deliverNoListener() {
        // Lets subclasses turn a response that has no listener into a delivery to the error
        // listener.
        deliverError(new VolleyError("ResponseListener is Null."));
    }
}
