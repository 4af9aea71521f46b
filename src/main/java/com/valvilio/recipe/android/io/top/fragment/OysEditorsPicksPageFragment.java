/*
 * Shows one month of editor's picks as a vertical list inside a host activity. onViewCreated reads
 * the serialized month from the argument "hotpicks.page.data" and passes a non-empty list to
 * setData. setData fills each pick's day and short month name on a background thread, then on the
 * main thread installs the adapter, whose clicks open the recipe detail screen, and the fast
 * scroller. When the argument "base.position" is true, setCursor then scrolls to the pick dated
 * today. onAttach must run before onCreateView, because the host activity is the context for the
 * layout manager, adapter and scroller.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.adapter.EditorsPicksRecycleAdapter;
import com.valvilio.recipe.android.io.widget.CustomFastScroller;
import com.valvilio.recipe.android.model.animation.GridItemAnimator;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;
import com.valvilio.recipe.android.model.type.HotPicksResultType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OysEditorsPicksPageFragment extends Fragment {
	public static final String TAG = OysEditorsPicksPageFragment.class.getSimpleName();
	/**
	 * Host activity, or null when the host is not an OysTopActivity; used as context and for
	 * launching the detail screen.
	 */
	private OysTopActivity topActivity = null;
	private RecyclerView recyclerView = null;
	/**
	 * Month read from the arguments; setCursor reads this field, not the data passed to setData.
	 */
	private HotPicksParseItemType hotPicksData = null;
	/**
	 * Assigned only in setData's onPostExecute, so it is null until a list has been shown.
	 */
	private CustomFastScroller fastScroller = null;
	private View rootView = null;
	/**
	 * Starts true and is cleared as soon as setData accepts a non-empty list, before the
	 * background task finishes; isReload exposes it.
	 */
	private boolean reload = true;
	/***********************************************************************
	 * 
	 * Constructor 
	 * 
	 ************************************************************************/
	public OysEditorsPicksPageFragment() {
		super();
	}
	
	/***********************************************************************
	 * 
	 * Frag Life Cycle 
	 * 
	 ************************************************************************/
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// A host of another type leaves topActivity null instead of throwing.
		try {
            topActivity = (OysTopActivity) act;
        } 
		catch (ClassCastException e) {
        	topActivity = null;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			@Nullable ViewGroup container, 
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_oys_editors_picks_page, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.editors_pick_list_page_contents);

		LinearLayoutManager layoutManager = new LinearLayoutManager(topActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new GridItemAnimator());
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
    	if (getArguments() != null)
			hotPicksData = (HotPicksParseItemType) getArguments().getSerializable("hotpicks.page.data");
    	
    	// Null or empty month data leaves the list without an adapter and reload still true.
    	if (hotPicksData != null && hotPicksData.list != null && hotPicksData.list.size() > 0) {
    		setData(hotPicksData);
    	}
	}
	
	
	/***********************************************************************
	 * 
	 * Interface Methods
	 * 
	 ************************************************************************/
	/**
	 * Display UI with data.
	 * @param data hot picks of one month
	 */
	public void setData(final HotPicksParseItemType data) {
		// A month without picks keeps an empty page, as in onViewCreated.
		if (data == null || data.list == null || data.list.isEmpty()) return;
		// Data has been set, no reload needed.
		reload = false;
		// Run task in the background.
		new AsyncTask<Void, Void, Void>() {

			// Runs off the main thread and edits the picks in place, so the adapter later built
			// from data.list sees the filled day and month fields.
			@Override
			protected Void doInBackground(Void... params) {
				Calendar cal = Calendar.getInstance();
				// Dates must match yyyy/MM/dd, and Locale.US keeps parsing independent of the
				// device locale. For a setting date whose month part is 03 and day part is 07, day
				// becomes 7 and the switch takes the MARCH case.
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				
				for (HotPicksResultType pick: data.list) {
					try {
						// A date that fails to parse throws ParseException, which the empty catch
						// swallows, so that pick keeps its earlier day and month and the loop
						// moves on.
						cal.setTime(format.parse(pick.picks_setting_date));
						pick.day = cal.get(Calendar.DAY_OF_MONTH);
						// Calendar.MONTH is zero-based; each case maps one Calendar constant to an
						// abbreviated month string resource.
						switch (cal.get(Calendar.MONTH)) {
						case Calendar.JANUARY:
							// getString needs the fragment attached; picks handled while it is
							// detached keep month unset.
							if (isAdded())
								pick.month = getString(R.string.month_name_jan_short);
							break;
							
						case Calendar.FEBRUARY:
							if (isAdded())
								pick.month = getString(R.string.month_name_feb_short);
							break;
							
						case Calendar.MARCH:
							if (isAdded())
								pick.month = getString(R.string.month_name_mar_short);
							break;
							
						case Calendar.APRIL:
							if (isAdded())
								pick.month = getString(R.string.month_name_apr_short);
							break;
							
						case Calendar.MAY:
							if (isAdded())
								pick.month = getString(R.string.month_name_may_short);
							break;
							
						case Calendar.JUNE:
							if (isAdded())
								pick.month = getString(R.string.month_name_jun_short);
							break;
							
						case Calendar.JULY:
							if (isAdded())
								pick.month = getString(R.string.month_name_jul_short);
							break;
							
						case Calendar.AUGUST:
							if (isAdded())
								pick.month = getString(R.string.month_name_aug_short);
							break;
							
						case Calendar.SEPTEMBER:
							if (isAdded())
								pick.month = getString(R.string.month_name_sep_short);
							break;
							
						case Calendar.OCTOBER:
							if (isAdded())
								pick.month = getString(R.string.month_name_oct_short);
							break;
							
						case Calendar.NOVEMBER:
							if (isAdded())
								pick.month = getString(R.string.month_name_nov_short);
							break;
							
						case Calendar.DECEMBER:
							if (isAdded())
								pick.month = getString(R.string.month_name_dec_short);
							break;
						}
					} 
					catch (ParseException e) {}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void param) {
				super.onPostExecute(param);
				// Populate list data
				EditorsPicksRecycleAdapter adapter = new EditorsPicksRecycleAdapter(topActivity, data.list, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The clicked row's tag holds its list index as an Integer; the pick's
						// setting date goes to actionPickUpDate before navigating.
						SiteCatalystUtility.actionPickUpDate(data.list.get((Integer)v.getTag()).picks_setting_date);
						
						Intent intent = new Intent(topActivity.getApplication(), OysRecipeDetailActivity.class);
		    			intent.putExtra("recipeID", data.list.get((Integer)v.getTag()).recipe_id.longValue());
						intent.putExtra("prev.view", "Hot Picks");
						
		    			if (topActivity instanceof OysTopActivity)
		    				topActivity.createBlurImage();
		    			
		    			startActivity(intent);
		    			// Called right after startActivity so the slide-in animation applies to
		    			// this launch.
		    			topActivity.overridePendingTransition(R.anim.detail_slide_in, R.anim.no_anim);
					}
				});
				// Each setData call builds a new adapter and scroller, replacing the previous
				// ones.
				recyclerView.setAdapter(adapter);
				
				// Init Scroller
				fastScroller = new CustomFastScroller(topActivity, 
						rootView, 
						data.list,
						recyclerView, 
						CommonUtility.convertDpToPx(200.0F, topActivity));
				
				// Set position cursor
				if (getArguments().getBoolean("base.position", false))
					setCursor();
			}
			
		}.execute(null, null, null);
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
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/***********************************************************************
	 * 
	 * Utility Methods
	 * 
	 ************************************************************************/
	/**
	 * True if does NOT have any content
	 */
	public boolean isNoData() {
		// Only checks that the argument exists; a month whose list is empty still counts as having
		// data.
		return getArguments() == null || getArguments().getSerializable("hotpicks.page.data") == null;
	}
	
	/**
	 * True if the data has not been set yet.
	 */
	public boolean isReload() {
		return reload;
	}
	
	/**
	 * Set cursor view based on system date
	 */
	public void setCursor() {
		// Without month data no position can be chosen, so the list stays where it is.
		if (hotPicksData == null || hotPicksData.date == null) return;
		Calendar current = Calendar.getInstance();
		Calendar data = Calendar.getInstance();
		
		current.setTime(new Date(System.currentTimeMillis()));
		data.setTime(hotPicksData.date);
		
		// Only the current month matches: for a page of this year and month, with today the 14th,
		// the loop looks for picks whose day is 14; any other month returns without scrolling.
		if (current.get(Calendar.YEAR) == data.get(Calendar.YEAR) 
				&& current.get(Calendar.MONTH) == data.get(Calendar.MONTH)) {
			// The loop does not stop at a match, so when several picks share today's day the last
			// one decides the position.
			for (int i = 0; i < hotPicksData.list.size(); i++) {
				if (hotPicksData.list.get(i) != null && hotPicksData.list.get(i).day == current.get(Calendar.DAY_OF_MONTH)) {
					recyclerView.scrollToPosition(i);
					// fastScroller is set only in onPostExecute, so setCursor must be called after
					// the list has been shown.
					fastScroller.setPosition(i);
				}
			}
		}
	}
}
