/*
 * Binds editors' picks results to RecyclerView rows. Each row shows a title, an image, category
 * labels, ingredient count, total time, easy and video badges, and the picks date split into year,
 * month and day. One click listener, attached once per holder, serves every row; it finds the row
 * through the position stored as a tag on the click area. Rows at a position past the highest one
 * animated so far fade in once. The Calendar used to split dates is shared by all binds.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.network.ImageLoaderManager;
import com.valvilio.recipe.android.model.type.HotPicksCategoryListType;
import com.valvilio.recipe.android.model.type.HotPicksResultType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditorsPicksRecycleAdapter extends
        RecyclerView.Adapter<EditorsPicksRecycleAdapter.EditorsPicksViewHolder> {

    /**
     * One Calendar is reused for every bind, so each date parse overwrites the previous row's
     * value.
     */
    private final Calendar calendar;
    /**
     * The backing list is used as passed in; the row count and every bind read it directly.
     */
    private final ArrayList<HotPicksResultType> dataList;
    private final LayoutInflater inflater;
    /**
     * Shared by every row and attached in the holder, not per bind.
     */
    private final View.OnClickListener listener;

    /**
     * Highest position that has faded in. It starts at 0, so row 0 never fades in, and rows at or
     * below this value are not animated again when scrolled back to.
     */
    private int lastAnimatedPosition = 0;
    private final Context context;

    public EditorsPicksRecycleAdapter(@NonNull final Context context,
                                      @NonNull final ArrayList<HotPicksResultType> dataList,
                                      @NonNull final View.OnClickListener listener) {
        calendar = Calendar.getInstance();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public EditorsPicksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.list_editors_picks_item, parent, false);
        // The shared click listener goes to the holder, which attaches it once.
        return new EditorsPicksViewHolder(view, listener);
    }

    @Override
    public void onViewAttachedToWindow(final EditorsPicksViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(final EditorsPicksViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final EditorsPicksViewHolder holder, final int position) {
        // Returns early when the list is empty or the entry at this position is null, leaving the
        // row's views as they were.
        if (dataList == null || dataList.size() <= 0 || dataList.get(position) == null) {
            return;
        }

        final HotPicksResultType resultType = dataList.get(position);
        if (resultType != null) {

            // Stored on the holder so the row's recipe id can be read back from it.
            holder.recipeId = resultType.recipe_id;
            // Lets the shared listener find which row was tapped from the view it receives.
            holder.clickArea.setTag(position);

            // A null title or image path clears the previous value in a recycled row.
            if (resultType.recipe_title != null) {
                holder.title.setText(resultType.recipe_title);
            } else {
                holder.title.setText(null);
            }

            // The main recipe image is loaded in its resized form.
            if (resultType.food_image_path != null) {
                ImageLoaderManager.INSTANCE.setImageLoader(holder.foodImage, resultType.food_image_path,
                        ImageLoaderManager.TYPE_RECIPE_MAIN_RESIZE);
            } else {
                // A null path clears the image so a recycled row doesn't show the previous
                // recipe's picture.
                holder.foodImage.setImageDrawable(null);
            }

            // Recycled rows still hold the previous item's labels, so the container is emptied
            // before new ones are added.
            holder.categoryView.removeAllViews();
            if (resultType.category_list != null && resultType.category_list.size() > 0) {
                for (int i = 0; i < resultType.category_list.size(); i++) {
                    final HotPicksCategoryListType hotPicksCategoryListType = resultType.category_list.get(i);
                    // Inflated without a parent; layout params are supplied when the label is
                    // added below.
                    LinearLayout categoryView = (LinearLayout) inflater.inflate(
                            R.layout.recipe_item_category_view, null);

                    final ImageView healthyIcon = (ImageView) categoryView.findViewById(R.id.recipe_category_healthy_icon);
                    // With a null level-1 name the icon keeps the visibility set in the label
                    // layout, since each label is freshly inflated.
                    if (hotPicksCategoryListType.category_level1_name != null) {
                        // Matches regardless of case, as in the pager titles.
                        if (hotPicksCategoryListType.category_level1_name.equalsIgnoreCase("HEALTHY")) {
                            healthyIcon.setVisibility(View.VISIBLE);
                        } else {
                            healthyIcon.setVisibility(View.GONE);
                        }
                    }

                    final TextView categoryText = (TextView) categoryView.findViewById(R.id.recipe_category_text);
                    // Every label but the last gets a trailing comma; for example, level-2 names
                    // A, B, C show as "A,", "B,", "C".
                    if (i == resultType.category_list.size() - 1) {

                        // A null level-2 name leaves the label text as set in its layout.
                        if (hotPicksCategoryListType.category_level2_name != null) {
                            categoryText.setText(hotPicksCategoryListType.category_level2_name);
                        }
                    } else {
                        if (hotPicksCategoryListType.category_level2_name != null) {
                            categoryText.setText(hotPicksCategoryListType.category_level2_name + ",");
                        }
                    }

                    // Labels take their own width and the full height of the row's container.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    holder.categoryView.addView(categoryView, params);
                }
            }

            // A count followed directly by the ingredients label string; if the count is null,
            // both text and icon are hidden.
            if (resultType.total_ingredient_num != null) {
                holder.ingredText.setVisibility(View.VISIBLE);
                holder.ingredIcon.setVisibility(View.VISIBLE);
                holder.ingredText.setText(resultType.total_ingredient_num
                        + context.getString(R.string.top_hot_picks_ingredients_label));
            } else {
                // INVISIBLE, unlike GONE, keeps the space, so the row layout does not shift when
                // the count is missing.
                holder.ingredText.setVisibility(View.INVISIBLE);
                holder.ingredIcon.setVisibility(View.INVISIBLE);
            }

            // Time follows the same pattern as the ingredient count, using the time label string.
            if (resultType.total_time != null) {
                holder.minsText.setVisibility(View.VISIBLE);
                holder.timeIcon.setVisibility(View.VISIBLE);
                holder.minsText.setText(resultType.total_time
                        + context.getString(R.string.top_hot_picks_time_label));
            } else {
                holder.minsText.setVisibility(View.INVISIBLE);
                holder.timeIcon.setVisibility(View.INVISIBLE);
            }

            // GONE removes the badge's space entirely when the flag is false.
            if (resultType.super_easy_icon_flag) {
                holder.easyArea.setVisibility(View.VISIBLE);
            } else {
                holder.easyArea.setVisibility(View.GONE);
            }

            // The video badge is shown or removed the same way as the easy badge.
            if (resultType.video_icon_flag) {
                holder.videoArea.setVisibility(View.VISIBLE);
            } else {
                holder.videoArea.setVisibility(View.GONE);
            }

            if (resultType.picks_setting_date != null) {
                // Expects year/month/day with slashes; Locale.US gives fixed digit and format
                // handling whatever the device locale.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                try {
                    // If parsing fails, the ParseException is caught below and the date views keep
                    // whatever text they had.
                    calendar.setTime(sdf.parse(resultType.picks_setting_date));

                    // The date views are checked for null because the holder finds them by id and
                    // the layout may lack them.
                    if (holder.year != null) {
                        holder.year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    }
                    if (holder.day != null) {
                        // Calendar.DATE is the day of the month.
                        holder.day.setText(String.valueOf(calendar.get(Calendar.DATE)));
                    }

                    // The month is set only when the day view exists as well.
                    if (holder.month != null && holder.day != null) {
                        // Calendar.MONTH counts from 0, so each case compares with the Calendar
                        // constant, not a month number from 1 to 12.
                        switch (calendar.get(Calendar.MONTH)) {
                            case Calendar.JANUARY:
                                holder.month.setText(context.getString(R.string.month_name_jan_short));
                                break;
                            case Calendar.FEBRUARY:
                                holder.month.setText(context.getString(R.string.month_name_feb_short));
                                break;
                            case Calendar.MARCH:
                                holder.month.setText(context.getString(R.string.month_name_mar_short));
                                break;
                            case Calendar.APRIL:
                                holder.month.setText(context.getString(R.string.month_name_apr_short));
                                break;
                            case Calendar.MAY:
                                holder.month.setText(context.getString(R.string.month_name_may_short));
                                break;
                            case Calendar.JUNE:
                                holder.month.setText(context.getString(R.string.month_name_jun_short));
                                break;
                            case Calendar.JULY:
                                holder.month.setText(context.getString(R.string.month_name_jul_short));
                                break;
                            case Calendar.AUGUST:
                                holder.month.setText(context.getString(R.string.month_name_aug_short));
                                break;
                            case Calendar.SEPTEMBER:
                                holder.month.setText(context.getString(R.string.month_name_sep_short));
                                break;
                            case Calendar.OCTOBER:
                                holder.month.setText(context.getString(R.string.month_name_oct_short));
                                break;
                            case Calendar.NOVEMBER:
                                holder.month.setText(context.getString(R.string.month_name_nov_short));
                                break;
                            case Calendar.DECEMBER:
                                holder.month.setText(context.getString(R.string.month_name_dec_short));
                        }
                    }
                } catch (final ParseException ignore) { }
            }

            // Fades in only rows past the highest position animated so far, then raises that mark
            // to this position.
            if (lastAnimatedPosition < position) {
                // Goes from fully transparent to fully opaque over 300 ms.
                final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(300);
                // setAnimation attaches the fade so it runs when the row is next drawn.
                holder.itemView.setAnimation(animation);
                lastAnimatedPosition = position;
            }
        }
    }

    /**
     * Looks up every row view once when the row is created and attaches the shared click listener.
     */
    static class EditorsPicksViewHolder extends RecyclerView.ViewHolder {

        final View clickArea;
        /**
         * Not final because it is rewritten on each bind.
         */
        long recipeId;
        final TextView title;
        final ImageView foodImage;
        final LinearLayout categoryView;
        final TextView ingredText;
        final TextView minsText;

        final ImageView ingredIcon;
        final ImageView timeIcon;
        final FrameLayout easyArea;
        final FrameLayout videoArea;
        final TextView month;
        final TextView day;
        final TextView year;

        public EditorsPicksViewHolder(final View view,
                                      @NonNull final View.OnClickListener listener) {
            super(view);

            title = (TextView) view.findViewById(R.id.recipe_title_text);
            foodImage = (ImageView) view.findViewById(R.id.recipe_item_image);
            ingredIcon = (ImageView) view.findViewById(R.id.recipe_ingred_icon);
            timeIcon = (ImageView) view.findViewById(R.id.recipe_time_icon);
            easyArea = (FrameLayout) view.findViewById(R.id.recipe_item_easy_area);
            videoArea = (FrameLayout) view.findViewById(R.id.recipe_item_video_area);
            categoryView = (LinearLayout) view.findViewById(R.id.recipe_category_view);
            ingredText = (TextView) view.findViewById(R.id.recipe_ingred_text);
            minsText = (TextView) view.findViewById(R.id.recipe_mins_text);
            month = (TextView) view.findViewById(R.id.editors_pick_item_month);
            day = (TextView) view.findViewById(R.id.editors_pick_item_day);
            year = (TextView) view.findViewById(R.id.editors_pick_item_year);
            clickArea = view.findViewById(R.id.recipe_item_click_area);
            // Attached once per created row; the position tag set during bind tells the listener
            // which item was tapped.
            clickArea.setOnClickListener(listener);
        }
    }
}
