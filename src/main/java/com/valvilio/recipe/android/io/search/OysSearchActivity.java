/*
 * Runs a search screen drawn over a blurred copy of the bitmap held in OysApp.topScreen, and shows
 * results by swapping an OysSearchFragment into search_container. onCreate first sends an
 * empty-keyword request only to get the category filter list. When that arrives, a category passed
 * in by the launching intent is applied and doSearch runs. Search state lives in
 * searchCategoryLv1/Lv2 (-1 meaning unset) and the search_word text, and doSearch hands both to
 * each new result fragment. Failed requests map to error dialogs whose buttons come back through
 * onPositiveClicked/onNegativeClicked, either quitting or resending pendingRequest under a fresh
 * progress dialog.
 */
package com.valvilio.recipe.android.io.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseActivity;
import com.valvilio.recipe.android.io.dialog.AuthenticationErrorDialog;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;
import com.valvilio.recipe.android.io.dialog.ServerMaintenanceDialog;
import com.valvilio.recipe.android.io.dialog.WrongParameterDialog;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;
import com.valvilio.recipe.android.model.animation.ResizeHeightAnimation;
import com.valvilio.recipe.android.model.request.SearchRequest;
import com.valvilio.recipe.android.model.type.SearchCategoryType;
import com.valvilio.recipe.android.model.type.SearchResultType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is Search Screen Activity
 */
public class OysSearchActivity extends OysBaseActivity implements OnDialogClickListener {

