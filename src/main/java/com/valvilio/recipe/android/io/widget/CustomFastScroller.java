/*
 * Drives a draggable fast-scroll thumb beside a RecyclerView of hot-pick items, with a bubble
 * showing the month and day under the thumb. The constructor finds the views and waits until the
 * baseline track, the thumb container, the thumb and the index have each been laid out. Every
 * readiness path calls initSections, which proceeds only once all four flags are set. initSections
 * splits the track height into one vertical band per item, derives scrollScale and installs the
 * touch listener, which in turn installs the list scroll listener. Dragging moves the thumb and
 * scrolls the list; list scrolling moves the thumb. setPosition can be called before the bands
 * exist, and its position is replayed once they do.
 */
package com.valvilio.recipe.android.io.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.type.HotPicksResultType;
import com.valvilio.recipe.android.model.type.SectionType;

import java.util.ArrayList;

public class CustomFastScroller {

	private Context context = null;
	private FrameLayout baseline = null;
	private ImageView indicator = null;
	private LinearLayout indicatorContainer = null;
	private LinearLayout index = null;
	private TextView monthText = null;
	private TextView dayText = null;
	private RecyclerView recyclerView = null;

	private final boolean hidden = false;

	/**
	 * The thumb container's top is kept between minY (0) and maxY = baselineHeight -
	 * indicatorContainerHeight, so it never runs past the track.
	 */
	private float maxY = 0;
	private float minY = 0;

	private int baselineHeight = 0;
	private int indicatorContainerHeight = 0;
	private int indicatorHeight = 0;
	private int itemCount = 0;
	private int sectionHeight = 0;
	/**
	 * List pixels per track pixel, totalHeight / baselineHeight in integer division. It stays 0
	 * when the list is shorter than the track (e.g. 600 / 1000), and the scroll listener then
	 * holds the thumb at minY.
	 */
	private int scrollScale = 0;
	private int itemHeight = 0;
	private int totalHeight = 0;
	/**
	 * Item the scroller last moved the list to. The scroll listener resets its running offset from
	 * it and then sets it to -1.
	 */
	private int selectedPosition = 0;
	/**
	 * -1 means no position is waiting for the bands to be built.
	 */
	private int pendingPosition = -1;
	private boolean baselineReady = false;
	private boolean containerReady = false;
	private boolean indexReady = false;
	private boolean indicatorReady = false;
	/** Set on the UI thread once the background task has built sections. */
	private boolean sectionsBuilt = false;

	private final ArrayList<SectionType> sections = new ArrayList<SectionType>();
	private ArrayList<HotPicksResultType> items = new ArrayList<HotPicksResultType>();

