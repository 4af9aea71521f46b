/*
 * Fills a header with the year, month number and full month name of one month of editor's picks.
 * onActivityCreated reads the serialized month from the argument "hotpicks.page.title" and passes
 * it to setData once the fragment is attached. The second setData overload shifts the month by a
 * given count before filling the same three views. Both overloads look the views up in rootView,
 * so they may only be called after onCreateView has run.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.top.adapter.CategoryListPageGridAdapter;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;

import java.util.Calendar;
import java.util.Timer;

public class OysEditorsPicksTitleFragment extends Fragment {
	public static final String TAG = OysEditorsPicksTitleFragment.class.getSimpleName();
	private RecyclerView recyclerView = null;
	private CategoryListPageGridAdapter gridAdapter = null;
	/**
	 * Month read from the arguments in onActivityCreated and passed on to setData.
	 */
	private HotPicksParseItemType titleData = null;
	private Timer timer = new Timer();
	private Handler handler = new Handler();
	/**
	 * Inflated layout set in onCreateView; both setData overloads search it for the three header
	 * text views.
	 */
	private View rootView = null;
	/***********************************************************************
	 * 
	 * Constructor 
	 * 
	 ************************************************************************/
	public OysEditorsPicksTitleFragment() {
		super();
	}
	
	/***********************************************************************
	 * 
	 * Frag Life Cycle 
	 * 
	 ************************************************************************/
	@Override
	public void onAttach(Activity act) {
		// Unlike the list page, this fragment keeps no reference to its host activity.
		super.onAttach(act);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			@Nullable ViewGroup container, 
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_oys_editors_picks_title, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
	//--------------------------------------- Manage Frag Layout -----------------------------------------------------//
	/**
	 * Reads the title data from the arguments and displays it.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	// Missing arguments leave titleData null, which setData ignores, so the header keeps the
    	// layout's default text.
    	if (getArguments() != null)
			titleData = (HotPicksParseItemType) getArguments().getSerializable("hotpicks.page.title");
    	
    	// onActivityCreated runs after onCreateView, so rootView is ready when setData is called
    	// here.
    	if (isAdded())
    		setData(titleData);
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
		// Null data or a null date returns before any view is touched.
		if (data == null || data.date == null) return;
		// Init Calendar Object
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone and locale, so the year and month follow
		// the device's settings.
		cal.setTime(data.date);
		
		// A view missing from the layout is looked up as null, and its text is then simply not
		// set.
		TextView title_year = (TextView) rootView.findViewById(R.id.editors_pick_list_title_year);
		TextView title_month_num = (TextView) rootView.findViewById(R.id.editors_pick_list_title_month_num);
		TextView title_month_eng = (TextView) rootView.findViewById(R.id.editors_pick_list_title_month_eng);
		
		// Set Data
		// Year
		if (title_year != null)
			title_year.setText(String.valueOf(cal.get(Calendar.YEAR)));
		
		// Month
		if (title_month_eng != null && title_month_num != null) {
			// Calendar.MONTH counts from zero, so each case shows it plus one: MARCH is 2 and the
			// number view shows 3, beside the full month name from resources. Both views are set
			// together, and only when both were found.
			switch (cal.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jan));
				break;
			case Calendar.FEBRUARY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_feb));
				break;
			case Calendar.MARCH:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_mar));
				break;
			case Calendar.APRIL:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_apr));
				break;
			case Calendar.MAY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_may));
				break;
			case Calendar.JUNE:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jun));
				break;
			case Calendar.JULY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jul));
				break;
			case Calendar.AUGUST:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_aug));
				break;
			case Calendar.SEPTEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_sep));
				break;
			case Calendar.OCTOBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_oct));
				break;
			case Calendar.NOVEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_nov));
				break;
			case Calendar.DECEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_dec));
				break;
			}
		}
	}
	
	/**
	 * Same as setData(data), but first moves the date by addMonth months; addMonth 0 gives the
	 * same header and negative values go back.
	 */
	public void setData(final HotPicksParseItemType data, final int addMonth) {
		if (data == null || data.date == null) return;
		// Init Calendar Object
		Calendar cal = Calendar.getInstance();
		cal.setTime(data.date);
		// Calendar.add carries into the year: a November date with addMonth 3 becomes February,
		// and the year view shows the following year.
		cal.add(Calendar.MONTH, addMonth);
		
		TextView title_year = (TextView) rootView.findViewById(R.id.editors_pick_list_title_year);
		TextView title_month_num = (TextView) rootView.findViewById(R.id.editors_pick_list_title_month_num);
		TextView title_month_eng = (TextView) rootView.findViewById(R.id.editors_pick_list_title_month_eng);
		
		// Set Data
		// Year
		if (title_year != null)
			title_year.setText(String.valueOf(cal.get(Calendar.YEAR)));
		
		// Month
		if (title_month_eng != null && title_month_num != null) {
			// Switches on the shifted month, so the number, name and year all describe the same
			// month.
			switch (cal.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jan));
				break;
			case Calendar.FEBRUARY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_feb));
				break;
			case Calendar.MARCH:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_mar));
				break;
			case Calendar.APRIL:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_apr));
				break;
			case Calendar.MAY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_may));
				break;
			case Calendar.JUNE:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jun));
				break;
			case Calendar.JULY:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_jul));
				break;
			case Calendar.AUGUST:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_aug));
				break;
			case Calendar.SEPTEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_sep));
				break;
			case Calendar.OCTOBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_oct));
				break;
			case Calendar.NOVEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_nov));
				break;
			case Calendar.DECEMBER:
				title_month_num.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
				title_month_eng.setText(getString(R.string.month_name_dec));
				break;
			}
		}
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
}
