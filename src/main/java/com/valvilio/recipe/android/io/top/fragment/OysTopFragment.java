/*
 * Builds the app's top screen: a hot-picks carousel, up to three horizontal category rows, a grid
 * of first-level categories, social and terms links and an optional blog link. On activity
 * creation it renders any top data already cached in OysApp.topData, then requests a version
 * config. Unless that response asks for an update, it fetches top contents and the category list,
 * caches them in OysApp static fields, and setDataList renders the top contents. Each start also
 * fetches a config whose flags may show a closing dialog, turn off the review prompt, or start a
 * blog feed load that parseBlogResult reads for a link. Progress, error dialogs and screen changes
 * go through the host activity via OysTopFragmentListener, and the host runs the top request,
 * which this fragment cancels when its view is destroyed.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseFragment;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.dialog.ReviewDialog;
import com.valvilio.recipe.android.io.dialog.ThankyouDialog;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.io.listener.OnVolleyRequestListener;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.adapter.TopCategoryLv1GridAdapter;
import com.valvilio.recipe.android.io.top.adapter.TopCategoryRecycleAdapter;
import com.valvilio.recipe.android.io.webview.OysWebViewActivity;
import com.valvilio.recipe.android.io.widget.CarouselView;
import com.valvilio.recipe.android.io.widget.CustomGridView;
import com.valvilio.recipe.android.model.request.BlogRssRequest;
import com.valvilio.recipe.android.model.request.CategoryListRequest;
import com.valvilio.recipe.android.model.request.OysheeConfigRequest;
import com.valvilio.recipe.android.model.request.TopContentsRequest;
import com.valvilio.recipe.android.model.request.VersionConfigRequest;
import com.valvilio.recipe.android.model.type.BlogResultType;
import com.valvilio.recipe.android.model.type.CategoryPicksItemType;
import com.valvilio.recipe.android.model.type.CategoryType;
import com.valvilio.recipe.android.model.type.HotPicksResultType;
import com.valvilio.recipe.android.model.type.OysheeConfigType;
import com.valvilio.recipe.android.model.type.TopContentsResultType;
import com.valvilio.recipe.android.model.type.TopContentsType;
import com.valvilio.recipe.android.model.type.VersionConfigType;
import com.valvilio.recipe.android.model.util.ReviewUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements OnVolleyRequestListener so the host can ask it either to cancel the pending top
 * request and fetch again, or only to cancel.
 */
public class OysTopFragment extends OysBaseFragment implements OnVolleyRequestListener {

    /**
     * Used as the prefix of the message thrown by onAttach when the host lacks the listener.
     */
    public static final String TAG = OysTopFragment.class.getSimpleName();

    /**
     * Set in onAttach and used as the context for intents, dialogs, layout managers, analytics and
     * token deletion.
     */
    private Activity hostActivity = null;
    /**
     * Looked up in onViewCreated, so the hot-picks branch of setDataList needs that step done
     * first; onActivityCreated runs after it, so rendering cached data there is covered.
     */
    private CarouselView carousel = null;
    /**
     * The inflated layout, saved at the end of onCreateView; setDataList finds every section's
     * views through it.
     */
    private View rootView = null;
    /**
     * The host cast in onAttach; nearly every callback in this fragment calls it, so it must be
     * set before any view or request exists.
     */
    private OysTopFragmentListener listener = null;
    /**
     * Index i holds the row for entry i of category_picks_list; setDataList uses its loop index to
     * pick the row and to set the adapter.
     */
    private ArrayList<RecyclerView> categoryRecyclerViews = null;
    private CustomGridView categoryLv1Grid = null;
    /**
     * Each adapter built in setDataList is appended here; the list is created once per view and
     * the shown code only adds to it.
     */
    private ArrayList<RecyclerView.Adapter> categoryAdapters = null;
    /**
     * Header rows above the three category lists; setDataList gives each one a click listener that
     * opens the category search.
     */
    private LinearLayout firstArrow = null;
    private LinearLayout secondArrow = null;
    private LinearLayout thirdArrow = null;
    /**
     * Hidden at each start by loadOysheeConfig and shown again only after a blog link is parsed.
     */
    private TextView blogTitleText = null;
    /**
     * Kept so a later config response whose close_flg is not "true" can dismiss the dialog shown
     * earlier.
     */
    private ThankyouDialog thankyouDialog;
    /**
     * The last top-contents request; onReloadRequest and onCancelRequest cancel it through this
     * reference.
     */
    private Request topRequest = null;
    /**
     * Holds the feedback fragment most recently pushed by the request-recipe button.
     */
    private OysFeedbackFragment feedbackFragment = null;
    /**
     * Set from the config's close_flg; while true, the top-contents error handler skips all its
     * error dialogs.
     */
    private boolean isClosed=false;
    /** Runs the deferred review check; onDestroyView drops it. */
    private Handler reviewHandler = null;

