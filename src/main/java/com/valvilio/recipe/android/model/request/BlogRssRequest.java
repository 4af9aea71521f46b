/*
 * Issues a GET for a caller-supplied URL and hands the raw response body to a listener as an
 * in-memory InputStream, without decoding or parsing it. Volley calls parseNetworkResponse on a
 * worker thread and then deliverResponse, which forwards the stream to the listener or, when none
 * was given, routes a VolleyError to the error listener.
 */
package com.valvilio.recipe.android.model.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class BlogRssRequest extends Request<InputStream> {
  private final BlogRssRequestResponseListener listener;
  private final Class<InputStream> responseType = InputStream.class;

  public interface BlogRssRequestResponseListener {
    void onResponse(InputStream response);
  }

  public static BlogRssRequest get(String url,
                                   BlogRssRequestResponseListener listener,
                                   ErrorListener errorListener
  ) {
    return new BlogRssRequest(url, listener, errorListener);
  }

  public BlogRssRequest(String url, BlogRssRequestResponseListener listener, ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.listener = listener;
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    // Null means no form parameters, so the GET sends nothing beyond the URL.
    return null;
  }

  @Override
  protected void deliverResponse(InputStream response) {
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
  protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
    Response<InputStream> result;

    // The stream wraps the whole body already held in memory, so reading it needs no network
    // access; the cache entry is built from the response headers.
    InputStream ins = new ByteArrayInputStream(response.data);
    result = Response.success(ins, HttpHeaderParser.parseCacheHeaders(response));

    return result;
  }
}
