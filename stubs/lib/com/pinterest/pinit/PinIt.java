package com.pinterest.pinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the Pinterest PinIt SDK class of the same name, which no package registry
 * serves. It offers only the members the app calls and hands the pin to the browser: doPinIt
 * opens Pinterest's pin-creation page with the URL, image and description it was given.
 */
public class PinIt {

    private static final String PIN_CREATE_URL = "https://www.pinterest.com/pin/create/button/";

    private static String partnerId = null;

    private String imageUrl = null;
    private String url = null;
    private String description = null;

    public static void setPartnerId(String id) {
        partnerId = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Opens the pin-creation page. Values that were not set are left out of the query.
     */
    public void doPinIt(Context context) {
        StringBuilder builder = new StringBuilder(PIN_CREATE_URL).append('?');
        appendParameter(builder, "url", url);
        appendParameter(builder, "media", imageUrl);
        appendParameter(builder, "description", description);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void appendParameter(StringBuilder builder, String name, String value) {
        if (value == null) {
            return;
        }
        if (builder.charAt(builder.length() - 1) != '?') {
            builder.append('&');
        }
        try {
            builder.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
