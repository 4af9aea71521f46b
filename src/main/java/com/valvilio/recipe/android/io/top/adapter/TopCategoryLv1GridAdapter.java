/*
 * Binds each level-1 category to a grid cell made of an image over a background plus a title,
 * reusing cell views through a holder kept in the view tag. The image comes from the item's image
 * path when it has one. Otherwise a bundled drawable is picked by a case-insensitive name match,
 * and if no name matches, the cell is cleared to the normal menu background. The drawn image is
 * then dimmed, and some titles are rewritten onto two lines.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.CategoryLevel1ItemType;

import java.util.ArrayList;

/**
 * TOP Screen One Screen Category Adapter
 * 
 */
public class TopCategoryLv1GridAdapter extends ArrayAdapter<CategoryLevel1ItemType> {
    /** Layout Inflater */
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Adapter Layout
     * 
     * @param context Activity Context
     * @param data Data Information
     */
    public TopCategoryLv1GridAdapter(Context context, ArrayList<CategoryLevel1ItemType> data) {
        // The resource id 0 is never inflated, because getView below inflates its own item layout.
        super(context, 0, data);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ItemViewHolder holder;
        // A new cell is inflated only when there is no recycled view; its children are cached in
        // the tag so later calls skip findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_category_list_lv1_item, viewGroup, false);
            holder = new ItemViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.list_category_list_lv1_img);
            holder.title = (TextView) view.findViewById(R.id.list_category_list_lv1_txt);
            holder.background = (FrameLayout) view.findViewById(R.id.list_category_list_lv1_bg);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        CategoryLevel1ItemType data = this.getItem(position);

        // A server image path takes precedence over every name-based fallback below; the black
        // background shows behind the dimmed image.
        if (data.category_level1_image_path != null) {
            ImageLoaderManager.INSTANCE.setImageLoader(holder.image, data.category_level1_image_path, ImageLoaderManager.TYPE_CATEGORY);
            holder.background.setBackgroundResource(android.R.color.black);
        } else if (data.category_level1_name != null
                && data.category_level1_name.equalsIgnoreCase("HEALTHY")) {
            // Names are compared ignoring case, so "Healthy" and "HEALTHY" both pick this
            // drawable.
            holder.image.setImageResource(R.drawable.studio_session_050);
            holder.background.setBackgroundResource(android.R.color.black);
        } else if (data.category_level1_name != null
                && data.category_level1_name.equalsIgnoreCase("PARTY")) {
            holder.image.setImageResource(R.drawable.studio_session_091);
            holder.background.setBackgroundResource(android.R.color.black);
        } else if (data.category_level1_name != null
                && data.category_level1_name.equalsIgnoreCase("DISH TYPE")) {
            holder.image.setImageResource(R.drawable.studio_session_020);
            holder.background.setBackgroundResource(android.R.color.black);
        } else if ((data.category_level1_name != null && data.category_level1_name.equalsIgnoreCase("MAIN\nINGREDIENTS"))
                || (data.category_level1_name != null && data.category_level1_name
                        .equalsIgnoreCase("MAIN INGREDIENTS"))) {
            // Both the two-line and the space-separated spellings of the name select the same
            // drawable.
            holder.image.setImageResource(R.drawable.studio_session_005);
            holder.background.setBackgroundResource(android.R.color.black);
        } else {
            // Clearing the image and restoring the normal background keeps a recycled cell from
            // showing the previous row's picture.
            holder.image.setImageBitmap(null);
            holder.background.setBackgroundResource(R.color.menu_background_color_normal);
        }
        // Alpha 178 of 255 draws the current drawable at about 70% opacity; with no drawable
        // nothing is changed.
        if (holder.image.getDrawable() != null) {
            holder.image.getDrawable().setAlpha(178);
        }
        if (data.category_level1_name != null) {
            holder.title.setText(data.category_level1_name);
            // The prefix checks are case-sensitive: "MAIN INGREDIENTS" becomes
            // "MAIN\nINGREDIENTS", "Main ingredients" becomes "Main\nIngredients", and "main
            // ingredients" keeps its own text.
            if (data.category_level1_name.startsWith("MAIN")) {
                holder.title.setText("MAIN\nINGREDIENTS");
            } else if (data.category_level1_name.startsWith("Main")) {
                holder.title.setText("Main\nIngredients");
            }
        } else {
            // A null name clears the title, so a recycled cell does not keep old text.
            holder.title.setText(null);
        }
        return view;
    }

    /** Cached View Contents */
    static class ItemViewHolder {
        /** Image View */
        ImageView image = null;
        /** Title View */
        TextView title = null;
        /** Background View */
        FrameLayout background = null;
    }
}
