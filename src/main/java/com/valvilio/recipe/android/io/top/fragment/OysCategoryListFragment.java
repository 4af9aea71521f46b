/*
 * Shows every level-1 category as a page of a ViewPager with a styled tab strip. The list comes
 * from OysApp.categoryList when it is set and otherwise from a Volley request. The host activity
 * must implement the listener interface, through which the fragment shows the progress dialog at
 * activity creation and dismisses it once data or an error arrives. The same listener shows error
 * dialogs, sets the title and tab state on start, and receives each new request. The request is
 * held in a field so reload and view destruction can cancel it, and after loading, the page whose
 * name matches the "category.name" argument is selected.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseFragment;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.listener.OnVolleyRequestListener;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.adapter.CategoryListPagerAdapter;
import com.valvilio.recipe.android.model.request.CategoryListRequest;
import com.valvilio.recipe.android.model.type.CategoryListResultType;
import com.valvilio.recipe.android.model.type.CategoryType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Category List Fragment
 * 
 */
public class OysCategoryListFragment extends OysBaseFragment implements
        OnVolleyRequestListener {

    /** Tag Constants */
    public static final String TAG = OysCategoryListFragment.class.getSimpleName();

    /** Attached activity */
    private Activity activity = null;
    /** Listener */
    private OysCategoryListFragmentListener listener = null;
    /** Runnning Request */
    private Request request = null;
    /** View instance */
    private View view = null;
    /** The arguments */
    private Bundle arguments = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.valvilio.recipe.android.io.listener.OnVolleyRequestListener
     * #onReloadRequest()
     */
    @Override
    public void onReloadRequest() {
        // Cancelling first leaves at most one request in flight from this fragment before
        // requestCategories replaces the field.
        if (request != null) {
            request.cancel();
        }
        requestCategories();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valvilio.recipe.android.io.listener.OnVolleyRequestListener
     * #onCancelRequest()
     */
    @Override
    public void onCancelRequest() {
        // Does nothing when no request has been started.
        if (request != null) {
            request.cancel();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Fragment#setArguments(Bundle)
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check runs at attach time, so every later listener call can assume a listener is
        // set.
        if (!(activity instanceof OysCategoryListFragmentListener)) {
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }
        this.listener = (OysCategoryListFragmentListener) activity;
        // The request callbacks and lifecycle hooks below read it.
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having run first, which sets the activity field.
        Config.setContext(activity.getApplicationContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The inflated view is kept because populateCategories later finds the pager and tab strip
        // through it.
        this.view = inflater.inflate(R.layout.fragment_oys_category_list, container, false);

        PagerTabStrip pagerTabStrip = (PagerTabStrip) this.view
                .findViewById(R.id.category_list_tabs);
        // The same tab styling is applied again in populateCategories when the adapter is set.
        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setTabIndicatorColorResource(R.color.background_category_list_tab);
        return this.view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onViewCreated(android.view.View,
     * android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show Progress
        listener.onCategoryShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);

        // Cached data is shown at once; otherwise a request is made, and its callbacks end the
        // progress dialog shown above.
        if (OysApp.categoryList != null) {
            populateCategories(OysApp.categoryList);
        } else {
            // Communication
            requestCategories();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        // The title and tab state are reapplied on every start, so returning to this fragment
        // restores them.
        super.onStart();

        // Title
        listener.onCategoryTitleSetUp();
        // Tab
        listener.onCategoryFragmentChangeState(TopConstants.ID_MENU_CATEGORY);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Site Catalyst
        SiteCatalystUtility.stateCategoryList();

        // The channel and event values go with the lifecycle data collected from this resume until
        // the pause call in onPause.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("channel", "Category List");
        data.put("event", "event4");
        Config.collectLifecycleData(activity, data);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with collectLifecycleData in onResume.
        Config.pauseCollectingLifecycleData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a late response from populating a pager whose view no longer
        // exists.
        onCancelRequest();
    }

    /**
     * Initial Populate the Data
     * 
     * @param data Category Data
     */
    private void populateCategories(CategoryListResultType data) {
        // Arguments are copied only when present, so an earlier copy stays when getArguments
        // returns null.
        if (this.getArguments() != null) {
            this.arguments = this.getArguments();
        }
        // A null result or an empty level-1 list ends in the network dialog in the else branch
        // instead of an empty pager.
        if (data != null && data.category_level1_list != null
                && data.category_level1_list.size() > 0) {

            // Typeface Normal Font [700]
            Typeface typeNormal = null;
            // The bold asset font is used from Ice Cream Sandwich on; older versions use the
            // default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                typeNormal = Typeface.createFromAsset(activity.getAssets(),
                        "fonts/MuseoSans_700.otf");
            } else {
                typeNormal = Typeface.DEFAULT;
            }

            // View Pager
            ViewPager viewPager = (ViewPager) this.view.findViewById(R.id.category_list_pages);
            // Pager Title Strip
            PagerTabStrip pagerTabStrip = (PagerTabStrip) this.view
                    .findViewById(R.id.category_list_tabs);
            // Adapter
            CategoryListPagerAdapter tabsPagerAdapter = null;
            if (data.category_level1_list != null && data.category_level1_list.size() > 0) {
                tabsPagerAdapter = new CategoryListPagerAdapter(activity,
                        this.getChildFragmentManager(), data.category_level1_list);
            }
            pagerTabStrip.setGravity(Gravity.CENTER_VERTICAL);
            pagerTabStrip.setDrawFullUnderline(false);
            pagerTabStrip.setTabIndicatorColorResource(R.color.background_category_list_tab);
            pagerTabStrip.setHorizontalFadingEdgeEnabled(true);
            // Setting the adapter builds the pages from the level-1 list through the child
            // fragment manager.
            viewPager.setAdapter(tabsPagerAdapter);
            // Each TextView child of the strip gets the font, a height of 38 dp and a top padding
            // of 10 dp, converted to pixels for this activity.
            for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
                View nextChild = pagerTabStrip.getChildAt(i);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    textViewToConvert.setTypeface(typeNormal);
                    textViewToConvert.setHeight(CommonUtility.convertDpToPx(38.0F,
                            activity));
                    textViewToConvert.setPadding(0,
                            CommonUtility.convertDpToPx(10.0F, activity), 0, 0);
                }
            }

            // All three callbacks are empty, so page changes trigger no action here.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            });

            // The first level-1 item whose name matches the argument, ignoring case, sets the
            // current page. For example, "party" against [HEALTHY, PARTY] gives index 1, and with
            // 2 pages 2 > 1, so page 1 is shown.
            if (this.arguments != null && this.arguments.getString("category.name") != null) {
                String categoryName = this.arguments.getString("category.name");
                for (int i = 0; i < data.category_level1_list.size(); i++) {
                    if (data.category_level1_list.get(i) != null
                            && data.category_level1_list.get(i).category_level1_name
                                    .equalsIgnoreCase(categoryName)) {
                        if((viewPager.getAdapter().getCount()) > i){
                            viewPager.setCurrentItem(i);
                        }
                        // The loop stops at the first match even when its index is not within the
                        // adapter count.
                        break;
                    }
                }
            }

            // Progressbar
            listener.onCategoryDismissProgress();
        } else {
            // Invalid Data
            // Progressbar
            listener.onCategoryDismissProgress();
            // Invalid data is shown as the network dialog after the progress is dismissed.
            listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
        }
    }

    /***
     * Request all categories
     */
    private void requestCategories() {
        // The returned request is kept so onReloadRequest and onCancelRequest can cancel it.
        request = CategoryListRequest.getAllCategory(
                new CategoryListRequest.CategoryListRequestResponseListener() {
            @Override
            public void onResponse(CategoryType type) {
                // Pages are built only when the header and results are present and checkStatus
                // accepts the header; every other outcome dismisses the progress first.
                if (type != null && type.header != null && type.results != null) {
                    if (checkStatus(type.header)) {
                        populateCategories(type.results);
                    } else {
                        // Progressbar
                        listener.onCategoryDismissProgress();
                        if(type.header.status != null){
                            // The header status string maps 400 to the wrong-parameter dialog, 401
                            // to the auth dialog plus token deletion, 408 to the network dialog,
                            // 500 to the server error dialog and 503 to the maintenance dialog.
                            // Any other value shows no dialog.
                            switch (type.header.status) {
                                case "400":{
                                    listener.onCategoryShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
                                    break;
                                }
                                case "401":{
                                    listener.onCategoryShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                    TokenDataManager.INSTANCE.deleteToken(activity);
                                    break;
                                }
                                case "408":{
                                    listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                    break;
                                }
                                case "500":{
                                    listener.onCategoryShowDialog(DialogConstants.ID_SERVER_ERROR, null);
                                    break;
                                }
                                case "503":{
                                    listener.onCategoryShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
                                    break;
                                }
                                default:{
                                    break;
                                }
                            }
                        }else{
                            // A header without a status is shown as the network dialog.
                            listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                        }
                        
                    }
                } else {
                    // A response missing its header or results ends the progress and shows
                    // dialog 3.
                    listener.onCategoryDismissProgress();
                    listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Progressbar
                        listener.onCategoryDismissProgress();
                        // Server Response
                        if (error != null && error.networkResponse != null) {
                            // HTTP status codes from the failed response map to the same dialogs
                            // as the header status strings above, and 401 also deletes the stored
                            // token.
                            switch (error.networkResponse.statusCode) {
                                case HttpURLConnection.HTTP_BAD_REQUEST: {
                                    listener.onCategoryShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
                                    break;
                                }
                                case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                    listener.onCategoryShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                    TokenDataManager.INSTANCE.deleteToken(activity);
                                    break;
                                }
                                case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                                    listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                    break;
                                }
                                case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                                    listener.onCategoryShowDialog(DialogConstants.ID_SERVER_ERROR, null);
                                    break;
                                }
                                case HttpURLConnection.HTTP_UNAVAILABLE: {
                                    listener.onCategoryShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
                                    break;
                                }
                                default: {
                                    // For any other code, a message containing "authentication" is
                                    // treated as an auth failure and deletes the token; anything
                                    // else shows the network dialog.
                                    if (error.getMessage() != null
                                            && error.getMessage().contains(
                                                    "authentication")) {
                                        listener.onCategoryShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                    } else {
                                        listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // With no network response, the same message check decides between the
                            // auth dialog and the network dialog.
                            if (error != null && error.getMessage() != null
                                    && error.getMessage().contains("authentication")) {
                                listener.onCategoryShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                TokenDataManager.INSTANCE.deleteToken(activity);                                
                            } else {
                                listener.onCategoryShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                            }
                        }

    }
        });
        // The host is handed each new request through this call, after both callbacks are wired.
        listener.onCategoryStartRequest(request);

    }

    /**
     * Category List Listener
     * 
     */
    public interface OysCategoryListFragmentListener {

        /**
         * Dismiss Progress
         */
        void onCategoryDismissProgress();

        /**
         * Show Dialog
         * 
         * @param id DialogConstants id (an error or the progress)
         * @param bundle Data Information
         */
        void onCategoryShowDialog(int id, Bundle bundle);

        /**
         * Fragment State Change Request
         * 
         * @param type State Type
         */
        void onCategoryFragmentChangeState(int type);

        /**
         * Request Title Change
         */
        void onCategoryTitleSetUp();

        /**
         * Volley Request
         * 
         * @param request New Request
         */
        void onCategoryStartRequest(Request request);
    }

}
