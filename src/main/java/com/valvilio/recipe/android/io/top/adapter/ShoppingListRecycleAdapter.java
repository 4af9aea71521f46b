/*
 * Shows a shopping list that mixes recipe header rows with ingredient rows, using each entry's
 * isIngredient flag to pick the view type. The tag set at creation ("item" or "header") decides
 * which child views the holder looks up and which branch of onBindViewHolder runs. Tapping an
 * ingredient row toggles its checked look and reports the new state and position to the
 * checked-change listener. A long press opens one row's delete menu, tracked in the static
 * deletePosition that all holders share. The delete button only passes the position to the item
 * click listener, and tapping a header reports that recipe's id.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnShopRecyclerItemClickListener;
import com.valvilio.recipe.android.io.top.fragment.OysShoppingListFragment;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.ShoppingListType;
import com.valvilio.recipe.android.model.util.CommonUtility;

import java.util.ArrayList;

public class ShoppingListRecycleAdapter extends RecyclerView.Adapter<ShoppingListRecycleAdapter.ShoppingListViewHolder> {
	
	private final ArrayList<ShoppingListType> items;
	private final Context context;
	/**
	 * When an ingredient has no explicit quantity, this picks US or metric units.
	 */
	private boolean quantityIsUs;
	private final LayoutInflater inflater;
	private final OnShopRecyclerItemClickListener itemClickListener;
	// Position whose delete menu is currently shown, or -1 if none.
	public static int deletePosition = -1;
	private OysShoppingListFragment.OnCheckedChangeListener checkedChangeListener = null;
	
	public ShoppingListRecycleAdapter(Context context, ArrayList<ShoppingListType> dataList, boolean quantityIsUs,
			OnShopRecyclerItemClickListener itemClickListener, OysShoppingListFragment.OnCheckedChangeListener checkedChangeListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        this.items = dataList;
        this.quantityIsUs = quantityIsUs;
        this.itemClickListener = itemClickListener;
        this.checkedChangeListener = checkedChangeListener;
	}
	
	@Override
	public ShoppingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View itemView;
		// 1 is the header type, as returned by getItemViewType.
		if (viewType == 1) {
			itemView = inflater.inflate(R.layout.list_top_shop_header, parent, false);
			// The holder constructor and onBindViewHolder both read this tag to choose their
			// branch.
			itemView.setTag("header");
		} else {
			itemView = inflater.inflate(R.layout.list_top_shop_item, parent, false);
			itemView.setTag("item");
		}
		
		return new ShoppingListViewHolder(itemView, this, checkedChangeListener);
	}
	
	@Override
	public void onViewAttachedToWindow(ShoppingListViewHolder holder) {

		super.onViewAttachedToWindow(holder);
	}
	
	@Override
	public void onViewRecycled(ShoppingListViewHolder holder) {
		
		super.onViewRecycled(holder);
	}
	
	@Override
	public int getItemCount() {
		
		return items.size();
	}
	
	// 0 for an ingredient row, 1 for a recipe header row.
	@Override
	public int getItemViewType(int position) {
		
		if (items.get(position).isIngredient) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(final ShoppingListViewHolder holder, int position) {
		
		// Stripes follow the absolute position, headers included. Position 2 is white and position
		// 3 light grey. For headers, ingredientsView holds the header background.
		if (position % 2 == 0) {
			holder.ingredientsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			holder.ingredientsView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		
	    if (holder.itemView.getTag().equals("item")) {
		    if (items.get(position).isIngredient) {
		    	if (items.get(position).ingredient.check_state) {
		    		holder.checkmark.setSelected(true);
		    		// OR-ing in, or masking out, only the strike-through flag keeps the text's
		    		// other paint flags.
		    		holder.ingredientsText.setPaintFlags(holder.ingredientsText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		    		holder.ingredientsText.setTextColor(Color.parseColor("#c6c6c6"));
		    	} else {
		    		holder.checkmark.setSelected(false);
		    		holder.ingredientsText.setPaintFlags(holder.ingredientsText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		    		holder.ingredientsText.setTextColor(Color.parseColor("#888b8b"));
		    	}
		    			    	
		    	String ingredientName = items.get(position).ingredient.ingredient_name ;
		    	if (ingredientName != null) {
		    		String quantity;
		    		// A non-empty explicit quantity wins. Otherwise CommonUtility chooses the US
		    		// or metric value using quantityIsUs.
		    		if (items.get(position).ingredient.quantity != null && items.get(position).ingredient.quantity.length() > 0) {
		    			quantity = items.get(position).ingredient.quantity;
		    		} else {
		    			quantity = CommonUtility.getQuantityUnitByLocale(quantityIsUs, items.get(position).ingredient.us_quantity, items.get(position).ingredient.metric_quantity);
		    		}
		    		
		    		if (quantity != null) {
		    			// The quantity is styled by setFractionStyle, and the name is appended
		    			// straight after it with no separator added here.
		    			SpannableStringBuilder name = CommonUtility.setFractionStyle(quantity);
		    			name.append(ingredientName);

		    			holder.ingredientsText.setText(name, TextView.BufferType.SPANNABLE);
		    		} else {
		    			holder.ingredientsText.setText(ingredientName);
		    		}
		    	} else {
		    		// Clears the text so a recycled row does not keep the previous ingredient.
		    		holder.ingredientsText.setText("");
		    	}
		    	
		    	// The menu state is restored on every bind because holders are recycled.
		    	if (deletePosition == position) {
		    		holder.deleteMenuView.setVisibility(View.VISIBLE);
		    	} else {
		    		holder.deleteMenuView.setVisibility(View.GONE);
		    	}
		    }
	    } else if (!items.get(position).isIngredient){
	    	holder.headerTitle.setText(items.get(position).recipe.recipe_title);
	    	// For example, servings 4 gives "For 4 Servings".
	    	holder.headerServings.setText("For " + items.get(position).recipe.servings + " Servings");
	    	ImageLoaderManager.INSTANCE.setImageLoader(holder.headerImage, items.get(position).recipe.food_image_path, ImageLoaderManager.TYPE_RECIPE_MAIN_TRIM);
	    }
	}	

	static class ShoppingListViewHolder extends RecyclerView.ViewHolder {
		TextView ingredientsText;
		ImageView checkmark;
		LinearLayout ingredientsView;
		LinearLayout deleteMenuView;
		LinearLayout backButton;
		LinearLayout deleteButton;
		TextView headerTitle;
		TextView headerServings;
		ImageView headerImage;
		View headerClick;

		public ShoppingListViewHolder(View view, final ShoppingListRecycleAdapter adapter,
				final OysShoppingListFragment.OnCheckedChangeListener checkedChangeListener) {

			super(view);

	    	// Only the views of the inflated layout are looked up; fields for the other layout
	    	// stay null.
	    	if (view.getTag().equals("item")) {
				ingredientsText = (TextView) view.findViewById(R.id.shopping_list_ingredients_text);
				checkmark = (ImageView) view.findViewById(R.id.shopping_list_checkmark);
				ingredientsView = (LinearLayout) view.findViewById(R.id.shopping_list_ingredientsView);
				deleteMenuView = (LinearLayout) view.findViewById(R.id.delete_menu_view);
				backButton = (LinearLayout) view.findViewById(R.id.backBtn);
				deleteButton = (LinearLayout) view.findViewById(R.id.deleteBtn);
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle applies the same styling as onBindViewHolder and passes the
						// new state and this row's position to the listener.
						if (!checkmark.isSelected()) {
			    			checkmark.setSelected(true);
			    			checkedChangeListener.onChange(true, getPosition());
				    		ingredientsText.setPaintFlags(ingredientsText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				    		ingredientsText.setTextColor(Color.parseColor("#c6c6c6"));
			    		} else {
			    			checkmark.setSelected(false);
			    			checkedChangeListener.onChange(false, getPosition());
				    		ingredientsText.setPaintFlags(ingredientsText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				    		ingredientsText.setTextColor(Color.parseColor("#888b8b"));
			    		}
						
						// Ingredient taps report false and 0L, while header taps report true and
						// the recipe id.
						adapter.itemClickListener.onRecyclerItemClick(false, 0L);
					}
				});
	
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Consumes the long press. The menu opens only when no row has one open.
						if (deletePosition == -1) {
		    		    	deleteMenuView.setVisibility(View.VISIBLE);
		    		    	AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		    		        fadeIn.setDuration(200);
		    		        deleteMenuView.startAnimation(fadeIn);
		    		        
		    		    	deletePosition = getPosition();
		    		    }
						return true;
					}
				});
				
				// Swallow touches on the menu while it is shown.
				deleteMenuView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Consumes touches on the menu while one is open.
						return deletePosition != -1;
					}
				});
	
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cleared before the fade so another row can open its menu at once; GONE
						// follows when the fade ends.
						deletePosition = -1;
						
				        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				        fadeOut.setDuration(200);
				        fadeOut.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
				            public void onAnimationEnd(Animation animation) {
				            	deleteMenuView.setVisibility(View.GONE);
				            }

				            @Override
				            public void onAnimationRepeat(Animation animation) {}
				        });
				        deleteMenuView.startAnimation(fadeOut);
					}
				});
	
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion is left to the listener; deletePosition is not reset here.
						adapter.itemClickListener.onDustBtnClick(getPosition());
					}
				});
	    	} else {
	    		// ingredientsView is reused for the header background, so the striping in
	    		// onBindViewHolder works for both row types.
	    		ingredientsView = null;
	    		headerTitle = (TextView) view.findViewById(R.id.shop_list_header_title);
	    		headerServings = (TextView) view.findViewById(R.id.shop_list_header_servings);
	    		headerImage = (ImageView) view.findViewById(R.id.imageView);
	    		ingredientsView = (LinearLayout) view.findViewById(R.id.shop_list_header_background);
	    		headerClick = view.findViewById(R.id.shop_list_header_click);
	    		
	    		headerClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks the adapter, the listener, that the position is non-negative and
						// in range, and that the entry and its recipe are non-null before
						// reporting the recipe id.
						if (adapter != null && adapter.itemClickListener != null && getPosition() >= 0 && adapter.items.size() > getPosition() && adapter.items.get(getPosition()) != null && adapter.items.get(getPosition()).recipe != null) {
							adapter.itemClickListener.onRecyclerItemClick(true, adapter.items.get(getPosition()).recipe.recipe_id);
						}
					}
	    		});
	    	}
		}
	}
}
