/*
 * Shows the user's favorite recipes as two lists, newer and older, switched by two tabs with an
 * underline bar that slides between them. On each resume both lists are read from the local
 * database on a background thread and stored in the static OysApp.newerList and OysApp.olderList.
 * Each list is then bound to its own adapter, and if the network is up, a favorite search request
 * is sent for each non-empty list, with the response written back to the database. Deleting a row
 * in one list removes the matching row from the other by reversed index. The host activity must
 * implement OysFavoriteRecipesFragmentListener, or onAttach throws.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseFragment;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.listener.OnVolleyRequestListener;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.adapter.FavoriteRecipesRecycleAdapter;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.request.FavoriteSearchRequest;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;
import com.valvilio.recipe.android.model.type.FavoriteSearchType;
import com.valvilio.recipe.android.model.util.CommonAnimation;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment of Favorite Recipes List.
 */
public class OysFavoriteRecipesFragment extends OysBaseFragment implements OnVolleyRequestListener {

    // LOG TAG.
    public static final String TAG = OysFavoriteRecipesFragment.class.getSimpleName();
    /**
     * Underline under the selected tab; it is half the display width and slides between offset 0
     * (newer) and half width (older).
     */
    private ImageView underBarImage;
    /**
     * Host activity, set in onAttach before onCreate runs, so every later callback can use it as a
     * Context.
     */
    private Activity activity = null;
    /**
     * True while the newer list is shown; the tab listeners check it so that a click on the tab
     * already shown does nothing.
     */
    private boolean showNewer = true;

    /**
     * Placeholder shown when a bound list is empty, or faded in when deletions empty a list.
     */
    private FrameLayout noFavoriteView;
    // The list of favorite recipes.
    private RecyclerView olderRecyclerView;
    /**
     * Adapters are rebuilt by bindRecipes on every resume and stay null until the first local load
     * finishes.
     */
    private FavoriteRecipesRecycleAdapter newerAdapter;
    private FavoriteRecipesRecycleAdapter olderAdapter;
    /**
     * Pending favorite search requests, kept so they can be cancelled on reload or when the view
     * is destroyed.
     */
    private Request olderRequest;
    private Request newerRequest;
    // The fragment listener.
    private OysFavoriteRecipesFragmentListener listener = null;
    /**
     * Created lazily in the first resume's background task and passed to both adapters and to the
     * request callbacks.
     */
    private OysSQLiteOpenHelper dbHelper;
    private LinearLayout sortNewerLayout;
    private LinearLayout sortOlderLayout;
    private RecyclerView newerRecyclerView;

    /**
     * Unlike refreshIfNetworkEnabled, this requests both lists even if one is empty or null, and
     * does not check the network first.
     */
    @Override
    public void onReloadRequest() {
        if (olderRequest != null) {
            olderRequest.cancel();
        }
        if (newerRequest != null) {
            newerRequest.cancel();
        }
        requestFavorites(true);
        requestFavorites(false);
    }

