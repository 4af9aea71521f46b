/*
 * Builds authenticated GET requests against the category list endpoint and turns each JSON reply
 * into a CategoryType for a listener. Three static factories differ only in the filter they add: a
 * level-1 category ID, a category level, or none. Each reads the access token from OysApp when it
 * runs and returns null when the token is missing or empty, so callers must check before queueing.
 * Every request carries the tag "category", so all of them can be cancelled at once, and both
 * delivery paths stay silent once the request is cancelled.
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
import com.valvilio.recipe.android.model.type.CategoryType;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TimeZone;

public class CategoryListRequest extends Request<CategoryType> {
  private final CategoryListRequestResponseListener listener;
  private final Gson gson = new Gson();
  private final Class<CategoryType> responseType = CategoryType.class;

  public static final String TAG = CategoryListRequest.class.getSimpleName();

  public interface CategoryListRequestResponseListener {
    public void onResponse(CategoryType response);
  }

  /**
   * Example: token abc and category_id 5 give a path ending in
   * category/list/?access_token=abc&category_level1_id=5&current_time=<epoch
   * millis>&time_zone=<default zone ID>; the time values are taken when the factory runs, not when
   * the request is sent.
   */
  public static CategoryListRequest getSpecifiedIdCategory(String category_id,
                                    CategoryListRequestResponseListener listener,
                                    ErrorListener errorListener
  ) {
    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("category/list/");

    CategoryListRequest categoryRequest = null;
    String access_token = OysApp.get().getAccessToken();

    // A null or an empty token discards the builder and returns null, so no request without a
    // token is created here.
    if (access_token != null && !access_token.equals("")) {
      sb.append("?").append("access_token").append("=");
      sb.append(access_token);
      sb.append("&").append("category_level1_id").append("=");
      sb.append(category_id);
      sb.append("&").append("current_time").append("=");
      sb.append(String.valueOf(System.currentTimeMillis()));
      sb.append("&").append("time_zone").append("=");
      sb.append(TimeZone.getDefault().getID());
      categoryRequest = new CategoryListRequest(sb.toString(), listener, errorListener);
    }
    return categoryRequest;
  }

  /**
   * Builds the same URL as getSpecifiedIdCategory, except that the value goes under category_level
   * instead of category_level1_id.
   */
  public static CategoryListRequest getSpecifiedLevelCategory(String category_level,
                                   CategoryListRequestResponseListener listener,
                                   ErrorListener errorListener
  ) {
    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("category/list/");

    CategoryListRequest categoryRequest = null;
    String access_token = OysApp.get().getAccessToken();

    if (access_token != null && !access_token.equals("")) {
      sb.append("?").append("access_token").append("=");
      sb.append(access_token);
      sb.append("&").append("category_level").append("=");
      sb.append(category_level);
      sb.append("&").append("current_time").append("=");
      sb.append(String.valueOf(System.currentTimeMillis()));
      sb.append("&").append("time_zone").append("=");
      sb.append(TimeZone.getDefault().getID());
      categoryRequest = new CategoryListRequest(sb.toString(), listener, errorListener);
    }
    return categoryRequest;
  }

  /**
   * Sends no filter parameter, only the token, the current time and the time zone.
   */
  public static CategoryListRequest getAllCategory(CategoryListRequestResponseListener listener,
                                                   ErrorListener errorListener
  ) {

    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("category/list/");

    CategoryListRequest categoryRequest = null;
    String access_token = OysApp.get().getAccessToken();
    if (access_token != null && !access_token.equals("")) {
      sb.append("?").append("access_token").append("=");
      sb.append(access_token);
      sb.append("&").append("current_time").append("=");
      sb.append(String.valueOf(System.currentTimeMillis()));
      sb.append("&").append("time_zone").append("=");
      sb.append(TimeZone.getDefault().getID());
      categoryRequest = new CategoryListRequest(sb.toString(), listener, errorListener);
    }
    return categoryRequest;
  }

  /**
   * Private, so requests can only be made through the factories, which means each one has passed
   * the token check.
   */
  private CategoryListRequest(String url, CategoryListRequestResponseListener listener, ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.listener = listener;
    setTag("category");
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    // Returning null means no form parameters; for a GET everything travels in the query string
    // built by the factory.
    return null;
  }

  @Override
  protected void deliverResponse(CategoryType response) {
    // If the request was cancelled after parsing, the result is dropped; a live request with no
    // listener is reported through deliverError instead.
    if (!isCanceled()) {
      if (listener != null) {
        listener.onResponse(response);
      } else {
        deliverError(new VolleyError("ResponseListener is Null."));
      }
    }
  }

  @Override
  public void deliverError(VolleyError error) {
    // Errors for a cancelled request are swallowed, including the one raised above for a missing
    // listener.
    if (!isCanceled()) {
      super.deliverError(error);
    }
  }

  @Override
  protected Response<CategoryType> parseNetworkResponse(NetworkResponse response) {
    Response<CategoryType> result;
    try {
      // Decodes the body with the charset from Content-Type (Volley falls back to ISO-8859-1 when
      // none is given) and maps it with Gson; an unknown charset, malformed JSON, or a null body
      // or header map each become a ParseError, which Volley then passes to deliverError.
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
