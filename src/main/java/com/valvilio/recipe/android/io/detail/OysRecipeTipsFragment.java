/*
 * Shows the tips for one ingredient inside OysRecipeDetailActivity. When attached it sets the
 * activity's Tips flag. onCreateView reads the ingredient and previous recipe ids from its
 * arguments, sends an IngredientRequest through the activity behind a progress spinner, and
 * prepares a horizontal recycler. The success listener checks the header status and either records
 * analytics and fills the views, or shows one of the activity's error dialogs; the error listener
 * does the same using the HTTP status code. Tapping a related recipe removes this fragment and
 * adds a new detail fragment on the back stack. onDestroy cancels the request and closes the
 * spinner.
 */
package com.valvilio.recipe.android.io.detail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.detail.adapter.RecipeTipsRecycleAdapter;
import com.valvilio.recipe.android.io.listener.OnRecyclerItemClickListener;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.request.IngredientRequest;
import com.valvilio.recipe.android.model.type.IngredientResultType;
import com.valvilio.recipe.android.model.type.RecipeListType;
import com.valvilio.recipe.android.model.type.TipsListType;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;
import com.valvilio.recipe.android.model.util.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OysRecipeTipsFragment extends Fragment {

	public static final String TAG = OysRecipeTipsFragment.class.getSimpleName();

	/**
	 * Cast in onAttach; it stays null when the host is some other activity type.
	 */
	private OysRecipeDetailActivity detailActivity = null;
	private LayoutInflater inflater = null;
	/**
	 * Stored before the status checks, so populateViews and trackIngredientState both read this
	 * response.
	 */
	private IngredientResultType ingredientResult = null;
	private IngredientRequest ingredientRequest = null;
	private RecyclerView tipsRecycler = null;
	private View rootView;
	/**
	 * Sent to analytics by trackIngredientState; it is 0 when the argument is missing and null
	 * when there are no arguments at all.
	 */
	private Long previousRecipeId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			detailActivity = (OysRecipeDetailActivity) activity;
			// From now on the activity's back press removes this fragment; the back button, a
			// recipe tap and onBackPressed each clear the flag again.
			detailActivity.Tips = true;
		}catch (ClassCastException e) {
			detailActivity = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on detailActivity set in onAttach, which runs before onCreate; the application
		// context is passed to the analytics Config.
		Config.setContext(detailActivity.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_oys_recipe_tips, container, false);
		this.inflater = inflater;
		// Without arguments the request is sent for the id "0".
		Long ingredientID = 0L;
		if (getArguments() != null) {
			ingredientID = getArguments().getLong("IngredientID", 0);
			previousRecipeId = getArguments().getLong("previous.recipe.id", 0);
		}

		ingredientRequest = IngredientRequest.get(String.valueOf(ingredientID), new IngredientRequest.IngredientRequestResponseListener() {

			@Override
			public void onResponse(IngredientResultType response) {
				detailActivity.dismissProgressDialog();
				ingredientResult = response;
				// Only status "200" with non-null results leads to display; each branch checks the
				// response, header and status for null first. For example, status "401" shows the
				// authentication dialog and deletes the stored token.
				if (ingredientResult != null && ingredientResult.header != null && ingredientResult.header.status != null && ingredientResult.header.status.equals("200") && ingredientResult.results != null) {
					trackIngredientState();
					populateViews();
				} else if (ingredientResult != null && ingredientResult.header != null && ingredientResult.header.status != null && ingredientResult.header.status.equals("400")) {
					detailActivity.showWrongParameterDialog();
				} else if (ingredientResult != null && ingredientResult.header != null && ingredientResult.header.status != null && ingredientResult.header.status.equals("401")) {
					detailActivity.showAuthenticationErrorDialog();
					TokenDataManager.INSTANCE.deleteToken(detailActivity);
				} else if (ingredientResult != null && ingredientResult.header != null && ingredientResult.header.status != null && ingredientResult.header.status.equals("500")) {
					detailActivity.showServerErrorDialog();
				} else if (ingredientResult != null && ingredientResult.header != null && ingredientResult.header.status != null && ingredientResult.header.status.equals("503")) {
					detailActivity.showServerMaintenanceDialog();
				} else {
					detailActivity.showNetworkDisableDialog();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				detailActivity.dismissProgressDialog();
				// With an HTTP response the branch depends on the status code; without one, only a
				// message containing "authentication" leads to the auth dialog and token deletion,
				// and everything else to network-disabled.
				if (error != null && error.networkResponse != null) {
					switch(error.networkResponse.statusCode){
					case 408 :
						detailActivity.showNetworkDisableDialog();
						break;

					case 503 :
						detailActivity.showServerMaintenanceDialog();
						break;

					case 500 :
						detailActivity.showServerErrorDialog();
						break;

					case 401 :
						detailActivity.showAuthenticationErrorDialog();
						TokenDataManager.INSTANCE.deleteToken(detailActivity);
						break;

					case 400 :
						detailActivity.showWrongParameterDialog();
						break;

					default  :
						// Codes not listed, for example 404, fall back to the same message check
						// used when there is no response.
						if(error.getMessage() != null && error.getMessage().contains("authentication")){
							detailActivity.showAuthenticationErrorDialog();
							TokenDataManager.INSTANCE.deleteToken(detailActivity);
						}else{
							detailActivity.showNetworkDisableDialog();
						}
						break;
					}
				} else {
					if(error != null && error.getMessage() != null && error.getMessage().contains("authentication")){
						detailActivity.showAuthenticationErrorDialog();
						TokenDataManager.INSTANCE.deleteToken(detailActivity);
					}else{
						detailActivity.showNetworkDisableDialog();
					}
				}
			}
		});
		// The spinner appears before the request is queued, and both listeners dismiss it first;
		// addRequest also keeps the request for a retry from the error dialogs.
		detailActivity.showProgressDialog();
		detailActivity.addRequest(ingredientRequest);

		tipsRecycler = (RecyclerView) rootView.findViewById(R.id.tips_recipes);
		// The layout is horizontal, but the adapter is set only after a successful response, in
		// populateViews.
		LinearLayoutManager layoutManager = new LinearLayoutManager(detailActivity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tipsRecycler.setLayoutManager(layoutManager);
		tipsRecycler.setHasFixedSize(true);
		return rootView;
	}

	/**
	 * Only called after a "200" with results, so results is non-null throughout.
	 */
	private void populateViews() {
		// Back button removes the tips fragment
		rootView.findViewById(R.id.detail_tips_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				detailActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_right).remove(detailActivity.getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG)).commit();
				detailActivity.Tips = false;
			}
		});

		// If ingredient_name is missing, both text views keep their layout text; otherwise the
		// heading is the resource string followed by the upper-cased name, so "basil" gives the
		// prefix plus "BASIL".
		if (ingredientResult.results.ingredient_name != null) {
			((TextView)rootView.findViewById(R.id.product_name)).setText(ingredientResult.results.ingredient_name);
			((TextView)rootView.findViewById(R.id.use_recipe_tips_name)).setText(getResources().getString(R.string.use_recipe_tips_detail) + ingredientResult.results.ingredient_name.toUpperCase());

		}

		if (ingredientResult.results.product_name != null) {
			((TextView)rootView.findViewById(R.id.tips_name)).setText(ingredientResult.results.product_name);
		} else {
			rootView.findViewById(R.id.tips_name).setVisibility(View.GONE);
		}

		// Loaded through ImageLoaderManager with the tips type; if there is no path, the
		// failed-image icon is shown.
		if (ingredientResult.results.ingredient_image_path != null) {
			ImageLoaderManager.INSTANCE.setImageLoader(((ImageView)rootView.findViewById(R.id.tips_pic)), ingredientResult.results.ingredient_image_path, ImageLoaderManager.TYPE_TIPS);
		} else {
			((ImageView)rootView.findViewById(R.id.tips_pic)).setImageResource(R.drawable.img_failed_icon);
		}
		//enlarge the image on tap unless it is tagged "No Image"
		rootView.findViewById(R.id.tips_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current drawable is cast to BitmapDrawable to get the bitmap for the
				// enlarged view.
				if(!rootView.findViewById(R.id.tips_pic).getTag().equals("No Image")){
					showEnlargedImage(((BitmapDrawable)((ImageView)rootView.findViewById(R.id.tips_pic)).getDrawable()).getBitmap());
				}
			}
		});

		LinearLayout tipsLL = (LinearLayout)rootView.findViewById(R.id.tips_list);
		if (ingredientResult.results.tips_list != null) {
			// Each tip becomes its own inflated row added to tips_list in order. Title and
			// description are set only when present, and the description is parsed as HTML and
			// given the activity's link movement method so its links open through the URL
			// listener.
			for (int i = 0; i < ingredientResult.results.tips_list.size(); i++) {
				TipsListType data = ingredientResult.results.tips_list.get(i);
				LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.detail_tips_item, null);
				if (data.tips_title != null) {
					((TextView)ll.findViewById(R.id.tips_title_detail)).setText(data.tips_title);
				}

				if (data.tips_description!= null) {
					((TextView)ll.findViewById(R.id.tips_text_detail)).setMovementMethod(detailActivity.linkMoveMethod);
					((TextView)ll.findViewById(R.id.tips_text_detail)).setText(Html.fromHtml(data.tips_description));
				}
				tipsLL.addView(ll);
			}
		} else {
			tipsLL.setVisibility(View.GONE);
		}

		if (ingredientResult.results.recipe_list != null) {
			ArrayList<RecipeListType> recipeForAdapter = new ArrayList<>();
			// The adapter list gets an empty RecipeListType at each end: recipes [a, b] become
			// [blank, a, b, blank], so recipe_list index i sits at i + 1.
			recipeForAdapter.add(0, new RecipeListType());
			RecipeTipsRecycleAdapter tipsAdapter;
			for (int i = 0; i < ingredientResult.results.recipe_list.size(); i++) {
				recipeForAdapter.add(i + 1, ingredientResult.results.recipe_list.get(i));
			}
			recipeForAdapter.add(new RecipeListType());
			tipsAdapter = new RecipeTipsRecycleAdapter(detailActivity, recipeForAdapter, new OnRecyclerItemClickListener() {

				@Override
				public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, Object object) {
					try {

						// Removes this fragment without animation and clears Tips, then adds a
						// detail fragment for the tapped recipe on the back stack; the stack count
						// is then above 1, so the activity's back press pops it.
						detailActivity.getSupportFragmentManager().beginTransaction().remove(detailActivity.getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG)).commit();
						detailActivity.Tips = false;
						OysRecipeDetailFragment fragment = new OysRecipeDetailFragment();
						Bundle arguments = new Bundle();
						arguments.putBoolean("favDB", false);
						// If object is not a RecipeListType this cast throws, and the surrounding
						// catch ignores it.
						arguments.putLong("recipeID", ((RecipeListType) object).recipe_id);
						arguments.putString("prev.view", "Ingredient Tips");
						fragment.setArguments(arguments);
						detailActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right).addToBackStack(null).add(R.id.detail_container, fragment).commit();
					} catch (ClassCastException e) {}
				}
			});
			tipsRecycler.setAdapter(tipsAdapter);
		} else {
			// Without a recipe list, both the recycler and its heading area are hidden.
			tipsRecycler.setVisibility(View.GONE);
			rootView.findViewById(R.id.use_recipe_tips_area).setVisibility(View.GONE);
		}

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, Object> contextData = new HashMap<>();
		//string value of channel variable
		contextData.put("channel" , "Ingredient Tips");
		contextData.put("event", "event4");
		// Reports the "Ingredient Tips" channel with event4. onPause pauses this with
		// pauseCollectingLifecycleData().
		Config.collectLifecycleData(detailActivity,contextData);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps Volley from calling either listener after the fragment is gone, and the
		// spinner is closed in case no response has come yet.
		ingredientRequest.cancel();
		detailActivity.dismissProgressDialog();
	}

	private void showEnlargedImage(Bitmap image){
		TouchImageView imageView = new TouchImageView(detailActivity);
		imageView.setImageBitmap(image);
		Dialog dialog = new Dialog(detailActivity);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The feature must be requested before setContentView, which is why it comes right before
		// it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(imageView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog window fills the screen on a transparent background, so only the zoomable
		// TouchImageView is visible.
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	/**
	 * Track the ingredient id, the previous recipe id and whether recipes exist
	 */
	private void trackIngredientState(){
		if(ingredientResult != null && ingredientResult.results != null){
			Long ingredient_id = null;

			String hasRecipes;
			if(ingredientResult.results.ingredient_id != null){
				ingredient_id = ingredientResult.results.ingredient_id;
			}
			// hasRecipes is "yes" only for a non-empty recipe_list; a null or empty list gives
			// "no", and a missing ingredient_id is sent as null.
			if(ingredientResult.results.recipe_list != null && ingredientResult.results.recipe_list.size() > 0){
				hasRecipes = "yes";
			}else hasRecipes = "no";

			SiteCatalystUtility.stateIngredient(ingredient_id, previousRecipeId,hasRecipes);
		}
	}
}
