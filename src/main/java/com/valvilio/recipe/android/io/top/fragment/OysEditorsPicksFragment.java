/*
 * Shows editors' picks month by month in two linked pagers, one for content and one for titles,
 * both built over the same month list in picksData. When the activity is created and no month list
 * with a start position exists yet, it shows progress and asks HotPicksDataManager to initialise.
 * It then fills placeholder months and requests one month through tryRequestPicks. Each response
 * goes to parseData, which stores the month in the background, then builds the pagers on the first
 * result (tracked by loadStage) and pushes data into pages. Swipes request neighbouring months
 * through tryRequestMonth, and the host activity must implement OysEditorsPicksFragmentListener,
 * which receives requests, progress and dialogs.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseFragment;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.listener.OnVolleyRequestListener;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.adapter.EditorsPicksPagerAdapter;
import com.valvilio.recipe.android.io.top.adapter.EditorsPicksTitlePagerAdapter;
import com.valvilio.recipe.android.io.widget.CustomViewPager;
import com.valvilio.recipe.android.model.data.HotPicksDataManager;
import com.valvilio.recipe.android.model.request.HotPicksCalendarRequest;
import com.valvilio.recipe.android.model.type.HotPicksCalendarType;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;
import com.valvilio.recipe.android.model.type.HotPicksParseType;
import com.valvilio.recipe.android.model.type.HotPicksResultType;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class OysEditorsPicksFragment extends OysBaseFragment implements OnVolleyRequestListener {

    public static final String TAG = OysEditorsPicksFragment.class.getSimpleName();

    /**
     * The activity this instance is attached to. It is set in onAttach, which runs before onCreate
     * reads it.
     */
    private Activity attachedActivity = null;

    /* Listeners */
    private OysEditorsPicksFragmentListener listener = null;
    
    /**
     * Only the most recently built request is held, so onCancelRequest and onReloadRequest can
     * cancel just that one, not earlier ones still in flight.
     */
    private Request pendingRequest;
    
    /**
     * Holds the month list, start position and base dates; its monthly_list is passed to both
     * adapters, and parseData changes it before telling them to refresh.
     */
    private HotPicksParseType picksData;
    
    private EditorsPicksPagerAdapter pagerAdapter;
    private EditorsPicksTitlePagerAdapter titlePagerAdapter;

    /* Saved Data */
    private boolean isInitialLoad = true;
    /**
     * Counts pager setups and early responses in onPostExecute: 0 before the pagers exist, 1 after
     * the first response, 2 after the month-before response when the start position is above 0.
     */
    private int loadStage = 0;
    
    /**
     * These three hold the arguments of the last tryRequestPicks or tryRequestMonth call so
     * onReloadRequest can repeat it exactly.
     */
    private Calendar startCalendar = null;
    private Calendar endCalendar = null;
    private int requestedPosition = -1;
    
    /**
     * Set to true when a backward swipe requests the month at page 0.
     */
    private boolean needsReloadFromStart = false;
    /**
     * Set from the background thread in parseData when a response arrives with an empty result
     * list.
     */
    private boolean hasNoData = false;
    
    /**
     * Stays -1 until setupPagers sets it to the start page; the content pager's listener assigns
     * it only while it is -1, so swipe direction is judged against that start page.
     */
    public int prevPosition = -1;
    
    
    // Volley request listener callbacks.
    @Override
    public void onReloadRequest() {
    	// Cancels the old request before retrying so its response does not also reach parseData
    	// for the same position.
    	if(pendingRequest != null) {
    		pendingRequest.cancel();
    	}
    	
    	// A retry repeats whichever kind of request was last made; isInitialLoad turns false once
    	// the pagers are built, after which only month requests are made.
    	if(isInitialLoad) {
    		tryRequestPicks(startCalendar, endCalendar, requestedPosition);
    	}
    	else {
    		tryRequestMonth(startCalendar, endCalendar, requestedPosition);
    	}
    }
    
    @Override
    public void onCancelRequest() {
        // If there are currently pending requests, cancel them.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }
    
    /* =====================
	 *  FRAGMENT CALLBACKS
	 ==================== */
    // Set up the activity link and its custom listener.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // All attached activities must have a listener implemented
        if (!(activity instanceof OysEditorsPicksFragmentListener)) {
            // Fails fast on attach because later callbacks call listener directly, mostly without
            // null checks.
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }

        listener = (OysEditorsPicksFragmentListener) activity;
        attachedActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics setup.
        Config.setContext(attachedActivity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_oys_editors_picks, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Check if saved data exists, in case this Fragment is recreated.
        if(picksData != null && picksData.monthly_list != null && picksData.startPosition != -1) {
        	isInitialLoad = false;
        	this.setupPagers(picksData.startPosition);
        }
        else {
        	picksData = null;
        	isInitialLoad = true;
        	listener.onEditorsPicksShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);
        	// The callback reports whether default data is used and how many months exist; one
        	// empty item per month is added first so every page index has a slot before any data
        	// arrives.
        	HotPicksDataManager.INSTANCE.initData(new HotPicksDataManager.OnFinishInitializeListener() {
				@Override
				public void onFinish(boolean default_data, int size) {
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
					 Calendar c = Calendar.getInstance();
					 try {
						picksData = new HotPicksParseType();
						picksData.monthly_list = new ArrayList<HotPicksParseItemType>(size);
						for(int i = 0; i < size; i++) {
							picksData.monthly_list.add(new HotPicksParseItemType());
						}
						// Default Case.
						if(default_data) {
							// Default case: start at page 0 with a fixed month from the code, so
							// the first response replaces slot 0.
							picksData.startPosition = 0;
							c.setTime(sdf.parse("2015/04/01"));
							c.set(Calendar.DAY_OF_MONTH, 1);
							tryRequestPicks(c, c, picksData.startPosition);
						}
						// Otherwise, start from the current month.
						else {
							// Start position equals size, one past the placeholders; for example
							// with size 12 the current month is requested for position 12, and
							// parseData appends it as index 12, the last page.
							picksData.startPosition = size;
							c.setTime(OysApp.get().today.getTime());
							c.set(Calendar.DAY_OF_MONTH, 1);
							tryRequestPicks(c, c, picksData.startPosition);
						}
						// startDate and endDate refer to the same Calendar object; tryRequestMonth
						// clones it before shifting months, so this shared base is never changed.
						picksData.startDate = c;
						picksData.endDate = c;
					} catch (ParseException e) {
						listener.onEditorsPicksDismissProgress();
						listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
					}
				}

				@Override
				public void onError() {
					// Initialisation failure ends progress and shows the wrong-parameter dialog.
					listener.onEditorsPicksDismissProgress();
					listener.onEditorsPicksShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
				}
        	});
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Tell the activity to set the titlebar.
        listener.onEditorsPicksTitleSetUp();
        
        // Tells the activity which top menu entry is now active.
        listener.onEditorsPicksFragmentChangeState(TopConstants.ID_MENU_PICKS);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics.
        SiteCatalystUtility.stateHotPicks();

        // Adobe Analytics.
        HashMap<String, Object> contextData = new HashMap<>();
        // Context data sent with lifecycle collection; the pause call in onPause ends the
        // collection started here.
        contextData.put("channel", "Hot Picks");
        contextData.put("event", "event4");
        Config.collectLifecycleData(attachedActivity, contextData);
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancel any pending requests.
        onCancelRequest();
    }
    
    /* ======================
     * DATA REQUESTS / CALLS
     =====================*/
    // Parses the received data in the background, then updates the pagers.
    public void parseData(final ArrayList<HotPicksResultType> data, final int position) {
    	// tryRequestMonth's error handler passes null and -1, so that path returns here and only
    	// its progress dismissal takes effect.
    	if(data == null || position < 0) return;
    	new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(data != null && data.size() > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
					try {
						// A position inside the list replaces that placeholder; a position at or
						// past the end appends a new item, as with the first request for the
						// current month.
						if(picksData.monthly_list.size() > position) {
							// The month's date comes from the first result only, so every result
							// in one response is filed under that one month; if it fails to parse,
							// the slot is left as it was.
							picksData.monthly_list.get(position).date = sdf.parse(data.get(0).picks_setting_date);
							picksData.monthly_list.get(position).list = data;
						}
						else if(picksData.monthly_list.size() <= position) {
							HotPicksParseItemType parseItem = new HotPicksParseItemType();
							parseItem.date = sdf.parse(data.get(0).picks_setting_date);
							parseItem.list = data;
							picksData.monthly_list.add(parseItem);
						}
					} catch (ParseException e) {}
				}
				else {
					hasNoData = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				// A start position of 0 (default data) means no earlier month has to be loaded, so
				// only the pager setup and page updates happen here.
				if(picksData == null || picksData.startPosition <= 0) {
					// The first response builds the pagers at its own position and raises
					// loadStage so later responses only update pages.
					if(loadStage == 0) {
						setupPagers(position);
						loadStage++;
						if(titlePagerAdapter != null && pagerAdapter != null) {
							if(data != null && picksData.monthly_list.get(position) != null
									&& titlePagerAdapter.getPage(position) != null 
									&& pagerAdapter.getPage(position) != null) {
								// The month goes to its title and content pages; the title page to
								// its left also gets the same month through the two-argument
								// setData with -1.
								titlePagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
								if(titlePagerAdapter.getPage(position - 1) != null) {
									titlePagerAdapter.getPage(position - 1).setData(picksData.monthly_list.get(position), -1);
								}
								pagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
								titlePagerAdapter.notifyDataSetChanged();
								pagerAdapter.notifyDataSetChanged();
							}
							else {
								titlePagerAdapter.notifyDataSetChanged();
								pagerAdapter.notifyDataSetChanged();
							}
						}
						// Progress ends here because no second request follows in this branch.
						if(listener != null) listener.onEditorsPicksDismissProgress();
					}
					else if(data != null && titlePagerAdapter.getPage(position) != null 
							&& pagerAdapter.getPage(position) != null 
							&& picksData.monthly_list.get(position) != null) {
						titlePagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
						if(titlePagerAdapter.getPage(position - 1) != null) {
							titlePagerAdapter.getPage(position - 1).setData(picksData.monthly_list.get(position), -1);
						}
						pagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
						titlePagerAdapter.notifyDataSetChanged();
						pagerAdapter.notifyDataSetChanged();
					}
					else {
						titlePagerAdapter.notifyDataSetChanged();
						pagerAdapter.notifyDataSetChanged();
					}
				}
				else {
					// Initial request for the first fragment at the position.
					if(loadStage == 0) {
						setupPagers(position);
						loadStage++;
						// Fetches the month before the start, e.g. start position 12 becomes
						// position 11 and the start month minus one; progress stays up until this
						// reaches loadStage 1 or tryRequestMonth's handlers dismiss it.
						tryRequestMonth(picksData.startDate, picksData.endDate, picksData.startPosition - 1);
						if(titlePagerAdapter != null && pagerAdapter != null && data != null
								&& titlePagerAdapter.getPage(position) != null
								&& pagerAdapter.getPage(position) != null
								&& picksData.monthly_list.get(position) != null) {
							titlePagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
							if(titlePagerAdapter.getPage(position - 1) != null) {
								titlePagerAdapter.getPage(position - 1).setData(picksData.monthly_list.get(position), -1);
							}
							pagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
							titlePagerAdapter.notifyDataSetChanged();
							pagerAdapter.notifyDataSetChanged();
						}
					}
					// Special case 2nd request for the fragment left of the original position.
					else if(loadStage == 1) {
						// Second response, for the month left of the start; after filling its
						// pages, the progress started in onActivityCreated is dismissed.
						loadStage++;
						if(titlePagerAdapter != null && pagerAdapter != null
								&& titlePagerAdapter.getPage(position) != null 
								&& pagerAdapter.getPage(position) != null 
								&& picksData.monthly_list.get(position) != null) {
							titlePagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
							if(titlePagerAdapter.getPage(position - 1) != null) {
								titlePagerAdapter.getPage(position - 1).setData(picksData.monthly_list.get(position), -1);
							}
							pagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
							titlePagerAdapter.notifyDataSetChanged();
							pagerAdapter.notifyDataSetChanged();
						}
						if(listener != null) listener.onEditorsPicksDismissProgress();
					}
					// Any other requests that came in after the second special request.
					else {
						// Later responses, mainly from swipes, update the pages of the position
						// they were requested for.
						if(titlePagerAdapter != null && pagerAdapter != null) {
							if(data != null && titlePagerAdapter.getPage(position) != null 
									&& pagerAdapter.getPage(position) != null 
									&& picksData.monthly_list.get(position) != null) {
								titlePagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
								if(titlePagerAdapter.getPage(position - 1) != null) {
									titlePagerAdapter.getPage(position - 1).setData(picksData.monthly_list.get(position), -1);
								}
								pagerAdapter.getPage(position).setData(picksData.monthly_list.get(position));
								titlePagerAdapter.notifyDataSetChanged();
								pagerAdapter.notifyDataSetChanged();
							}
							else if (picksData.monthly_list != null && picksData.monthly_list.size() > position && picksData.monthly_list.get(position) != null) {
								picksData.monthly_list.remove(position);
								titlePagerAdapter.notifyDataSetChanged();
								pagerAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
    	}.execute(null, null, null);
    }
    
    /**
     * Builds both adapters over monthly_list, wires the two pagers to follow each other, and opens
     * both at startPosition.
     */
    private void setupPagers(final int startPosition) {
    	if(picksData == null || picksData.monthly_list == null) { return; }
    	// The pagers are looked up in the activity's views by ID, not in this fragment's own view.
    	final CustomViewPager vp = (CustomViewPager)attachedActivity.findViewById(R.id.editors_pick_list_pages);
    	pagerAdapter = new EditorsPicksPagerAdapter(getChildFragmentManager(), picksData.monthly_list, picksData.startPosition);
    	final CustomViewPager tvp = (CustomViewPager)attachedActivity.findViewById(R.id.editors_pick_list_titles);
    	titlePagerAdapter = new EditorsPicksTitlePagerAdapter(getChildFragmentManager(), picksData.monthly_list);

    	vp.setAdapter(pagerAdapter);
    	// Keeps startPosition pages alive on each side of the current page, so every page from 0
    	// to the start stays created; ViewPager raises limits below 1 to 1, as for a start of 0.
    	vp.setOffscreenPageLimit(startPosition);
    	vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the title pager on the same page as the content pager.
				tvp.setCurrentItem(position);
				if(prevPosition == -1) {
					prevPosition = position;
				}
				else {
					// Moving left requests the month at the new page, and moving right requests
					// the page beyond it; each needs the page to exist, not to be marked as having
					// no data, and to report that it needs a reload.
					if(prevPosition > position) {
						if(pagerAdapter == null) return;
						if(pagerAdapter.getPage(position) == null) return;
						if(pagerAdapter.getPage(position).isNoData() || !pagerAdapter.getPage(position).isReload()) return;
						// The month is found by offset from the start: with start position 12,
						// page 10 requests the start month minus two.
						tryRequestMonth(picksData.startDate, picksData.endDate, position);
						if(position == 0) {
							needsReloadFromStart = true;
						}
					}
					else {
						if(pagerAdapter == null) return;
						if(pagerAdapter.getPage(position + 1) == null) return;
						if(pagerAdapter.getPage(position + 1).isNoData() || !pagerAdapter.getPage(position + 1).isReload()) return;
						tryRequestMonth(picksData.startDate, picksData.endDate, position + 1);
					}
				}
			}
    	});

    	tvp.setAdapter(titlePagerAdapter);
    	tvp.setOffscreenPageLimit(startPosition);
    	tvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting a title moves the content pager, whose own listener then runs the
				// month requests above.
				vp.setCurrentItem(position);
			}
    		
    	});

    	vp.setCurrentItem(startPosition);
    	tvp.setCurrentItem(startPosition);
    	
    	// Setting isInitialLoad to false makes onReloadRequest repeat month requests from now on.
    	prevPosition = startPosition;
    	isInitialLoad = false;
    }
    
    /**
     * Records the arguments for retries, builds a calendar request for the months from start to
     * end, and hands it to the activity; a successful response goes to parseData at the given
     * position.
     */
    private void tryRequestPicks(final Calendar start, final Calendar end, final int position) {
    	requestedPosition = position;
    	endCalendar = end;
    	startCalendar = start;
    	pendingRequest = HotPicksCalendarRequest.get(new HotPicksCalendarRequest.HotPicksCalendarRequestResponseListener() {

			@Override
			public void onResponse(HotPicksCalendarType response) {
				// A response missing its header or results is handled like a network failure.
				if(response == null || response.header == null || response.results == null) {
					listener.onEditorsPicksDismissProgress();
					listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
				} 
				else {
					// checkStatus decides from the header whether the results can be used;
					// otherwise the status string picks the dialog.
					if(checkStatus(response.header)) {
	    				parseData(response.results, position);
	    			}
	    			else {
	    				listener.onEditorsPicksDismissProgress();
	    				if(response.header.status != null) {
		    				switch(response.header.status) {
			    				case "400":
			    					listener.onEditorsPicksShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
			    					break;
			    				case "401":
			    					// An authorisation failure also deletes the stored token, so
			    					// the next request cannot reuse it.
			    					listener.onEditorsPicksShowDialog(DialogConstants.ID_AUTH_ERROR, null);
			    					TokenDataManager.INSTANCE.deleteToken(attachedActivity);
			    					break;
			    				case "408":
			    					listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
			    					break;
			    				case "500":
			    					listener.onEditorsPicksShowDialog(DialogConstants.ID_SERVER_ERROR, null);
			    					break;
			    				case "503":
			    					listener.onEditorsPicksShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
			    					break;
			    				// Any other status ends progress without showing a dialog.
			    				default:
			    					break;
		    				}
	    				}
	    				else {
	    					listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
	    				}
	    			}
				}
			}
    		
    	}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onEditorsPicksDismissProgress();
	    		if(error != null && error.networkResponse != null) {
		    		// HTTP status codes map to the same dialogs as the header statuses above, with
		    		// 401 again deleting the token.
		    		switch(error.networkResponse.statusCode) {
			    		case 400:
			    			listener.onEditorsPicksShowDialog(DialogConstants.ID_WRONG_PARAMETER, null);
			    			break;
			    		case 401:
			    			listener.onEditorsPicksShowDialog(DialogConstants.ID_AUTH_ERROR, null);
			    			TokenDataManager.INSTANCE.deleteToken(attachedActivity);
			    			break;	    		
			    		case 408:
			    			listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
			    			break;
			    		case 500:
			    			listener.onEditorsPicksShowDialog(DialogConstants.ID_SERVER_ERROR, null);
			    			break;
			    		case 503:
			    			listener.onEditorsPicksShowDialog(DialogConstants.ID_SERVER_MAINTENANCE, null);
			    			break;
			    		default:
			    			// For other codes, an error message containing "authentication" is
			    			// still treated as an auth failure; anything else is shown as a
			    			// network problem.
			    			if(error.getMessage() != null && error.getMessage().contains("authentication")) {
			    				listener.onEditorsPicksShowDialog(DialogConstants.ID_AUTH_ERROR, null);
			    				TokenDataManager.INSTANCE.deleteToken(attachedActivity);
			    			}
			    			else {
			    				listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
			    			}
			    			break;
		    		}
	    		}
	    		else {
	    			// With no HTTP response to read, only the error message can mark an auth
	    			// failure.
	    			if(error != null && error.getMessage() != null && error.getMessage().contains("authentication")) {
	    				listener.onEditorsPicksShowDialog(DialogConstants.ID_AUTH_ERROR, null);
	    				TokenDataManager.INSTANCE.deleteToken(attachedActivity);
	    			}
	    			else {
	    				listener.onEditorsPicksShowDialog(DialogConstants.ID_NETWORK_DISABLE, null);
	    			}
	    		}
			}

    	}, DateFormat.format("yyyyMM", start).toString(), DateFormat.format("yyyyMM", end).toString(), 0);

    	// Hand the request off to the fragment listener.
    	listener.onEditorsPicksStartRequest(pendingRequest);
    }

    /**
     * Requests a single month for a page, calculated from the base calendar and the page's
     * distance from the start position, with only light response handling.
     */
    private void tryRequestMonth(final Calendar start, final Calendar end, final int position) {
    	// Calendar for the month at the requested position.
    	Calendar c = (Calendar)start.clone();
    	c.add(Calendar.MONTH, position - picksData.startPosition);
    	c.set(Calendar.DAY_OF_MONTH, 1);
    	// The unshifted base and the position are stored, so a retry through onReloadRequest
    	// computes the same month again.
    	requestedPosition = position;
    	startCalendar = start;
    	endCalendar = end;
    	pendingRequest = HotPicksCalendarRequest.get(new HotPicksCalendarRequest.HotPicksCalendarRequestResponseListener() {

			@Override
			public void onResponse(HotPicksCalendarType response) {
				// Month loads skip the header status check. Without results only the progress
				// ends, as on an error.
				if(response != null && response.results != null) {
	    			// Results go to parseData even when empty; there an empty list sets hasNoData
	    			// and still advances loadStage.
	    			parseData(response.results, position);
	    		}
				else if(listener != null) {
					listener.onEditorsPicksDismissProgress();
				}
			}
    		
    	}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(listener != null) listener.onEditorsPicksDismissProgress();
				// This call returns at once in parseData because of the null data and -1 position.
				parseData(null, -1);
			}

    	}, DateFormat.format("yyyyMM", c).toString(), DateFormat.format("yyyyMM", c).toString(), 0);

    	listener.onEditorsPicksStartRequest(pendingRequest);
    }
    
    /**
     * Callbacks the host activity must implement; onAttach rejects any activity that does not.
     */
    public interface OysEditorsPicksFragmentListener {
    	void onEditorsPicksTitleSetUp();
        void onEditorsPicksStartRequest(Request request);
        void onEditorsPicksDismissProgress();
        void onEditorsPicksShowDialog(int dialogType, Bundle args);
        void onEditorsPicksFragmentChangeState(int stateInfo);
    }
}
