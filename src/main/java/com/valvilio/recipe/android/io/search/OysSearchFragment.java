/*
 * Runs a recipe search for the keyword typed in the host activity's search box and shows the
 * results in a vertical list. There are two tabs: posted, sent as tab 1, and cooking, sent as tab
 * 2. The list loads further pages as it scrolls. onCreateView sends the page-1 request for tab 1,
 * and onStart wires the tab views so that a tab switch resends page 1 for the other tab and, on
 * success, rebuilds the list through showSearchResults, which also installs the scroll listener
 * that fetches later pages. Every request shares the same keyword and category fields and is
 * queued through the host activity, which also shows the dialogs, the no-result view and the
 * category filter. Header statuses or HTTP codes 400, 401, 500 and 503 map to matching dialogs,
 * 401 also deletes the stored token, and trackSearchState reports success or no result to
 * analytics.
 */
package com.valvilio.recipe.android.io.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.listener.EndlessScrollListener;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.io.search.adapter.SearchRecycleAdapter;
import com.valvilio.recipe.android.model.request.SearchRequest;
import com.valvilio.recipe.android.model.type.RecipeListType;
import com.valvilio.recipe.android.model.type.SearchResultType;
import com.valvilio.recipe.android.model.util.CommonAnimation;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

/*
 * Search Result View Controller
 *
 */
public class OysSearchFragment extends Fragment {

    public static final String TAG = OysSearchFragment.class.getSimpleName();

    private RecyclerView recyclerView = null;

    /**
     * Host activity as set in onAttach; every request, dialog and view lookup goes through it, so
     * the host must be an OysSearchActivity or this stays null.
     */
    private OysSearchActivity activity = null;

    /**
     * Category filters read once from the arguments; null means no filter at that level.
     */
    private Long categoryIdLv1;
    private Long categoryIdLv2;
    /**
     * Keyword as URL-encoded UTF-8, fixed when the view is created; tab switches and later pages
     * all reuse it rather than rereading the search box.
     */
    private String encodedKeyword;

    private View rootView;

    /**
     * True while the posted tab (tab 1) is showing; it starts true to match the first request and
     * flips only after a tab switch returns results, so a failed switch leaves the old tab in
     * place.
     */
    private boolean postedTabSelected = true;
    /**
     * Indicator under the tabs, half the screen wide; it slides between x 0 for posted and half
     * the screen width for cooking.
     */
    private ImageView underBar;

    /**
     * Latest request sent, overwritten by each new one, including page loads.
     */
    private SearchRequest searchRequest = null;
    /**
     * Latest response received; later pages overwrite it too, so its header is the one the page
     * limit and trackSearchState read.
     */
    private SearchResultType searchResult = null;
    /**
     * Rows shown by the current adapter; showSearchResults appends each response into it, so a tab
     * switch swaps in a fresh list first or the old tab's rows would stay.
     */
    private ArrayList<RecipeListType> recipeList = new ArrayList<>();
    private SearchRecycleAdapter adapter = null;

