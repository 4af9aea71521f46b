/*
 * Binds a list of favorite recipes to RecyclerView rows and lets the user delete them one row at a
 * time. Each bind fills in the title, image, category chips, ingredient count, time and icons, and
 * fades in rows past the furthest position already animated. A long press opens a delete overlay
 * on that row. The open row's position is kept in the static dustPosition, which every holder
 * reads and writes. The overlay's return button closes it, and its delete button removes the
 * recipe from the list and the favorites database, then tells the delete listener.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.top.fragment.OysFavoriteRecipesFragment;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.CategoryListType;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;

import java.util.ArrayList;

public class FavoriteRecipesRecycleAdapter extends RecyclerView.Adapter<FavoriteRecipesRecycleAdapter.FavoriteRecipeViewHolder> {
	
	private final ArrayList<FavoriteSearchResultType> dataList;
	private final Context context;
	private final LayoutInflater inflater;
	private final View.OnClickListener clickListener;
	/**
	 * Used only by the holder's delete button, to check that the recipe is still a favorite and
	 * then delete it.
	 */
	private final OysSQLiteOpenHelper dbHelper;
	// Position whose delete overlay is currently shown, or -1 if none.
	public static int dustPosition = -1;
	private OysFavoriteRecipesFragment.OnDeleteItemListener deleteItemListener;
    /**
     * Highest position that has played the fade-in. It starts at 0 and the test below is strict,
     * so position 0 never fades in.
     */
    private int lastAnimatedPosition = 0;
    
	public FavoriteRecipesRecycleAdapter(Context context, ArrayList<FavoriteSearchResultType> dataList, 
			OysSQLiteOpenHelper dbHelper, View.OnClickListener clickListener, OysFavoriteRecipesFragment.OnDeleteItemListener deleteItemListener) {
		inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.clickListener = clickListener;
        this.dbHelper = dbHelper;
        this.context = context;
        this.deleteItemListener = deleteItemListener;
	}
    	
	@Override
	public FavoriteRecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
		// only so the layout's params resolve.
		View itemView = inflater.inflate(R.layout.favorite_recipe_item, parent, false);

		return new FavoriteRecipeViewHolder(itemView, clickListener, this, deleteItemListener);
	}
	
	@Override
	public void onViewAttachedToWindow(FavoriteRecipeViewHolder holder) {

		super.onViewAttachedToWindow(holder);
	}
	
	@Override
	public void onViewRecycled(FavoriteRecipeViewHolder holder) {
		
		super.onViewRecycled(holder);
	}
	
	@Override
	public int getItemCount() {

		return dataList.size();
	}

	@Override
	public void onBindViewHolder(FavoriteRecipeViewHolder holder, int position) {
		
		// A null entry skips all binding below.
		FavoriteSearchResultType fsrt = dataList.get(position);
		if (fsrt != null) {
			holder.recipeId = fsrt.recipe_id;
			// The row's tag carries the recipe id, so the shared click listener can read it from
			// the clicked view.
			holder.itemView.setTag(fsrt.recipe_id);
			if (fsrt.recipe_title != null) {
				holder.titleText.setText(fsrt.recipe_title);
			}
			
			if (fsrt.food_image_path != null) {
				ImageLoaderManager.INSTANCE.setImageLoader(holder.foodImage, fsrt.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE);
			} else {
				// Clears the picture so a recycled holder does not keep the previous row's image.
				holder.foodImage.setImageDrawable(null);
			}
			
			// Holders are reused, so chips from the previous binding must be removed before new
			// ones are added.
			holder.categoryView.removeAllViews();
			if (fsrt.category_list != null && fsrt.category_list.size() > 0) {
				for (int j = 0; j < fsrt.category_list.size(); ++j) {
					CategoryListType ct = fsrt.category_list.get(j);
					// Inflated without a parent; its layout params are given when it is added to
					// categoryView below.
					LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.recipe_item_category_view, null);
					ImageView healthyView = (ImageView)ll.findViewById(R.id.recipe_category_healthy_icon);
					// The healthy icon shows only for a level-1 name equal to "HEALTHY", ignoring
					// case. A null name leaves the icon as the layout inflates it.
					if (ct.category_level1_name != null) {
						if (ct.category_level1_name.equalsIgnoreCase("HEALTHY")) {
							healthyView.setVisibility(View.VISIBLE);
						} else {
							healthyView.setVisibility(View.GONE);
						}
					}
					TextView cateView =(TextView)ll.findViewById(R.id.recipe_category_text);
					// Every chip but the last gets a trailing comma. For three categories A, B, C
					// the chips read "A,", "B," and "C".
					if (j == fsrt.category_list.size() - 1) {
						if (ct.category_level2_name != null) {
							cateView.setText(ct.category_level2_name);	
						}
					} else {
						if (ct.category_level2_name != null) {
							cateView.setText(ct.category_level2_name + ",");
						}	
					}
					holder.categoryView.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}	
			
			// INVISIBLE rather than GONE keeps the space, so the other fields do not shift when
			// the count is missing.
			if (fsrt.total_ingredient_num != null) {
				holder.ingredientText.setVisibility(View.VISIBLE);
				holder.ingredientIcon.setVisibility(View.VISIBLE);
				holder.ingredientText.setText(fsrt.total_ingredient_num + context.getString(R.string.top_hot_picks_ingredients_label));
			} else {
				holder.ingredientText.setVisibility(View.INVISIBLE);
				holder.ingredientIcon.setVisibility(View.INVISIBLE);
			}	
			
			if (fsrt.total_time != null) {
				holder.minutesText.setVisibility(View.VISIBLE);
				holder.minutesIcon.setVisibility(View.VISIBLE);
				holder.minutesText.setText(fsrt.total_time + context.getString(R.string.top_hot_picks_time_label));
			} else {
				holder.minutesText.setVisibility(View.INVISIBLE);
				holder.minutesIcon.setVisibility(View.INVISIBLE);
			}	
			
			if (fsrt.super_easy_icon_flag) {
				holder.easyArea.setVisibility(View.VISIBLE);
			} else {
				holder.easyArea.setVisibility(View.GONE);
			}
			
			if (fsrt.video_icon_flag) {
				holder.videoArea.setVisibility(View.VISIBLE);
			} else {
				holder.videoArea.setVisibility(View.GONE);
			}

            // Fade in only items appearing beyond the furthest position shown so far.
            if (lastAnimatedPosition < position) {
                AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
                fade.setDuration(300);
                holder.itemView.setAnimation(fade);
                lastAnimatedPosition = position;
            }

            // Holders are recycled, so overlay visibility is set again from the static position on
            // every bind.
            if (dustPosition == position) {
                holder.dustView.setVisibility(View.VISIBLE);
            } else {
                holder.dustView.setVisibility(View.GONE);
            }
        }
	}	

	static class FavoriteRecipeViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Set on each bind and read by the delete button to find the database row.
		 */
		long recipeId;
		final TextView titleText;
		final ImageView foodImage;
		final ImageView ingredientIcon;
		final ImageView minutesIcon;
		final FrameLayout easyArea;
		final FrameLayout videoArea;
		final LinearLayout categoryView;
		final TextView ingredientText;
		final TextView minutesText;
		final FrameLayout dustView;
		final ImageView returnButton;
		final ImageView dustButton;

		public FavoriteRecipeViewHolder(View view, View.OnClickListener clickListener, 
				FavoriteRecipesRecycleAdapter adapter, OysFavoriteRecipesFragment.OnDeleteItemListener deleteItemListener) {

			super(view);

			view.setOnClickListener(clickListener);

			titleText  = (TextView) view.findViewById(R.id.recipe_title_text);
			foodImage = (ImageView) view.findViewById(R.id.recipe_item_image);
			ingredientIcon = (ImageView) view.findViewById(R.id.recipe_ingred_icon);
			minutesIcon = (ImageView) view.findViewById(R.id.recipe_mins_icon);
			easyArea = (FrameLayout) view.findViewById(R.id.recipe_item_easy_area);
			videoArea = (FrameLayout) view.findViewById(R.id.recipe_item_video_area);
			categoryView = (LinearLayout) view.findViewById(R.id.recipe_category_view);
			ingredientText = (TextView) view.findViewById(R.id.recipe_ingred_text);
			minutesText = (TextView) view.findViewById(R.id.recipe_mins_text);
			dustView = (FrameLayout) view.findViewById(R.id.recipe_dust_view);
			returnButton = (ImageView) view.findViewById(R.id.return_btn);
			dustButton = (ImageView) view.findViewById(R.id.dust_btn);
			
			// Returning true consumes the long press. The overlay opens only when no row has one
			// open, so at most one overlay is shown at a time.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (FavoriteRecipesRecycleAdapter.dustPosition == -1) {
						dustView.setVisibility(View.VISIBLE);
				        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				        fadeIn.setDuration(200);
				        dustView.startAnimation(fadeIn);
				        
						dustPosition = getPosition();
					}
					return true;
				}
			});
			
			// Swallow touches on the overlay while it is shown.
			dustView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the touch, so rows under the open overlay get no
					// clicks.
					return dustPosition != -1;
				}
			});
			
			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is cleared at once so another long press works right away. GONE is
					// set only when the fade ends, so the fade stays visible.
					dustPosition = -1;
			        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			        fadeOut.setDuration(200);
			        fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
			            
						@Override
			            public void onAnimationEnd(Animation animation) {
							dustView.setVisibility(View.GONE);
			            }

			            @Override
			            public void onAnimationRepeat(Animation animation) {}
			        });
			        dustView.startAnimation(fadeOut);
				}
			});
			
			dustButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens, and the overlay stays open, unless the recipe is still in
					// the favorites database.
					if (adapter.dbHelper.isExistInFavoriteDB(recipeId)) {
						dustPosition = -1;
						// The entry leaves the list before notifyItemRemoved, so getItemCount
						// already matches when the RecyclerView updates.
						adapter.dataList.remove(getPosition());
						adapter.notifyItemRemoved(getPosition());
						adapter.dbHelper.deleteFavoriteRecipe(recipeId);
						if (deleteItemListener != null) {
							deleteItemListener.onDelete(getPosition(), recipeId);
						}
					}
				}
			});
		}
	}
}
