/*
 * Posts user feedback as form fields and parses the JSON reply into a FeedbackResultType. The
 * static get only fixes the feedback endpoint; the caller's map becomes the body, and getParams
 * adds the OysApp access token when Volley builds that body, so the token is read when the body is
 * built, not when the request is created. A missing listener becomes a VolleyError for the error
 * listener.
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
import com.valvilio.recipe.android.model.type.FeedbackResultType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FeedbackRequest extends Request<FeedbackResultType> {
  private final FeedbackRequestResponseListener listener;
  private final Gson gson = new Gson();
  /**
   * Starts empty but is always replaced by the map given to the constructor.
   */
  private HashMap<String, String> params = new HashMap<>();
  private final Class<FeedbackResultType> responseType = FeedbackResultType.class;

  public interface FeedbackRequestResponseListener {
    public void onResponse(FeedbackResultType response);
  }

  public static FeedbackRequest get(HashMap<String,String> params
      , FeedbackRequestResponseListener listener, ErrorListener errorListener) {

    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("feedback");

    return new FeedbackRequest(sb.toString(),  listener, errorListener,params);
  }

  public FeedbackRequest(String url,  FeedbackRequestResponseListener listener, ErrorListener errorListener,HashMap<String, String> params) {
    // POST makes Volley call getParams to form-encode the body.
    super(Method.POST, url, errorListener);
    this.listener = listener;
    this.params = params;
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    String access_token = OysApp.get().getAccessToken();
    // The put changes the map the caller passed in, because the request keeps that same object; an
    // access_token entry already in the caller's map is overwritten.
    params.put("access_token", access_token);
    return params;
  }

  @Override
  protected void deliverResponse(FeedbackResultType response) {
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
  protected Response<FeedbackResultType> parseNetworkResponse(NetworkResponse response) {
    Response<FeedbackResultType> result;
    try {
      // Decoding and parse failures, including a null body or header map, all come back as a
      // ParseError.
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
