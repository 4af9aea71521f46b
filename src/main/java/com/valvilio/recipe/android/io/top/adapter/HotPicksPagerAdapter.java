/*
 * Supplies pages to a ViewPager carousel of hot-pick recipes. Every position but the last shows
 * the item at that index: image, title, ingredient count, time, and the easy and video icons. The
 * last position always shows a "more" page instead. Both page types send clicks to one listener
 * and tell it which was clicked by the view's tag: the Integer position, or the string "more".
 * instantiateItem adds each page to the container and returns the view itself, and destroyItem
 * removes it.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.HotPicksResultType;

import java.util.ArrayList;

public class HotPicksPagerAdapter extends PagerAdapter {

	private final ArrayList<HotPicksResultType> items;
    private final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    public HotPicksPagerAdapter(Context context, ArrayList<HotPicksResultType> arrayList, View.OnClickListener clickListener) {
        this.context = context;
        this.items=arrayList;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public int getCount() {
    	
		return items.size();
	}
	@Override
	public boolean isViewFromObject(View v, Object o) {
    	
		// Works because instantiateItem returns the page view as its key object.
		return o.equals(v);

	}
	   @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // With an empty list, nothing is added and null is returned.
	        View itemView = null;
	    	
	        if (items != null && items.size() > 0) {
	        	// The last page is the "more" page.
	        	if (position == items.size() - 1) {
	        		// Inflated with no root; container.addView below supplies default layout
	        		// params.
	        		itemView = inflater.inflate(R.layout.carousel_top_hotrecipe_more, null);
	        		ImageView moreSelectable = (ImageView) itemView.findViewById(R.id.carousel_top_hotpicks_more_selectable);
	        		moreSelectable.setOnClickListener(clickListener);
	        		// The click listener can tell this tag apart from the Integer tags that item
	        		// pages carry.
	        		moreSelectable.setTag("more");
	        	} else {
			        itemView = inflater.inflate(R.layout.carousel_top_hotrecipe_page, null);
			        ImageView overlay = (ImageView) itemView.findViewById(R.id.carousel_top_hotpicks_click_overlay);
			        overlay.setOnClickListener(clickListener);
			        // The position is autoboxed to an Integer tag, which the click listener can
			        // use to find the item.
			        overlay.setTag(position);
			        HotPicksResultType item = items.get(position);
		        	if (item != null) {
		        		
			            // A missing image path leaves whatever image the layout defines.
			            if (item.food_image_path != null) {
			            	ImageView foodImgView = (ImageView) itemView
			                        .findViewById(R.id.carousel_top_hotpicks_img);
			            	if (foodImgView != null) {
			            		ImageLoaderManager.INSTANCE.setImageLoader(foodImgView, item.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE_ONLY);
			            	}
			            }
			            
			            if (item.recipe_title != null) {
				            TextView title = (TextView) itemView
				                    .findViewById(R.id.top_carousel_title_container_title);
				            if (title != null) {
				            	title.setText(item.recipe_title);
				            }
			            }
			            
			            TextView ingredients = (TextView) itemView
		                        .findViewById(R.id.carousel_top_hotpicks_title_container_ingredients_txt);
			            if (ingredients != null) {
			            	if (item.total_ingredient_num != null) {
			            		ingredients.setVisibility(View.VISIBLE);
			            		// The count is prefixed by a space and followed by the localized
			            		// ingredients label.
			            		ingredients.setText(" " + item.total_ingredient_num + context.getString(R.string.top_hot_picks_ingredients_label));
			            	} else {
			            		// INVISIBLE keeps the text's space in the layout.
			            		ingredients.setVisibility(View.INVISIBLE);
			            	}
			            }
			            
			            TextView times = (TextView) itemView
                        .findViewById(R.id.carousel_top_hotpicks_title_container_times_txt);
			            if (times != null) {
			            	if (item.total_time != null) {
			            		times.setVisibility(View.VISIBLE);
			            		times.setText(" " + item.total_time + context.getString(R.string.top_hot_picks_time_label));
			            	} else {
			            		times.setVisibility(View.INVISIBLE);
			            	}
			            }
	        		
			            // Both icons are set explicitly in each case, but the lookup is not
			            // null-checked like the text views above.
			            if (item.super_easy_icon_flag) {
			            	itemView.findViewById(R.id.carousel_top_hotpicks_title_easy_icon).setVisibility(View.VISIBLE);
			            } else {
			            	itemView.findViewById(R.id.carousel_top_hotpicks_title_easy_icon).setVisibility(View.GONE);
			            }
			            
			            if (item.video_icon_flag) {
			            	itemView.findViewById(R.id.carousel_top_hotpicks_title_play_icon).setVisibility(View.VISIBLE);
			            } else {
			            	itemView.findViewById(R.id.carousel_top_hotpicks_title_play_icon).setVisibility(View.GONE);
			            }
	        		}
	        	}
	        	
		        container.addView(itemView);
	        }
	
	        return itemView;
	    }
	 
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	
	        // Removes the page that instantiateItem added for this position.
	        container.removeView((View) object);
	    }
}
