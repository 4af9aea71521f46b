/*
 * Hosts a swipeable carousel of hot-pick items, with a row of page dots and an optional date
 * label. The constructor inflates a layout that supplies a ViewPager and a ViewPagerIndicator.
 * setPages then wires the data into both: it builds an adapter from the list and click listener,
 * shows the indicator, and keeps the checked dot and the label in step with the selected page. The
 * label is written once for page 0 and again on every page change.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.top.adapter.HotPicksPagerAdapter;
import com.valvilio.recipe.android.model.type.HotPicksResultType;
import com.valvilio.recipe.android.model.util.CommonUtility;

import java.util.ArrayList;

public class CarouselView extends FrameLayout {
	private final ViewPager pager;

	public CarouselView(Context context) {
		this(context, null);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout's children here, so the pager and
		// the indicator can be found by id on this view.
		LayoutInflater.from(context).inflate(R.layout.carousel_top_hotrecipe, this);
		pager = ((ViewPager) findViewById(R.id.pager));
		
	}

	/**
	 * textView may be null, in which case no date is ever written. Calling this again installs a
	 * new adapter and page listener and rebuilds the dots.
	 */
	public void setPages(final Context context, final ArrayList<HotPicksResultType> data, OnClickListener listener, final TextView textView) {
		HotPicksPagerAdapter adapter = new HotPicksPagerAdapter(context, data, listener);
		pager.setAdapter(adapter);
		final ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				indicator.setCurrentPosition(position);
				// Each link is checked in turn: a null or empty list, a null entry, a missing date
				// or a null label leaves the text as it was.
				if (data != null && data.size() > 0 && data.get(position) != null && data.get(position).picks_setting_date != null && textView != null) {
					textView.setText(context.getString(R.string.top_hot_picks_date_label) + CommonUtility.getMonthNameAndDate(data.get(position).picks_setting_date));
				}
			}
		});
		// The first page's date is set here directly, because the initially shown page does not
		// trigger onPageSelected; the same checks as there apply.
		if (data != null && data.size() > 0 && data.get(0) != null && data.get(0).picks_setting_date != null && textView != null) {
			textView.setText(context.getString(R.string.top_hot_picks_date_label) + CommonUtility.getMonthNameAndDate(data.get(0).picks_setting_date));
		}
		// The dot count comes from the adapter, so the dots match the pages the pager shows.
		indicator.setCount(adapter.getCount());
	}
}