    /**
     * Runs before onCreate, which already needs hostActivity to hand the application context to
     * the analytics config.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OysTopFragmentListener, and the feedback button also casts it to
        // OysTopActivity.
        if (activity instanceof OysTopFragmentListener) {
            this.listener = (OysTopFragmentListener) activity;
        } else {
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }
        hostActivity = activity;
    }

    /**
     * Because topData is cleared here, a fresh fragment finds no cached data in onActivityCreated,
     * so checkVersion shows progress and fetches top contents. The cache pays off when only the
     * view is rebuilt for the same instance, for example when Back returns from the feedback
     * fragment, since onCreate does not run again then.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // when the user open top page at first time. TopAPI is called anyway (force).
        OysApp.topData = null;
        // Gives the Adobe Mobile Config the application context before onResume starts lifecycle
        // collection.
        com.adobe.mobile.Config.setContext(hostActivity.getApplicationContext());
    }

    /**
     * Only inflates the layout and wires the static parts; sections filled from server data are
     * left to setDataList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oys_top, container, false);

        // Three rows in a fixed order: first, second, third, matching the category entries at
        // indices 0, 1 and 2.
        this.categoryRecyclerViews = new ArrayList<>(3);
        this.categoryRecyclerViews.add((RecyclerView) view.findViewById(R.id.top_category_first_recycler_view));
        this.categoryRecyclerViews.add((RecyclerView) view.findViewById(R.id.top_category_second_recycler_view));
        this.categoryRecyclerViews.add((RecyclerView) view.findViewById(R.id.top_category_third_recycler_view));
        this.categoryLv1Grid = (CustomGridView) view.findViewById(R.id.top_category_lv1_grid_recycler_view);

        this.categoryAdapters = new ArrayList<>(3);
        // A RecyclerView takes ownership of its LayoutManager and one manager cannot be shared, so
        // each row gets its own horizontal manager.
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager manager2 = new LinearLayoutManager(hostActivity);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager manager3 = new LinearLayoutManager(hostActivity);
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerViews.get(0).setLayoutManager(manager);
        // Tells each RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout when items change.
        categoryRecyclerViews.get(0).setHasFixedSize(true);
        categoryRecyclerViews.get(1).setLayoutManager(manager2);
        categoryRecyclerViews.get(1).setHasFixedSize(true);
        categoryRecyclerViews.get(2).setLayoutManager(manager3);
        categoryRecyclerViews.get(2).setHasFixedSize(true);
        // Arrows are stored in fields so setDataList can attach click listeners without another
        // lookup.
        this.firstArrow = (LinearLayout) view.findViewById(R.id.top_category_first_arrow);
        this.secondArrow = (LinearLayout) view.findViewById(R.id.top_category_second_arrow);
        this.thirdArrow = (LinearLayout) view.findViewById(R.id.top_category_third_arrow);

        this.blogTitleText = (TextView) view.findViewById(R.id.blog_title_text);

        // Replaces the contents of container R.id.top with a new feedback fragment and pushes the
        // change on the back stack, so Back rebuilds this fragment's view.
        // executePendingTransactions applies the transaction at once rather than on a later
        // main-loop pass. The cast requires the host to be an OysTopActivity, beyond implementing
        // the listener.
        view.findViewById(R.id.top_request_recipe_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fMgr = ((OysTopActivity) hostActivity).getSupportFragmentManager();
                FragmentTransaction ft = fMgr.beginTransaction();
                feedbackFragment = new OysFeedbackFragment();
                ft.replace(R.id.top, feedbackFragment, OysFeedbackFragment.TAG);
                ft.addToBackStack(null);
                ft.commit();
                fMgr.executePendingTransactions();
            }
        });

        // Each social button starts an ACTION_VIEW intent for a fixed web page, and the system
        // picks the app that handles it; this button and the next open the same page.
        view.findViewById(R.id.top_facebook1_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.facebook.com/sample.page/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.top_facebook2_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.facebook.com/sample.page/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Same pattern as the buttons above, each with its own fixed page.
        view.findViewById(R.id.top_pinterest_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.pinterest.com/sample_page/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.top_instagram_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.instagram.com/sample_page/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.top_viber_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://chats.viber.com/samplepage");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        // Opens the terms page inside the app's web view activity, passing the address in the
        // "url" extra rather than leaving the app.
        view.findViewById(R.id.top_link_term_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, OysWebViewActivity.class);
                intent.putExtra("url", "http://app.example/terms/");
                startActivity(intent);
            }
        });


        // Saved so later lifecycle steps and setDataList can reach the views.
        this.rootView = view;
        return view;
    }

    /**
     * Lets the host set up its scroll view for this layout, then caches the carousel that
     * setDataList needs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener.onTopScrollViewSetUp();
        carousel = (CarouselView) rootView.findViewById(R.id.top_carousel_list);
    }

    /**
     * Runs after onViewCreated, so cached top data can be rendered here with all views in place.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show already loaded top data right away.
        if (null != OysApp.topData) {
            // The progress dialog wraps the synchronous render of cached data and is dismissed
            // right after it.
            listener.onTopShowDialog(DialogConstants.ID_PROGRESS_DIALOG_NO_BTN, null);
            setDataList(OysApp.topData.results);
            listener.onTopDismissProgress();
        }
        // With cached data, checkVersion shows no progress; its response then either asks for an
        // update or dismisses progress and loads the category list if that is not cached.
        checkVersion();

        // The review check is deferred by 3000 ms, and dropped if the view goes first. When the
        // review is due, progress is dismissed before the review dialog is shown.
        try {
            reviewHandler = new Handler();
            // The Handler is created on the main thread here, so the runnable also runs on it and
            // may show a dialog directly.
            reviewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ReviewUtility.isShowReview()) {
                        listener.onTopDismissProgress();
                        new ReviewDialog(hostActivity).show();
                    }
                }
            }, 3000);
        } catch (Exception ex) {

        }

    }

    /**
     * On every start the title and selected menu are reset to home and the config is fetched
     * again, so the close, review and blog flags are refreshed each time the user returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        listener.onTopTitleSetUp();
        listener.onTopFragmentChangeState(TopConstants.ID_MENU_HOME);
        loadOysheeConfig();
    }

    /**
     * Reports the top state for analytics and starts Adobe lifecycle collection with channel "Top"
     * and event4; onPause pauses that collection, so the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        SiteCatalystUtility.stateTop();

        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", "Top");
        data.put("event", "event4");

        Config.collectLifecycleData(hostActivity, data);
    }

    /**
     * Only calls through; no work is tied to the stopped state here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pairs with collectLifecycleData in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Only calls through; cleanup tied to the view is done in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels the pending top request and removes the delayed review check, so neither callback
     * reaches the layout after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onCancelRequest();
        if (reviewHandler != null) {
            reviewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Renders one top-contents result into three sections: the hot-picks carousel, the category
     * rows and the first-level category grid. A null result hides all sections except the
     * empty-carousel view, whose more control still opens the picks screen. A non-null result is
     * changed in place by appending a more item to hot_picks_list. Click handlers read both the
     * captured data and OysApp.topData; the non-null callers pass OysApp.topData.results, so the
     * two refer to the same object.
     */
    public void setDataList(final TopContentsResultType data) {
        if (null == data) {
            rootView.findViewById(R.id.top_carousel_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_carousel_subtitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_carousel_null).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.top_category_first_recycler_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_second_recycler_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_first_arrow).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_second_arrow).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_border).setVisibility(View.GONE);

            rootView.findViewById(R.id.top_categorys_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_categorys_grid_border).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_category_lv1_grid_recycler_view).setVisibility(View.GONE);

            // Even with no data, the more control in the empty carousel leads to the picks menu.
            rootView.findViewById(R.id.carousel_top_hotpicks_more_selectable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopFragmentChange(TopConstants.ID_MENU_PICKS, null);
                }
            });
        } else {

            // Carousel shown only when there is at least one pick; an empty or null list shows the
            // empty-carousel view instead.
            if (null != data.hot_picks_list && data.hot_picks_list.size() > 0) {
                // Append a trailing "more" page to the carousel once.
                if (!data.hot_picks_list.get(data.hot_picks_list.size() - 1).recipe_title.equals("hotpicks.recipe.more")) {
                    // Example: three picks become four items ending in the sentinel title;
                    // rendering the same cached list again finds the sentinel last and adds
                    // nothing.
                    HotPicksResultType moreItem = new HotPicksResultType();
                    moreItem.recipe_title = "hotpicks.recipe.more";
                    data.hot_picks_list.add(moreItem);
                }
                // The click listener tells pages apart by tag: a tag equal to "more" opens the
                // picks menu, any other tag is cast to an int index into hot_picks_list. The
                // subtitle view is handed to the carousel as well.
                carousel.setPages(hostActivity.getApplicationContext(), data.hot_picks_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != v && v.getTag().equals("more")) {
                            listener.onTopFragmentChange(TopConstants.ID_MENU_PICKS, null);
                        } else if (null != v) {
                            // Records the pick date and the "Hot Picks" area for analytics, then
                            // opens the recipe detail with a slide-in animation.
                            SiteCatalystUtility.actionPickUpDate(data.hot_picks_list.get((int) v.getTag()).picks_setting_date);
                            SiteCatalystUtility.actionSelectArea("Hot Picks");

                            listener.onTopCreateBlurImage();

                            Intent intent = new Intent(hostActivity.getApplicationContext(), OysRecipeDetailActivity.class);
                            intent.putExtra("recipeID", data.hot_picks_list.get((int) v.getTag()).recipe_id);
                            intent.putExtra("prev.view", "Top");
                            startActivity(intent);
                            hostActivity.overridePendingTransition(R.anim.detail_slide_in, R.anim.no_anim);
                        }
                    }
                }, (TextView) rootView.findViewById(R.id.top_carousel_subtitle));
                rootView.findViewById(R.id.top_carousel_list).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.top_carousel_subtitle).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.top_carousel_null).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.top_carousel_list).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_carousel_subtitle).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_carousel_null).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.carousel_top_hotpicks_more_selectable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTopFragmentChange(TopConstants.ID_MENU_PICKS, null);
                    }
                });
            }


            // The category part runs only for a non-empty list; otherwise the rows, arrows and
            // border are all hidden.
            if (null != data.category_picks_list && data.category_picks_list.size() > 0) {


                // Hides the rows beyond the list size before the loop. Example: two entries hide
                // the third row and its arrow, and the loop handles indices 0 and 1. Sizes other
                // than 1, 2 or 3 hide nothing here.
                switch (data.category_picks_list.size()) {
                    case 3:
                        break;
                    case 2:
                        rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.GONE);
                        rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.GONE);
                        break;
                    case 1:
                        rootView.findViewById(R.id.top_category_second_recycler_view).setVisibility(View.GONE);
                        rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.GONE);
                        rootView.findViewById(R.id.top_category_second_arrow).setVisibility(View.GONE);
                        rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.GONE);
                        break;
                }


                // For each index, a non-null entry shows the border, sets the title and arrow of
                // row i, then fills or hides the list of row i; a null entry only hides arrow i
                // and leaves the list view as it was.
                for (int i = 0; i < data.category_picks_list.size(); i++) {
                    if (null != data.category_picks_list.get(i)) {
                        rootView.findViewById(R.id.top_category_border).setVisibility(View.VISIBLE);
                        // When the level-2 name is null the title falls back to the no-recipe
                        // string and no click listener is set on the arrow in this call.
                        if (null != rootView && null != rootView.findViewById(R.id.top_category_first_title) && i == 0) {
                            if (null != data.category_picks_list.get(i).category_level2_name) {
                                ((TextView) rootView.findViewById(R.id.top_category_first_title)).setText(data.category_picks_list.get(i).category_level2_name);
                                // The click rereads OysApp.topData when it fires rather than the
                                // captured data, and falls back to id 0 and an empty name when
                                // entry 0 is missing there.
                                firstArrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        SiteCatalystUtility.actionSelectArea("Fixed Category");

                                        listener.onTopCreateBlurImage();

                                        Intent intent = new Intent(hostActivity, OysSearchActivity.class);
                                        intent.putExtra("search.page", "category");
                                        intent.putExtra("prev.view", "Top");
                                        if (null != OysApp.topData
                                                && null != OysApp.topData.results
                                                && null != OysApp.topData.results.category_picks_list
                                                && OysApp.topData.results.category_picks_list.size() > 0
                                                && null != OysApp.topData.results.category_picks_list.get(0)) {
                                            intent.putExtra("search.category.id.lv2", OysApp.topData.results.category_picks_list.get(0).category_level2_id);
                                            intent.putExtra("search.category.name", OysApp.topData.results.category_picks_list.get(0).category_level2_name);
                                        } else {
                                            intent.putExtra("search.category.id.lv2", 0);
                                            intent.putExtra("search.category.name", "");
                                        }

                                        startActivity(intent);
                                        hostActivity.overridePendingTransition(R.anim.top_blur_fade_in, R.anim.top_blur_fade_out);
                                    }
                                });
                            } else {
                                ((TextView) rootView.findViewById(R.id.top_category_first_title)).setText(hostActivity.getString(R.string.no_recipe_title));
                            }
                            rootView.findViewById(R.id.top_category_first_arrow).setVisibility(View.VISIBLE);

                        } else if (null != rootView && null != rootView.findViewById(R.id.top_category_second_title) && i == 1) {
                            if (null != data.category_picks_list.get(i).category_level2_name) {
                                ((TextView) rootView.findViewById(R.id.top_category_second_title)).setText(data.category_picks_list.get(i).category_level2_name);
                                // Same as the first arrow but for entry 1; the size check above 1
                                // guards get(1).
                                secondArrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        SiteCatalystUtility.actionSelectArea("Fixed Category");

                                        listener.onTopCreateBlurImage();

                                        Intent intent = new Intent(hostActivity, OysSearchActivity.class);
                                        intent.putExtra("search.page", "category");
                                        intent.putExtra("prev.view", "Top");
                                        if (null != OysApp.topData
                                                && null != OysApp.topData.results
                                                && null != OysApp.topData.results.category_picks_list
                                                && OysApp.topData.results.category_picks_list.size() > 1
                                                && null != OysApp.topData.results.category_picks_list.get(1)) {
                                            intent.putExtra("search.category.id.lv2", OysApp.topData.results.category_picks_list.get(1).category_level2_id);
                                            intent.putExtra("search.category.name", OysApp.topData.results.category_picks_list.get(1).category_level2_name);
                                        } else {
                                            intent.putExtra("search.category.id.lv2", 0);
                                            intent.putExtra("search.category.name", "");
                                        }

                                        startActivity(intent);
                                        hostActivity.overridePendingTransition(R.anim.top_blur_fade_in, R.anim.top_blur_fade_out);

                                    }
                                });
                            } else {
                                ((TextView) rootView.findViewById(R.id.top_category_second_title)).setText(hostActivity.getString(R.string.no_recipe_title));
                            }
                            rootView.findViewById(R.id.top_category_second_arrow).setVisibility(View.VISIBLE);

                        } else if (null != rootView && null != rootView.findViewById(R.id.top_category_third_title) && i == 2) {
                            if (null != data.category_picks_list.get(i).category_level2_name) {
                                ((TextView) rootView.findViewById(R.id.top_category_third_title)).setText(data.category_picks_list.get(i).category_level2_name);
                                // Same as the first arrow but for entry 2; the size check above 2
                                // guards get(2).
                                thirdArrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        SiteCatalystUtility.actionSelectArea("Fixed Category");

                                        listener.onTopCreateBlurImage();

                                        Intent intent = new Intent(hostActivity, OysSearchActivity.class);
                                        intent.putExtra("search.page", "category");
                                        intent.putExtra("prev.view", "Top");
                                        if (null != OysApp.topData
                                                && null != OysApp.topData.results
                                                && null != OysApp.topData.results.category_picks_list
                                                && OysApp.topData.results.category_picks_list.size() > 2
                                                && null != OysApp.topData.results.category_picks_list.get(2)) {
                                            intent.putExtra("search.category.id.lv2", OysApp.topData.results.category_picks_list.get(2).category_level2_id);
                                            intent.putExtra("search.category.name", OysApp.topData.results.category_picks_list.get(2).category_level2_name);
                                        } else {
                                            intent.putExtra("search.category.id.lv2", 0);
                                            intent.putExtra("search.category.name", "");
                                        }

                                        startActivity(intent);
                                        hostActivity.overridePendingTransition(R.anim.top_blur_fade_in, R.anim.top_blur_fade_out);
                                    }
                                });
                            } else {
                                ((TextView) rootView.findViewById(R.id.top_category_third_title)).setText(hostActivity.getString(R.string.no_recipe_title));
                            }
                            rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.VISIBLE);
                        }

                        // A row is filled only when its entry has at least one recipe; an empty or
                        // null list hides the row's list view.
                        if (null != data.category_picks_list.get(i).recipe_list && data.category_picks_list.get(i).recipe_list.size() > 0) {

                            // Empty items pad the list at both ends.
                            ArrayList<CategoryPicksItemType> dataList = new ArrayList<>();
                            // Example: a row with five recipes gets a seven-item list, with empty
                            // items at positions 0 and 6.
                            dataList.add(new CategoryPicksItemType());
                            dataList.addAll(data.category_picks_list.get(i).recipe_list);
                            dataList.add(new CategoryPicksItemType());

                            // Opens the online recipe detail for the clicked item. The data
                            // argument is cast to CategoryPicksItemType; if that cast fails the
                            // exception is swallowed, so only the analytics call has happened.
                            TopCategoryRecycleAdapter categoryAdapter = new TopCategoryRecycleAdapter(hostActivity.getApplicationContext(), dataList, new OnRecyclerItemClickListener() {
                                @Override
                                public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                                    try {
                                        SiteCatalystUtility.actionSelectArea("Fixed Category");

                                        CategoryPicksItemType item = (CategoryPicksItemType) data;
                                        Intent intent = new Intent(hostActivity.getApplicationContext(), OysRecipeDetailActivity.class);
                                        intent.putExtra("detail.page", "online");
                                        intent.putExtra("recipeID", item.recipe_id.longValue());
                                        intent.putExtra("prev.view", "Top");

                                        listener.onTopCreateBlurImage();

                                        startActivity(intent);
                                        hostActivity.overridePendingTransition(R.anim.detail_slide_in, R.anim.no_anim);
                                    } catch (ClassCastException e) {

                                    }
                                }
                            });
                            // The row is made visible after its adapter is set, because the
                            // null-data path may have hidden it earlier.
                            categoryAdapters.add(categoryAdapter);
                            categoryRecyclerViews.get(i).setAdapter(categoryAdapter);
                            switch (i) {
                                case 0:
                                    rootView.findViewById(R.id.top_category_first_recycler_view).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    rootView.findViewById(R.id.top_category_second_recycler_view).setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.VISIBLE);
                                    break;
                            }

                        } else {
                            // Only the list of row i is hidden; its title and arrow stay as set
                            // above.
                            switch (i) {
                                case 0:
                                    rootView.findViewById(R.id.top_category_first_recycler_view).setVisibility(View.GONE);
                                    break;
                                case 1:
                                    rootView.findViewById(R.id.top_category_second_recycler_view).setVisibility(View.GONE);
                                    break;
                                case 2:
                                    rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.GONE);
                                    break;
                            }
                        }

                    } else {
                        // A null entry hides only its arrow; its title text and list view are not
                        // changed here.
                        switch (i) {
                            case 0:
                                rootView.findViewById(R.id.top_category_first_arrow).setVisibility(View.GONE);
                                break;
                            case 1:
                                rootView.findViewById(R.id.top_category_second_arrow).setVisibility(View.GONE);
                                break;
                            case 2:
                                rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.GONE);
                                break;
                        }
                    }

                }

            } else {
                // No category entries: all three rows, their arrows and the border are hidden.
                rootView.findViewById(R.id.top_category_first_recycler_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_second_recycler_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_third_recycler_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_first_arrow).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_second_arrow).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_third_arrow).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_border).setVisibility(View.GONE);
            }

            // The grid is filled only for a non-empty level-1 list; otherwise its title, border
            // and grid are hidden.
            if (null != data.category_level1_list && data.category_level1_list.size() > 0) {
                TopCategoryLv1GridAdapter adapter = new TopCategoryLv1GridAdapter(hostActivity.getApplicationContext(), data.category_level1_list);
                this.categoryLv1Grid.setAdapter(adapter);
                // The click reads the name at the grid position from
                // OysApp.topData.results.category_level1_list, which is the same list the adapter
                // shows, and passes it under "action.change.fragment.arg" to the category menu.
                this.categoryLv1Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SiteCatalystUtility.actionSelectArea("Category List");

                        Bundle bundle = new Bundle();
                        bundle.putString("action.change.fragment.arg", OysApp.topData.results.category_level1_list.get(position).category_level1_name);
                        listener.onTopFragmentChange(TopConstants.ID_MENU_CATEGORY, bundle);
                    }
                });

                rootView.findViewById(R.id.top_categorys_title).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.top_categorys_grid_border).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.top_category_lv1_grid_recycler_view).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.top_categorys_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_categorys_grid_border).setVisibility(View.GONE);
                rootView.findViewById(R.id.top_category_lv1_grid_recycler_view).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called by the host to fetch again: the previous top request is cancelled first, so its
     * callbacks are not delivered alongside the new one.
     */
    @Override
    public void onReloadRequest() {

        if (null != topRequest) {
            topRequest.cancel();
        }
        loadTopContents();

    }

    /**
     * Also called from onDestroyView; without a stored request it does nothing.
     */
    @Override
    public void onCancelRequest() {
        if (null != topRequest) {
            topRequest.cancel();
        }
    }

    /**
     * Builds the top-contents request but does not queue it; the request is stored in topRequest
     * for cancelling and handed to the host through onTopStartRequest.
     */
    private void loadTopContents() {

        topRequest = TopContentsRequest.get(new TopContentsRequest.TopContentsRequestResponseListener() {
            @Override
            public void onResponse(TopContentsType response) {
                // Progress is dismissed first on every response, whatever its content.
                listener.onTopDismissProgress();
                // Only a response with header and results and a passing checkStatus is cached in
                // OysApp.topData and rendered. A failing status renders the empty layout and maps
                // the status string to a dialog; for example "401" shows the auth error and
                // deletes the stored token. A status outside the five listed shows no dialog.
                if (null != response && null != response.header && null != response.results) {
                    if (checkStatus(response.header)) {
                        OysApp.topData = response;
                        setDataList(response.results);
                    } else {
                        setDataList(null);
                        if (null != response.header.status) {
                            switch (response.header.status) {
                                case "400":
                                    listener.onTopShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
                                    break;
                                case "401":
                                    listener.onTopShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                    TokenDataManager.INSTANCE.deleteToken(hostActivity);
                                    break;
                                case "408":
                                    listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                    break;
                                case "500":
                                    listener.onTopShowDialog(DialogConstants.ID_SERVER_ERROR, null);
                                    break;
                                case "503":
                                    listener.onTopShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
                                    break;
                            }

                        } else {
                            // A failed check with a null status string is treated like a lost
                            // connection.
                            listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                        }
                    }
                } else {
                    // A response missing its header or results shows the network dialog and leaves
                    // the layout as it was, since setDataList is not called.
                    listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                }
            }
        }, new Response.ErrorListener() {
            // On a transport error the empty layout is rendered and progress dismissed; dialogs
            // follow only while isClosed is false. HTTP codes map as in the response path. Other
            // codes, or a missing network response, are checked for "authentication" in the
            // message: for example, a 403 whose message contains that word shows the auth error
            // and deletes the token, and anything else shows the network dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                setDataList(null);
                listener.onTopDismissProgress();
                if(!isClosed){
                    if (null != error && null != error.networkResponse) {
                        switch (error.networkResponse.statusCode) {
                            case 400:
                                listener.onTopShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
                                break;
                            case 401:
                                listener.onTopShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                TokenDataManager.INSTANCE.deleteToken(hostActivity);
                                break;
                            case 408:
                                listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                break;
                            case 500:
                                listener.onTopShowDialog(DialogConstants.ID_SERVER_ERROR, null);
                                break;
                            case 503:
                                listener.onTopShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
                                break;
                            default:
                                if (null != error.getMessage() && error.getMessage().contains("authentication")) {
                                    listener.onTopShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                                    TokenDataManager.INSTANCE.deleteToken(hostActivity);
                                } else {
                                    listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                                }
                                break;
                        }
                    } else if (null != error && null != error.getMessage() && error.getMessage().contains("authentication")) {
                        listener.onTopShowDialog(DialogConstants.ID_AUTH_ERROR, null);
                        TokenDataManager.INSTANCE.deleteToken(hostActivity);
                    } else {
                        listener.onTopShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
                    }
                }

            }
        });

        // The host runs the request; topRequest still points to it, so a reload or view
        // destruction can cancel it.
        listener.onTopStartRequest(topRequest);
    }

    /**
     * Fetches all categories through the host and caches the results in OysApp.categoryList only
     * when checkStatus passes. Errors are ignored, leaving the cache null, so the next
     * checkVersion requests the list again.
     */
    private void loadCategoryList() {
        listener.onTopStartRequest(CategoryListRequest.getAllCategory(new CategoryListRequest.CategoryListRequestResponseListener() {
            @Override
            public void onResponse(CategoryType response) {
                if (null != response && null != response.results && checkStatus(response.header)) {
                    OysApp.categoryList = response.results;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * Shows progress only when no cached top data is on screen, then requests the version config.
     * An update response shows the version-up dialog and loads nothing more; any other response,
     * and any error, loads top contents or dismisses progress, and loads the category list if it
     * is not cached.
     */
    private void checkVersion() {
        if (null == OysApp.topData) {
            listener.onTopShowDialog(DialogConstants.ID_PROGRESS_DIALOG_NO_BTN, null);
        }
        OysApp.get().addRequest(VersionConfigRequest.get(new VersionConfigRequest.VersionConfigRequestResponseListener() {
            @Override
            public void onResponse(VersionConfigType response) {

                // Example: a previous_version_code of 12 with a non-null previous_version_name
                // shows the version-up dialog; a code of 11, or a null name, falls through to
                // loading.
                if (null != response && null != response.result
                        && null != response.result.previous_version_code && null != response.result.previous_version_name
                        && response.result.previous_version_code.intValue() > 11) {
                    if (null != response.result.message) {
                        // The server message, when present, is passed to the dialog under
                        // "message"; otherwise the dialog gets a null bundle.
                        Bundle bundle = new Bundle();
                        bundle.putString("message", response.result.message);
                        listener.onTopShowDialog(DialogConstants.ID_VERSION_UP, bundle);
                    } else {
                        listener.onTopShowDialog(DialogConstants.ID_VERSION_UP, null);
                    }
                } else {
                    if (null == OysApp.topData) {
                        loadTopContents();
                    } else {
                        listener.onTopDismissProgress();
                    }
                    if (null == OysApp.categoryList) {
                        loadCategoryList();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The error path follows the same order as the non-update response, so a failed
                // version check never blocks the top screen.
                if (null == OysApp.topData) {
                    loadTopContents();
                } else {
                    listener.onTopDismissProgress();
                }
                if (null == OysApp.categoryList) {
                    loadCategoryList();
                }
            }
        }));
    }


    /**
     * Hides the blog title, then requests the config. A close_flg of "true" sets isClosed,
     * dismisses progress and shows a thank-you dialog; any other value clears isClosed and
     * dismisses an earlier thank-you dialog. Closing, or a review_flg of "false", turns the review
     * prompt off, and a blog section whose flg is "true" with a non-empty url starts the feed
     * load. Flags are compared as strings, so null counts as neither "true" nor "false".
     */
    private void loadOysheeConfig() {
        setBlogTitleGone(true);
        OysApp.get().addRequest(OysheeConfigRequest.get(new OysheeConfigRequest.OysheeConfigRequestResponseListener() {
            @Override
            public void onResponse(OysheeConfigType response) {

                // A null response or result changes nothing, leaving isClosed and the dialogs as
                // they were; errors are ignored the same way.
                if (response != null && response.result != null) {
                    isClosed = false;
                    if ("true".equals(response.result.close_flg)) {
                        isClosed=true;
                        listener.onTopDismissProgress();
                        thankyouDialog = new ThankyouDialog(hostActivity);
                        thankyouDialog.show();
                    } else {
                        if(thankyouDialog!=null)
                            thankyouDialog.dismiss();
                    }
                    if ("true".equals(response.result.close_flg) || "false".equals(response.result.review_flg)) {
                        ReviewUtility.editIsShowReviewToOff();
                    }
                    if (response.result.blog != null && "true".equals(response.result.blog.flg) && !TextUtils.isEmpty(response.result.blog.url)) {
                        loadBlogRss(response.result.blog.url);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

    }


    /**
     * Requests the feed at the given url as a stream, parses it in the response callback and shows
     * the link if one was found; errors leave the blog title hidden.
     */
    private void loadBlogRss(final String url) {
        OysApp.get().addRequest(BlogRssRequest.get(url, new BlogRssRequest.BlogRssRequestResponseListener() {
            @Override
            public void onResponse(InputStream response) {
                BlogResultType blogResult = parseBlogResult(response);
                showBlogLink(blogResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Pull-parses the stream as UTF-8 and returns the first link element whose rel is alternate
     * and which has a non-empty title and href. Returns null when no such element exists or
     * parsing throws. Example: a link with rel "alternate", title "News" and an href yields that
     * title and href, while a matching link with an empty title is skipped and the search goes on.
     */
    private BlogResultType parseBlogResult(InputStream in) {
        BlogResultType result = null;
        BufferedInputStream bis = new BufferedInputStream(in);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(bis, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The element name is lowercased before comparing, so "LINK" also matches,
                        // but rel must equal "alternate" exactly; attributes are read without a
                        // namespace.
                        if ("link".equals(parser.getName().toLowerCase()) && "alternate".equals(parser.getAttributeValue(null, "rel"))) {
                            String title = parser.getAttributeValue(null, "title");
                            String url = parser.getAttributeValue(null, "href");
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                                result = new BlogResultType();
                                result.title = title;
                                result.url = url;
                                // Returns on the first complete match, so later links in the feed
                                // are never read.
                                return result;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Advances to the next parser event; the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // parse errors are ignored; no blog link is shown then
        }
        return null;
    }

    /**
     * Underlines the title by OR-ing the underline flag into the existing paint flags, sets the
     * text and makes a click open the url with ACTION_VIEW. A null result leaves the title hidden
     * as loadOysheeConfig left it.
     */
    private void showBlogLink(final BlogResultType blogResult) {
        if (blogResult != null) {
            blogTitleText.setPaintFlags(blogTitleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            blogTitleText.setText(blogResult.title);
            blogTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(blogResult.url));
                    startActivity(intent);
                }
            });
            setBlogTitleGone(false);
        }
    }


    /**
     * True hides the blog title, false shows it.
     */
    private void setBlogTitleGone(boolean isGone) {
        // GONE rather than INVISIBLE, so the hidden title takes no layout space.
        if (isGone) {
            blogTitleText.setVisibility(View.GONE);
        } else {
            blogTitleText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callbacks the host activity supplies; onAttach rejects a host without them.
     */
    public interface OysTopFragmentListener {

        /**
         * Receives the selected menu id; onStart passes ID_MENU_HOME.
         */
        void onTopFragmentChangeState(int state);

        /**
         * Switches the host to another menu screen; args is null for the picks menu and carries
         * the level-1 category name for the category menu.
         */
        void onTopFragmentChange(int action, Bundle args);

        /**
         * Receives each request to run; this fragment keeps only the top request for cancelling.
         */
        void onTopStartRequest(Request request);

        /**
         * Called once the view exists, from onViewCreated.
         */
        void onTopScrollViewSetUp();

        /**
         * Called on every start, before the menu state is set.
         */
        void onTopTitleSetUp();

        /**
         * Called after cached data is rendered, on top responses and errors, and before the review
         * or thank-you dialog.
         */
        void onTopDismissProgress();

        /**
         * Shows the dialog for a DialogConstants id, with an optional bundle such as the
         * version-up message.
         */
        void onTopShowDialog(int id, Bundle bundle);

        /**
         * Called before the recipe detail or category search screen is started from a carousel
         * page, arrow or row item.
         */
        void onTopCreateBlurImage();

        void onInitTmpAlpha();
    }

}
