/*
 * Shows one recipe's detail screen and its actions. onViewCreated reads the recipe id from the
 * arguments, queues a DetailRequest on the host activity, and each listener either binds the
 * server result, falls back to the copy saved in the favorites database, or shows a status dialog.
 * Binding runs a fixed chain: initScaleFactors, setupHeaderAndButtons, setupScrollListener, then
 * the bind* methods, because later click handlers read view fields the earlier steps assign. The
 * scroll listener then drives the toolbar fade, image parallax, pinned section titles and the
 * share bar, sharing detailResult, snsBarOpen, favorited and shareAlpha with the click handlers.
 */
package com.valvilio.recipe.android.io.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.widget.FacebookDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pinterest.pinit.PinIt;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.AppConstants;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.widget.CustomTextView;
import com.valvilio.recipe.android.io.widget.ObservableScrollView;
import com.valvilio.recipe.android.model.animation.ResizeHeightAnimation;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.request.DetailRequest;
import com.valvilio.recipe.android.model.type.CategoryListType;
import com.valvilio.recipe.android.model.type.DetailResultType;
import com.valvilio.recipe.android.model.type.DirectionListType;
import com.valvilio.recipe.android.model.type.DirectionStepListType;
import com.valvilio.recipe.android.model.type.IngredientListType;
import com.valvilio.recipe.android.model.type.RecipeDetailBrowsingHistoryType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;
import com.valvilio.recipe.android.model.util.TouchImageView;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment hosted by OysRecipeDetailActivity. It calls that activity's dialogs, request queue,
 * link movement method and Facebook UI helper directly, so it relies on being attached to that
 * activity type.
 */
public class OysRecipeDetailFragment extends Fragment {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final String TAG = OysRecipeDetailFragment.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    private OysRecipeDetailActivity activity = null;
    /**
     * Null until the request answers; then either the server result or a shell whose results come
     * from the favorites table. Every bind method dereferences results.recipe, so binding only
     * starts once this holds a recipe.
     */
    private DetailResultType detailResult = null;
    /**
     * Inflated in onCreateView; almost every later lookup goes through findViewById on it,
     * including those inside scroll and click listeners.
     */
    private View rootView = null;

    /**
     * The scroll view, photo and easy-icon views are assigned in setupScrollListener; header click
     * handlers bound afterwards read them, so that method has to run before any tap.
     */
    private ObservableScrollView scrollView = null;
    private ImageView picImageView = null;
    private ImageView easyImageView = null;
    /**
     * Only assigned inside the heart click handler, so animateFavHeart, which reads it, works only
     * after that handler has run.
     */
    private ImageView favButton = null;

    private Toolbar toolbar = null;
    private ImageButton backButton = null;
    private ImageButton shareButton = null;

    /**
     * The pinned header copies: hidden while the photo header is in view and shown once the scroll
     * passes 179 dp.
     */
    private FrameLayout topArea = null;
    private LinearLayout blockArea = null;
    private LinearLayout textArea = null;

    /**
     * Kept from onCreateView so the bind methods can inflate category, ingredient and direction
     * rows later, after the network reply.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * Held so onDestroy can cancel it and keep the listeners from running against a destroyed
     * fragment.
     */
    private DetailRequest detailRequest = null;

    /**
     * Per-density multipliers that turn the scroll distance in dp into a translation for the
     * photo, the easy icon and the text area; all three stay zero for densities initScaleFactors
     * doesn't list.
     */
    private double picParallax = 0.0;
    private double easyParallax = 0.0;
    private double textParallax = 0.0;

    /**
     * True while the share bar is expanded; only expandSnsBar and collapseSnsBar change it, and
     * the scroll listener reads it to decide whether the share icon follows the fade.
     */
    private Boolean snsBarOpen = false;
    /**
     * Mirrors whether the recipe is in the favorites table; set from the database during setup and
     * flipped by the heart handler after a successful add or delete.
     */
    private Boolean favorited = false;
    /**
     * Last fade alpha computed by the scroll listener, from 0 to 255, kept so collapseSnsBar can
     * put the share icon back at the current fade after swapping its image.
     */
    private int shareAlpha = 0;

    /**
     * Recipe id from the arguments, or 0 when there are none; used for the request, the favorites
     * fallback and the browsing history.
     */
    private Long recipeId = 0L;

    private OysSQLiteOpenHelper database = null;
    private String previousView = null;
    /**
     * Set just before the video screen is launched, so onActivityResult still knows which video to
     * hand over to another app.
     */
    private String youtubeId = null;

