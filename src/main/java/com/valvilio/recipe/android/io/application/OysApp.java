/*
 * Sets up process-wide state once, when the application is created: the singleton reference, the
 * start-up date, the screen size in pixels, and a Volley request queue with an image loader built
 * on it. Screens reach this state through the static get() and the public static fields, which
 * also carry data between screens and the quit and restart flags. onCreate must have run before
 * get() is used, since instance is assigned there.
 */
package com.valvilio.recipe.android.io.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.valvilio.recipe.android.model.network.ImageLruCache;
import com.valvilio.recipe.android.model.type.CategoryListResultType;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;
import com.valvilio.recipe.android.model.type.TopContentsType;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * アプリケーションクラス.<br/>
 * Volleyのキュー、画像ローダ、画面サイズと画面間で共有するデータを保持する.
 */
public class OysApp extends Application {
    /**
     * APIの基底URL. システムプロパティ api.base.url があればその値に置き換える.
     */
    private static final String API_BASE_URL = "https://api.cookbook.example/1.2/";

    /** インスタンス */
    private static OysApp instance;

    /** 画面の幅と高さ(px) */
    public static int MaxX;
    public static int MaxY;

    /** アプリ終了・再起動フラグ */
    public static boolean isQuit;
    public static boolean isRestart;

    /** トップ画面のデータ */
    public static TopContentsType topData;

    /** カテゴリ一覧のデータ */
    public static CategoryListResultType categoryList;

    /** お気に入り一覧(新しい順・古い順) */
    public static ArrayList<FavoriteSearchResultType> newerList;
    public static ArrayList<FavoriteSearchResultType> olderList;

    /** トップ画面のキャプチャ */
    public static Bitmap topScreen;

    /** 起動日 */
    public Calendar today;

    /** Volleyのキュー */
    private RequestQueue requestQueue;

    /** 画像ローダ */
    private ImageLoader imageLoader;

    /**
     * Returns null until onCreate has run.
     */
    public static OysApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        today = Calendar.getInstance();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size is read once here and never updated by this class.
        MaxX = metrics.widthPixels;
        MaxY = metrics.heightPixels;
        requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The property is read on every request, so setting or clearing it takes effect
                // for the next request; e.g. with the property set to B, API_BASE_URL followed by
                // "recipes" becomes B followed by "recipes", and any other URL passes unchanged.
                String baseUrl = System.getProperty("api.base.url");
                if (baseUrl != null && originalUrl.startsWith(API_BASE_URL)) {
                    return baseUrl + originalUrl.substring(API_BASE_URL.length());
                }
                return originalUrl;
            }
        }));
        // Images are fetched through the same queue, so the URL rewrite applies to them as well.
        imageLoader = new ImageLoader(requestQueue, new ImageLruCache());
    }

    /**
     * Requestをキューに追加する. nullは無視する.
     *
     * @param request Request
     */
    public void addRequest(Request request) {
        if (request != null) {
            requestQueue.add(request);
        }
    }

    /**
     * 保存されたaccess tokenを取得する.
     *
     * @return access token. ない場合""
     */
    public String getAccessToken() {
        return TokenDataManager.INSTANCE.loadToken(this);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
