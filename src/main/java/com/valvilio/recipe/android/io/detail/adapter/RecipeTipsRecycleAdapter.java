/*
 * Shows a recipe list in a RecyclerView, using a header layout at position 0, a footer layout at
 * the last position and an item layout everywhere else. onCreateViewHolder picks the layout by the
 * type from getItemViewType and tags the view "header", "footer" or "item". The holder constructor
 * and onBindViewHolder both read that tag, so only item views have their child views looked up and
 * filled. Binding takes the image, title, ingredient count, time and two icon flags from the
 * RecipeListType at the same position. A tap on an item's selector view goes to the listener with
 * that position and recipe.
 */
package com.valvilio.recipe.android.io.detail.adapter;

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
import com.valvilio.recipe.android.model.type.RecipeListType;

import java.util.ArrayList;

public class RecipeTipsRecycleAdapter extends RecyclerView.Adapter<RecipeTipsRecycleAdapter.RecipeTipsViewHolder>  {

    private final Context context;
    /**
     * Held by reference, not copied; getItemCount and getItemViewType read its size on every call,
     * so changes the caller makes show up after the adapter is notified. The entries at index 0
     * and at the last index fill the header and footer slots and are never bound as items.
     */
    private final ArrayList<RecipeListType> recipes;
    private final LayoutInflater inflater;


    /**
     * Receives the holder, the bound position and the recipe at that position when an item's
     * selector view is tapped.
     */
    private final OnRecyclerItemClickListener itemClickListener;

    public RecipeTipsRecycleAdapter (final Context context, final ArrayList<RecipeListType> dataList, final OnRecyclerItemClickListener listener) {
        super();

        this.inflater = LayoutInflater.from(context);
        this.recipes = dataList;
        this.itemClickListener = listener;
        this.context = context;
    }

    @Override
    public RecipeTipsRecycleAdapter.RecipeTipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Types 1 and 2 come from getItemViewType; any other value, including the 0 the superclass
        // returns, gets the item layout.
        if (viewType == 1) {
            view = this.inflater.inflate(R.layout.list_top_category_header, parent, false);
            // The tag is required: RecipeTipsViewHolder and onBindViewHolder call getTag().equals
            // on it, and they would throw on a view with no tag.
            view.setTag("header");
        } else if (viewType == 2) {
            view = this.inflater.inflate(R.layout.list_top_category_footer, parent, false);
            view.setTag("footer");
        } else {
            view = this.inflater.inflate(R.layout.list_top_category_item, parent, false);
            view.setTag("item");
        }

        return new RecipeTipsViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecipeTipsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(RecipeTipsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return this.recipes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first test wins, so for 5 recipes the types are 1, 0, 0, 0, 2, and a single recipe
        // yields only a header. An empty list makes size() - 1 equal -1, which matches no
        // position.
        if (position == 0)
            return 1;
        else if (position == this.recipes.size() - 1)
            return 2;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecipeTipsViewHolder holder, final int position) {

        // Header and footer holders leave every child field null, so they must skip this binding
        // block.
        if (holder.itemView.getTag().equals("item")) {

            if (this.recipes != null && this.recipes.size() > 0) {
                // Position maps straight to the list index; the header and footer indices are
                // never read here because of the tag check above.
                final RecipeListType recipe = this.recipes.get(position);
                if (recipe != null) {
                    if (recipe.food_image_path != null && holder.imageView != null)
                        ImageLoaderManager.INSTANCE.setImageLoader(holder.imageView, recipe.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_TRIM);

                    if (recipe.recipe_title != null && holder.titleView != null)
                        holder.titleView.setText(recipe.recipe_title);

                    // The text views are null-checked, so the item layout may leave them out.
                    if (holder.ingredientsView != null) {
                        if (recipe.total_ingredient_num != null) {
                            holder.ingredientsView.setVisibility(View.VISIBLE);
                            // The text is a leading space, then the count, then the localized
                            // label; for a count of 5 the result is " 5" followed by the label.
                            holder.ingredientsView.setText(" " + recipe.total_ingredient_num + context.getString(R.string.top_hot_picks_ingredients_label));
                        } else {
                            // INVISIBLE keeps the view's space in the row, while the icons below
                            // use GONE and give their space up.
                            holder.ingredientsView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (holder.timesView != null) {
                        if (recipe.total_time != null) {
                            holder.timesView.setVisibility(View.VISIBLE);
                            holder.timesView.setText(" " + recipe.total_time + context.getString(R.string.top_hot_picks_time_label));
                        } else {
                            holder.timesView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // easyIcon and videoIcon are used without a null check, so the item layout
                    // must contain both ids.
                    if (recipe.super_easy_icon_flag)
                        holder.easyIcon.setVisibility(View.VISIBLE);
                    else
                        holder.easyIcon.setVisibility(View.GONE);

                    if (recipe.video_icon_flag)
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    else
                        holder.videoIcon.setVisibility(View.GONE);
                }
            }

            // A new listener replaces the old one on every bind, so a recycled holder reports the
            // position it was last bound to.
            holder.selectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used, not the holder's current adapter
                    // position.
                    if (recipes != null)
                        itemClickListener.onRecyclerItemClick(holder, position, recipes.get(position));
                }
            });
        }
    }

    /**
     * Created for every view type, but its fields are filled only when the view is tagged "item";
     * for a header or footer they all stay null.
     */
    static class RecipeTipsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView ingredientsView;
        TextView timesView;
        ImageView videoIcon;
        ImageView easyIcon;
        ImageView imageView;
        View selectorView;

        public RecipeTipsViewHolder(View itemView) {
            super(itemView);
            if (itemView.getTag().equals("item")) {
                titleView = (TextView) itemView.findViewById(R.id.list_top_category_item_title);
                ingredientsView = (TextView) itemView.findViewById(R.id.list_top_category_item_ingredients_txt);
                timesView = (TextView) itemView.findViewById(R.id.list_top_category_item_times_txt);
                videoIcon = (ImageView) itemView.findViewById(R.id.list_top_category_item_play);
                easyIcon = (ImageView) itemView.findViewById(R.id.list_top_category_item_easy_icon);
                imageView = (ImageView) itemView.findViewById(R.id.list_top_category_item_image);
                selectorView = itemView.findViewById(R.id.list_top_category_item_selector);
            }
        }
    }
}
