/*
 * Builds GET requests for picked-up recipes over a date range and maps the JSON reply to a
 * HotPicksCalendarType. get appends the OysApp token, the current time and zone, the optional
 * range and a sort code, and returns null when the token is null or empty. Requests are tagged
 * "hotpicks" so they can be cancelled as a group, after which neither the listener nor the error
 * listener is called.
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
import com.valvilio.recipe.android.model.type.HotPicksCalendarType;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TimeZone;

public class HotPicksCalendarRequest extends Request<HotPicksCalendarType> {
  private final HotPicksCalendarRequestResponseListener listener;
  private final Gson gson = new Gson();
  private final Class<HotPicksCalendarType> responseType = HotPicksCalendarType.class;

  public static final String TAG = HotPicksCalendarRequest.class.getSimpleName();
  /**
   * Query parameter names that get() appends.
   */
  public static final String PARAM_START_DATE = "start_date";
  public static final String PARAM_END_DATE = "end_date";
  public static final String PARAM_SORT = "order";

  public interface HotPicksCalendarRequestResponseListener {
    public void onResponse(HotPicksCalendarType response);
  }

  /**
   * Dates are appended in whatever format the caller passes. Example: start S, end null and sort 1
   * give &start_date=S&end_date=S&order=1; start null and end E give only &end_date=E&order=1.
   */
  public static HotPicksCalendarRequest get(HotPicksCalendarRequestResponseListener listener, ErrorListener errorListener,
                                            String startDate, String endDate, int sort) {
    StringBuilder sb = new StringBuilder();
    sb.append("https://api.cookbook.example/1.2/");
    sb.append("pickup/recipe/");

    HotPicksCalendarRequest calendarRequest = null;
    String access_token = OysApp.get().getAccessToken();
    if (access_token != null && !access_token.equals("")) {
      sb.append("?").append("access_token").append("=");
      sb.append(access_token);
      sb.append("&").append("current_time").append("=");
      sb.append(String.valueOf(System.currentTimeMillis()));
      sb.append("&").append("time_zone").append("=");
      sb.append(TimeZone.getDefault().getID());

      if (startDate != null) {
        sb.append("&" + PARAM_START_DATE).append("=");
        sb.append(startDate);
      }
      // without an end date, the range ends at the start date; without either, neither is sent
      if (endDate != null) {
        sb.append("&" + PARAM_END_DATE).append("=");
        sb.append(endDate);
      } else if (startDate != null) {
        sb.append("&" + PARAM_END_DATE).append("=");
        sb.append(startDate);
      }
      // The order parameter is always sent, even when no dates are.
      sb.append("&"+ PARAM_SORT).append("=");
      sb.append(String.valueOf(sort));

      calendarRequest = new HotPicksCalendarRequest(sb.toString(), listener, errorListener);
    }
    return calendarRequest;
  }

  /**
   * Public, so a request built straight from a URL skips the token check in get but still gets the
   * tag.
   */
  public HotPicksCalendarRequest(String url, HotPicksCalendarRequestResponseListener listener, ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.listener = listener;
    setTag("hotpicks");
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    return null;
  }

  @Override
  protected void deliverResponse(HotPicksCalendarType response) {
    // A cancelled request drops the parsed result; a live one with no listener reports an error
    // instead.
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
    // Repeats the cancel check above so that a cancelled group also stays silent on failure.
    if (!isCanceled()) {
      super.deliverError(error);
    }
  }

  @Override
  protected Response<HotPicksCalendarType> parseNetworkResponse(NetworkResponse response) {
    Response<HotPicksCalendarType> result;
    try {
      // An unknown charset, bad JSON or a null body or header map all become a ParseError.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      result = Response.success(gson.fromJson(jsonString, responseType), HttpHeaderParser.parseCacheHeaders(response));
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