    /**
     * Expanded share bar height in dp. The expand and collapse animations use it, and so does the
     * favorite balloon, which sits lower while the bar is open.
     */
    private float snsBarHeightDp = 58.666f;
    /**
     * The balloon container and whichever of its content panels showFavBalloon picked last;
     * setFavBalloonIsVISIBLE toggles this pair.
     */
    private LinearLayout favBalloon = null;
    private LinearLayout favBalloonContent = null;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onAttach(Activity activity) {
        // If the host isn't an OysRecipeDetailActivity the cast fails and the field stays null.
        super.onAttach(activity);
        try {
            this.activity = (OysRecipeDetailActivity) activity;
        } catch (ClassCastException e) {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the analytics library its context before onResume and onPause start and pause
        // lifecycle data collection.
        Config.setContext(activity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_oys_recipe_detail, container, false);

        layoutInflater = inflater;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new database helper per view; the response listeners, favorites, shopping-list and
        // history code all use this instance.
        database = new OysSQLiteOpenHelper(activity.getApplicationContext());

        // Without arguments the id stays 0 and previousView stays null, and the request is still
        // sent for id "0".
        recipeId = 0L;
        if (getArguments() != null) {
            recipeId = getArguments().getLong("recipeID", 0L);
            previousView = getArguments().getString("prev.view");
        }

        // The listener pair covers both outcomes: onResponse gets a parsed result whose header
        // status is checked as a string, and onErrorResponse gets the Volley error with an
        // optional HTTP status code.
        detailRequest = DetailRequest.get(String.valueOf(recipeId), new DetailRequest.DetailRequestResponseListener() {
            @Override
            public void onResponse(DetailResultType response) {
                // Each branch below first removes the progress dialog shown just before the
                // request was queued.
                activity.dismissProgressDialog();
                detailResult = response;
                // Full success needs header status "200" and a non-null recipe inside results;
                // only then is the server data bound.
                if (detailResult != null && detailResult.results != null && detailResult.results.recipe != null && detailResult.header != null && detailResult.header.status.equals("200")) {
                    // The order matters: scale factors before the scroll listener uses them,
                    // header fields before the click handlers that read them, and the scroll view
                    // before the bind methods whose handlers scroll it.
                    initScaleFactors();
                    setupHeaderAndButtons();
                    setupScrollListener();
                    bindHeaderViews();
                    bindTimesAndNutritionSummary();
                    bindDescription();
                    bindCategories();
                    bindRecipeIdAndDate();
                    bindIngredients();
                    bindDirections();
                    bindNutrition();
                    bindChef();
                    trackRecipeDetailState();
                } else if (detailResult != null && detailResult.results == null && detailResult.header != null && detailResult.header.status.equals("200")) {
                    showMessageDialogAndExit(getResources().getString(R.string.dialog_value_invalid_data));
                } else if (database.isExistInFavoriteDB(recipeId)) {
                    showMessageDialog(getResources().getString(R.string.dialog_value_local_data));
                    // The reply may have been null, so a shell is created to carry the stored
                    // results.
                    if (detailResult == null) {
                        detailResult = new DetailResultType();
                    }
                    // Stored results replace whatever the server sent, including a partial results
                    // object.
                    detailResult.results = database.getFavoriteRecipes(recipeId);
                    initScaleFactors();
                    setupHeaderAndButtons();
                    setupScrollListener();
                    bindHeaderViews();
                    bindTimesAndNutritionSummary();
                    bindDescription();
                    bindCategories();
                    bindRecipeIdAndDate();
                    bindIngredients();
                    bindDirections();
                    bindNutrition();
                    bindChef();
                    // Analytics state is sent on both response paths that bind data.
                    trackRecipeDetailState();
                } else if (detailResult != null && detailResult.header != null && detailResult.header.status.equals("400")) {
                    // The remaining branches map the header status to a dialog; any status not
                    // listed, or a missing header, ends at the network dialog.
                    activity.showWrongParameterDialog();
                } else if (detailResult != null && detailResult.header != null && detailResult.header.status.equals("401")) {
                    activity.showAuthenticationErrorDialog();
                    // After an authentication failure the saved token is deleted, so the next
                    // request has to get a new one.
                    TokenDataManager.INSTANCE.deleteToken(activity);
                } else if (detailResult != null && detailResult.header != null && detailResult.header.status.equals("500")) {
                    activity.showServerErrorDialog();
                } else if (detailResult != null && detailResult.header != null && detailResult.header.status.equals("503")) {
                    activity.showServerMaintenanceDialog();
                } else {
                    activity.showNetworkDisableDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path removes the progress dialog the same way the response path does.
                activity.dismissProgressDialog();
                // As in the response listener, a favorited recipe is shown from local storage
                // before the error kind is looked at at all.
                if (database.isExistInFavoriteDB(recipeId)) {
                    showMessageDialog(getResources().getString(R.string.dialog_value_local_data));
                    // Unlike the response listener's fallback, this one builds a fresh result
                    // object every time and doesn't call trackRecipeDetailState after binding.
                    detailResult = new DetailResultType();
                    detailResult.results = database.getFavoriteRecipes(recipeId);

                    initScaleFactors();
                    setupHeaderAndButtons();
                    setupScrollListener();
                    bindHeaderViews();
                    bindTimesAndNutritionSummary();
                    bindDescription();
                    bindCategories();
                    bindRecipeIdAndDate();
                    bindIngredients();
                    bindDirections();
                    bindNutrition();
                    bindChef();
                } else if (error != null && error.networkResponse != null) {
                    // Only errors that carry an HTTP response reach this switch; the status code
                    // picks the dialog.
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            activity.showWrongParameterDialog();
                            break;

                        case 401:
                            activity.showAuthenticationErrorDialog();
                            TokenDataManager.INSTANCE.deleteToken(activity);
                            break;

                        // A 408 timeout is shown as the network dialog rather than as a server
                        // error.
                        case 408:
                            activity.showNetworkDisableDialog();
                            break;

                        case 500:
                            activity.showServerErrorDialog();
                            break;

                        case 503:
                            activity.showServerMaintenanceDialog();
                            break;

                        default:
                            // For other codes the error message is searched for "authentication",
                            // so an authentication failure reported with an unlisted code still
                            // clears the token.
                            if (error.getMessage() != null && error.getMessage().contains("authentication")) {
                                activity.showAuthenticationErrorDialog();
                                TokenDataManager.INSTANCE.deleteToken(activity);
                            } else {
                                activity.showNetworkDisableDialog();
                            }
                            break;
                    }
                } else if (error != null && error.getMessage() != null && error.getMessage().contains("authentication")) {
                    activity.showAuthenticationErrorDialog();
                    TokenDataManager.INSTANCE.deleteToken(activity);
                } else {
                    activity.showNetworkDisableDialog();
                }
            }
        });

        // The progress dialog is shown before the request is queued, and every listener branch as
        // well as onDestroy dismisses it.
        activity.showProgressDialog();
        activity.addRequest(detailRequest);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // cat start
        HashMap<String,Object> contextData = new HashMap();
        // Each resume sends lifecycle data tagged with the Recipe Detail channel and an event key;
        // onPause stops the collection.
        contextData.put("channel","Recipe Detail");
        contextData.put("event","event4");
        Config.collectLifecycleData(activity,contextData);
        // cat end
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // cat start
        Config.pauseCollectingLifecycleData();
        // cat end
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request keeps the listeners from running after the fragment is destroyed,
        // when they would touch views and dialogs that are gone.
        if (detailRequest != null) {
            detailRequest.cancel();
        }

        // Dismissed here too, in case the fragment is destroyed before any listener has run.
        activity.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 999 open the video in the YouTube app, or its store page if that fails
        if (resultCode == OysYouTubeActivity.RESULT_CANNOT_PLAY) {
            // youtubeId is set only when the video screen was started from the photo header, so
            // with no launch nothing happens.
            if (youtubeId != null) {
                try {
                    // The vnd.youtube scheme with the id opens the video in an app that handles
                    // it; the id is also passed as an extra.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("vnd.youtube:" + youtubeId));
                    intent.putExtra("VIDEO_ID", youtubeId);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any exception from the first start, such as having no app for the scheme,
                    // opens the store page for the YouTube app instead.
                    Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * init scale factors for parallax scroll
     */
    private void initScaleFactors() {
        // Density is the device's pixel scale (1.0, 1.5, 2.0 and so on), read from the activity's
        // resources.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // Rounding to one decimal, half up, puts close densities into the listed cases. Example:
        // 1.33 becomes 1.3 and gets photo factor 0.82, while 2.625 becomes 2.6, matches no case
        // and falls through to zero.
        BigDecimal value = new BigDecimal(metrics.density).setScale(1, BigDecimal.ROUND_HALF_UP);
        // The comparisons work because the rounded BigDecimal converts to the same double as each
        // literal, such as 1.3.
        if (value.doubleValue() == 1.0) {
            picParallax = 0.60;
            easyParallax = 0.55;
            textParallax = 0.10;
        } else if (value.doubleValue() == 1.3) {
            picParallax = 0.82;
            easyParallax = 0.715;
            textParallax = 0.15;
        } else if (value.doubleValue() == 1.5) {
            picParallax = 0.925;
            easyParallax = 0.88;
            textParallax = 0.1625;
        } else if (value.doubleValue() == 2.0) {
            picParallax = 1.25;
            easyParallax = 1.10;
            textParallax = 0.225;
        } else if (value.doubleValue() == 2.5) {
            picParallax = 1.575;
            easyParallax = 1.375;
            textParallax = 0.2875;
        } else if (value.doubleValue() == 3.0) {
            picParallax = 1.90;
            easyParallax = 1.65;
            textParallax = 0.35;
        } else {
            // With zero factors the scroll listener still runs, but the photo, icon and text area
            // stay in place.
            picParallax = 0.0;
            easyParallax = 0.0;
            textParallax = 0.0;
        }
    }

    /**
     * set up header and buttons
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupHeaderAndButtons() {

        // Set background alpha of toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_detail);
        // These views are stored in fields because the scroll listener and the share-bar methods
        // change their alpha and visibility later.
        backButton = (ImageButton) rootView.findViewById(R.id.detail_back_btn);
        shareButton = (ImageButton) rootView.findViewById(R.id.detail_share_btn);
        topArea = (FrameLayout) rootView.findViewById(R.id.detail_top_area_in);
        blockArea = (LinearLayout) rootView.findViewById(R.id.detail_block_area_in);
        // The toolbar, back and share icons start fully transparent over the photo; the scroll
        // listener raises their alpha. mutate() keeps the toolbar's alpha off every other
        // drawable of its colour.
        toolbar.getBackground().mutate().setAlpha(0);
        // Back and share icons start invisible together with the toolbar; the scroll listener
        // raises all three to the same alpha.
        backButton.getDrawable().setAlpha(0);
        shareButton.getDrawable().setAlpha(0);
        // Hidden share button if web_display_flag = false
        if (!detailResult.results.recipe.web_display_flag) {
            // INVISIBLE rather than GONE keeps the button's space in the toolbar, so the layout
            // doesn't shift when sharing is off.
            shareButton.setVisibility(View.INVISIBLE);
        }

        // Set snsbar buttons clicked listener
        // Copy URL clicked
        rootView.findViewById(R.id.detail_copy_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same recipe address is shared by all channels; it is built from the title
                // and id, with a fixed fallback when either is missing.
                String recipeURL = buildRecipeUrl();
                ClipData.Item item = new ClipData.Item(recipeURL);
                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_URILIST};
                // The clip holds one item with the text URI-list MIME type under a fixed label,
                // and it replaces the current primary clip.
                ClipData cd = new ClipData(new ClipDescription("Oyshee URL", clipDescription), item);
                ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(cd);
                // Confirms the copy with a small balloon next to the copy control; it hides itself
                // after two seconds.
                showCopyUrlSuccessBalloon();
            }
        });

        // Pinterest clicked
        rootView.findViewById(R.id.detail_sns1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pinterest's partner id comes from resources; everything in the try block,
                    // tracking included, is skipped if any step throws.
                    PinIt.setPartnerId(getResources().getString(R.string.pinterest_app_id));

                    // With no food image path the pin gets a null image address.
                    String recipeImage = null;
                    if (detailResult.results.recipe.food_image_path != null) {
                        recipeImage = detailResult.results.recipe.food_image_path;
                    }
                    String recipeTitle = "";
                    if (detailResult.results.recipe.recipe_title != null) {
                        recipeTitle = detailResult.results.recipe.recipe_title;
                    }

                    PinIt pinIt = new PinIt();
                    pinIt.setImageUrl(recipeImage);
                    pinIt.setUrl(buildRecipeUrl());
                    // An empty title leaves the pin description as just the hashtags.
                    pinIt.setDescription(recipeTitle + " #OYSHEE #japanese");
                    pinIt.doPinIt(activity);

                    // Counted only after doPinIt returns without throwing; any failure shows the
                    // failed-post dialog instead.
                    SiteCatalystUtility.actionSNS("Pinterest");
                } catch (Exception e) {
                    showMessageDialog(getResources().getString(R.string.dialog_value_failed_post));
                }
            }
        });

        // Facebook clicked
        rootView.findViewById(R.id.detail_sns2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String recipeTitle = "";
                    if (detailResult.results.recipe.recipe_title != null) {
                        recipeTitle = detailResult.results.recipe.recipe_title;
                    }
                    String url = buildRecipeUrl();
                    String picture = null;
                    if (detailResult.results.recipe.food_image_path != null) {
                        // The picture is the food image path with its "original" segment replaced
                        // by "thumb_1080". Example: a path ending "/original/a.jpg" becomes one
                        // ending "/thumb_1080/a.jpg".
                        picture = detailResult.results.recipe.food_image_path.replace("original", "thumb_1080");
                    }
                    String description = "";
                    if (detailResult.results.recipe.recipe_title != null) {
                        description = detailResult.results.recipe.recipe_title + " #OYSHEE";
                    }
                    // The Facebook share dialog carries the title as its name, the title plus a
                    // hashtag as its description, and the built link and picture.
                    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity).setDescription(description).setName(recipeTitle).setLink(url).setPicture(picture).build();
                    // present() returns the pending call, which the activity's UI helper tracks so
                    // the share result can be delivered back to the activity.
                    activity.uiHelper.trackPendingDialogCall(shareDialog.present());

                    SiteCatalystUtility.actionSNS("Facebook");
                } catch (FacebookException e) {
                    Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    showMessageDialog(getResources().getString(R.string.dialog_value_failed_post));
                }
            }
        });

        // Twitter clicked
        rootView.findViewById(R.id.detail_sns3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A plain-text send intent with the title, the address and hashtags; without a
                    // title the text begins with a space.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (detailResult.results.recipe.recipe_title != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, detailResult.results.recipe.recipe_title + " " + buildRecipeUrl() + " #OYSHEE #japanese");
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, " " + buildRecipeUrl() + " #OYSHEE #japanese");
                    }
                    PackageManager pm = activity.getPackageManager();
                    // Among the activities that accept the send intent, the first whose class name
                    // contains "twitter" (case-sensitive) gets the intent pinned to its component.
                    List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
                    boolean twitterInstalled = false;
                    for (ResolveInfo app : activityList) {
                        if (app.activityInfo.name.contains("twitter")) {
                            ActivityInfo activityInfo = app.activityInfo;
                            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            intent.setComponent(name);
                            startActivity(intent);
                            twitterInstalled = true;
                            break;
                        }
                    }
                    // When nothing matched, the store page for the Twitter app opens instead.
                    if (!twitterInstalled) {
                        Uri uri = Uri.parse("market://details?id=com.twitter.android");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    }

                    // Counted whether the tweet screen or the store page opened; only an exception
                    // skips it.
                    SiteCatalystUtility.actionSNS("Twitter");
                } catch (Exception e) {
                    showMessageDialog(getResources().getString(R.string.dialog_value_failed_post));
                }
            }
        });

        // Share clicked
        rootView.findViewById(R.id.detail_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button toggles the bar; both methods also swap the button's images and
                // update snsBarOpen.
                if (snsBarOpen) {
                    collapseSnsBar();
                } else {
                    expandSnsBar();
                }
            }
        });

        // Heart clicked
        rootView.findViewById(R.id.detail_fav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favButton is assigned here, before the add branch calls animateFavHeart, which
                // depends on it.
                favButton = (ImageButton) rootView.findViewById(R.id.detail_fav_btn);
                if (favorited) {
                    // The icon and flag change only after the delete succeeds; a failed delete
                    // leaves the heart on and shows a dialog.
                    if (database.deleteFavoriteRecipe(detailResult.results.recipe.recipe_id)) {
                        favButton.setImageResource(R.drawable.detail_heart_btn_selector);
                        favorited = false;
                        showFavBalloon(AppConstants.DETAIL_FAV_BALLOON_TYPE.DEL);
                    } else {
                        showMessageDialog(getResources().getString(R.string.dialog_value_failed_remove_favorite));
                    }
                } else {
                    // addFavoriteRecipe stores the whole results object. Here 0 means added, 2
                    // means the favorites limit was reached, and any other value is a failure.
                    int result = database.addFavoriteRecipe(detailResult.results);
                    if (result == 0) {
                        animateFavHeart();
                        favorited = true;

                        // Adding a favorite also opens the share bar if it was closed, so the
                        // balloon below it shows under the open bar.
                        if (!snsBarOpen) {
                            expandSnsBar();
                        }
                        showFavBalloon(AppConstants.DETAIL_FAV_BALLOON_TYPE.ADD);

                        SiteCatalystUtility.actionFavoriteAdd();
                        SiteCatalystUtility.actionCntFavoriteAdd();
                    } else if (result == 2) {
                        showMessageDialog(getResources().getString(R.string.dialog_value_favorite_overflow));
                    } else {
                        showMessageDialog(getResources().getString(R.string.dialog_value_failed_add_favorite));
                    }
                }
            }
        });

        // Check favorited
        if (database.isExistInFavoriteDB(detailResult.results.recipe.recipe_id)) {
            ((ImageButton) rootView.findViewById(R.id.detail_fav_btn)).setImageResource(R.drawable.detail_heart_btn_on);
            // The favorited flag comes from the database on every bind, so a state changed
            // elsewhere shows correctly.
            favorited = true;
        } else {
            ((ImageButton) rootView.findViewById(R.id.detail_fav_btn)).setImageResource(R.drawable.detail_heart_btn_selector);
            favorited = false;
            // History is updated only for recipes that aren't favorites; that update may show the
            // introductory favorite balloon.
            updateBrowsingHistory();
        }

    }

    /**
     * add scroll listener to scroll view
     */
    private void setupScrollListener() {
        // These lookups fill the fields that the header click handlers and the scroll listener
        // read; bindHeaderViews runs after this, so they are set by the time any tap arrives.
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.detail_scroll);
        picImageView = (ImageView) rootView.findViewById(R.id.detail_pic_area);
        easyImageView = (ImageView) rootView.findViewById(R.id.detail_easy_area);
        textArea = (LinearLayout) rootView.findViewById(R.id.detail_text_area);

        // Without the scroll view no listener is added, and the header stays in its initial
        // transparent state.
        if (scrollView != null) {
            scrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // y is in pixels; it is converted to dp so the 179 and 50 thresholds mean the
                    // same distance at every density.
                    int convertedYDp = CommonUtility.convertPxToDp(y, activity.getApplicationContext());

                    // At 179 dp or more the header is fully covered: toolbar and icons go opaque,
                    // the pinned copies appear, and their cells become clickable after starting
                    // disabled in bindHeaderViews.
                    if (convertedYDp >= 179) {
                        toolbar.getBackground().setAlpha(255);
                        backButton.getDrawable().setAlpha(255);
                        shareAlpha = 255;
                        // While the share bar is open the share button shows its open image, so
                        // only shareAlpha is updated and applied later by collapseSnsBar.
                        if (!snsBarOpen) {
                            shareButton.getDrawable().setAlpha(shareAlpha);
                        }

                        topArea.setVisibility(View.VISIBLE);
                        blockArea.setVisibility(View.VISIBLE);

                        rootView.findViewById(R.id.detail_ingred_area_in).setClickable(true);
                        rootView.findViewById(R.id.detail_prep_area_in).setClickable(true);
                        rootView.findViewById(R.id.detail_cook_area_in).setClickable(true);
                        rootView.findViewById(R.id.detail_total_area_in).setClickable(true);
                        rootView.findViewById(R.id.detail_nutri_area_in).setClickable(true);
                        rootView.findViewById(R.id.detail_chef_text_in).setClickable(true);
                    } else if (convertedYDp >= 0) {
                        // If super easy icon exists
                        if (rootView.findViewById(R.id.detail_easy_area).getVisibility() == View.VISIBLE) {
                            // Right padding on the title grows with raw pixels only when the easy
                            // icon is shown. Example: y = 100 px gives 55 px of padding.
                            rootView.findViewById(R.id.detail_title_text).setPadding(0, 0, (int) (y * 0.55), 0);
                        }

                        // Alpha rises 1.4 per dp scrolled and is truncated. Example: 100 dp gives
                        // 140, and 178 dp gives 249, just below the 255 set past the threshold.
                        toolbar.getBackground().setAlpha((int) (convertedYDp * 1.4));
                        backButton.getDrawable().setAlpha((int) (convertedYDp * 1.4));
                        shareAlpha = (int) (convertedYDp * 1.4);
                        if (!snsBarOpen) {
                            shareButton.getDrawable().setAlpha(shareAlpha);
                        }

                        // Zero-length animators set translationY right away. Example at density
                        // 2.0 with 100 dp scrolled: photo 125, icon 110, text 22 (22.5 truncated).
                        ObjectAnimator.ofFloat(picImageView, "translationY", new float[]{0f, (int) (convertedYDp * picParallax)}).setDuration(0).start();
                        ObjectAnimator.ofFloat(easyImageView, "translationY", new float[]{0f, (int) (convertedYDp * easyParallax)}).setDuration(0).start();
                        ObjectAnimator.ofFloat(textArea, "translationY", new float[]{0f, (int) (convertedYDp * textParallax)}).setDuration(0).start();

                        // Below the threshold the pinned copies are hidden again, so scrolling
                        // back up restores the plain header.
                        topArea.setVisibility(View.GONE);
                        blockArea.setVisibility(View.GONE);
                    }

                    // snsBar Animation
                    if (convertedYDp >= 50) {
                        // Scrolling 50 dp or more closes the share bar and hides any favorite or
                        // copy balloon, since they are positioned against the top of the screen.
                        if (snsBarOpen) {
                            collapseSnsBar();
                        }
                        // Hide popup introduce
                        setFavBalloonGONE();
                        // The visibility is checked first so the view is only changed when it is
                        // showing.
                        if (rootView.findViewById(R.id.detail_copy_url_balloon).getVisibility() == View.VISIBLE) {
                            rootView.findViewById(R.id.detail_copy_url_balloon).setVisibility(View.GONE);
                        }
                    }

                    // Scroll view header Animation
                    // Ingredients
                    if (y >= (rootView.findViewById(R.id.detail_ingred_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_ingred_title).getHeight()) && y <= (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight())) {
                        // The pinned Ingredients title shows while y lies between two section
                        // offsets: each offset is the title's top minus both pinned area heights
                        // minus the title's own height, the same value the scroll-to handlers use.
                        rootView.findViewById(R.id.detail_ingred_title_in).setVisibility(View.VISIBLE);
                        // A null listener still makes the view clickable, so taps on the pinned
                        // title don't reach the content underneath.
                        rootView.findViewById(R.id.detail_ingred_title_in).setOnClickListener(null);
                        // Resets translationY to 0 before any push below, so it doesn't carry over
                        // from an earlier frame.
                        ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_ingred_title_in), "translationY", new float[]{0f, 0f}).setDuration(0).start();
                        // Distance in pixels from the current scroll to the next section's offset.
                        int distance = rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight() - y;
                        int convertedDp = CommonUtility.convertPxToDp(distance, activity.getApplicationContext());
                        // Within the last 90 dp before the next section the pinned title is moved
                        // up by the difference. Example: 30 dp left gives a translationY of -60,
                        // so the title slides away as the next one arrives.
                        if (convertedDp <= 90) {
                            ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_ingred_title_in), "translationY", new float[]{0f, (convertedDp - 90)}).setDuration(0).start();
                        }
                    } else {
                        // Outside its range the title's running animation is cleared first, then
                        // the title is hidden.
                        resetViewAnimation(rootView.findViewById(R.id.detail_ingred_title_in));
                        rootView.findViewById(R.id.detail_ingred_title_in).setVisibility(View.GONE);
                    }

                    // Directions
                    if (y >= (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()) && y <= (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight())) {
                        // The same pinning for the Directions title, between the directions and
                        // nutrition offsets.
                        rootView.findViewById(R.id.detail_direction_title_in).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.detail_direction_title_in).setOnClickListener(null);
                        ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_direction_title_in), "translationY", new float[]{0f, 0f}).setDuration(0).start();
                        int distance = rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight() - y;
                        int convertedDp = CommonUtility.convertPxToDp(distance, activity.getApplicationContext());
                        if (convertedDp <= 90) {
                            ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_direction_title_in), "translationY", new float[]{0f, (convertedDp - 90)}).setDuration(0).start();
                        }
                    } else {
                        resetViewAnimation(rootView.findViewById(R.id.detail_direction_title_in));
                        rootView.findViewById(R.id.detail_direction_title_in).setVisibility(View.GONE);
                    }

                    // Nutrition Facts
                    if (y >= (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight()) && y <= (rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight())) {
                        // The same pinning for the Nutrition Facts title, between the nutrition
                        // and chef offsets; there is no pinned title for the chef section.
                        rootView.findViewById(R.id.detail_nutrition_title_in).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.detail_nutrition_title_in).setOnClickListener(null);
                        ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_nutrition_title_in), "translationY", new float[]{0f, 0f}).setDuration(0).start();
                        int distance = rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight() - y;
                        int convertedDp = CommonUtility.convertPxToDp(distance, activity.getApplicationContext());
                        if (convertedDp <= 90) {
                            ObjectAnimator.ofFloat(rootView.findViewById(R.id.detail_nutrition_title_in), "translationY", new float[]{0f, (convertedDp - 90)}).setDuration(0).start();
                        }
                    } else {
                        resetViewAnimation(rootView.findViewById(R.id.detail_nutrition_title_in));
                        rootView.findViewById(R.id.detail_nutrition_title_in).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * bind header views
     */
    private void bindHeaderViews() {
        // Bind thumbnail
        if (detailResult.results.recipe.food_image_path != null) {
            // The main header and its pinned copy load the same image path, so both show the same
            // photo.
            ImageLoaderManager.INSTANCE.setImageLoader((ImageView) rootView.findViewById(R.id.detail_pic_area), detailResult.results.recipe.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE_ONLY);
            ImageLoaderManager.INSTANCE.setImageLoader((ImageView) rootView.findViewById(R.id.detail_pic_area_in), detailResult.results.recipe.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE_ONLY);
        } else {
            ((ImageView) rootView.findViewById(R.id.detail_pic_area)).setImageResource(R.drawable.img_failed_icon);
            ((ImageView) rootView.findViewById(R.id.detail_pic_area_in)).setImageResource(R.drawable.img_failed_icon);
        }
        // Bind recipe title
        if (detailResult.results.recipe.recipe_title != null) {
            ((TextView) rootView.findViewById(R.id.detail_title_text)).setText(detailResult.results.recipe.recipe_title);
            ((TextView) rootView.findViewById(R.id.detail_title_text_in)).setText(detailResult.results.recipe.recipe_title);
        }
        // Set scroll start position on recipe title clicked
        rootView.findViewById(R.id.detail_title_text_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title in the pinned header scrolls smoothly back to the top.
                scrollView.smoothScrollTo(0, 0);
            }
        });
        // A title longer than three lines gets a smaller text size, applied to both the main title
        // and its pinned copy.
        if (((TextView) rootView.findViewById(R.id.detail_title_text)).getLineCount() > 3) {
            ((TextView) rootView.findViewById(R.id.detail_title_text)).setTextSize(20.4F);
            ((TextView) rootView.findViewById(R.id.detail_title_text_in)).setTextSize(20.4F);
        }
        // Bind chef
        if (detailResult.results.recipe.chef_nick_name != null) {
            ((TextView) rootView.findViewById(R.id.detail_chef_text)).setText(detailResult.results.recipe.chef_nick_name);
            ((TextView) rootView.findViewById(R.id.detail_chef_text_in)).setText(detailResult.results.recipe.chef_nick_name);
        }
        // Show video icon
        if (detailResult.results.recipe.video_icon_flag) {
            // The video and easy icons start hidden in the layout and are only made visible here;
            // the photo tap handler uses the video icon's visibility to choose its action.
            rootView.findViewById(R.id.detail_video_area).setVisibility(View.VISIBLE);
        }
        // Show easy icon
        if (detailResult.results.recipe.super_easy_icon_flag) {
            rootView.findViewById(R.id.detail_easy_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.detail_easy_area_in).setVisibility(View.VISIBLE);
        }
        // Header Event clicked
        rootView.findViewById(R.id.detail_text_area).setOnClickListener(null);
        // Null listeners still mark these areas clickable, so taps there are consumed and don't
        // fall through to the photo header.
        rootView.findViewById(R.id.detail_top_area_in).setOnClickListener(null);
        // Photo header clicked
        rootView.findViewById(R.id.detail_top_area).setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            @Override
            public void onClick(View v) {
                // With the video icon showing, a tap opens the video screen; otherwise it zooms
                // the photo. A recipe flagged for video but without a YouTube id does nothing.
                if (rootView.findViewById(R.id.detail_video_area).getVisibility() == View.VISIBLE) {
                    if (detailResult.results.recipe.youtube_id != null) {
                        youtubeId = detailResult.results.recipe.youtube_id;
                        Intent intent = new Intent(activity.getApplicationContext(), OysYouTubeActivity.class);
                        intent.putExtra("youtubeID", youtubeId);
                        // Request code 0 isn't checked; onActivityResult only looks at the result
                        // code.
                        startActivityForResult(intent, 0);
                    }
                } else {
                    // The photo is zoomed only when its tag isn't "No Image", and its drawable is
                    // read as a bitmap.
                    if (!picImageView.getTag().equals("No Image")) {
                        showZoomedImage(((BitmapDrawable) picImageView.getDrawable()).getBitmap());
                    }
                }
            }
        });

        // Window tab title clicked
        // Recipe chef
        rootView.findViewById(R.id.detail_chef_text_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both chef name views scroll to the chef section's offset, computed like the
                // pinned-title ranges.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_chef_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight()));
            }
        });

        // Time area
        rootView.findViewById(R.id.detail_ingred_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ingredient count cells, in the main and pinned header, scroll to the
                // ingredients section.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_ingred_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_ingred_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_ingred_area_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_ingred_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_ingred_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_prep_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prep, cook and total cells all scroll to the directions section rather than to
                // separate targets.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_prep_area_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_cook_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_cook_area_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_total_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_total_area_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_nutri_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calories cells scroll to the nutrition section.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_nutri_area_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight()));
            }
        });
        // The pinned copies start unclickable while hidden; the scroll listener enables them past
        // 179 dp and never disables them again.
        rootView.findViewById(R.id.detail_ingred_area_in).setClickable(false);
        rootView.findViewById(R.id.detail_prep_area_in).setClickable(false);
        rootView.findViewById(R.id.detail_cook_area_in).setClickable(false);
        rootView.findViewById(R.id.detail_total_area_in).setClickable(false);
        rootView.findViewById(R.id.detail_nutri_area_in).setClickable(false);
        rootView.findViewById(R.id.detail_chef_text_in).setClickable(false);
    }

    /**
     * bind time summary and nutrition summary section
     */
    private void bindTimesAndNutritionSummary() {
        // Bind Ingredients summary section
        if (detailResult.results.recipe.total_ingredient_num != null) {
            ((TextView) rootView.findViewById(R.id.detail_ingred_text)).setText(String.valueOf(detailResult.results.recipe.total_ingredient_num));
            ((TextView) rootView.findViewById(R.id.detail_ingred_text_in)).setText(String.valueOf(detailResult.results.recipe.total_ingredient_num));
        } else {
            ((TextView) rootView.findViewById(R.id.detail_ingred_text)).setText("-");
            ((TextView) rootView.findViewById(R.id.detail_ingred_text_in)).setText("-");
        }
        // Bind time summary section
        if (detailResult.results.recipe.prepare_time != null) {
            ((TextView) rootView.findViewById(R.id.detail_prep_text)).setText(String.valueOf(detailResult.results.recipe.prepare_time));
            ((TextView) rootView.findViewById(R.id.detail_prep_text_in)).setText(String.valueOf(detailResult.results.recipe.prepare_time));
        } else {
            // A missing prep time hides the cook cells as well. They stay hidden even when
            // cooking_time exists, because that check only sets their text.
            rootView.findViewById(R.id.detail_prep_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_prep_area_in).setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_cook_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_cook_area_in).setVisibility(View.GONE);
        }
        if (detailResult.results.recipe.cooking_time != null) {
            ((TextView) rootView.findViewById(R.id.detail_cook_text)).setText(String.valueOf(detailResult.results.recipe.cooking_time));
            ((TextView) rootView.findViewById(R.id.detail_cook_text_in)).setText(String.valueOf(detailResult.results.recipe.cooking_time));
        } else {
            rootView.findViewById(R.id.detail_cook_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_cook_area_in).setVisibility(View.GONE);
        }
        // Total time is shown on its own and doesn't depend on prep or cook time.
        if (detailResult.results.recipe.total_time != null) {
            ((TextView) rootView.findViewById(R.id.detail_total_text)).setText(String.valueOf(detailResult.results.recipe.total_time));
            ((TextView) rootView.findViewById(R.id.detail_total_text_in)).setText(String.valueOf(detailResult.results.recipe.total_time));
        } else {
            ((TextView) rootView.findViewById(R.id.detail_total_text)).setText("-");
            ((TextView) rootView.findViewById(R.id.detail_total_text_in)).setText("-");
        }
        // Bind Nutrition summary section
        if (detailResult.results.recipe.calories != null) {
            ((TextView) rootView.findViewById(R.id.detail_nutri_text)).setText(String.valueOf((int) detailResult.results.recipe.calories.doubleValue()));
            ((TextView) rootView.findViewById(R.id.detail_nutri_text_in)).setText(String.valueOf((int) detailResult.results.recipe.calories.doubleValue()));
        } else {
            ((TextView) rootView.findViewById(R.id.detail_nutri_text)).setText("-");
            ((TextView) rootView.findViewById(R.id.detail_nutri_text_in)).setText("-");
        }
    }

    /**
     * bind description
     */
    private void bindDescription() {
        if (detailResult.results.recipe.recipe_description != null) {
            TextView descriptionText = (TextView) rootView.findViewById(R.id.detail_description_text);
            // The description is parsed as HTML, and the activity's movement method makes the
            // links in it tappable.
            descriptionText.setMovementMethod(activity.linkMoveMethod);
            descriptionText.setText(Html.fromHtml(detailResult.results.recipe.recipe_description));
        }
    }

    /**
     * bind categories
     */
    private void bindCategories() {
        // Category chips are put into rows: each row is a fresh inflated container added to the
        // root, and a chip opens a new row when its row's weighted length would pass 36.
        LinearLayout rootContainer = (LinearLayout) rootView.findViewById(R.id.detail_category_area_top);
        if (detailResult.results.category_list != null) {
            // The first row is created only when a category list exists; with none the area stays
            // empty.
            LinearLayout scrollContainer = (LinearLayout) layoutInflater.inflate(R.layout.detail_category_top, null);
            rootContainer.addView(scrollContainer);

            LinearLayout container = (LinearLayout) scrollContainer.findViewById(R.id.detail_category_area);
            int italicNum = 0;
            int countWord = 0;
            for (int i = 0; i < detailResult.results.category_list.size(); i++) {
                final CategoryListType category = detailResult.results.category_list.get(i);
                FrameLayout categoryWrapper = (FrameLayout) layoutInflater.inflate(R.layout.detail_category, null);

                // Bind healthy icon
                if (category.category_level1_name.equalsIgnoreCase("HEALTHY")) {
                    categoryWrapper.findViewById(R.id.healthy_icon).setVisibility(View.VISIBLE);
                    italicNum += 1;
                }
                // Bind category text
                ((TextView) categoryWrapper.findViewById(R.id.detail_category)).setText(category.category_level2_name);
                categoryWrapper.findViewById(R.id.detail_category_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redirect to search result screen
                        Intent intent = new Intent(activity, OysSearchActivity.class);
                        intent.putExtra("search.page", "category");
                        intent.putExtra("search.category.id.lv1", category.category_level1_id);
                        intent.putExtra("search.category.id.lv2", category.category_level2_id);
                        intent.putExtra("search.category.name", category.category_level2_name);
                        startActivity(intent);
                        // Tapping a chip searches by its two category ids and name, then finishes
                        // this screen with a slide-out transition.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.no_anim,R.anim.detail_slide_out);
                    }
                });

                // Start a new row when the row gets too long
                countWord += category.category_level2_name.length();
                // Each name counts its characters plus 1 after it is placed. Example: "Dinner"
                // gives 7, "Quick & Easy" 20, a healthy "Low Calorie" 31+3 = 34 and then 32, and
                // "Soup" reaches 36+3 = 39 > 36, so it starts a new row.
                if ((countWord + (italicNum * 3)) > 36) {
                    scrollContainer = (LinearLayout) layoutInflater.inflate(R.layout.detail_category_top, null);
                    rootContainer.addView(scrollContainer);

                    container = (LinearLayout) scrollContainer.findViewById(R.id.detail_category_area);
                    container.addView(categoryWrapper);
                    // The new row starts with the name length alone and the healthy count reset,
                    // so a healthy chip that opens a row loses its extra weight.
                    countWord = category.category_level2_name.length();
                    italicNum = 0;
                } else {
                    countWord++;
                    container.addView(categoryWrapper);
                }
            }
        }
    }

    /**
     * bind recipe id and publish date
     */
    private void bindRecipeIdAndDate() {
        // Bind recipe id
        ((TextView) rootView.findViewById(R.id.detail_recipe_id_text)).setText(String.valueOf(detailResult.results.recipe.recipe_id));

        // Bind recipe date
        if (detailResult.results.recipe.recipe_publish_date != null) {
            // The publish date must be in year/month/day form with slashes. It is shown as
            // abbreviated month, day without a leading zero and year, with the month name from the
            // default locale.
            String date = detailResult.results.recipe.recipe_publish_date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date newDate = sdf.parse(date, new ParsePosition(0));
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
            date = formatter.format(newDate);

            ((TextView) rootView.findViewById(R.id.detail_recipe_data_text)).setText(date);
        } else {
            ((TextView) rootView.findViewById(R.id.detail_recipe_data_text)).setText("-");
        }
    }

    /**
     * bind ingredients
     */
    private void bindIngredients() {
        // Bind main ingredients picture
        final ImageView ingredPic = (ImageView) rootView.findViewById(R.id.detail_ingred_pic);
        // The ingredients picture is hidden when there's no path, but its tap listener is set
        // either way.
        if (detailResult.results.recipe.main_ingredients_image_path != null) {
            ingredPic.setVisibility(View.VISIBLE);
            ImageLoaderManager.INSTANCE.setImageLoader(ingredPic, detailResult.results.recipe.main_ingredients_image_path, ImageLoaderManager.TYPE_RECIPE_INGREDIENT);
        } else {
            ingredPic.setVisibility(View.GONE);
        }

        ingredPic.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            @Override
            public void onClick(View v) {
                // Zoomed only when the tag isn't "No Image"; the drawable is read as a bitmap.
                if (!ingredPic.getTag().equals("No Image")) {
                    showZoomedImage(((BitmapDrawable) ingredPic.getDrawable()).getBitmap());
                }
            }
        });

        // actions
        rootView.findViewById(R.id.detail_ingred_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ingredient buttons, main and pinned, scroll on to the directions section.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_ingred_btn_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title).getHeight()));
            }
        });

        // bind serving
        if (detailResult.results.recipe.servings != null) {
            ((TextView) rootView.findViewById(R.id.detail_servings_text)).setText("For " + detailResult.results.recipe.servings + " Servings");
        }

        // bind ingredients items
        LinearLayout ingredList = (LinearLayout) rootView.findViewById(R.id.detail_ingred_servings_items);
        // The unit preference is read once; the switch buttons later re-render rows with the unit
        // that was tapped.
        final boolean quantityIsUs = CommonUtility.quantityUnitIsUS();

        // update quantity buttons
        updateQuantityButtons(quantityIsUs);

        // Holds only rows that have both a quantity and a name; unit switching and "add all" work
        // on this list alone.
        final ArrayList<LinearLayout> shopItems = new ArrayList<>();
        if (detailResult.results.ingredient_list != null) {
            for (int i = 0; i < detailResult.results.ingredient_list.size(); i++) {
                final IngredientListType ingredient = detailResult.results.ingredient_list.get(i);
                final String ingredientName = ingredient.ingredient_name;

                // The quantity string is chosen from the US or metric value by the unit flag, and
                // may be null.
                String quantity = CommonUtility.getQuantityUnitByLocale(quantityIsUs, ingredient.us_quantity, ingredient.metric_quantity);

                // Name-only rows are plain headings with no order number or shopping action, and
                // they stay out of shopItems. Rows with no name are skipped whether or not they
                // have a quantity.
                if (quantity == null && ingredientName != null) {  // case( has NO quantity, has name)
                    final LinearLayout itemView = (LinearLayout) layoutInflater.inflate(R.layout.detail_ingred_name, null);
                    ((TextView) itemView.findViewById(R.id.detail_ingred_name)).setText(ingredientName);
                    ingredList.addView(itemView);
                } else if (quantity != null && ingredientName != null) { // case( has quantity, has name)
                    final LinearLayout itemView = (LinearLayout) layoutInflater.inflate(R.layout.detail_shop_item, null);

                    // The order number put into the row's hidden text is parsed back by "add all"
                    // and by unit switching to find this ingredient again.
                    if (ingredient.order_num != null) {
                        ((TextView) itemView.findViewById(R.id.detail_order_num)).setText(ingredient.order_num.toString());
                    }

                    // The quantity is styled for fractions and the name is appended, so both sit
                    // in one spannable text.
                    SpannableStringBuilder builder = CommonUtility.setFractionStyle(quantity).append(ingredientName);
                    ((TextView) itemView.findViewById(R.id.detail_list_text)).setText(builder, TextView.BufferType.SPANNABLE);

                    // The stripe colour uses the index in the full ingredient list, so skipped and
                    // name-only entries also affect the alternation.
                    if (i % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.shop_item_selector_fast);
                    } else {
                        itemView.setBackgroundResource(R.drawable.shop_item_selector_second);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's list icon doubles as the "not yet in the shopping list"
                            // flag; a successful add hides it, and a later tap does nothing.
                            if (itemView.findViewById(R.id.detail_list_icon).getVisibility() == View.VISIBLE) {
                                // Result codes as read here: 0 added, 2 shopping list full,
                                // anything else a failure.
                                int result = database.addShoppingRecipe(detailResult.results.recipe, ingredient);
                                if (result == 0) {
                                    Toast.makeText(activity, "1 item added to Shopping list.", Toast.LENGTH_SHORT).show();
                                    v.findViewById(R.id.detail_list_icon).setVisibility(View.INVISIBLE);
                                } else if (result == 2) {
                                    showMessageDialog(getResources().getString(R.string.dialog_value_shopping_list_overflow));
                                } else {
                                    showMessageDialog(getResources().getString(R.string.dialog_value_failed_add_shopping_list));
                                }
                            }
                        }
                    });
                    // Ingredients already in the shopping list for this recipe start with the icon
                    // hidden.
                    if (database.isShoppingRegistrationDB(detailResult.results.recipe.recipe_id, ingredient.order_num)) {
                        itemView.findViewById(R.id.detail_list_icon).setVisibility(View.INVISIBLE);
                    }
                    // The question mark is shown only for ingredients with an id. Tapping it adds
                    // a tips fragment on top of the detail container, carrying the ingredient and
                    // recipe ids.
                    if (ingredient.ingredient_id != null) {
                        itemView.findViewById(R.id.detail_list_ques).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.detail_list_ques).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OysRecipeTipsFragment fragment = new OysRecipeTipsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putLong("IngredientID", ingredient.ingredient_id);
                                bundle.putLong("previous.recipe.id", detailResult.results.recipe.recipe_id);
                                fragment.setArguments(bundle);
                                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left).add(R.id.detail_container, fragment, OysRecipeTipsFragment.TAG).commit();
                            }
                        });
                    }
                    ingredList.addView(itemView);
                    shopItems.add(itemView);
                }
            }
        }

        // Listener for switch unit button
        rootView.findViewById(R.id.quantity_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both unit buttons re-render the same shopItems rows; only the flag differs.
                switchQuantityUnit(true, shopItems);
            }
        });
        rootView.findViewById(R.id.quantity_metric_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchQuantityUnit(false, shopItems);
            }
        });

        // Listener for add all Ingredients into Shopping List
        rootView.findViewById(R.id.shop_list_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the rows whose icon is still visible, maps each back to its
                // ingredient by order number, and adds it. The first failure shows its dialog and
                // stops the loop.
                int result;
                boolean noError = true;
                boolean hadItem = false;
                for (int i = 0; i < shopItems.size(); i++) {
                    if (shopItems.get(i).findViewById(R.id.detail_list_icon).getVisibility() == View.VISIBLE) {
                        hadItem = true;
                        // The order number is parsed back from the row's hidden text, so that text
                        // must hold a plain number.
                        final Long orderNumberValue = Long.parseLong(((TextView) shopItems.get(i).findViewById(R.id.detail_order_num)).getText().toString());
                        IngredientListType selectedIngredient = null;
                        for (IngredientListType ingredientItem : detailResult.results.ingredient_list) {
                            if (ingredientItem.order_num.equals(orderNumberValue)) {
                                selectedIngredient = ingredientItem;
                                break;
                            }
                        }
                        if (selectedIngredient != null) {
                            result = database.addShoppingRecipe(detailResult.results.recipe, selectedIngredient);
                            if (result != 0) {
                                if (result == 2) {
                                    showMessageDialog(getResources().getString(R.string.dialog_value_shopping_list_overflow));
                                } else {
                                    showMessageDialog(getResources().getString(R.string.dialog_value_failed_add_shopping_list));
                                }

                                // Rows after the failing one are left untouched. Example: with
                                // three pending rows and a 2 on the second, the first is hidden,
                                // the overflow dialog shows, and the third stays pending.
                                noError = false;
                                break;
                            } else {
                                shopItems.get(i).findViewById(R.id.detail_list_icon).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // The toast appears only if at least one row was pending and no add failed.
                if (noError && hadItem) {
                    Toast.makeText(activity, "All items added to Shopping list.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * bind directions
     */
    private void bindDirections() {
        // Both direction buttons scroll on to the nutrition section.
        rootView.findViewById(R.id.detail_direction_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_direction_btn_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_nutrition_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_nutrition_title).getHeight()));
            }
        });

        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.detail_direction_container);

        ArrayList<LinearLayout> groupItems = new ArrayList<>();
        if (detailResult.results.direction_list != null) {
            // Step numbers run on across groups from 1. Example: groups with 3 and 2 steps are
            // numbered 1 to 5.
            int directNumber = 1;
            for (int i = 0; i < detailResult.results.direction_list.size(); i++) {
                DirectionListType group = detailResult.results.direction_list.get(i);
                // Only named groups get a heading row, and only those go into groupItems for the
                // arrows below.
                if (group.group_name != null) {
                    final LinearLayout groupItem = (LinearLayout) layoutInflater.inflate(R.layout.detail_direction_group_item, null);
                    ((TextView) groupItem.findViewById(R.id.group_title_text)).setText(group.group_name);
                    groupItems.add(groupItem);
                    container.addView(groupItem);
                }
                if (group.direction_step_list != null) {
                    for (int j = 0; j < group.direction_step_list.size(); j++) {
                        DirectionStepListType item = group.direction_step_list.get(j);
                        final LinearLayout directionItem = (LinearLayout) layoutInflater.inflate(R.layout.detail_direction_item, null);
                        // Stripes restart in each group, since the parity uses the step index
                        // within its group.
                        if (j % 2 == 0) {
                            directionItem.setBackgroundResource(R.color.nat_background_detail);
                        }

                        // Set padding for number if direction item count over 100
                        if (directNumber >= 100) {
                            ((TextView) directionItem.findViewById(R.id.direction_item_no)).setTextSize(28.666F);
                            // From step 100 on the number gets a smaller size and extra top
                            // padding from the dimension resource, so three digits fit.
                            directionItem.findViewById(R.id.direction_item_no).setPadding(0, (int) getResources().getDimension(R.dimen.number_3keta), 0, 0);
                        }
                        ((TextView) directionItem.findViewById(R.id.direction_item_no)).setText(String.valueOf(directNumber));
                        if (item.step_description != null) {
                            ((TextView) directionItem.findViewById(R.id.direction_item_text)).setText(item.step_description);
                        }
                        // Steps with an image show a zoom marker and open the zoom dialog on tap
                        // unless the image's tag is "No Image"; steps without one hide the picture
                        // view.
                        if (item.step_image_path != null) {
                            ImageLoaderManager.INSTANCE.setImageLoader((ImageView) directionItem.findViewById(R.id.direction_item_pic), item.step_image_path, ImageLoaderManager.TYPE_RECIPE_DIRECTION);
                            directionItem.findViewById(R.id.direction_item_pic_zoom).setVisibility(View.VISIBLE);
                            directionItem.findViewById(R.id.direction_item_pic).setOnClickListener(new View.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
                                @Override
                                public void onClick(View v) {
                                    if (!directionItem.findViewById(R.id.direction_item_pic).getTag().equals("No Image")) {
                                        showZoomedImage(((BitmapDrawable) ((ImageView) directionItem.findViewById(R.id.direction_item_pic)).getDrawable()).getBitmap());
                                    }
                                }
                            });
                        } else {
                            directionItem.findViewById(R.id.direction_item_pic).setVisibility(View.GONE);
                        }
                        directNumber++;
                        container.addView(directionItem);
                    }
                }
            }
        }

        // Each named group except the last gets an arrow that scrolls to the next group's heading.
        // Example: for groups A, B and C, A's arrow goes to B, B's goes to C, and C has none.
        for (int i = 1; i < groupItems.size(); i++) {
            final LinearLayout itemView = groupItems.get(i);
            groupItems.get(i - 1).findViewById(R.id.group_arrow).setVisibility(View.VISIBLE);
            groupItems.get(i - 1).findViewById(R.id.group_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the directions title offset, this time also subtracting the
                    // pinned directions title height, plus the next heading's top inside the
                    // directions container.
                    scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_direction_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_direction_title_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() + itemView.getTop()));
                }
            });
        }
    }

    /**
     * bind nutrition
     */
    private void bindNutrition() {
        rootView.findViewById(R.id.detail_nutrition_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both nutrition buttons scroll on to the chef section.
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight()));
            }
        });
        rootView.findViewById(R.id.detail_nutrition_btn_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, (rootView.findViewById(R.id.detail_chefs_title).getTop() - rootView.findViewById(R.id.detail_top_area_in).getHeight() - rootView.findViewById(R.id.detail_block_area_in).getHeight() - rootView.findViewById(R.id.detail_chefs_title).getHeight()));
            }
        });

        // Values are shown as their string form with a unit suffix, and missing ones as "-".
        // Unlike the header summary, calories aren't truncated here.
        if (detailResult.results.recipe.calories != null) {
            ((TextView) rootView.findViewById(R.id.calo_text)).setText(detailResult.results.recipe.calories + "kCal");
        } else {
            ((TextView) rootView.findViewById(R.id.calo_text)).setText("-");
        }
        if (detailResult.results.recipe.cholesterol != null) {
            ((TextView) rootView.findViewById(R.id.cho_text)).setText(detailResult.results.recipe.cholesterol + "mg");
        } else {
            ((TextView) rootView.findViewById(R.id.cho_text)).setText("-");
        }
        if (detailResult.results.recipe.fiber != null) {
            ((TextView) rootView.findViewById(R.id.fib_text)).setText(detailResult.results.recipe.fiber + "g");
        } else {
            ((TextView) rootView.findViewById(R.id.fib_text)).setText("-");
        }
        if (detailResult.results.recipe.sodium != null) {
            ((TextView) rootView.findViewById(R.id.sod_text)).setText(detailResult.results.recipe.sodium + "mg");
        } else {
            ((TextView) rootView.findViewById(R.id.sod_text)).setText("-");
        }
        if (detailResult.results.recipe.carbohydrates != null) {
            ((TextView) rootView.findViewById(R.id.car_text)).setText(detailResult.results.recipe.carbohydrates + "g");
        } else {
            ((TextView) rootView.findViewById(R.id.car_text)).setText("-");
        }
        if (detailResult.results.recipe.fat != null) {
            ((TextView) rootView.findViewById(R.id.fat_text)).setText(detailResult.results.recipe.fat + "g");
        } else {
            ((TextView) rootView.findViewById(R.id.fat_text)).setText("-");
        }
        if (detailResult.results.recipe.protein != null) {
            ((TextView) rootView.findViewById(R.id.pro_text)).setText(detailResult.results.recipe.protein + "g");
        } else {
            ((TextView) rootView.findViewById(R.id.pro_text)).setText("-");
        }
    }

    /**
     * bind chef
     */
    private void bindChef() {
        // Without a chef image path a built-in icon is shown.
        if (detailResult.results.recipe.chef_image_path != null) {
            ImageLoaderManager.INSTANCE.setImageLoader((ImageView) rootView.findViewById(R.id.chef_icon), detailResult.results.recipe.chef_image_path, ImageLoaderManager.TYPE_CHEF);
        } else {
            ((ImageView) rootView.findViewById(R.id.chef_icon)).setImageResource(R.drawable.detail_chef_icon);
        }
        if (detailResult.results.recipe.chef_nick_name != null) {
            ((TextView) rootView.findViewById(R.id.chef_name)).setText(detailResult.results.recipe.chef_nick_name);
        }
        if (detailResult.results.recipe.chef_description != null) {
            TextView chefText = (TextView) rootView.findViewById(R.id.chef_intro);
            // The chef description is parsed as HTML, with tappable links, the same way as the
            // recipe description.
            chefText.setMovementMethod(activity.linkMoveMethod);
            chefText.setText(Html.fromHtml(detailResult.results.recipe.chef_description));
        }
    }

    /**
     * collapse snsbar
     */
    private void collapseSnsBar() {
        // Shrinks the bar to zero height, puts back the closed-state images, and reapplies
        // shareAlpha so the icon matches the toolbar's current fade.
        collapseView(rootView.findViewById(R.id.snsbar_detail));
        shareButton.setImageResource(R.drawable.detail_share_btn_in_selector);
        shareButton.setBackgroundResource(R.drawable.detail_share_btn_selector);
        shareButton.getDrawable().setAlpha(shareAlpha);
        // The flag changes at once, when the animation starts, not when it ends.
        snsBarOpen = false;
    }

    /**
     * expand snsbar
     */
    private void expandSnsBar() {
        // Grows the bar to its full height and shows the open-state image on both the image and
        // the background. The scroll listener leaves this icon's alpha alone while the bar is
        // open.
        expandView(rootView.findViewById(R.id.snsbar_detail));
        shareButton.setImageResource(R.drawable.detail_share_btn_on);
        shareButton.setBackgroundResource(R.drawable.detail_share_btn_on);
        snsBarOpen = true;
    }

    /**
     * collapse view animation
     *
     * @param view view attached to snsbar
     */
    private void collapseView(View view) {
        // Animates the height from the dp height converted to pixels down to 0, over 250 ms with
        // ease-in-out.
        ResizeHeightAnimation anim = new ResizeHeightAnimation(view, CommonUtility.convertDpToPx(snsBarHeightDp, activity.getApplicationContext()), 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250L);

        // The listener methods are empty, so nothing runs when the animation finishes.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(anim);
    }

    /**
     * expand view animation
     *
     * @param view view attached to snsbar
     */
    private void expandView(View view) {
        // The reverse of collapseView: the height goes from 0 to the converted bar height over the
        // same 250 ms.
        ResizeHeightAnimation anim = new ResizeHeightAnimation(view, 0, CommonUtility.convertDpToPx(snsBarHeightDp, activity.getApplicationContext()));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250L);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * zoom image in dialog
     *
     * @param image image to show
     */
    private void showZoomedImage(Bitmap image) {
        // TouchImageView shows the bitmap in a dialog, where the user can pinch and drag it.
        TouchImageView mImageView;
        mImageView = new TouchImageView(activity);

        mImageView.setImageBitmap(image);

        Dialog dialog = new Dialog(activity);
        // A transparent window background leaves only the image visible over the dimmed screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must come before setContentView, which is why the title is removed at
        // this point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(mImageView);
        // The window's attributes are changed to match the parent in both directions, so the zoom
        // view fills the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
    }

    /**
     * show message dialog Instead using showNetworkDisableDialog
     *
     * @param message single message string to show in alert dialog
     */
    private void showMessageDialog(String message) {
        // A modal alert: cancelable is false, so only OK closes it, and OK does nothing more.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * show message dialog and go back when OK is tapped
     *
     * @param message single message string to show in alert dialog
     */
    private void showMessageDialogAndExit(String message) {
        // Like showMessageDialog, except that OK also calls the activity's back handling and
        // leaves the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.onBackPressed();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * animate heart as it's touched
     */
    private void animateFavHeart() {
        // The heart shows its on image right away. Six scale steps then follow, each started from
        // the previous one's end: 200, 150, 135, 100, 75 and 150 ms, about 810 ms in all.
        favButton.setImageResource(R.drawable.detail_heart_btn_on);

        // The pivot is the button's centre in pixels. fillAfter keeps each step's end scale until
        // the next step starts.
        ScaleAnimation anime1 = new ScaleAnimation(
                1.0f, 1.5f,
                1.5f, 2.0f,
                favButton.getWidth() / 2,
                favButton.getHeight() / 2
        );
        anime1.setDuration(200);
        anime1.setFillAfter(true);
        anime1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation anime2 = new ScaleAnimation(
                        1.5f, 1.0f,
                        1.5f, 1.0f,
                        favButton.getWidth() / 2,
                        favButton.getHeight() / 2
                );
                anime2.setDuration(150);
                anime2.setFillAfter(true);
                anime2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation anime3 = new ScaleAnimation(
                                1.0f, 1.25f,
                                1.25f, 1.0f,
                                favButton.getWidth() / 2,
                                favButton.getHeight() / 2
                        );
                        anime3.setDuration(135);
                        anime3.setFillAfter(true);
                        anime3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation anime4 = new ScaleAnimation(
                                        1.25f, 1.0f,
                                        1.0f, 1.15f,
                                        favButton.getWidth() / 2,
                                        favButton.getHeight() / 2
                                );
                                anime4.setDuration(100);
                                anime4.setFillAfter(true);
                                anime4.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ScaleAnimation anime5 = new ScaleAnimation(
                                                1.0f, 1.25f,
                                                1.15f, 1.25f,
                                                favButton.getWidth() / 2,
                                                favButton.getHeight() / 2
                                        );
                                        anime5.setDuration(75);
                                        anime5.setFillAfter(true);
                                        anime5.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                ScaleAnimation anime6 = new ScaleAnimation(
                                                        1.25f, 1.0f,
                                                        1.25f, 1.0f,
                                                        favButton.getWidth() / 2,
                                                        favButton.getHeight() / 2
                                                );
                                                anime6.setDuration(150);
                                                anime6.setFillAfter(true);

                                                // The last step ends at scale 1.0 in both axes, with
                                                // fillAfter keeping that scale.
                                                favButton.startAnimation(anime6);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });

                                        favButton.startAnimation(anime5);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                favButton.startAnimation(anime4);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        favButton.startAnimation(anime3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                favButton.startAnimation(anime2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        favButton.startAnimation(anime1);
    }

    /**
     * Starting a zero-length identity translation replaces whatever animation the view is running.
     * Views already GONE are skipped.
     */
    private void resetViewAnimation(View viewReset) {
        if (viewReset.getVisibility() != View.GONE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
            anim.setDuration(0);
            anim.setInterpolator(new CycleInterpolator(0));
            anim.setRepeatCount(0);
            viewReset.startAnimation(anim);
        }
    }

    /**
     * SiteCatalyst: State
     */
    private void trackRecipeDetailState() {
        // Sends analytics state for the bound recipe: thumbnail kind, recipe id, previous screen,
        // and the video id only for video recipes.
        if (detailResult != null && detailResult.results != null && detailResult.results.recipe != null) {
            String thumbnailType;
            String videoId;
            if (detailResult.results.recipe.video_icon_flag) {
                thumbnailType = "video|";
                videoId = detailResult.results.recipe.youtube_id;
            } else {
                thumbnailType = "image|";
                videoId = null;
            }

            // The label joins both flags. Example: a video recipe with the easy icon gives
            // "video|icon", and a plain one gives "image|non-icon".
            if (detailResult.results.recipe.super_easy_icon_flag) {
                thumbnailType += "icon";
            } else {
                thumbnailType += "non-icon";
            }

            SiteCatalystUtility.stateRecipeDetail(thumbnailType, detailResult.results.recipe.recipe_id, previousView, videoId);
        }
    }

    /**
     * build URL to recipe
     *
     * @return return URL string
     */
    private String buildRecipeUrl() {
        // Builds a slug from the title. Example: "Miso Soup (Easy)" with id 123 becomes
        // "Miso-Soup-(Easy)", then "Miso-Soup-Easy", and ends as "Miso-Soup-Easy-123" after the
        // base address.
        String recipeURL = "http://recipes.example/recipe/";
        if (detailResult.results.recipe.recipe_title != null && detailResult.results.recipe.recipe_id != null) {
            String replacedString = detailResult.results.recipe.recipe_title.replaceAll(" ", "-");
            // Ideographic full-width spaces turn into hyphens too; other non-ASCII letters are
            // dropped by the next step.
            replacedString = replacedString.replaceAll("\u3000", "-");
            replacedString = replacedString.replaceAll("[^a-zA-Z0-9-]", "");
            recipeURL += replacedString + "-" + detailResult.results.recipe.recipe_id;
        } else {
            // Without a title or an id, a fixed fallback address is returned instead.
            recipeURL = "http://short.example/recipes";
        }
        return recipeURL;
    }

    /**
     * make buttons in view as selected if needed
     *
     * @param isUs unit is us
     */
    private void updateQuantityButtons(boolean isUs) {
        LinearLayout selectedButton;
        LinearLayout notSelectedButton;
        CustomTextView textInSelectedButton;
        CustomTextView textInNotSelectedButton;

        // Both buttons are first painted in the unselected colours; then the selected one gets the
        // two colours swapped.
        selectedButton = (LinearLayout) rootView.findViewById(R.id.quantity_us_btn);
        textInSelectedButton = (CustomTextView) rootView.findViewById(R.id.quantity_us_text);

        notSelectedButton = (LinearLayout) rootView.findViewById(R.id.quantity_metric_btn);
        textInNotSelectedButton = (CustomTextView) rootView.findViewById(R.id.quantity_metric_text);

        int color = getResources().getColor(R.color.text1_detail);
        int color2 = getResources().getColor(R.color.text5_detail);

        selectedButton.setBackgroundColor(color);
        notSelectedButton.setBackgroundColor(color);
        textInSelectedButton.setTextColor(color2);
        textInNotSelectedButton.setTextColor(color2);

        // highlight the button of the selected unit
        if (isUs) {
            selectedButton = (LinearLayout) rootView.findViewById(R.id.quantity_us_btn);
            textInSelectedButton = (CustomTextView) rootView.findViewById(R.id.quantity_us_text);
        } else {
            selectedButton = (LinearLayout) rootView.findViewById(R.id.quantity_metric_btn);
            textInSelectedButton = (CustomTextView) rootView.findViewById(R.id.quantity_metric_text);
        }
        selectedButton.setBackgroundColor(color2);
        textInSelectedButton.setTextColor(color);
    }

    /**
     * Handle switch unit
     *
     * @param isTapUs              Quantity unit is US if user tap button US
     * @param ingredientLayoutList list of each ingredient
     */
    private void switchQuantityUnit(boolean isTapUs, ArrayList<LinearLayout> ingredientLayoutList) {
        // Edit quantity unit preference value
        if (isTapUs) {
            // The preference is saved first, so a later bind of any recipe reads the new unit.
            CommonUtility.editQuantityUnit(AppConstants.QUANTITY_UNIT.US);
        } else {
            CommonUtility.editQuantityUnit(AppConstants.QUANTITY_UNIT.METRIC);
        }

        // Update Metric and US buttons
        updateQuantityButtons(isTapUs);

        // Update ingredients list
        int ingredientLayoutSize = ingredientLayoutList.size();
        // Each shopItems row is matched back to its ingredient by the parsed order number and
        // re-rendered with the quantity for the tapped unit.
        ArrayList<IngredientListType> ingredientList = detailResult.results.ingredient_list;
        for (int i = 0; i < ingredientLayoutSize; i++) {
            final Long orderNumberValue = Long.parseLong(((TextView) ingredientLayoutList.get(i).findViewById(R.id.detail_order_num)).getText().toString());
            IngredientListType selectedIngredient = null;
            for (IngredientListType ingredientItem : ingredientList) {
                if (ingredientItem.order_num.equals(orderNumberValue)) {
                    selectedIngredient = ingredientItem;
                    break;
                }
            }
            if (selectedIngredient != null) {
                String ingredientName = selectedIngredient.ingredient_name;
                String quantity = CommonUtility.getQuantityUnitByLocale(isTapUs, selectedIngredient.us_quantity, selectedIngredient.metric_quantity);

                // If the tapped unit gives no quantity, the row keeps its earlier text.
                if (quantity != null && ingredientName != null) {
                    SpannableStringBuilder builder = CommonUtility.setFractionStyle(quantity).append(ingredientName);
                    ((TextView) ingredientLayoutList.get(i).findViewById(R.id.detail_list_text)).setText(builder, TextView.BufferType.SPANNABLE);
                }
            }
        }

        // SC
        SiteCatalystUtility.actionCntMetrics();
    }

    /**
     * update browsing history
     */
    private void updateBrowsingHistory() {
        // Tracks recipes the user has opened without favoriting. A null list is taken as the first
        // visit ever; it seeds the history with the fixed id 9999999999 and shows the favorite
        // introduction a second later.
        List<RecipeDetailBrowsingHistoryType> recipeDetailBrowsingHistoryList = database.getRecipeDetailBrowsingHistoryList();
        // if list is null
        if (recipeDetailBrowsingHistoryList == null) {
            database.addRecipeDetailBrowsingHistory(9999999999L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFavBalloon(AppConstants.DETAIL_FAV_BALLOON_TYPE.INTRODUCE);
                }
            }, 1000L);
        } else {
            // if list is not null
            int sizeOfDB = database.getRecipeCountOnDB();
            // The whole update is skipped when the number of stored recipes equals the favorites
            // limit.
            if (sizeOfDB != OysSQLiteOpenHelper.FAVORITE_RECIPE_LIMIT) {
                RecipeDetailBrowsingHistoryType itemHave = null;
                for (RecipeDetailBrowsingHistoryType itemHistory : recipeDetailBrowsingHistoryList) {
                    if (itemHistory.recipeId == recipeId) {
                        itemHave = itemHistory;
                        break;
                    }
                }
                if (itemHave == null) {
                    // New recipes are added; when the list is at its limit, the entry at index 99
                    // is deleted first.
                    if (recipeDetailBrowsingHistoryList.size() >= OysSQLiteOpenHelper.RECIPE_DETAIL_BROWSING_HISTORY_LIMIT) {
                        long deleteItemID = recipeDetailBrowsingHistoryList.get(99).recipeId;
                        database.deleteRecipeDetailBrowsingHistory(deleteItemID);
                    }
                    database.addRecipeDetailBrowsingHistory(recipeId);
                } else {
                    // For a recipe already in the history, a show flag of NO shows the
                    // introduction a second later and updates the row with true; any other flag
                    // updates it with false.
                    int status = itemHave.showFlag;
                    if (status == OysSQLiteOpenHelper.SHOW_FLAG_NO) {
                        database.updateRecipeDetailBrowsingHistory(recipeId, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFavBalloon(AppConstants.DETAIL_FAV_BALLOON_TYPE.INTRODUCE);
                            }
                        }, 1000L);
                    } else {
                        database.updateRecipeDetailBrowsingHistory(recipeId, false);
                    }
                }
            }
        }
    }

    /**
     * show favorite balloon of the given type
     */
    private void showFavBalloon(AppConstants.DETAIL_FAV_BALLOON_TYPE type) {
        // Hides the balloon and all its panels first, so only the panel picked here ends up
        // visible.
        setFavBalloonGONE();
        favBalloon = (LinearLayout) rootView.findViewById(R.id.detail_fav_balloon);
        if (type == AppConstants.DETAIL_FAV_BALLOON_TYPE.INTRODUCE) {
            favBalloonContent = (LinearLayout) rootView.findViewById(R.id.detail_fav_balloon_introduce);
        } else if (type == AppConstants.DETAIL_FAV_BALLOON_TYPE.ADD) {
            favBalloonContent = (LinearLayout) rootView.findViewById(R.id.detail_fav_balloon_add);
            // The "see all" button in the added panel closes the balloon, opens the top screen
            // with the favorites extra, and finishes this screen.
            rootView.findViewById(R.id.detail_fav_balloon_add_see_all_btn).setOnClickListener(new
                                                                                               View.OnClickListener() {
                                                                                                   @Override
                                                                                                   public void onClick(View v) {
                                                                                                       favBalloon.setVisibility(View.GONE);
                                                                                                       favBalloonContent.setVisibility(View.GONE);
                                                                                                       Intent intent = new Intent(activity, OysTopActivity.class);
                                                                                                       intent.putExtra("top.favorate", "top.favorate");
                                                                                                       startActivity(intent);
                                                                                                       activity.finish();
                                                                                                       activity.overridePendingTransition(R.anim.no_anim,R.anim.detail_slide_out);
                                                                                                   }
                                                                                               }
            );
        } else {
            favBalloonContent = (LinearLayout) rootView.findViewById(R.id.detail_fav_balloon_del);
        }
        // Places the balloon 20 px above the toolbar's bottom, and further down by the share bar
        // height while the bar is open. Example: with a 168 px toolbar and the bar closed, the top
        // margin is 148.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(favBalloon.getLayoutParams());
        Toolbar header = (Toolbar) rootView.findViewById(R.id.toolbar_detail);
        int topMargin = header.getHeight();
        if (snsBarOpen) {
            topMargin += CommonUtility.convertDpToPx(snsBarHeightDp, activity.getApplicationContext());
        }
        topMargin += -20;
        params.setMargins(0, topMargin, 0, 0);
        favBalloon.setLayoutParams(params);
        ImageView arrow = (ImageView) rootView.findViewById(R.id.detail_fav_balloon_arrow);
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // The arrow's right margin is half the heart button's width minus 20. Example: a 96 px
        // button gives 28.
        arrowParams.setMargins(0, 0, ((ImageButton) rootView.findViewById(R.id.detail_fav_btn)).getWidth() / 2 - 20, 0);
        arrow.setLayoutParams(arrowParams);
        setFavBalloonIsVISIBLE(true);
        // Balloon types with a positive delay hide themselves after it; others stay until
        // something else hides them.
        if (type.getDelayMillis() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFavBalloonIsVISIBLE(false);
                }
            }, type.getDelayMillis());
        }
    }

    /**
     * Hides the container and each of the three content panels, touching only those that are
     * visible.
     */
    public void setFavBalloonGONE() {
        if (rootView.findViewById(R.id.detail_fav_balloon).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.detail_fav_balloon).setVisibility(View.GONE);
        }
        if (rootView.findViewById(R.id.detail_fav_balloon_introduce).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.detail_fav_balloon_introduce).setVisibility(View.GONE);
        }
        if (rootView.findViewById(R.id.detail_fav_balloon_add).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.detail_fav_balloon_add).setVisibility(View.GONE);
        }
        if (rootView.findViewById(R.id.detail_fav_balloon_del).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.detail_fav_balloon_del).setVisibility(View.GONE);
        }
    }

    /**
     * true shows the container and the current content panel; false hides the container.
     */
    public void setFavBalloonIsVISIBLE(boolean visible) {
        if (visible) {
            if (favBalloon.getVisibility() == View.GONE) {
                favBalloon.setVisibility(View.VISIBLE);
            }
            if (favBalloonContent.getVisibility() == View.GONE) {
                favBalloonContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (favBalloon.getVisibility() == View.VISIBLE) {
                favBalloon.setVisibility(View.GONE);
            }
            if (favBalloonContent.getVisibility() == View.GONE) {
                favBalloonContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showCopyUrlSuccessBalloon() {
        final LinearLayout balloon = (LinearLayout) rootView.findViewById(R.id.detail_copy_url_balloon);
        if (balloon.getVisibility() == View.GONE) {
            balloon.setVisibility(View.VISIBLE);
        }
        // The balloon's existing layout params are edited in place: top is the share bar height
        // minus 25, and left lines it up under the copy control. Example: label 200, copy control
        // 120 and balloon width 160 give 200 + 60 - 80 + 30 = 210.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) balloon.getLayoutParams();
        int topMargin = ((LinearLayout) rootView.findViewById(R.id.snsbar_detail)).getHeight()-25;
        int leftMargin = ((CustomTextView) rootView.findViewById(R.id.sns_text_detail)).getWidth() + (((LinearLayout) rootView.findViewById(R.id.detail_copy_url)).getWidth() / 2) - (params.width / 2) + 30;
        params.setMargins(leftMargin, topMargin, 0, 0);
        // Hidden two seconds later if still visible. The scroll listener may already have hidden
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (balloon.getVisibility() == View.VISIBLE) {
                    balloon.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }
}
