/*
 * Binds recipe summaries into recipe_item cards of a RecyclerView and hands a tap on a card to the
 * click listener with its holder, position and recipe. The adapter holds the caller's list itself,
 * and addDataList appends further entries to it; while loadFlg is true the last row also carries
 * one shared loading view whose icon animates. onBindViewHolder rebuilds the category tags and
 * resets icon and loading-row visibility on each bind, because holders are reused across
 * positions.
 */
package com.valvilio.recipe.android.io.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.CategoryListType;
import com.valvilio.recipe.android.model.type.RecipeListType;

import java.util.ArrayList;

/**
 * レシピリスト用アダプター
 */
public class SearchRecycleAdapter extends RecyclerView.Adapter<SearchRecycleAdapter.ViewHolder> {

    /**
     * The list is the caller's own object, so entries added here or by the caller both count in
     * getItemCount.
     */
    private final ArrayList<RecipeListType> dataList;
    private final OnRecyclerItemClickListener listener;
    private final Context context;
    /**
     * While true, the card bound to the last position carries the loading view; setLoadFlg(false)
     * hides it on the next bind of that card.
     */
    private boolean loadFlg = true;

    private final LayoutInflater inflater;
    /**
     * One loading view shared by all holders; a view can sit in only one parent at a time, so
     * onBindViewHolder moves it into the last card.
     */
    private final FrameLayout loadingView;

