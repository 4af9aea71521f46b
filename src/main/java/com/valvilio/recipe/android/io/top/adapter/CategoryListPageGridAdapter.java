/*
 * Fills a RecyclerView grid with level-2 category cells, each showing an image loaded through
 * ImageLoaderManager and the category name. A tap on a cell hands the holder, its position and the
 * item to the listener passed in. The list given to the constructor is the adapter's own backing
 * list. addItem appends to it and tells the RecyclerView about the new row.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.CategoryListLv2ItemType;

import java.util.ArrayList;

public class CategoryListPageGridAdapter extends
        RecyclerView.Adapter<CategoryListPageGridAdapter.CategoryListGridViewHolder> {
    /**
     * Kept by reference, not copied, so it must be changed through addItem for the grid to be told
     * about new rows.
     */
    private final ArrayList<CategoryListLv2ItemType> items;
    private final LayoutInflater inflater;
    private final OnRecyclerItemClickListener itemClickListener;

    private final Context context;

    public CategoryListPageGridAdapter(@NonNull final Context context,
                                       @NonNull final ArrayList<CategoryListLv2ItemType> dataList,
                                       @NonNull final OnRecyclerItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        items = dataList;
        itemClickListener = listener;

        this.context = context;
    }

    @Override
    public CategoryListGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the layout params come from the parent, while the
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.list_category_list_lv1_item, parent, false);
        return new CategoryListGridViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(final CategoryListGridViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(final CategoryListGridViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the backing list, so an empty list gives an empty grid.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CategoryListGridViewHolder holder, final int position) {
        final CategoryListLv2ItemType item = items.get(position);

        // The image is loaded with the category image type and the level-2 image path.
        ImageLoaderManager.INSTANCE.setImageLoaderCategoryList(holder.image, item.category_level2_image_path, ImageLoaderManager.TYPE_CATEGORY);
        holder.title.setText(item.category_level2_name);

        // Setting Listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener gets the position from this bind and reads the item from the list
                // at click time.
                itemClickListener.onRecyclerItemClick(holder, position, items.get(position));
            }
        });
    }

    public void addItem(CategoryListLv2ItemType categoryItem) {

        items.add(categoryItem);
        // After the add, the new item sits at size minus one; for example, a list of 5 becomes 6
        // and row 5 is announced.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Looks up the title and image views once per created row so binds don't search the layout
     * again.
     */
    static class CategoryListGridViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        public CategoryListGridViewHolder(final View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.list_category_list_lv1_txt);
            image = (ImageView) view.findViewById(R.id.list_category_list_lv1_img);
        }
    }

}
