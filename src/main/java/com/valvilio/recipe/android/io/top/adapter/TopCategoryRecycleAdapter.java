/*
 * Feeds a RecyclerView from a list of pick items, treating the first position as a header, the
 * last as a footer and every other position as a recipe card. Each view is tagged "header",
 * "footer" or "item" when inflated. Both the holder constructor and the bind step read that tag,
 * so only item views look up and fill their children. Binding loads the image and sets the title,
 * shows the ingredient count and time with their labels, and toggles the easy and video icons.
 * Taps on the card's selector view go to the listener with the holder, the position and the list
 * entry.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.CategoryPicksItemType;

import java.util.ArrayList;

public class TopCategoryRecycleAdapter extends RecyclerView.Adapter<TopCategoryRecycleAdapter.CategoryViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<CategoryPicksItemType> dataList;
    private final OnRecyclerItemClickListener listener;
    private final Context context;

    public TopCategoryRecycleAdapter(Context context, ArrayList<CategoryPicksItemType> dataList, OnRecyclerItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // View type 1 is the header and 2 the footer, as returned by getItemViewType; any other
        // type becomes a card.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.list_top_category_header, viewGroup, false);
            view.setTag("header");
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.list_top_category_footer, viewGroup, false);
            view.setTag("footer");
        } else {
            view = inflater.inflate(R.layout.list_top_category_item, viewGroup, false);
            view.setTag("item");
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(CategoryViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(CategoryViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The header and footer take up list positions, so their list entries are never drawn:
        // with 5 entries, position 0 is the header, 4 is the footer and 1 to 3 are cards.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-entry list shows a header and no footer; middle
        // positions fall back to the default type 0.
        if (position == 0) {
            return 1;
        } else if (position == dataList.size() - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // Header and footer holders have no child views looked up, so only item views are bound.
        if (holder.itemView.getTag().equals("item")) {
            if (dataList != null && dataList.size() > 0) {
                CategoryPicksItemType data = dataList.get(position);
                if (data != null) {
                    // With a null image path the image view is left as it was.
                    if (data.food_image_path != null && holder.image != null) {
                        ImageLoaderManager.INSTANCE.setImageLoader(holder.image,
                                data.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_TRIM);
                    }
                    if (data.recipe_title != null && holder.title != null) {
                        holder.title.setText(data.recipe_title);
                    }
                    // Ingredients
                    if (holder.ingredientsText != null) {
                        if (data.total_ingredient_num != null) {
                            holder.ingredientsText.setVisibility(View.VISIBLE);
                            // The count is preceded by a space and followed by the label string,
                            // so a count of 8 gives " 8" plus the ingredients label.
                            holder.ingredientsText.setText(" " + data.total_ingredient_num + context.getString(R.string.top_hot_picks_ingredients_label));
                        } else {
                            // INVISIBLE keeps the text's space in the card, unlike the GONE used
                            // for the icons below.
                            holder.ingredientsText.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Time
                    if (holder.timesText != null) {
                        if (data.total_time != null) {
                            holder.timesText.setVisibility(View.VISIBLE);
                            holder.timesText.setText(" " + data.total_time + context.getString(R.string.top_hot_picks_time_label));
                        } else {
                            holder.timesText.setVisibility(View.INVISIBLE);
                        }
                    }
                
                    if (data.super_easy_icon_flag) {// YES
                        holder.easyIcon.setVisibility(View.VISIBLE);
                    } else {// NO
                        holder.easyIcon.setVisibility(View.GONE);
                    }
                
                    if (data.video_icon_flag) {// YES
                        holder.playIcon.setVisibility(View.VISIBLE);
                    } else {// NO
                        holder.playIcon.setVisibility(View.GONE);
                    }
                }
            }
            // Event
            holder.selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataList != null) {
                        // The position captured at bind time is reported, together with the list
                        // entry at that position.
                        listener.onRecyclerItemClick(holder, position, dataList.get(position));
                    }
                }
            });
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        /* Title Text View */
        TextView title = null;
        /* Ingredients Text View */
        TextView ingredientsText = null;
        /* Times Text View */
        TextView timesText = null;
        /* Image View */
        ImageView image = null;
        /* Play Image View */
        ImageView playIcon = null;
        /* Easy Image View */
        ImageView easyIcon = null;
        /* Tap View */
        View selector = null;

        /**
         * Header and footer holders leave every field null; only the tag "item" triggers the
         * lookups.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            if (itemView.getTag().equals("item")) {
                title = (TextView) itemView.findViewById(R.id.list_top_category_item_title);
                ingredientsText = (TextView) itemView.findViewById(R.id.list_top_category_item_ingredients_txt);
                timesText = (TextView) itemView.findViewById(R.id.list_top_category_item_times_txt);
                playIcon = (ImageView) itemView.findViewById(R.id.list_top_category_item_play);
                easyIcon = (ImageView) itemView.findViewById(R.id.list_top_category_item_easy_icon);
                image = (ImageView) itemView.findViewById(R.id.list_top_category_item_image);
                selector = itemView.findViewById(R.id.list_top_category_item_selector);
            }
        }
    }
}
