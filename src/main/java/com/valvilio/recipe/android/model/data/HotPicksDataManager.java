/*
 * Works out, on a background thread, how many whole months the date held by OysApp lies past a
 * fixed default month, and reports the result through a listener. The listener is called from the
 * AsyncTask worker thread, not the UI thread.
 */
package com.valvilio.recipe.android.model.data;

import android.os.AsyncTask;

import com.valvilio.recipe.android.io.application.OysApp;

import java.util.Calendar;

/**
 * Hot Picks Data Manager Module
 */
public class HotPicksDataManager {

    public static final String DEFAULT_DATE = "2015/04/01";
    public static final int DEFAULT_YEAR = 2015;
    public static final int DEFAULT_MONTH = 3;

    public static HotPicksDataManager INSTANCE = new HotPicksDataManager();
    private static final String LOG_TAG = HotPicksDataManager.class.getSimpleName();

    private HotPicksDataManager() {
    }

    public void createStartDate(int nowDate) {
    }

    /*
     * initialize data
     * @param listener initialize finished listener
     */
    public void initData(final OnFinishInitializeListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Calendar defaultDate = Calendar.getInstance();
                // Calendar months are zero-based, and only year and month are compared afterwards.
                defaultDate.set(DEFAULT_YEAR, DEFAULT_MONTH, 1);

                // Today in the default month itself reports isDefaultMonth true with a fixed page
                // of 1.
                if (OysApp.get().today != null && OysApp.get().today.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR)
                        && OysApp.get().today.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
                    if (listener != null) {
                        listener.onFinish(true, 1);
                    }
                } else {
                    // A date before the default month goes to onError.
                    if(OysApp.get().today != null && !OysApp.get().today.before(defaultDate)) {
                        // Months between the two dates: today two years and one month past the
                        // default month gives 2*12 + 1 = 25, since the +1 on each month cancels.
                        int initViewPagerMonth =
                                ((OysApp.get().today.get(Calendar.YEAR) - defaultDate.get(Calendar.YEAR)) * 12)
                                        + (OysApp.get().today.get(Calendar.MONTH) + 1) - (defaultDate.get(Calendar.MONTH) + 1);
                        if (listener != null) {
                            listener.onFinish(false, initViewPagerMonth);
                        }
                    } else {
                        // Also reached when OysApp holds no today value, so a null date becomes
                        // onError.
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute(null, null, null);
    }

    /**
     * Implementations that touch views have to move that work to the main thread.
     */
    public interface OnFinishInitializeListener {
        public void onFinish(boolean isDefaultMonth, int viewPagerMonth);

        public void onError();
    }

}