    public SearchRecycleAdapter(final Context context, final ArrayList<RecipeListType> datas, final OnRecyclerItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = datas;
        this.listener = listener;
        this.context = context;

        loadingView = (FrameLayout) inflater.inflate(R.layout.list_loading, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflating against viewGroup with attachToRoot false applies the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        final View view = inflater.inflate(R.layout.recipe_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(final ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(final int position) {

        // The first test wins, so in a one-item list position 0 yields 1; in a five-item list
        // position 0 yields 1, position 4 yields 2 and positions 1 to 3 take the default type.
        if (position == 0) {
            return 1;
        } else if (position == dataList.size() - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (null != dataList && dataList.size() > 0) {
            final RecipeListType item = dataList.get(position);

            if (null != item) {

                // 料理画像の設定
                if (item.food_image_path != null && holder.image != null) {
                    // Only a non-null image path reaches the loader, which gets the target view
                    // and the resize type.
                    ImageLoaderManager.INSTANCE.setImageLoader(holder.image, item.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE);
                }

                // カテゴリタグの設定
                holder.categoryLayout.removeAllViews();
                // The tag row was cleared just above, so a reused card drops the previous recipe's
                // tags before new ones are added.
                if (null != item.category_list) {

                    for (int i = 0; i < item.category_list.size(); i++) {
                        // A fresh tag view is inflated per category on each bind, since one view
                        // cannot be added to several parents.
                        final LinearLayout categoryLayout = (LinearLayout) inflater.inflate(R.layout.recipe_item_category_view, null);
                        CategoryListType data = item.category_list.get(i);
                        // Categories missing either level name add no tag; one with level 1
                        // "healthy" in any case and level 2 "Salad" gets the healthy icon and the
                        // text Salad.
                        if (data.category_level1_name != null && data.category_level2_name != null) {
                            // ヘルシーアイコン
                            if (data.category_level1_name.equalsIgnoreCase("HEALTHY")) {
                                categoryLayout.findViewById(R.id.recipe_category_healthy_icon).setVisibility(View.VISIBLE);
                            } else {
                                categoryLayout.findViewById(R.id.recipe_category_healthy_icon).setVisibility(View.GONE);
                            }
                            ((TextView) categoryLayout.findViewById(R.id.recipe_category_text)).setText(data.category_level2_name);
                            holder.categoryLayout.addView(categoryLayout);
                        }
                    }
                }

                // レシピタイトル設定
                if (null != item.recipe_title && holder.titleText != null) {
                    holder.titleText.setText(item.recipe_title);
                }

                // 材料設定
                if (null != holder.ingredientText) {
                    // A missing count hides text and icon with INVISIBLE so the card keeps its
                    // layout; a count of 5 shows " 5" followed by the ingredients label string.
                    if (null != item.total_ingredient_num) {
                        holder.ingredientText.setVisibility(View.VISIBLE);
                        holder.ingredientIcon.setVisibility(View.VISIBLE);
                        holder.ingredientText.setText(" " + item.total_ingredient_num + context.getString(R.string.top_hot_picks_ingredients_label));
                    } else {
                        holder.ingredientText.setVisibility(View.INVISIBLE);
                        holder.ingredientIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // 時間設定
                if (null != item.total_time) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeIcon.setVisibility(View.VISIBLE);

                    // A total of 15 shows " 15" followed by the time label; a null total hides
                    // text and icon the same way as the ingredient count.
                    holder.timeText.setText(" " + item.total_time.toString() + context.getString(R.string.top_hot_picks_time_label));
                } else {
                    holder.timeText.setVisibility(View.INVISIBLE);
                    holder.timeIcon.setVisibility(View.INVISIBLE);
                }

                // かんたんアイコン設定
                if (item.super_easy_icon_flag) {
                    holder.easyIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.easyIcon.setVisibility(View.GONE);
                }

                // ビデオアイコン設定
                if (item.video_icon_flag) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }

                // position + 1 equal to the size marks the last row, e.g. position 19 of 20; only
                // that row, and only while loadFlg is true, gets the loading view.
                if(dataList.size() == position+1 && loadFlg){
                    holder.loadingIndicator.removeAllViews();
                    holder.loadingIndicator.removeAllViewsInLayout();
                    // The animation restarts on each bind of the last row, on the icon inside the
                    // shared loading view.
                    startLoadingAnimation();
                    // The shared view may still sit in the holder that showed the last row before.
                    if (loadingView.getParent() != null) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                    }
                    // addView throws if the view already has a parent, which the detach step above
                    // prevents.
                    holder.loadingIndicator.addView(loadingView);
                    holder.loadingIndicator.setVisibility(View.VISIBLE);
                }else {
                    // Every other row clears its indicator and hides it with GONE, so a holder
                    // that once held the loading view loses it when rebound to another position.
                    holder.loadingIndicator.removeAllViews();
                    holder.loadingIndicator.removeAllViewsInLayout();
                    holder.loadingIndicator.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on each bind and passes the position given to this bind together
        // with the list entry at that position.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != dataList) {
                    listener.onRecyclerItemClick(holder, position, dataList.get(position));
                }
            }
        });
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView videoIcon;
        LinearLayout categoryLayout;
        ImageView easyIcon;
        TextView titleText;
        TextView ingredientText;
        ImageView ingredientIcon;
        TextView timeText;
        ImageView timeIcon;
        LinearLayout loadingIndicator;

        View clickArea;

        /**
         * Looks up each child view once per inflated card so that later binds reuse the references
         * instead of searching the tree again.
         */
        public ViewHolder(final View v) {
            super(v);

            // 料理画像
            image = (ImageView) v.findViewById(R.id.recipe_item_image);

            videoIcon = (ImageView) v.findViewById(R.id.recipe_item_video_area);
            easyIcon = (ImageView) v.findViewById(R.id.recipe_item_easy_area);

            // カテゴリタグリスト
            categoryLayout = (LinearLayout) v.findViewById(R.id.recipe_category_text);

            // タイトル
            titleText = (TextView) v.findViewById(R.id.recipe_title_text);

            // 材料
            ingredientText = (TextView) v.findViewById(R.id.recipe_ingred_text);

            // 時間
            timeText = (TextView) v.findViewById(R.id.recipe_mins_text);

            timeIcon = (ImageView)v.findViewById(R.id.recipe_mins_icon);
            ingredientIcon = (ImageView)v.findViewById(R.id.recipe_ingred_icon);

            // リスト最下部（追加読み込み表示領域）
            loadingIndicator = (LinearLayout) v.findViewById(R.id.loading_indicator);

            clickArea = v.findViewById(R.id.recipe_item_click_area);
        }
    }

    /**
     * Appends the new entries to the shared list in order; it calls no notify method, so the
     * RecyclerView shows the rows only after the caller notifies it.
     */
    public void addDataList(final ArrayList<RecipeListType> newDatas){
        for(int i = 0; i < newDatas.size(); i++){
            dataList.add(newDatas.get(i));
        }
    }

    /**
     * Takes effect at the next bind of the last row; it does not rebind anything itself.
     */
    public void setLoadFlg(boolean loading) {
        this.loadFlg = loading;
    }

    /**
     * Loads a new animation on each call and repeats it endlessly in REVERSE mode, so the loading
     * icon plays forward, then backward, without end.
     */
    private void startLoadingAnimation() {
        final Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);

        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        ImageView loadingIcon = (ImageView) loadingView.findViewById(R.id.loading_icon_move);

        loadingIcon.startAnimation(loadingAnimation);
    }
}
