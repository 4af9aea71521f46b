/*
 * Shows the first level of the recipe-category filter inside OysSearchActivity, one row per
 * top-level category with its selection state and result count, and swaps itself for
 * OysCategoryFilterLv2Fragment when a row is tapped. The category tree is cached in the static
 * OysApp.categoryList. When the cache is missing, onCreateView sends a CategoryListRequest through
 * the activity, shows a progress dialog and builds the list only when a successful response
 * arrives. Counts and the current selection come from fields the host activity owns
 * (mMaster_filter, mSearch_filter, searchCategoryLv1), so the list reflects whatever search state
 * the activity holds at that moment.
 */
package com.valvilio.recipe.android.io.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.search.adapter.CategoryListLv1Adapter;
import com.valvilio.recipe.android.model.request.CategoryListRequest;
import com.valvilio.recipe.android.model.type.CategoryListLv1ItemType;
import com.valvilio.recipe.android.model.type.CategoryType;
import com.valvilio.recipe.android.model.type.SearchCategoryType;
import com.valvilio.recipe.android.model.util.OisCategoryClass;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * OysCategoryFilterFragment
 */
public class OysCategoryFilterFragment extends Fragment {
    /**
     * Used with the activity's fragment manager to find and remove this fragment when the user
     * moves on to level 2.
     */
    public final static String TAG = OysCategoryFilterFragment.class.getSimpleName();
    /**
     * Set in onAttach and left null when the host is not an OysSearchActivity; the request
     * callbacks, the list building and the row clicks all dereference it.
     */
    private OysSearchActivity activity = null;
    /**
     * Kept as a field so populateCategoryList can find the ListView when it runs later from the
     * asynchronous response, outside onCreateView.
     */
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (OysSearchActivity) activity;
        } catch (ClassCastException e) {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_oys_category_filter, container, false);

        // The cache is reused only when both the tree and its level-1 list are present; otherwise
        // the whole tree is requested again.
        if (OysApp.categoryList == null || OysApp.categoryList.category_level1_list == null) {
            CategoryListRequest request = CategoryListRequest.getAllCategory(
                    new CategoryListRequest.CategoryListRequestResponseListener() {
                        @Override
                        public void onResponse(CategoryType response) {
                            // Both listeners dismiss the progress dialog first, so it closes
                            // whatever the outcome.
                            activity.dismissProgressDialog();
                            // A response with results is stored in the shared cache, so later
                            // openings of either filter level skip the request. Otherwise the
                            // header status picks the dialog: for example "503" shows the
                            // maintenance dialog, while a status that is not listed, or a null
                            // response or header, falls through to the network dialog.
                            if (response != null && response.results != null) {
                                OysApp.categoryList = response.results;
                                populateCategoryList();
                            } else if (response != null && response.header != null && response.header.status.equals("400")){
                                activity.showWrongParameterDialog();
                            }else if (response != null && response.header != null && response.header.status.equals("401")){
                                activity.showAuthenticationErrorDialog();
                                // On an authentication failure the stored token is deleted as well
                                // as the dialog being shown.
                                TokenDataManager.INSTANCE.deleteToken(activity);
                            }else if (response != null && response.header != null && response.header.status.equals("500")){
                                activity.showServerErrorDialog();
                            }else if (response != null && response.header != null && response.header.status.equals("503")){
                                activity.showServerMaintenanceDialog();
                            }else {
                                activity.showNetworkDisableDialog();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activity.dismissProgressDialog();
                            // Unlike the success listener's failure branches, a transport error
                            // also closes the filter panel through onCloseFilter.
                            activity.onCloseFilter();
                            if (error != null && error.networkResponse != null) {
                                // The HTTP status picks the dialog. For example, 408 shows the
                                // network dialog; a status such as 404 reaches the default branch,
                                // where a message containing "authentication" still shows the
                                // authentication dialog and deletes the token.
                                switch (error.networkResponse.statusCode){
                                    case 400:
                                        activity.showWrongParameterDialog();
                                        break;

                                    case 401:
                                        activity.showAuthenticationErrorDialog();
                                        TokenDataManager.INSTANCE.deleteToken(activity);
                                        break;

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
                                        if (error.getMessage()!=null && error.getMessage().contains("authentication")){
                                            activity.showAuthenticationErrorDialog();
                                            TokenDataManager.INSTANCE.deleteToken(activity);
                                        }else {
                                            activity.showNetworkDisableDialog();
                                        }

                                }

                            } else if (error != null && error.getMessage()!=null && error.getMessage().contains("authentication")){
                                activity.showAuthenticationErrorDialog();
                                TokenDataManager.INSTANCE.deleteToken(activity);
                            }else {
                                activity.showNetworkDisableDialog();
                            }
                        }
                    });
            // The request is queued after the dialog is shown. The rows are filled in onResponse,
            // so the view returned below stays empty until the response arrives.
            activity.showProgressDialog();
            activity.addRequest(request);
        } else {
            // With a cached tree the list is filled synchronously, before the view is returned.
            populateCategoryList();
        }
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
    }

    /**
     * Builds one OisCategoryClass per cached level-1 category, in cache order, attaches them to
     * the ListView and wires row taps to open level 2.
     */
    private void populateCategoryList() {
        ListView categoryLv1ListView = (ListView) rootView.findViewById(R.id.category_lv1);

        List<OisCategoryClass> categoryClasses = new ArrayList<OisCategoryClass>();
        for (int i = 0; i < OysApp.categoryList.category_level1_list.size(); i++) {
            CategoryListLv1ItemType item = OysApp.categoryList.category_level1_list.get(i);

            boolean isSelected = false;
            // A row is marked selected when its id equals the level-1 id the activity is currently
            // searching with.
            if (item.category_level1_id == activity.searchCategoryLv1) {
                isSelected = true;
            }

            // Stays null when no filter entry matches this category, and the adapter receives
            // null.
            Long category_level1_count = null;

            ArrayList<SearchCategoryType> resList = activity.mMaster_filter;

            // Counts come from the search filter only when that filter exists and the search_word
            // box holds text; otherwise the master filter is used.
            if (activity.mSearch_filter != null && !((EditText) OysCategoryFilterFragment.this.activity.findViewById(R.id.search_word)).getText().toString().equals("")) {
                // If search section filter
                resList = activity.mSearch_filter;
            }

            if (resList != null) {
                // Takes the count from the first entry with the same level-1 id. For example, with
                // entries for ids 3 and 5 and item id 5, the second entry's count is used and the
                // scan stops.
                for (int j = 0; j < resList.size(); j++) {
                    SearchCategoryType result = resList.get(j);

                    if (item.category_level1_id == result.category_level1_id) {
                        category_level1_count = result.category_level1_count;
                        break;
                    }
                }
            }

            categoryClasses.add(new OisCategoryClass(item.category_level1_id, item.category_level1_name, isSelected, category_level1_count));
        }
        CategoryListLv1Adapter adapter = new CategoryListLv1Adapter(rootView.getContext(), categoryClasses);
        categoryLv1ListView.setAdapter(adapter);
        categoryLv1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This fragment is removed by its TAG before level 2 is added; the removal and the
                // addition are two separate commits.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_right, R.anim.slide_out_left)
                        .remove(activity.getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG)).commit();

                // These keys are read back by OysCategoryFilterLv2Fragment.onCreateView, which
                // reads the id with getLong, so it must be stored as a long.
                Bundle bundle = new Bundle();
                bundle.putLong("categoryIDLv1", ((OisCategoryClass) parent.getItemAtPosition(position)).getId());
                bundle.putString("categoryName", ((OisCategoryClass) parent.getItemAtPosition(position)).getName());

                Fragment fragment = new OysCategoryFilterLv2Fragment();
                fragment.setArguments(bundle);

                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left)
                        .add(R.id.search_container, fragment, OysCategoryFilterLv2Fragment.TAG).commit();
            }
        });

        // Reports that the search is now at category level 1.
        SiteCatalystUtility.stateSearch(1);
    }
}