    private LayoutInflater inflater = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast decides whether the host is usable; any other activity type leaves the
            // field null.
            this.activity = (OysSearchActivity) activity;
        } catch (ClassCastException e) {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_oys_search, container, false);


        this.inflater = inflater;

        // getArguments() is read without a null check, so the fragment must be created with an
        // arguments Bundle. A missing key yields the -1 default and any negative value becomes
        // null: an absent LV1 gives -1 and then null, while a stored 0 is kept as category 0.
        if(getArguments().getLong(SearchConstants.KEY_SEARCH_CATEGORY_LV1, -1L) < 0) {
            categoryIdLv1 = null;
        } else {
            categoryIdLv1 = getArguments().getLong(SearchConstants.KEY_SEARCH_CATEGORY_LV1, -1L);
        }
        if(getArguments().getLong(SearchConstants.KEY_SEARCH_CATEGORY_LV2, -1L) < 0) {
            categoryIdLv2 = null;
        } else {
            categoryIdLv2 = getArguments().getLong(SearchConstants.KEY_SEARCH_CATEGORY_LV2, -1L);
        }

        try {
            // Reads the host activity's search box, so the activity must already be attached;
            // encoding turns, for example, a space into "+" before the text is sent.
            encodedKeyword = URLEncoder.encode(
                    ((EditText) activity.findViewById(R.id.search_word)).getText().toString(),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedKeyword = null;
        }

        // First request: page 1 of tab 1, matching the initial postedTabSelected. The page and tab
        // argument positions follow from the load-more call below, which passes current_page and
        // tab_id there.
        searchRequest = SearchRequest.get(encodedKeyword, categoryIdLv1, categoryIdLv2, 1, 1,
                new SearchRequest.SearchRequestResponseListener() {

                    @Override
                    public void onResponse(SearchResultType response) {
                        // The progress dialog shown just before queuing is dismissed first on
                        // every outcome.
                        activity.dismissProgressDialog();

                        searchResult = response;

                        // A body with results goes to the list; otherwise the header status string
                        // picks a dialog, and anything else (a null response, no header, or
                        // another status) is handled as an empty search.
                        if(searchResult != null && searchResult.results != null) {
                            showSearchResults();
                        } else if(searchResult != null && searchResult.header != null &&
                                searchResult.header.status.equals("400")) {
                            activity.showWrongParameterDialog();
                        } else if(searchResult != null && searchResult.header != null &&
                                searchResult.header.status.equals("401")) {
                            activity.showAuthenticationErrorDialog();
                            //error: delete token
                            TokenDataManager.INSTANCE.deleteToken(activity);
                        } else if(searchResult != null && searchResult.header != null &&
                                searchResult.header.status.equals("500")) {
                            activity.showServerErrorDialog();
                        } else if(searchResult != null && searchResult.header != null &&
                                searchResult.header.status.equals("503")) {
                            activity.showServerMaintenanceDialog();
                        } else {
                            // trackSearchState reports only when searchResult and its results are
                            // both non-null; after it, the host's filter list is emptied and the
                            // no-result view shown.
                            trackSearchState(false);

                            activity.mSearch_filter = new ArrayList<>();
                            activity.showNoResult();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.dismissProgressDialog();

                        // With an HTTP response, the status code chooses the dialog. 408 and any
                        // unlisted code are handled as no connection, which also empties the
                        // filter list and shows the no-result view.
                        if(error != null && error.networkResponse != null) {
                            switch(error.networkResponse.statusCode) {
                                case 400:
                                    activity.showWrongParameterDialog();
                                    break;
                                case 401:
                                    activity.showAuthenticationErrorDialog();
                                    //error: delete token
                                    TokenDataManager.INSTANCE.deleteToken(activity);
                                    break;
                                case 408:
                                    activity.showNetworkDisableDialog();
                                    // trackSearchState reads the searchResult field, which an
                                    // error does not update, so it sees the last stored response
                                    // or null.
                                    trackSearchState(false);

                                    activity.mSearch_filter = new ArrayList<>();
                                    activity.showNoResult();
                                    break;
                                case 500:
                                    activity.showServerErrorDialog();
                                    break;
                                case 503:
                                    activity.showServerMaintenanceDialog();
                                    break;

                                default:
                                    activity.showNetworkDisableDialog();
                                    trackSearchState(false);

                                    activity.mSearch_filter = new ArrayList<>();
                                    activity.showNoResult();
                                    break;
                            }
                        } else if(error != null && error.getMessage() != null &&
                                error.getMessage().contains("authentication")) {
                            activity.showAuthenticationErrorDialog();
                            //error: delete token
                            TokenDataManager.INSTANCE.deleteToken(activity);
                        } else {
                            activity.showNetworkDisableDialog();
                            trackSearchState(false);

                            activity.mSearch_filter = new ArrayList<>();
                            activity.showNoResult();
                        }

                    }
                });
        // The dialog is shown before queuing so that each listener's dismiss pairs with it; the
        // host activity owns the request queue.
        activity.showProgressDialog();
        activity.addRequest(searchRequest);

        // The layout manager is set here, but the adapter only arrives with results, in
        // showSearchResults.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_area);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that its own size does not change with its content, so data changes
        // need no relayout of the view itself.
        recyclerView.setHasFixedSize(true);

        activity.hideKeyborad();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the stored rootView; the width becomes half the screen, e.g. 540 px on
        // a 1080 px screen, matching the slide distance of the tab animations.
        underBar = (ImageView) rootView.findViewById(R.id.underBar_search);
        underBar.getLayoutParams().width = getScreenWidth()/2;
        // Listeners go on the host activity's tab views and are reassigned on each start. A click
        // on the tab already showing does nothing.
        activity.findViewById(R.id.tab_posted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!postedTabSelected) {
                    // Page 1 of tab 1; the list, flag and indicator change only if results come
                    // back.
                    searchRequest = SearchRequest.get(encodedKeyword, categoryIdLv1, categoryIdLv2, 1, 1,
                            new SearchRequest.SearchRequestResponseListener() {
                                @Override
                                public void onResponse(SearchResultType response) {
                                    activity.dismissProgressDialog();

                                    searchResult = response;

                                    if(searchResult != null && searchResult.results != null) {
                                        // Fresh list before showSearchResults appends to it, so
                                        // the cooking tab's rows do not remain.
                                        recipeList = new ArrayList<>();

                                        postedTabSelected = true;
                                        // Slides the indicator from half the screen width back to
                                        // 0 with duration argument 150, e.g. 540 to 0 on a 1080 px
                                        // screen.
                                        CommonAnimation.setAnimationTranslationX(underBar, getScreenWidth()/2, 0, 150);

                                        showSearchResults();
                                    } else if(searchResult != null && searchResult.header != null &&
                                    searchResult.header.status.equals("400")) {
                                        activity.showWrongParameterDialog();
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("401")) {
                                        activity.showAuthenticationErrorDialog();
                                        //error: delete token
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("500")) {
                                        activity.showServerErrorDialog();
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("503")) {
                                        activity.showServerMaintenanceDialog();
                                    } else {
                                        // Unlike the first search, an empty or unknown response on
                                        // a tab switch only shows the no-connection dialog and
                                        // keeps the current list and tab.
                                        activity.showNetworkDisableDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    activity.dismissProgressDialog();

                                    // Same error mapping as the first request in onCreateView,
                                    // including the no-result view for 408 and unlisted codes.
                                    if(error != null && error.networkResponse != null) {
                                        switch(error.networkResponse.statusCode) {
                                            case 400:
                                                activity.showWrongParameterDialog();
                                                break;
                                            case 401:
                                                activity.showAuthenticationErrorDialog();
                                                //error: delete token
                                                TokenDataManager.INSTANCE.deleteToken(activity);
                                                break;
                                            case 408:
                                                activity.showNetworkDisableDialog();
                                                trackSearchState(false);

                                                activity.mSearch_filter = new ArrayList<>();
                                                activity.showNoResult();
                                                break;
                                            case 500:
                                                activity.showServerErrorDialog();
                                                break;
                                            case 503:
                                                activity.showServerMaintenanceDialog();
                                                break;

                                            default:
                                                activity.showNetworkDisableDialog();
                                                trackSearchState(false);

                                                activity.mSearch_filter = new ArrayList<>();
                                                activity.showNoResult();
                                                break;
                                        }
                                    } else if(error != null && error.getMessage() != null &&
                                            error.getMessage().contains("authentication")) {
                                        activity.showAuthenticationErrorDialog();
                                        //error: delete token
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                    } else {
                                        activity.showNetworkDisableDialog();
                                        trackSearchState(false);

                                        activity.mSearch_filter = new ArrayList<>();
                                        activity.showNoResult();
                                    }
                                }
                            });
                    activity.showProgressDialog();
                    activity.addRequest(searchRequest);
                }
            }
        });

        // Cooking tab: runs only while posted is showing and asks for page 1 of tab 2.
        activity.findViewById(R.id.tab_cooking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(postedTabSelected) {
                    searchRequest = SearchRequest.get(encodedKeyword, categoryIdLv1, categoryIdLv2, 1, 2,
                            new SearchRequest.SearchRequestResponseListener() {
                                @Override
                                public void onResponse(SearchResultType response) {
                                    activity.dismissProgressDialog();

                                    searchResult = response;

                                    if(searchResult != null && searchResult.results != null) {
                                        // On success the list is reset, the flag set to cooking
                                        // and the indicator slid from 0 to half the screen width,
                                        // and then the list is rebuilt.
                                        recipeList = new ArrayList<>();

                                        postedTabSelected = false;
                                        CommonAnimation.setAnimationTranslationX(underBar, 0, getScreenWidth()/2, 150);

                                        showSearchResults();
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("400")) {
                                        activity.showWrongParameterDialog();
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("401")) {
                                        activity.showAuthenticationErrorDialog();
                                        //error: delete token
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("500")) {
                                        activity.showServerErrorDialog();
                                    } else if(searchResult != null && searchResult.header != null &&
                                            searchResult.header.status.equals("503")) {
                                        activity.showServerMaintenanceDialog();
                                    } else {
                                        activity.showNetworkDisableDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    activity.dismissProgressDialog();

                                    // Same mapping as the posted-tab error handler.
                                    if(error != null && error.networkResponse != null) {
                                        switch(error.networkResponse.statusCode) {
                                            case 400:
                                                activity.showWrongParameterDialog();
                                                break;
                                            case 401:
                                                activity.showAuthenticationErrorDialog();
                                                //error: delete token
                                                TokenDataManager.INSTANCE.deleteToken(activity);
                                                break;
                                            case 408:
                                                activity.showNetworkDisableDialog();
                                                trackSearchState(false);

                                                activity.mSearch_filter = new ArrayList<>();
                                                activity.showNoResult();
                                                break;
                                            case 500:
                                                activity.showServerErrorDialog();
                                                break;
                                            case 503:
                                                activity.showServerMaintenanceDialog();
                                                break;

                                            default:
                                                activity.showNetworkDisableDialog();
                                                trackSearchState(false);

                                                activity.mSearch_filter = new ArrayList<>();
                                                activity.showNoResult();
                                                break;
                                        }
                                    } else if(error != null && error.getMessage() != null &&
                                            error.getMessage().contains("authentication")) {
                                        activity.showAuthenticationErrorDialog();
                                        //error: delete token
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                    } else {
                                        activity.showNetworkDisableDialog();
                                        trackSearchState(false);

                                        activity.mSearch_filter = new ArrayList<>();
                                        activity.showNoResult();
                                    }
                                }
                            });
                    activity.showProgressDialog();
                    activity.addRequest(searchRequest);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the request held in the field, which is the most recent one sent.
        if(searchRequest != null) {
            searchRequest.cancel();
        }
    }

    /**
     * Returns the display width in pixels through getDisplaySize; it sizes the indicator and sets
     * the slide distance.
     */
    private int getScreenWidth() {
        /** Device screen width */
        // get width of the device (orientation independent)
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        getDisplaySize(display, outSize);
        return outSize.x;
    }

    /**
     * Fills outSize through Display.getSize, looked up by reflection; if the lookup or call
     * throws, it falls back to the older getWidth and getHeight.
     */
    private void getDisplaySize(Display display, Point outSize) {
        try {
            Method mGetSize = Display.class.getMethod("getSize", Class.forName("android.graphics.Point"));

            mGetSize.invoke(display, outSize);
        } catch (Exception e) {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }

    /**
     * Needs searchResult and its results to be non-null, which every caller checks. It appends
     * this page's recipes to recipeList, builds a new adapter over that list, and installs a
     * scroll listener that loads later pages for whichever tab is showing. A null recipe_list is
     * handled as no result.
     */
    private void showSearchResults() {
        if(searchResult.results.recipe_list != null) {

            trackSearchState(true);

            // Hands the response's category filter to the host activity.
            activity.mSearch_filter = searchResult.results.category_filter;

            for (int i = 0; i < searchResult.results.recipe_list.size(); i++) {
                recipeList.add(searchResult.results.recipe_list.get(i));
            }

            // A new adapter each time; page responses compare against this field to tell whether
            // they still belong to the list shown.
            adapter = new SearchRecycleAdapter(activity, recipeList, new OnRecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                    try {
                        Intent intent = new Intent(activity.getApplicationContext(), OysRecipeDetailActivity.class);
                        // A row whose data is not a RecipeListType throws ClassCastException here,
                        // which is caught, so the click opens nothing.
                        intent.putExtra("recipeID", ((RecipeListType) data).recipe_id);
                        intent.putExtra("prev.view", "Result Page");
                        startActivity(intent);
                        // The detail screen slides in while the current screen uses no_anim.
                        activity.overridePendingTransition(R.anim.detail_slide_in, R.anim.no_anim);
                    } catch (ClassCastException e) {
                    }
                }
            });

            // only one page: stop the loading footer
            if(searchResult.header != null && searchResult.header.all_page_count == 1) {
                adapter.setLoadFlg(false);
                adapter.notifyDataSetChanged();
            }

            recyclerView.setAdapter(adapter);
            // setOnScrollListener replaces any listener from an earlier call, so only the latest
            // list loads pages.
            recyclerView.setOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int current_page) {
                    // current_page comes from EndlessScrollListener and is checked against
                    // all_page_count of the latest stored response: with 3 pages, page 3 is still
                    // requested and a call with 4 clears the loading flag.
                    if(searchResult.header != null && current_page <= searchResult.header.all_page_count) {
                        int tab_id;
                        // The tab ID follows the tab showing when the scroll happens: 1 for
                        // posted, 2 for cooking.
                        if(postedTabSelected) {
                            tab_id = 1;
                        } else {
                            tab_id = 2;
                        }
                        // Captured before sending, so the response can tell whether the adapter
                        // was replaced meanwhile.
                        final SearchRecycleAdapter pageAdapter = adapter;
                        searchRequest = SearchRequest.get(encodedKeyword, categoryIdLv1, categoryIdLv2, current_page, tab_id,
                                new SearchRequest.SearchRequestResponseListener() {
                                    @Override
                                    public void onResponse(SearchResultType response) {
                                        // A page that comes after a tab switch belongs to the
                                        // old tab's list and is dropped.
                                        if (pageAdapter != adapter) {
                                            return;
                                        }
                                        activity.dismissProgressDialog();

                                        // Stored so the next onLoadMore checks the page limit
                                        // against this page's header.
                                        searchResult = response;

                                        if(searchResult != null && searchResult.results != null) {
                                            // Copies the page's rows into a new list for the
                                            // adapter.
                                            ArrayList<RecipeListType> rl = new ArrayList<>();

                                            for (int i = 0; i < searchResult.results.recipe_list.size(); i++) {
                                                rl.add(searchResult.results.recipe_list.get(i));
                                            }

                                            // New items are appended through the adapter.
                                            // Its list is recipeList itself, so that grows too.
                                            adapter.addDataList(rl);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                        // Page loads are queued without showing a progress dialog.
                        activity.addRequest(searchRequest);
                    } else {
                        // Past the last page the adapter's loading flag is cleared and the list
                        // redrawn.
                        adapter.setLoadFlg(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // A results body without a recipe list counts as no result: it is reported to
            // analytics and the no-result view is shown, while the category filter is left
            // unchanged.
            trackSearchState(false);

            activity.showNoResult();
        }
    }

    /**
     * Sends analytics through SiteCatalystUtility, and only when searchResult and its results are
     * non-null. Categories become an "lv1,lv2" string with "none" for a missing level: 12 and 34
     * give "12,34", only 34 gives "none,34", only 12 gives "12,none", and neither gives null.
     */
    private void trackSearchState(boolean isSuccess) {
        //search result success
        if(searchResult != null && searchResult.results != null) {
            String searchCategory = null;
            if(categoryIdLv1 != null && categoryIdLv1 > -1L &&
                    categoryIdLv2 != null && categoryIdLv2 > -1L) {
                searchCategory = categoryIdLv1 + "," + categoryIdLv2;
            } else if((categoryIdLv1 == null || categoryIdLv1 < 0) && categoryIdLv2 != null && categoryIdLv2 > -1L) {
                searchCategory = "none" + "," + categoryIdLv2;
            } else if(categoryIdLv1 != null && categoryIdLv1 > -1L) {
                searchCategory = categoryIdLv1 + "," + "none";
            }

            if(isSuccess) { //successful search result
                String prev_view = null;

                // Keyword and category presence are joined by "|", with a null or empty keyword
                // counting as none: a keyword plus a category gives "keyword|Category", and
                // neither gives "none|none".
                String searchType = "none|none";
                if(encodedKeyword != null && !encodedKeyword.equals("") && searchCategory != null) {
                    searchType = "keyword|Category";
                } else if((encodedKeyword == null || encodedKeyword.equals("")) && searchCategory != null) {
                    searchType = "none|Category";
                } else if(encodedKeyword != null && !encodedKeyword.equals("")) {
                    searchType = "keyword|none";
                }

                // prev.view is optional in the arguments and is passed on as null when absent.
                if(getArguments() != null && getArguments().getString("prev.view") != null) {
                    prev_view = getArguments().getString("prev.view");
                }
                SiteCatalystUtility.stateSearchResult(searchType, encodedKeyword, prev_view, searchCategory);
            } else { //no search result
                // The no-result report carries only the keyword and the category string.
                SiteCatalystUtility.stateNoResult(encodedKeyword, searchCategory);
            }
        }
    }
}