    @Override
    public void onCancelRequest() {
        // Cancel the request of favorite search.
        if (olderRequest != null) {
            olderRequest.cancel();
        }
        if (newerRequest != null) {
            newerRequest.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is required, so a host that does not implement the interface fails fast
        // here rather than with a null listener later.
        if (activity instanceof OysFavoriteRecipesFragmentListener) {
            listener = (OysFavoriteRecipesFragmentListener) activity;
            this.activity = activity;
        } else {
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the analytics library its context before onResume calls collectLifecycleData.
        Config.setContext(activity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_oys_favorite_list, container, false);
        underBarImage = (ImageView) view.findViewById(R.id.underBar_imageView);
        sortNewerLayout = (LinearLayout) view.findViewById(R.id.sortNewerLayout);
        sortOlderLayout = (LinearLayout) view.findViewById(R.id.sortOlderLayout);
        noFavoriteView = (FrameLayout) view.findViewById(R.id.favorite_no_view);

        newerRecyclerView = (RecyclerView) view.findViewById(R.id.favorite_recycler_view_new);
        // Both lists use a vertical LinearLayoutManager built with the application context.
        newerRecyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplication()));
        newerRecyclerView.setItemAnimator(new DefaultItemAnimator());

        olderRecyclerView = (RecyclerView) view.findViewById(R.id.favorite_recycler_view_old);
        olderRecyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplication()));
        olderRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the underline to one tab, since the two tabs split the screen width in half.
        underBarImage.getLayoutParams().width = getDisplayWidth() / 2;

        showNewer = true;

        sortOlderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showNewer) {
                    showNewer = false;
                    // Moves the underline from the newer tab to the older tab. Resetting
                    // dustPosition hides any delete button left open in either list, because both
                    // adapters share that static.
                    CommonAnimation.setAnimationTranslationX(underBarImage, 0, getDisplayWidth() / 2, 100);
                    newerRecyclerView.setVisibility(View.GONE);
                    olderRecyclerView.setVisibility(View.VISIBLE);
                    FavoriteRecipesRecycleAdapter.dustPosition = -1;
                }
            }
        });

        sortNewerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showNewer) {
                    showNewer = true;
                    // Mirror of the older-tab click: the underline slides back to 0 and the newer
                    // list is shown.
                    CommonAnimation.setAnimationTranslationX(underBarImage, getDisplayWidth() / 2, 0, 100);
                    newerRecyclerView.setVisibility(View.VISIBLE);
                    olderRecyclerView.setVisibility(View.GONE);
                    FavoriteRecipesRecycleAdapter.dustPosition = -1;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears lists left by an earlier instance, so nothing reads stale data until onResume's
        // load publishes fresh lists.
        OysApp.newerList = null;
        OysApp.olderList = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        listener.onFavoriteRecipesTitleSetUp();
        listener.onFavoriteRecipesFragmentChangeState(TopConstants.ID_MENU_FAVORITE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the favorite screen view for analytics, then starts lifecycle collection with a
        // channel and event; onPause pauses it.
        SiteCatalystUtility.stateFavoriteRecipe();

        /* Adobe log. */
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("channel", "Favorite Recipe");
        contextData.put("event", "event4");
        Config.collectLifecycleData(activity, contextData);

        if (listener != null) {
            // Shows a progress dialog while the local lists load; onPostExecute dismisses it.
            listener.onFavoriteRecipesShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);
        }

        // Ready accumulated data of recipe.
        new AsyncTask<Void, Void, Void>() {
            // Results are carried from doInBackground to onPostExecute, which runs on the main
            // thread and may touch views.
            private ArrayList<FavoriteSearchResultType> newerRecipes, olderRecipes;

            @Override
            protected Void doInBackground(Void... params) {
                // The helper is created on the background thread at the first resume and then
                // shared by the adapters and the request callbacks. It is never closed, since the
                // database work queued on it can still run after onDestroy.
                if (dbHelper == null) {
                    dbHelper = new OysSQLiteOpenHelper(activity.getApplicationContext());
                }
                // Opens the database before the two queries run.
                dbHelper.getWritableDatabase();
                newerRecipes = dbHelper.getFavoriteRecipes(false);
                olderRecipes = dbHelper.getFavoriteRecipes(true);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPreExecute();

                // Publishes the lists to the static fields so that the delete listeners and
                // requestFavorites can read them.
                OysApp.newerList = newerRecipes;
                OysApp.olderList = olderRecipes;

                // Newer is bound first and older second. Each call sets the empty view's
                // visibility, so the older list's size decides it.
                bindRecipes(OysApp.newerList, false);
                bindRecipes(OysApp.olderList, true);

                if (listener != null) {
                    listener.onFavoriteRecipesDismissProgress();
                }

                // Runs only after both lists are published, since each request is built from the
                // current static list.
                refreshIfNetworkEnabled();
            }
        }.execute(null, null, null);
    }

    private void refreshIfNetworkEnabled() {
        if (!CommonUtility.isNetworkEnabled(activity.getApplicationContext())) {
            return;
        }
        // Requests are sent only for a list that has at least one entry; with no network, nothing
        // is sent.
        if (OysApp.newerList != null && OysApp.newerList.size() > 0) {
            requestFavorites(false);
        }
        if (OysApp.olderList != null && OysApp.olderList.size() > 0) {
            requestFavorites(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any open delete button and redraws both lists, so no row still shows it when the
        // screen comes back.
        FavoriteRecipesRecycleAdapter.dustPosition = -1;
        if (newerAdapter != null) {
            newerAdapter.notifyDataSetChanged();
        }
        if (olderAdapter != null) {
            olderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the lifecycle collection that onResume starts.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels both pending requests when the view goes away.
        onCancelRequest();
    }

    //----------------------------------------------------------------------------------------------
    // Private methods.
    //----------------------------------------------------------------------------------------------
    /**
     * Get the width of Display.
     *
     * @return int Display width.
     */
    private int getDisplayWidth() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // Fills only the width from the display size; the height is filled too but not used.
        fillDisplaySize(display, point);
        return point.x;
    }

    /**
     * Fill the information of Display.
     *
     * @param display The object of Display.
     * @param out     The information of Display.
     */
    private void fillDisplaySize(Display display, Point out) {
        try {
            final Class<?> displayClass = Display.class;
            // Looks up Display.getSize(Point) by reflection and calls it. If the lookup or the
            // call throws any exception, the deprecated getWidth and getHeight fill the point
            // instead.
            final Method getSize = displayClass.getMethod("getSize", Class.forName
                    ("android.graphics.Point"));
            getSize.invoke(display, out);
        } catch (Exception e) {
            out.x = display.getWidth();
            out.y = display.getHeight();
        }
    }

    /**
     * Cancel the operation of dust button.
     */
    public void goneDustMenu() {
        // Same reset as the tab switch, then both adapters redraw so no row keeps its delete
        // button.
        FavoriteRecipesRecycleAdapter.dustPosition = -1;

        newerAdapter.notifyDataSetChanged();
        olderAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the state of dust button is visible.
     *
     * @return visibility of dust button.
     */
    public boolean isVisibleDustMenu() {
        // -1 means no row in either list has its delete button open.
        return FavoriteRecipesRecycleAdapter.dustPosition != -1;
    }

    private boolean bindRecipes(ArrayList<FavoriteSearchResultType> recipes, final boolean fOlder) {

        // A null list leaves the views and adapters as they are and returns false; an empty list
        // is still bound.
        if (recipes == null) {
            return false;
        }

        if (recipes.size() == 0) {
            noFavoriteView.setVisibility(View.VISIBLE);
        } else {
            noFavoriteView.setVisibility(View.GONE);
        }

        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                // Fades the placeholder in over 500 ms only when a removal empties this list while
                // the placeholder is hidden, so later removals do not animate it again.
                if (recipes.size() == 0 && noFavoriteView.getVisibility() == View.GONE) {
                    noFavoriteView.setVisibility(View.VISIBLE);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(500);
                    noFavoriteView.startAnimation(alphaAnimation);

                }
            }
        };

        // The newer and older branches differ only in which adapter, view and static list they
        // set, and which opposite list their delete listener edits.
        if (!fOlder) {
            newerAdapter = new FavoriteRecipesRecycleAdapter(activity, recipes, dbHelper, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity.getApplication(), OysRecipeDetailActivity.class);
                    // Each row's tag must hold the recipe id as a Long, which is passed to the
                    // detail screen.
                    intent.putExtra("recipeID", ((Long) view.getTag()).longValue());
                    intent.putExtra("prev.view", "Favorite Recipe");

                    // When the host is the top activity, it builds a blurred image before the
                    // detail screen starts.
                    if (activity instanceof OysTopActivity) {
                        ((OysTopActivity) activity).createBlurImage();
                    }

                    startActivity(intent);
                }
            }, new OnDeleteItemListener() {
                @Override
                public void onDelete(int position, long recipeId) {
                    // Treats the older list as the newer list in reverse order. For example, with
                    // five entries, newer position 1 maps to older index 5 - 1 - 1 = 3. The entry
                    // is removed only if the recipe id there matches, so a mismatch leaves the
                    // older list as it is.
                    if (OysApp.olderList != null && OysApp.olderList.size() > position &&
                            OysApp.olderList.get(OysApp.olderList.size() - position - 1) != null &&
                            OysApp.olderList.get(OysApp.olderList.size() - position - 1).recipe_id == recipeId) {

                        // The older adapter is told which index was removed, so its own row
                        // animates out.
                        int removed = OysApp.olderList.size() - position - 1;
                        OysApp.olderList.remove(removed);
                        if (olderAdapter != null) {
                            olderAdapter.notifyItemRemoved(removed);
                        }
                    }
                }
            });
            newerAdapter.registerAdapterDataObserver(observer);
            newerRecyclerView.setAdapter(newerAdapter);

            // Points the static at the list now owned by this adapter, so deletions and requests
            // see the same list the adapter shows.
            OysApp.newerList = recipes;
        } else {
            olderAdapter = new FavoriteRecipesRecycleAdapter(activity, recipes, dbHelper, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplication(), OysRecipeDetailActivity.class);
                    intent.putExtra("recipeID", ((Long) v.getTag()).longValue());
                    intent.putExtra("prev.view", "Favorite Recipe");

                    if (activity instanceof OysTopActivity) {
                        ((OysTopActivity) activity).createBlurImage();
                    }

                    startActivity(intent);
                }
            }, new OnDeleteItemListener() {
                @Override
                public void onDelete(int position, long recipeId) {

                    // Reverse mapping for a delete in the older list: position p there is index
                    // size - p - 1 in the newer list, again removed only when the recipe ids
                    // match.
                    if (OysApp.newerList != null && OysApp.newerList.size() > position &&
                            OysApp.newerList.get(OysApp.newerList.size() - position - 1) != null &&
                            OysApp.newerList.get(OysApp.newerList.size() - position - 1).recipe_id == recipeId) {
                        int removed = OysApp.newerList.size() - position - 1;
                        OysApp.newerList.remove(removed);
                        if (newerAdapter != null) {
                            newerAdapter.notifyItemRemoved(removed);
                        }
                    }
                }
            });
            olderAdapter.registerAdapterDataObserver(observer);
            olderRecyclerView.setAdapter(olderAdapter);

            OysApp.olderList = recipes;
        }

        return true;
    }

    /**
     * Call favorite search api.
     *
     * @param fOlder Arriving order with older list or newer list.
     */
    private void requestFavorites(boolean fOlder) {
        // With no host attached nothing is sent, because the request could not be handed to the
        // host.
        if (listener == null) {
            return;
        }

        if (fOlder) {
            // The older list and the flag true are passed to the request. A null response or a
            // null result set clears all favorites in the database. A response that passes
            // checkStatus is added to it. Either way the database work runs on a background task,
            // and the lists on screen are not rebound here, so the change shows on the next
            // resume.
            olderRequest = FavoriteSearchRequest.get(new FavoriteSearchRequest.FavoriteSearchRequestResponseListener() {
                        @Override
                        public void onResponse(FavoriteSearchType response) {
                            if (response == null || response.results == null) {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        dbHelper.deleteALLFavoriteRecipe();
                                        return null;
                                    }
                                }.execute(null, null, null);
                            } else if (checkStatus(response.header)) {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        dbHelper.addNewRecipeData(response);
                                        return null;
                                    }
                                }.execute(null, null, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Errors are ignored, so the local lists and database stay as they were.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    },
                    OysApp.olderList, true);
            // Hands the request to the host through onFavoriteRecipesStartRequest.
            listener.onFavoriteRecipesStartRequest(olderRequest);
        } else {
            // Same handling as the older request, built from the newer list with the flag false.
            newerRequest = FavoriteSearchRequest.get(new FavoriteSearchRequest.FavoriteSearchRequestResponseListener() {
                        @Override
                        public void onResponse(FavoriteSearchType response) {

                            if (response == null || response.results == null) {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        dbHelper.deleteALLFavoriteRecipe();
                                        return null;
                                    }
                                }.execute(null, null, null);

                            } else if (checkStatus(response.header)) {

                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        dbHelper.addNewRecipeData(response);
                                        return null;
                                    }
                                }.execute(null, null, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    },
                    OysApp.newerList, false);
            // Hands the newer request to the host the same way.
            listener.onFavoriteRecipesStartRequest(newerRequest);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Interface.
    //----------------------------------------------------------------------------------------------
    /**
     * The listener interface for the fragment of favorite recipes.
     */
    public interface OysFavoriteRecipesFragmentListener {
        /**
         * Called in onStart, before the state change.
         */
        void onFavoriteRecipesTitleSetUp();

        /**
         * Receives TopConstants.ID_MENU_FAVORITE each time the fragment starts.
         */
        void onFavoriteRecipesFragmentChangeState(int nState);

        /**
         * Called in onResume with the progress dialog id and null arguments.
         */
        void onFavoriteRecipesShowDialog(int nId, Bundle args);

        /**
         * Called once both local lists are bound.
         */
        void onFavoriteRecipesDismissProgress();

        /**
         * Called with each favorite search request as soon as it is created.
         */
        void onFavoriteRecipesStartRequest(Request request);
    }

    /**
     * Lets the fragment remove the matching entry from the other list when a row is deleted.
     */
    public interface OnDeleteItemListener {
        /**
         * position is the row index in the list where the delete happened; recipeId is checked
         * against the mirrored entry before it is removed.
         */
        void onDelete(int position, long recipeId);
    }
}