    /**
     * Category list from the initial request in onCreate; it stays null until a response with a
     * non-null category_filter arrives.
     */
    public ArrayList<SearchCategoryType> mMaster_filter;
    /**
     * Created in setupViews, used by the blur task in loadBlurredPicture, and destroyed in
     * onDestroy.
     */
    private RenderScript renderScript = null;
    private ImageView pictureView = null;
    /**
     * Points at the same bitmap object as OysApp.topScreen, which the blur task overwrites in
     * place.
     */
    private Bitmap screenBitmap = null;
    /**
     * -1 means no category at this level. doSearch's empty-search check treats any negative value
     * as unset, while onFilter, doSearch's icon reset and reportNoResult compare with -1 exactly.
     */
    public long searchCategoryLv1 = -1;
    public long searchCategoryLv2 = -1;
    /**
     * Set back to null whenever the search text changes and when the filter is closed.
     */
    public ArrayList<SearchCategoryType> mSearch_filter = null;
    /**
     * Replaced on each showProgressDialog/showFirstProgressDialog call. onSearch calls isShowing
     * on it, which relies on onCreate having created it through showFirstProgressDialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Last request passed to addRequest; the progress dialogs cancel it and the retry branches of
     * onNegativeClicked resend it.
     */
    private Request pendingRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_oys_search);
        // Config gets its context here, before onResume starts lifecycle collection.
        Config.setContext(this.getApplicationContext());

        // Listeners and the blurred background are set up before the first request, so the screen
        // is usable while it loads.
        setupViews();

        // An empty keyword with no categories; the response is used only for its category_filter,
        // and no results from it are shown.
        SearchRequest request = SearchRequest.get("", null, null, 1, 1, new SearchRequest.SearchRequestResponseListener() {
            @Override
            public void onResponse(SearchResultType response) {

                // Dismissed first so that every branch below, success or error, leaves no spinner
                // behind.
                dismissProgressDialog();

                // Success needs a non-null category_filter. Any other response falls through to
                // the string status checks, so one with a "200" header but no filter reaches the
                // final branch and is handled as a network failure.
                if (response != null && response.results != null && response.results.category_filter != null) {
                    mMaster_filter = response.results.category_filter;
                    applyCategoryFromIntent();
                } else if (response != null && response.header != null && response.header.status.equals("400")) {
                    //Wrong Parameter Error dialog
                    showWrongParameterDialog();
                } else if (response != null && response.header != null && response.header.status.equals("401")) {

                    //Authentication Incorrect dialog
                    showAuthenticationErrorDialog();

                    // The stored token is deleted after the 401 dialog is shown.
                    TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                } else if (response != null && response.header != null && response.header.status.equals("500")) {
                    //Server Error dialog
                    showServerErrorDialog();
                } else if (response != null && response.header != null && response.header.status.equals("503")) {
                    //Server Maintenance dialog
                    showServerMaintenanceDialog();
                } else {
                    //Network Disable dialog
                    showNetworkDisableDialog();
                    // Called here with an empty keyword; during onCreate both categories are still
                    // -1, so the category id reported is null.
                    reportNoResult("");
                    showNoResult();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same as onResponse: the spinner goes away before any dialog appears.
                dismissProgressDialog();

                // HTTP codes from the network response mirror the header statuses handled in
                // onResponse, and 408 is added as a network failure.
                if (error != null && error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            //Wrong Parameter Error dialog
                            showWrongParameterDialog();
                            break;
                        case 401:

                            //Authentication Incorrect dialog
                            showAuthenticationErrorDialog();

                            TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                            break;
                        case 408:
                            //Network Error dialog
                            showNetworkDisableDialog();
                            reportNoResult("");
                            showNoResult();
                            break;
                        case 500:
                            //Server Error dialog
                            showServerErrorDialog();
                            break;
                        case 503:
                            //Server Maintenance dialog
                            showServerMaintenanceDialog();
                            break;
                        default:
                            // With no matching status, an error message containing
                            // "authentication" is handled like a 401: the auth dialog is shown and
                            // the token deleted.
                            if (error.getMessage() != null && error.getMessage().contains("authentication")) {

                                showAuthenticationErrorDialog();

                                TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                            } else {
                                //Network Disable dialog
                                showNetworkDisableDialog();
                                reportNoResult("");
                                showNoResult();
                            }
                            break;
                    }
                } else {
                    // No network response at all: the same message test decides between the auth
                    // path and the network-failure path.
                    if (error != null && error.getMessage() != null && error.getMessage().contains("authentication")) {

                        showAuthenticationErrorDialog();

                        TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                    } else {
                        //Network Disable dialog
                        showNetworkDisableDialog();
                        reportNoResult("");
                        showNoResult();
                    }
                }
            }
        });
        // The first-load dialog differs from later ones: its Cancel button also finishes the
        // activity. It is shown before the request is queued so the callbacks above have a dialog
        // to dismiss.
        showFirstProgressDialog();
        // Goes through the override below, which also records the request in pendingRequest for
        // later retries.
        addRequest(request);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the soft keyboard hidden when this window regains focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Pairs with collectLifecycleData in onResume.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These channel and event values go with every resume of this screen.
        HashMap<String, Object> adbParams = new HashMap<String, Object>();
        adbParams.put("channel", "Result Page");
        adbParams.put("event", "event4");
        Config.collectLifecycleData(this, adbParams);
    }

    /**
     * Called when click back button
     * @param view
     */
    public void onBack(View view){
        onBackPressed();
    }

    /**
     * Called when click filter button
     * @param view
     */
    public void onFilter(View view){
        // Shared with the category_area click listener set in setupViews.
        onFilter();
    }

    /**
     * Called when click filter button
     */
    private void onFilter() {
        // Toggles the filter: with no filter fragment present, one is added and the area expanded;
        // otherwise it is removed and the area collapsed.
        hideKeyborad();
        // update UI
        ((ImageButton)findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn_on);
        // The icon turns on before the branch; the else branch turns it back off only when no
        // category is selected.
        expandView(findViewById(R.id.filter_area));

        // Instantiate Fragment
        if(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_top, R.anim.abc_slide_in_bottom).add(R.id.search_container, new OysCategoryFilterFragment(), OysCategoryFilterFragment.TAG).commit();
        }else{
            // A selected category keeps the icon on even while the filter panel closes.
            if(searchCategoryLv1 == -1 && searchCategoryLv2 == -1) {
                ((ImageButton) findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn);
            }
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_top).remove(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG)).commit();
            collapseView(findViewById(R.id.filter_area));
        }

    }

    public void onCloseFilter(View view){
        onCloseFilter();
    }

    /**
     * Clears every category and reruns the search on the keyword alone. If search_word is also
     * empty, doSearch shows the no-result view instead.
     */
    public void onCloseFilter(){
        hideKeyborad();

        ((ImageButton) findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn);

        // Both areas are collapsed whatever their current height, and the filter fragment is
        // removed only if present.
        collapseView(findViewById(R.id.category_area));
        collapseView(findViewById(R.id.filter_area));
        if(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG) != null){
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_top).remove(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG)).commit();
        }
        // Must be reset before doSearch, which reads these values into the new fragment's
        // arguments.
        searchCategoryLv1 = -1;
        searchCategoryLv2 = -1;
        mSearch_filter = null;

        doSearch();
    }

    /**
     * Called when click search button
     * @param view
     */
    public void onSearch(View view){
        //Search.
        if(!progressDialog.isShowing()){
            // A click while the spinner shows is ignored, so a second search cannot start during
            // loading.
            doSearch();
        }
    }

    public void doSearch(){
        // The search action is reported before any check, so empty searches are counted too.
        SiteCatalystUtility.actionSearch();

        // A non-zero height means the filter area is open, because expandView and collapseView
        // animate it only between 0 and 36.333dp. Whichever filter fragments are still there are
        // removed before the new search; while the area collapses there may be none.
        if (findViewById(R.id.filter_area).getHeight() != 0) {
            if(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG) != null) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_right).remove(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG)).commit();
            }
            if(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterLv2Fragment.TAG) != null) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_right).remove(getSupportFragmentManager().findFragmentByTag(OysCategoryFilterLv2Fragment.TAG)).commit();
            }
            collapseView(findViewById(R.id.filter_area));

            if(searchCategoryLv1 == -1 && searchCategoryLv2 == -1) {
                ((ImageButton) findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn);
            }
        }

        // Nothing to search for. For example, text "" with both levels at -1 shows no-result; text
        // "" with searchCategoryLv2 = 12 still searches.
        if(((EditText)findViewById(R.id.search_word)).getText().toString().equals("") && searchCategoryLv1 < 0 && searchCategoryLv2 < 0){

            SiteCatalystUtility.stateNoResult(null, null);
            showNoResult();

        }else {

            //Remove NoResult UI
            findViewById(R.id.search_no).setVisibility(View.GONE);

            // A new fragment is built every time; its arguments carry the whole search state.
            OysSearchFragment fragment = new OysSearchFragment();
            Bundle bundle = new Bundle();
            // Category ids pass through as-is, including -1 for an unset level.
            bundle.putLong("categoryIDLv1", searchCategoryLv1);
            bundle.putLong("categoryIDLv2", searchCategoryLv2);

            // prev.view comes from getIntent(), which onNewIntent does not replace, so it stays
            // the value from the intent that first started this activity.
            if (getIntent() != null) {
                if (getIntent().getStringExtra("prev.view") != null) {
                    bundle.putString("prev.view", getIntent().getStringExtra("prev.view"));
                }
            }


            fragment.setArguments(bundle);

            // Each commit below uses commitAllowingStateLoss, so none throws when doSearch runs
            // after the activity state was saved, for example from a network callback.
            if (getSupportFragmentManager().findFragmentByTag(OysSearchFragment.TAG) == null) {
                // No result fragment yet: a plain replace with the fade-in animation.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_top, R.anim.fade_in_bot).replace(R.id.search_container, fragment, OysSearchFragment.TAG).commitAllowingStateLoss();
            } else {
                // The first commit is of an empty transaction.
                getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
                // The old fragment is removed with a fade-out in its own transaction, then the new
                // one replaces the container contents in a third.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_out_bot, R.anim.fade_out_top).remove(getSupportFragmentManager().findFragmentByTag(OysSearchFragment.TAG)).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_top, R.anim.fade_in_bot).replace(R.id.search_container, fragment, OysSearchFragment.TAG).commitAllowingStateLoss();
            }

        }

        // Runs on both branches, so the keyboard closes after an empty search as well.
        hideKeyborad();
    }

    public void hideKeyborad(){
        //Hides keyboard.
        InputMethodManager inputma = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputma.hideSoftInputFromWindow(findViewById(R.id.search_word).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called when click clear button
     * @param view
     */
    public void clearEdit(View view){
        ((EditText)findViewById(R.id.search_word)).setText("");
    }

    /**
     * Blurs on a background thread and sets the image on the UI thread in onPostExecute. If any
     * step throws, the exception is dropped and onPostExecute still sets whatever screenBitmap
     * holds by then.
     */
    private void loadBlurredPicture(final ImageView imageView){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    screenBitmap = OysApp.topScreen;
                    // The allocation wraps the shared bitmap, so renderScript must already exist;
                    // setupViews creates it just before calling here.
                    final Allocation allocation = Allocation.createFromBitmap(renderScript, screenBitmap);
                    final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());

                    // ScriptIntrinsicBlur accepts radii from just above 0 up to 25 pixels.
                    script.setRadius(15f);
                    script.setInput(allocation);
                    // Input and output are the same allocation. copyTo then writes the blur back
                    // into screenBitmap, which also changes OysApp.topScreen itself.
                    script.forEach(allocation);
                    allocation.copyTo(screenBitmap);

                } catch (Exception e) {
                    //There is no catalytic action in an exception
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                imageView.setImageBitmap(screenBitmap);
            }
        }.execute(null,null,null);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the blur fade animations apply to leaving this screen.
        overridePendingTransition(R.anim.top_blur_fade_in, R.anim.top_blur_fade_out);
    }

    /**
     * The method to change the height of the view to be collapsed
     * @param v
     */
    private void collapseView(View v) {
        // 36.333dp is the open height; doSearch's zero-height test depends on these two methods
        // being the only resizes, between this value and 0.
        ResizeHeightAnimation anim = new ResizeHeightAnimation(v, CommonUtility.convertDpToPx(36.333f, getApplicationContext()), 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // 250 ms, the same as expandView, with an ease-in/ease-out curve.
        anim.setDuration(250);
        // Every callback is empty; nothing runs when the animation ends.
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
        v.startAnimation(anim);
    }

    /**
     * The method to change the height of the view to be expanded
     * @param v
     */
    private void expandView(View v) {
        // Mirror of collapseView: grows the view from 0 to 36.333dp converted to pixels for this
        // device.
        ResizeHeightAnimation anim = new ResizeHeightAnimation(v, 0, CommonUtility.convertDpToPx(36.333f, getApplicationContext()));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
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
        v.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // renderScript can be null here if RenderScript.create threw in setupViews.
        if(renderScript != null) {
            renderScript.destroy();
        }
        renderScript = null;
        // The bitmaps are only let go, not recycled: screenBitmap is OysApp.topScreen, which an
        // earlier search screen in the task may still show.
        if(pictureView != null) {
            // Clearing the drawable drops the view's hold on the bitmap before the field is
            // cleared.
            pictureView.setImageDrawable(null);
            pictureView = null;
        }
        screenBitmap = null;
        // Clears the static bitmap reference held in OysApp.
        OysApp.topScreen = null;

    }

    @Override
    public void addRequest(Request request) {
        // The parent sends the request; keeping a reference lets the dialogs cancel it and the
        // error buttons resend the same object.
        super.addRequest(request);
        pendingRequest = request;
    }

    public void showProgressDialog() {
        // The previous dialog is dismissed so only the one in the field can be showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(OysSearchActivity.this);
        progressDialog.setMessage("Loading...Please Wait");
        // Not cancelable means the back key does nothing. The Cancel button calls dialog.cancel(),
        // which still fires the OnCancelListener below.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops the in-flight request; the spinner then closes with no result change.
                pendingRequest.cancel();
                progressDialog.dismiss();
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        progressDialog.show();
    }

    /**
     * Used only for the first load. Cancel runs onCancel first, which cancels the request and
     * calls onCloseFilter (and so doSearch), and then the button's handler finishes the activity.
     */
    public void showFirstProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(OysSearchActivity.this);
        progressDialog.setMessage("Loading...Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRequest.cancel();
                progressDialog.dismiss();

                // Resets categories and runs doSearch, which shows no-result if the search field
                // is empty.
                onCloseFilter();
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                OysSearchActivity.this.finish();
            }
        });

        progressDialog.show();
    }

    /**
     * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached;
     * that case is ignored.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                //There is no catalytic action in an exception
            }
        }
    }

    /**
     * Removes any result fragment with a fade-out before showing the search_no view, so old
     * results never show under the no-result message.
     */
    public void showNoResult(){

        if(getSupportFragmentManager().findFragmentByTag(OysSearchFragment.TAG) != null){
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_out_bot, R.anim.fade_out_top).remove(getSupportFragmentManager().findFragmentByTag(OysSearchFragment.TAG)).commitAllowingStateLoss();
        }

        findViewById(R.id.search_no).setVisibility(View.VISIBLE);
    }

    /**
     * A new dialog fragment is created on every call. Its buttons come back through
     * onPositiveClicked/onNegativeClicked with an id from DialogConstants.
     */
    public void showNetworkDisableDialog() {
        final NetworkDisableDialog newFragment = new NetworkDisableDialog();
        newFragment.show(getSupportFragmentManager(), NetworkDisableDialog.TAG);
    }

    public void showWrongParameterDialog() {
        final WrongParameterDialog newFragment = new WrongParameterDialog();
        newFragment.show(getSupportFragmentManager(), WrongParameterDialog.TAG);
    }

    public void showAuthenticationErrorDialog() {
        final AuthenticationErrorDialog newFragment = new AuthenticationErrorDialog();
        newFragment.show(getSupportFragmentManager(), AuthenticationErrorDialog.TAG);
    }

    public void showServerErrorDialog() {
        final ServerErrorDialog newFragment = new ServerErrorDialog();
        newFragment.show(getSupportFragmentManager(), ServerErrorDialog.TAG);
    }

    public void showServerMaintenanceDialog() {
        final ServerMaintenanceDialog newFragment = new ServerMaintenanceDialog();
        newFragment.show(getSupportFragmentManager(), ServerMaintenanceDialog.TAG);
    }

    /**
     * A positive click on a wrong-parameter dialog goes back; on auth, server-error or maintenance
     * dialogs it quits. Any other id, including the network dialog, does nothing.
     */
    @Override
    public void onPositiveClicked(DialogInterface dialog, int id) {
        switch (id) {
            case DialogConstants.ID_WRONG_PARAMETER:
                onBackPressed();
                break;
            case DialogConstants.ID_AUTH_ERROR:
                doQuit();
                break;
            case DialogConstants.ID_SERVER_ERROR:
                doQuit();
                break;
            case DialogConstants.ID_SERVER_MAINTENANCE:
                doQuit();
                break;
        }
    }

    /**
     * The negative button restarts after an auth error, or retries after network, server or
     * maintenance errors.
     */
    @Override
    public void onNegativeClicked(DialogInterface dialog, int id) {
        switch (id) {
            case DialogConstants.ID_AUTH_ERROR:
                doRestart();
                break;
            case DialogConstants.ID_NETWORK_DISABLE:
                // The retry spinner is the plain one, whose Cancel only stops the request and does
                // not finish the activity.
                showProgressDialog();
                // Sends the same request object again; addRequest stores it back into
                // pendingRequest unchanged.
                addRequest(pendingRequest);
                break;
            case DialogConstants.ID_SERVER_ERROR:
                showProgressDialog();
                addRequest(pendingRequest);
                break;
            case DialogConstants.ID_SERVER_MAINTENANCE:
                showProgressDialog();
                addRequest(pendingRequest);
                break;
        }
    }

    /**
     * Runs once the category list has arrived. Only a "category" search.page applies a category;
     * otherwise the screen waits for user input.
     */
    private void applyCategoryFromIntent(){
        //Category selection from a Browse Screen
        if (getIntent().getStringExtra("search.page").equals("category")) {
            // The category label row opens, and the filter icon shows as on because a category is
            // set.
            expandView(findViewById(R.id.category_area));
            ((ImageButton) findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn_on);
            ((TextView)findViewById(R.id.category_name)).setText("in " + getIntent().getStringExtra("search.category.name"));
            // Both ids default to -1 when the extra is absent, so a missing level is treated as
            // unset.
            searchCategoryLv2 = getIntent().getLongExtra("search.category.id.lv2", -1);
            searchCategoryLv1 = getIntent().getLongExtra("search.category.id.lv1", -1);
            doSearch();
        }
    }

    /**
     * Wires the search field and category row, then starts the background blur.
     */
    private void setupViews() {
        //Collaborates with a keyboard.
        ((EditText)findViewById(R.id.search_word)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_NONE is accepted along with search and done, so the keyboard's action
                // key triggers doSearch whatever action it sends.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NONE) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

        ((EditText)findViewById(R.id.search_word)).addTextChangedListener(new TextWatcher() {
            // All three callbacks clear mSearch_filter, so any edit drops it.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Reset search_filter
                mSearch_filter = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Reset search_filter
                mSearch_filter = null;

            }

            @Override
            public void afterTextChanged(Editable s) {
                //Reset search_filter
                mSearch_filter = null;

            }
        });

        // Tapping the category label toggles the filter panel, just like the filter button.
        findViewById(R.id.category_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilter();
            }
        });

        // A null listener still makes the view clickable, so taps on the filter area are consumed
        // and do not reach views beneath it.
        findViewById(R.id.filter_area).setOnClickListener(null);

        //Setup backgroud picture
        try {
            // If RenderScript.create or the view lookup throws, the background stays unblurred and
            // the screen goes on without it.
            renderScript = RenderScript.create(this);
            pictureView = (ImageView) findViewById(R.id.picture);
            loadBlurredPicture(pictureView);
        } catch (Exception e) {
            //There is no catalytic action in an exception
        }
    }

    /**
     * Builds the category part of the no-result report. For example, lv1 3 and lv2 7 give "3,7",
     * lv1 -1 and lv2 7 give "none,7", lv1 3 and lv2 -1 give "3,none", and both at -1 give null.
     */
    private void reportNoResult(String keyword) {
        String categoryId = null;
        if(searchCategoryLv1 != -1 && searchCategoryLv2 != -1){
            categoryId = searchCategoryLv1 + "," + searchCategoryLv2;
        }else if(searchCategoryLv1 == -1 && searchCategoryLv2 != -1){
            categoryId = "none," + searchCategoryLv2;
        }else if(searchCategoryLv1 != -1){
            categoryId = searchCategoryLv1 + ",none";
        }

        SiteCatalystUtility.stateNoResult(keyword, categoryId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new category selection while this activity is already open. Unlike
        // applyCategoryFromIntent it also clears the search text first, and it reads the new
        // intent directly because getIntent() is not updated.
        if (intent.getStringExtra("search.page").equals("category")) {
            ((EditText)findViewById(R.id.search_word)).setText("");
            expandView(findViewById(R.id.category_area));
            ((ImageButton) findViewById(R.id.filter_icon)).setImageResource(R.drawable.search_filter_btn_on);
            ((TextView)findViewById(R.id.category_name)).setText("in " + intent.getStringExtra("search.category.name"));
            // Order does not matter: both levels are set before doSearch reads them.
            searchCategoryLv2 = intent.getLongExtra("search.category.id.lv2", -1);
            searchCategoryLv1 = intent.getLongExtra("search.category.id.lv1", -1);
            doSearch();
        }

    }

}
