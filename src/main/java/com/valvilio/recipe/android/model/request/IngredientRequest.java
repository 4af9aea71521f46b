/*
 * Fetches one ingredient's detail by ID over GET and maps the JSON reply to an
 * IngredientResultType for the listener. get builds the query from the OysApp access token, the
 * ingredient ID and the current time and zone, and returns null when the token is null or empty.
 * No tag is set and neither delivery method checks isCanceled; a missing listener becomes a
 * VolleyError for the error listener.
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
import com.valvilio.recipe.android.model.type.IngredientResultType;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TimeZone;

public class IngredientRequest extends Request<IngredientResultType> {
  private final IngredientRequestResponseListener listener;
  private final Gson gson = new Gson();
  private final Class<IngredientResultType> responseType = IngredientResultType.class;

  public static final String TAG = IngredientRequest.class.getSimpleName();

  public interface IngredientRequestResponseListener {
    public void onResponse(IngredientResultType response);
  }

  /**
   * Example: ID 3 and token abc give a path ending in
   * ingredient/detail/?access_token=abc&ingredient_id=3&current_time=<epoch
   * millis>&time_zone=<zone ID>.
   */
  public static IngredientRequest get(String ingredientID, IngredientRequestResponseListener listener,
                                      ErrorListener errorListener) {
    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("ingredient/detail/");

    IngredientRequest ingredientRequest = null;
    String access_token = OysApp.get().getAccessToken();
    if (access_token != null && !access_token.equals("")) {
      sb.append("?").append("access_token").append("=");
      sb.append(access_token);
      sb.append("&").append("ingredient_id").append("=");
      sb.append(ingredientID);
      sb.append("&").append("current_time").append("=");
      sb.append(String.valueOf(System.currentTimeMillis()));
      sb.append("&").append("time_zone").append("=");
      sb.append(TimeZone.getDefault().getID());
      ingredientRequest = new IngredientRequest(sb.toString(), listener, errorListener);
    }
    return ingredientRequest;
  }

  /**
   * Public, so a caller can pass a ready URL and bypass the token check in get.
   */
  public IngredientRequest(String url, IngredientRequestResponseListener listener, ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.listener = listener;
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    // Null means no form body, which fits a GET whose data is all in the query string.
    return null;
  }

  @Override
  protected void deliverResponse(IngredientResultType response) {
    // Runs on Volley's delivery thread, and only after parseNetworkResponse has succeeded.
    if (listener != null) {
      listener.onResponse(response);
    } else {
      deliverError(new VolleyError("ResponseListener is Null."));
    }
  }

  @Override
  public void deliverError(VolleyError error) {
    super.deliverError(error);
  }

  @Override
  protected Response<IngredientResultType> parseNetworkResponse(NetworkResponse response) {
    Response<IngredientResultType> result;
    try {
      // An unknown charset, bad JSON or a null body or header map each turn into a ParseError that
      // is handed to deliverError.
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