	@SuppressWarnings("deprecation")
	public CustomFastScroller(final Context context, final View rootView,
			final ArrayList<HotPicksResultType> items, final RecyclerView listView, int itemHeight) {
		this.context = context;
		this.items = items;
		this.itemCount = items.size();
		this.recyclerView = listView;
		this.itemHeight = itemHeight;
		// e.g. 40 items at 120 px give 4800 px of list content.
		this.totalHeight = this.itemCount * itemHeight;

		baseline = (FrameLayout) rootView.findViewById(R.id.fast_scroller_baseline);
		indicator = (ImageView) rootView.findViewById(R.id.fast_scroller_indicator);
		indicatorContainer = (LinearLayout) rootView.findViewById(R.id.fast_scroller_indicator_container);
		index = (LinearLayout) rootView.findViewById(R.id.fast_scroller_index);
		monthText = (TextView) rootView.findViewById(R.id.fast_scroller_text_month);
		dayText = (TextView) rootView.findViewById(R.id.fast_scroller_text_day);

		// A height of 0 means the view has not been laid out yet, so its height is read in a
		// global layout pass instead. The ready flag makes later layout passes do nothing.
		if (baseline.getHeight() == 0) {
			baseline.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!baselineReady) {
						baselineReady = true;
						baselineHeight = baseline.getHeight();
						initSections();
					}
				}
			});
		}
		else {
			baselineReady = true;
			baselineHeight = baseline.getHeight();
			initSections();
		}

		if (indicatorContainer.getHeight() == 0) {
			indicatorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!containerReady) {
						containerReady = true;
						indicatorContainerHeight = indicatorContainer.getHeight();
						initSections();
					}
				}
			});
		}
		else {
			containerReady = true;
			indicatorContainerHeight = indicatorContainer.getHeight();
			initSections();
		}

		if (indicator.getHeight() == 0) {
			indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!indicatorReady) {
						indicatorReady = true;
						indicatorHeight = indicator.getHeight();
						initSections();
					}
				}
			});
		}
		else {
			indicatorReady = true;
			indicatorHeight = indicator.getHeight();
			initSections();
		}

		// Only the index's readiness is tracked; its height is not used.
		if (index.getHeight() == 0) {
			index.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!indexReady) {
						indexReady = true;
						initSections();
					}
				}
			});
		}
		else {
			indexReady = true;
			initSections();
		}
	}

	/**
	 * Installs one touch handler on the baseline track and then the list scroll listener.
	 * Returning true claims the whole gesture, so MOVE and UP events reach this handler.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initTouchListener() {
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.fastscroll_thumb_pressed_holo));
						break;
					case MotionEvent.ACTION_MOVE:
						index.setVisibility(View.VISIBLE);
						// The thumb is centred on the finger, so its top would be y -
						// indicatorHeight / 2. At or past maxY the last item is shown; at or below
						// minY the first item is shown.
						if (event.getY() - indicatorHeight / 2 >= maxY) {
							ViewHelper.setY(indicatorContainer, maxY);
							dayText.setText("" + items.get(itemCount - 1).day);
							monthText.setText(items.get(itemCount - 1).month);
							selectedPosition = items.size() - 1;
						}
						else if (event.getY() - indicatorHeight / 2 <= minY) {
							ViewHelper.setY(indicatorContainer, minY);
							dayText.setText("" + items.get(0).day);
							monthText.setText(items.get(0).month);
							selectedPosition = 0;
						}
						else {
							ViewHelper.setY(indicatorContainer, event.getY() - indicatorHeight / 2);
							// e.g. a 1000 px track with 10 items has 100 px bands, so y = 350
							// shows item 3.
							dayText.setText("" + items.get(getPositionForY(event.getY())).day);
							monthText.setText(items.get(getPositionForY(event.getY())).month);
							selectedPosition = getPositionForY(event.getY());
						}
						break;
					// On release the bubble is hidden and the list jumps to the chosen item.
					// selectedPosition tells the scroll listener where the list now is.
					case MotionEvent.ACTION_UP:
						index.setVisibility(View.GONE);
						indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.fastscroll_thumb_default_holo));
						if (event.getY() - indicatorHeight / 2 >= maxY) {
							recyclerView.scrollToPosition(itemCount - 1);
							selectedPosition = items.size() - 1;
						}
						else if (event.getY() - indicatorHeight / 2 <= minY) {
							recyclerView.scrollToPosition(0);
							selectedPosition = 0;
						}
						else {
							ViewHelper.setY(indicatorContainer, event.getY() - indicatorHeight / 2);
							recyclerView.scrollToPosition(getPositionForY(event.getY()));
							selectedPosition = getPositionForY(event.getY());
						}
						break;
					// A cancelled gesture only restores the bubble and thumb look; the list is not
					// scrolled.
					case MotionEvent.ACTION_CANCEL:
						index.setVisibility(View.GONE);
						indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.fastscroll_thumb_default_holo));
						break;
				}
				return true;
			}
		};
		baseline.setOnTouchListener(touchListener);
		initScrollListener();
	}


	private void initScrollListener() {
		// The listener tracks the list offset itself by summing dy, starting from the last
		// position the scroller chose.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			int offset;

			@Override
			public void onScrolled(RecyclerView hotpicksListView, int dx, int dy) {
				super.onScrolled(hotpicksListView, dx, dy);
				// After a jump the running offset restarts at selectedPosition * itemHeight, e.g.
				// item 5 at 120 px gives 600. Setting -1 marks the reset as done.
				if (selectedPosition != -1) {
					offset = selectedPosition * itemHeight;
					selectedPosition = -1;
				}
				offset += dy;
				int indicatorPosition = 0;
				if (scrollScale != 0) {
					// e.g. offset 2400 with scrollScale 4 and a 40 px thumb puts the thumb top at
					// 600 - 20 = 580.
					indicatorPosition = offset / scrollScale - indicatorHeight / 2;
				}
				if (indicatorPosition >= maxY) {
					ViewHelper.setY(indicatorContainer, maxY);
				}
				else if (indicatorPosition <= minY) {
					ViewHelper.setY(indicatorContainer, minY);
				}
				else {
					if (scrollScale != 0) {
						ViewHelper.setY(indicatorContainer, offset / scrollScale - indicatorHeight / 2);
					}
				}
			}
		});
	}

	/**
	 * Each layout callback reaches this method, but it acts only once all four views have reported
	 * in.
	 */
	private void initSections() {
		if (baselineReady && indexReady && indicatorReady && containerReady) {
			maxY = baselineHeight - indicatorContainerHeight;
			minY = 0;

			try {
				AsyncTask<Void, Void, Void> initializeTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Builds one band per item from top to bottom: i counts the items left and
						// j is the band index. The first band is baselineHeight / itemCount pixels
						// tall. Each middle band starts one past the previous end and is as tall
						// as the first. The last band runs to baselineHeight, so integer rounding
						// leaves no gap. e.g. 1000 px and 3 items give 0-332, 333-665 and
						// 666-1000; a single item gets 0 to baselineHeight.
						for (int i = itemCount, j = 0; i > 0; i--, j++) {
							SectionType newSection = new SectionType();
							if (i == 1) {
								newSection.startY = 0;
								if (sections.size() == 0) {
									newSection.endY = baselineHeight;
									newSection.startY = 0;
								}
								else {
									newSection.startY = sections.get(j - 1).endY + 1;
									newSection.endY = baselineHeight;
								}
							}
							else if (i == itemCount) {
								newSection.endY = (baselineHeight / i) - 1;
								newSection.startY = 0;
							}
							else {
								newSection.startY = sections.get(j - 1).endY + 1;
								newSection.endY = newSection.startY + sections.get(0).endY;
							}
							sections.add(newSection);
						}
						if (sections.size() != 0) {
							// Band height used by getPositionForY, e.g. 333 for the bands above.
							sectionHeight = sections.get(0).endY + 1;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// onPostExecute runs on the UI thread, so setPosition sees this flag only
						// after every band has been added.
						sectionsBuilt = true;
						if (baselineHeight != 0) {
							scrollScale = totalHeight / baselineHeight;
						}
						// Replays a position that setPosition stored before the bands existed.
						if (pendingPosition != -1) {
							ViewHelper.setY(indicatorContainer, sections.get(pendingPosition).startY);
							selectedPosition = pendingPosition;
							pendingPosition = -1;
						}
						initTouchListener();
					}
				};
				initializeTask.execute(null, null, null);
			}
			catch (NoClassDefFoundError e) {
				// AsyncTask unavailable: build the sections synchronously
				for (int i = itemCount, j = 0; i > 0; i--, j++) {
					// Same band layout and follow-up steps as the background task, but run on the
					// calling thread.
					SectionType newSection = new SectionType();
					if (i == 1) {
						newSection.startY = 0;
						if (sections.size() == 0) {
							newSection.endY = baselineHeight;
							newSection.startY = 0;
						}
						else {
							newSection.startY = sections.get(j - 1).endY + 1;
							newSection.endY = baselineHeight;
						}
					}
					else if (i == itemCount) {
						newSection.endY = (baselineHeight / i) - 1;
						newSection.startY = 0;
					}
					else {
						newSection.startY = sections.get(j - 1).endY + 1;
						newSection.endY = newSection.startY + sections.get(0).endY;
					}
					sections.add(newSection);
				}
				if (sections.size() != 0) {
					sectionHeight = sections.get(0).endY + 1;
				}
				sectionsBuilt = true;
				if (baselineHeight != 0) {
					scrollScale = totalHeight / baselineHeight;
				}
				if (pendingPosition != -1) {
					ViewHelper.setY(indicatorContainer, sections.get(pendingPosition).startY);
					selectedPosition = pendingPosition;
					pendingPosition = -1;
				}
				initTouchListener();
			}
		}
	}

	/**
	 * Moves the thumb to the start of the item's band if the bands are built. Otherwise the
	 * position waits in pendingPosition until initSections finishes; the list is read only once
	 * it is built, never while the background task fills it.
	 */
	public void setPosition(int position) {
		if (sectionsBuilt && sections.size() > position) {
			ViewHelper.setY(indicatorContainer, sections.get(position).startY);
			selectedPosition = position;
			pendingPosition = -1;
		}
		else {
			pendingPosition = position;
		}
	}

	/**
	 * Item index = floor(y / band height), e.g. y = 200 with 85 px bands gives 2, at most the last
	 * item, whose band is stretched to the baseline's end. Returns 0 while no bands exist.
	 */
	private int getPositionForY(float y) {
		if (sections.size() != 0) {
			float position = 0;
			if (sectionHeight != 0) {
				position = y / sectionHeight;
			}
			return Math.min((int) Math.floor(position), itemCount - 1);
		}
		return 0;
	}
}
