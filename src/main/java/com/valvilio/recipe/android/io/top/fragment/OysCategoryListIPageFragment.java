/*
 * Shows the level-2 categories of one level-1 category in a two-column vertical grid and opens the
 * search screen for a tapped entry. Each resume creates a new empty adapter. When the arguments
 * hold a level-1 item under "first.page.data", its level-2 list is fed in through setDataList,
 * which schedules one Timer task per entry and posts each add to the Handler so items appear one
 * after another. The host activity must implement the listener, which is asked to create a blur
 * image before the search screen starts.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.io.top.adapter.CategoryListPageGridAdapter;
import com.valvilio.recipe.android.model.animation.GridItemAnimator;
import com.valvilio.recipe.android.model.type.CategoryListLv1ItemType;
import com.valvilio.recipe.android.model.type.CategoryListLv2ItemType;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Category List Page Fragment
 *
 *
 */
public class OysCategoryListIPageFragment extends Fragment {

    /** Tag Constants */
    public static final String TAG = OysCategoryListIPageFragment.class.getSimpleName();

    /** Holder activity*/
    private Activity activity = null;
    /** Recycler View instance */
    private RecyclerView recyclerView = null;
    /** Adapter */
    private CategoryListPageGridAdapter adapter = null;
    /** Listener */
    private OysCategoryListIPageFragmentListener listener = null;

    /** Timer */
    private final Timer timer = new Timer();
    /** Handler */
    private final Handler handler = new Handler();

    /* (non-Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host check at attach lets the click handler call the listener without a null check.
        if(!(activity instanceof OysCategoryListIPageFragmentListener)){
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }
        this.listener = (OysCategoryListIPageFragmentListener)activity;
        this.activity = activity;
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_oys_category_page, container, false);

        // Recycler View
        this.recyclerView = (RecyclerView) view.findViewById(R.id.category_list_page_recycler_view);
        // Two columns per row, laid out top to bottom.
        GridLayoutManager manager = new GridLayoutManager(this.activity, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setHasFixedSize(true);
        // The custom animator animates each item as setDataList adds it.
        this.recyclerView.setItemAnimator(new GridItemAnimator());

        return view;
    }


    /* (non-Javadoc)
     * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new empty adapter on every resume means the grid is rebuilt and refilled each time the
        // fragment resumes.
        ArrayList<CategoryListLv2ItemType> data_list = new ArrayList<CategoryListLv2ItemType>();

        this.adapter = new CategoryListPageGridAdapter(
                this.activity, data_list, new OnRecyclerItemClickListener() {

            @Override
            public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                // Listener
                try {
                    // The listener is called before the casts below, so it runs even when a cast
                    // then fails and the catch ends the click before startActivity.
                    listener.onCategoryListPageCreateBlurImage();
                    // Next
                    Intent intent = new Intent(activity, OysSearchActivity.class);
                    intent.putExtra("search.page", "category");
                    intent.putExtra("prev.view", "Category List");
                    // The level-1 id is added only when the arguments carry the level-1 item; the
                    // level-2 id and name always come from the tapped entry.
                    if(getArguments() != null && getArguments().getSerializable("first.page.data") != null){
                        CategoryListLv1ItemType level1Item = (CategoryListLv1ItemType)getArguments().getSerializable("first.page.data");
                        intent.putExtra("search.category.id.lv1", level1Item.category_level1_id);
                    }
                    intent.putExtra("search.category.id.lv2", ((CategoryListLv2ItemType)data).category_level2_id);
                    intent.putExtra("search.category.name", ((CategoryListLv2ItemType)data).category_level2_name);
                    startActivity(intent);
                    // The blur fade animations replace the default transition to the search
                    // screen.
                    activity.overridePendingTransition(R.anim.top_blur_fade_in, R.anim.top_blur_fade_out);

                } catch (ClassCastException cException) {
                }
            }
        });
        this.recyclerView.setAdapter(adapter);
        // Without arguments the adapter stays empty.
        if(getArguments() != null){
            try{
                // A missing item, or one of another type, ends in setDataList(null), which adds
                // nothing.
                CategoryListLv1ItemType level1Item = (CategoryListLv1ItemType)getArguments().getSerializable("first.page.data");
                if(level1Item != null){
                    setDataList(level1Item.category_level2_list);
                } else {
                    setDataList(null);
                }
            } catch(ClassCastException cException){
                setDataList(null);
            }
        }
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards tasks not yet run; adds already posted to the Handler
        // still run.
        timer.cancel();
    }


    /**
     * Set the Data List
     *
     *
     * @param dataList Category Data List
     */
    public void setDataList(final ArrayList<CategoryListLv2ItemType> dataList) {
        // Fills only an adapter holding at most one item, and only from a non-empty list. The
        // tasks fill the adapter of this call, not one a later resume makes.
        final CategoryListPageGridAdapter target = this.adapter;
        if(this.adapter.getItemCount() <= 1 && dataList != null && dataList.size() > 0){
        for(int i = 0; i < dataList.size(); i++){
            // Add items one by one with a short delay
            final int position = i;
            // The Timer runs tasks on its own thread, so each task posts the add to the Handler,
            // which is bound to the thread that built the fragment. Delays are i*50+1 ms, so
            // entries 0, 1 and 2 run after 1, 51 and 101 ms.
            this.timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    // Run on UI thread
                    handler.post(new Runnable() {

                        // The entry is read from the list when the post runs, not when it was
                        // scheduled.
                        @Override
                        public void run() {
                            // Get the Item
                            CategoryListLv2ItemType data = dataList.get(position);
                            // Update
                            target.addItem(data);
                        }
                    });
                }
            }, i * 50 + 1);
        }
        }
    }

    /**
     * Category List One Screen Listener
     *
     */
    public interface OysCategoryListIPageFragmentListener {
        /**
         * Request
         */
        void onCategoryListPageCreateBlurImage();
    }
}
