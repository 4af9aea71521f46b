/*
 * Shows a shopping list as one flat RecyclerView list in which each recipe header row is followed
 * by that recipe's ingredient rows. The rows are loaded from the SQLite helper, and every check
 * change or deletion is written back to it. The host activity must implement the listener
 * interface, which receives the progress and error dialog requests, title setup and state changes.
 * onActivityCreated wires the check-all and uncheck-all buttons, a pop-up menu that deletes
 * checked rows or all rows, and the toolbar icon that toggles that menu, then loads the data. The
 * handlers share shoppingList, recipeCount, checkedCount and the adapter's static deletePosition.
 * refreshList recounts headers and refreshes the adapter, and updateCheckButtons dims the footer
 * buttons from the two counts.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.listener.OnShopRecyclerItemClickListener;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.adapter.ShoppingListRecycleAdapter;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.ShoppingListType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OysShoppingListFragment extends Fragment {

    public static final String TAG = OysShoppingListFragment.class.getSimpleName();

    /**
     * Callbacks into the host activity, which onAttach enforces: dialog requests use
     * DialogConstants ids, and every progress dialog shown here is closed through
     * onShoppingDismissProgress.
     */
    public interface OysShoppingListFragmentListener {
        void onShoppingFragmentChangeState(int state);
        void onShoppingShowDialog(int dialogType, Bundle data);
        void onShoppingDismissProgress();
        void onShoppingTitleSetUp();
    }

    /**
     * Passed to the adapter, which reports a checkbox change together with the row's index in
     * shoppingList.
     */
    public interface OnCheckedChangeListener {
        void onChange(boolean isChecked, int position);
    }

    /**
     * Both fields are set in onAttach, and every later callback relies on them.
     */
    private Activity activity = null;
    private OysShoppingListFragmentListener fragmentListener = null;

    private RecyclerView recyclerView = null;
    private LinearLayout checkAllBtn = null;
    private LinearLayout uncheckAllBtn = null;
    private TextView menuFirstItem = null;
    private TextView menuSecondItem = null;
    private ImageView toolbarMenuIcon = null;
    private LinearLayout menuBtn = null;
    private LinearLayout footerMenu = null;
    private ImageView checkAllCheckmark = null;
    private TextView checkAllText = null;
    private ImageView uncheckAllCheckmark = null;
    private TextView uncheckAllText = null;
    private FrameLayout shopNoView = null;

    private ShoppingListRecycleAdapter adapter = null;

    /**
     * Flat rows: a row with isIngredient false is a recipe header, and the ingredient rows that
     * follow belong to it.
     */
    private ArrayList<ShoppingListType> shoppingList = null;
    /**
     * Number of header rows. refreshList recounts it from the list, so any decrement made
     * elsewhere is replaced at the next refresh.
     */
    private int recipeCount;
    /**
     * Number of ingredient rows whose check_state is true. updateCheckButtons compares it with the
     * number of ingredient rows.
     */
    private int checkedCount;

    /**
     * Created in onActivityCreated, so the click handlers and the loading code only work after
     * that point.
     */
    private OysSQLiteOpenHelper dbHelper = null;

    /**
     * Fails fast with UnsupportedOperationException when the host does not implement
     * OysShoppingListFragmentListener, so later calls never need a null check on fragmentListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OysShoppingListFragmentListener))
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");

        fragmentListener = (OysShoppingListFragmentListener) activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity captured in onAttach, which runs before onCreate.
        com.adobe.mobile.Config.setContext(activity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_oys_shopping_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.shopping_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplication()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        checkAllBtn = (LinearLayout) view.findViewById(R.id.checkAllBtn);
        checkAllCheckmark = (ImageView) view.findViewById(R.id.checkAllbtnCheckmark);
        checkAllText = (TextView) view.findViewById(R.id.checkAllbtnText);
        uncheckAllBtn = (LinearLayout) view.findViewById(R.id.uncheckAllBtn);
        uncheckAllCheckmark = (ImageView) view.findViewById(R.id.unCheckAllBtnCheckMark);
        uncheckAllText = (TextView) view.findViewById(R.id.unCheckAllBtnText);
        menuFirstItem = (TextView) view.findViewById(R.id.menuFirstItem);
        menuSecondItem = (TextView) view.findViewById(R.id.menuSecondItem);
        menuBtn = (LinearLayout) view.findViewById(R.id.menuBtn);
        // Found in the activity rather than in the inflated view, because the menu icon lives
        // outside this fragment's layout.
        toolbarMenuIcon = (ImageView) activity.findViewById(R.id.top_toolbar_menu_icon);
        footerMenu = (LinearLayout) view.findViewById(R.id.shopping_list_footer_menu);
        shopNoView = (FrameLayout) view.findViewById(R.id.shop_no_view);

        // Replaces the animator set above. When a move animation ends and the shared
        // deletePosition is set (anything other than -1), it resets deletePosition and refreshes
        // the list, so the flag is cleared once rows have settled after a removal.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                super.onMoveFinished(item);

                if (ShoppingListRecycleAdapter.deletePosition != -1) {
                    ShoppingListRecycleAdapter.deletePosition = -1;
                    refreshList();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before the handlers below and before loadData, since all of them call
        // dbHelper.
        dbHelper = new OysSQLiteOpenHelper(activity);
        // Starts empty. loadShoppingRecipes appends to this same list, which the adapter then
        // holds.
        shoppingList = new ArrayList<ShoppingListType>(0);

        // Marks every ingredient row as checked, both in memory and in the database. checkedCount
        // is reset first and then counts each such row, so rows that were already checked are
        // counted too. The count ends equal to the number of ingredient rows, which matches the
        // all-checked state in updateCheckButtons.
        checkAllBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedCount = 0;

                if (shoppingList != null) {
                    for (int i = 0; i < shoppingList.size(); i++) {
                        if (shoppingList.get(i) != null &&
                            shoppingList.get(i).isIngredient &&
                            shoppingList.get(i).ingredient != null) {
                            shoppingList.get(i).ingredient.check_state = true;
                            checkedCount++;
                            dbHelper.changeCheckState(shoppingList.get(i).recipe.recipe_id, shoppingList.get(i).ingredient.order_num, true);
                        }
                    }
                }
                refreshList();

                // 0x99 is 153 of 255, about 60% opacity. The check-all button is dimmed because
                // nothing is left to check, and the uncheck-all button is restored to full opacity
                // below.
                checkAllCheckmark.getDrawable().setAlpha(0x99);
                int color = Color.parseColor("#51bba8");
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                checkAllText.setTextColor(Color.argb(0x99, r, g, b));

                uncheckAllCheckmark.getDrawable().setAlpha(0xff);
                uncheckAllText.setTextColor(Color.parseColor("#c6c6c6"));
            }
        });

        // Mirror of check-all: clears check_state in memory and in the database for each
        // ingredient row. checkedCount stays 0, so uncheck-all is dimmed and check-all is
        // restored.
        uncheckAllBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedCount = 0;

                if (shoppingList != null) {
                    for (int i = 0; i < shoppingList.size(); i++) {
                        if (shoppingList.get(i).isIngredient &&
                            shoppingList.get(i).ingredient != null) {
                            shoppingList.get(i).ingredient.check_state = false;
                            dbHelper.changeCheckState(shoppingList.get(i).recipe.recipe_id,
                                    shoppingList.get(i).ingredient.order_num, false);
                        }
                    }
                }
                refreshList();

                uncheckAllCheckmark.getDrawable().setAlpha(0x99);
                int color = Color.parseColor("#c6c6c6");
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                uncheckAllText.setTextColor(Color.argb(0x99, r, g, b));

                checkAllCheckmark.getDrawable().setAlpha(0xff);
                checkAllText.setTextColor(Color.parseColor("#51bba8"));
            }
        });

        // The pressed state uses the same green with a leading 99 alpha byte, since parseColor
        // reads eight hex digits as AARRGGBB.
        menuFirstItem.setTextColor(
                new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed},
                    },
                    new int[]{
                            Color.parseColor("#9951bba8"), //テキスト色 (タッチ時)
                            Color.parseColor("#51bba8"),  //テキスト色 (通常時)
                    }
                )
        );
        // Deletes checked rows in two passes. The first pass removes checked ingredient rows from
        // the database and then from the list. The second pass drops recipe headers that no longer
        // have ingredients. For example, [R1, I1 checked, R2, I2] becomes [R1, R2, I2] after the
        // first pass, and R1 is then dropped because the next row is a header, leaving [R2, I2].
        menuFirstItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shoppingList != null) {
                    // Opens the progress dialog, which is closed by onShoppingDismissProgress at
                    // the end of this block.
                    fragmentListener.onShoppingShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);

                    // Rows are collected and removed after the loop, because removing during a
                    // for-each over an ArrayList would throw ConcurrentModificationException.
                    List<ShoppingListType> deleteList = new ArrayList<ShoppingListType>();
                    for (ShoppingListType elm : shoppingList) {
                        if ((elm.isIngredient) && (elm.recipe != null) && (elm.ingredient != null)) {
                            if (elm.ingredient.check_state) {
                                long rId = elm.recipe.recipe_id;
                                long oId = elm.ingredient.order_num;
                                // A failed database delete stops the loop with an error dialog.
                                // Only rows deleted before it are removed from the list below.
                                if (!dbHelper.deleteShoppingRecipes(rId, oId)) {
                                    Bundle data = null;
                                    if (isAdded()) {
                                        data = new Bundle();
                                        data.putString("argument.dialog.value", getString(R.string.dialog_value_failed_remove_shopping_list));
                                    }
                                    fragmentListener.onShoppingShowDialog(DialogConstants.ID_FAILED_REMOVE_SHOPPING, data);
                                    break;
                                }
                                deleteList.add(elm);
                                checkedCount--;
                            }
                        }
                    }
                    shoppingList.removeAll(deleteList);

                    List<ShoppingListType> deleteRecipeList = new ArrayList<ShoppingListType>(0);
                    for (int i = 0; i < shoppingList.size(); i++) {
                        if (shoppingList.get(i) != null &&
                                !shoppingList.get(i).isIngredient) {
                            // A header is dropped when it is the only row left, when it is the
                            // last row, or when the next row is another header. A header followed
                            // by an ingredient row is kept.
                            if (shoppingList.size() > 1) {
                                if (shoppingList.size() > i + 1) {
                                    if (!shoppingList.get(i + 1).isIngredient) {
                                        deleteRecipeList.add(shoppingList.get(i));
                                        recipeCount--;
                                    }
                                } else {
                                    deleteRecipeList.add(shoppingList.get(i));
                                    recipeCount--;
                                }
                            } else {
                                deleteRecipeList.add(shoppingList.get(i));
                                recipeCount--;
                            }
                        }
                    }
                    shoppingList.removeAll(deleteRecipeList);

                    // Reached only when shoppingList is non-null, which is the same condition
                    // under which the progress dialog was opened above.
                    fragmentListener.onShoppingDismissProgress();
                }

                // refreshList recounts recipeCount from what is left in the list.
                // updateCheckButtons then uses the adjusted checkedCount to restyle the footer.
                refreshList();
                updateCheckButtons();

                closeMenu();
            }
        });

        menuSecondItem.setTextColor(
                new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed},
                    },
                    new int[]{
                            Color.parseColor("#99999999"), //テキスト色 (タッチ時)
                            Color.parseColor("#999999"),  //テキスト色 (通常時)
                    }
                )
        );
        // Deletes every ingredient row from the database. The first failure stops the loop and
        // shows the error dialog, but the list is still cleared and checkedCount is reset below.
        menuSecondItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentListener.onShoppingShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);

                if (shoppingList != null) {
                    for (ShoppingListType elm : shoppingList) {
                        if ((elm != null) && (elm.recipe != null) && (elm.ingredient != null) && (elm.isIngredient)) {
                            long rId = elm.recipe.recipe_id;
                            long oId = elm.ingredient.order_num;
                            if (!dbHelper.deleteShoppingRecipes(rId, oId)) {
                                Bundle data = null;
                                if (isAdded()) {
                                    data = new Bundle();
                                    data.putString("argument.dialog.value", getString(R.string.dialog_value_failed_remove_shopping_list));
                                }
                                fragmentListener.onShoppingShowDialog(DialogConstants.ID_FAILED_REMOVE_SHOPPING, data);
                                break;
                            }
                        }
                    }
                    // An empty list makes refreshList fade in the empty view and makes
                    // updateCheckButtons dim both buttons.
                    shoppingList.clear();
                    checkedCount = 0;
                }

                fragmentListener.onShoppingDismissProgress();

                refreshList();
                updateCheckButtons();

                closeMenu();
            }
        });

        // The menu opens only when there are rows, and the icon's selected state records whether
        // it is open. Opening shows menuBtn with a scale-up, slides the footer down by menuBtn's
        // height, and hides the footer when that slide ends.
        toolbarMenuIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if ((shoppingList != null) && (shoppingList.size() > 0)) {
                    if (toolbarMenuIcon.isSelected())
                        closeMenu();
                    else {
                        toolbarMenuIcon.setSelected(true);
                        menuBtn.setVisibility(View.VISIBLE);

                        // Scales from 1% to full size, pivoting on the view's right edge (x 1.0)
                        // and top edge (y 0.0), so the menu grows out of its top-right corner.
                        ScaleAnimation popAnime = new ScaleAnimation(
                                0.01f, 1.0f, 0.01f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                        );
                        popAnime.setDuration(100);
                        popAnime.setInterpolator(new DecelerateInterpolator(2.0f));
                        menuBtn.startAnimation(popAnime);

                        // showMenu
                        TranslateAnimation down = new TranslateAnimation(0.0f, 0.0f, 0.0f, menuBtn.getHeight());
                        down.setDuration(200);
                        down.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) { footerMenu.setVisibility(View.GONE); }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });
                        footerMenu.startAnimation(down);
                    }
                 }
            }
        });

        // Runs last, after dbHelper exists and all handlers are attached.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();

        fragmentListener.onShoppingTitleSetUp();
        // Runs on every start, so the host's title and selected menu state are restored whenever
        // this fragment becomes visible again.
        fragmentListener.onShoppingFragmentChangeState(TopConstants.ID_MENU_SHOPPING);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the shopping-list state and resumes Adobe lifecycle collection with channel and
        // event context data. onPause pauses the collection.
        SiteCatalystUtility.stateShoppingList();

        HashMap<String,Object> contextData = new HashMap<String,Object>();
        contextData.put("channel","Shopping List");
        contextData.put("event","event4");
        com.adobe.mobile.Config.collectLifecycleData(activity, contextData);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        com.adobe.mobile.Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reverses the opening in the toolbar icon handler: clears the icon's selected state, shrinks
     * menuBtn around the same top-right pivot and hides it when the shrink ends, then shows the
     * footer and slides it up from menuBtn's height to its resting place. Public, so the host can
     * also close the menu.
     */
    public void closeMenu() {
        toolbarMenuIcon.setSelected(false);

        ScaleAnimation popAnime = new ScaleAnimation(
                1.0f, 0.01f, 1.0f, 0.01f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        popAnime.setDuration(100);
        popAnime.setInterpolator(new DecelerateInterpolator(2.0f));
        popAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        menuBtn.startAnimation(popAnime);

        // showMenu
        footerMenu.setVisibility(View.VISIBLE);
        TranslateAnimation up = new TranslateAnimation(0.0f, 0.0f, menuBtn.getHeight(), 0.0f);
        up.setDuration(200);
        up.setInterpolator(new DecelerateInterpolator(2.0f));
        footerMenu.startAnimation(up);
    }

    /**
     * Recounts header rows from the list. When the list is empty it shows the empty view and fades
     * it in over 500 ms. Finally it rebinds all rows, but only once an adapter exists, which
     * happens only when loading found recipes.
     */
    private void refreshList() {
        recipeCount = 0;
        if (shoppingList != null) {
            for (int i = 0; i < shoppingList.size(); i++) {
                if (!shoppingList.get(i).isIngredient) {
                    recipeCount++;
                }
            }

            if (shoppingList.size()==0) {
                // fade in the empty view
                shopNoView.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(500);
                shopNoView.startAnimation(alphaAnimation);
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The ingredient row count is size minus recipeCount. For 2 recipes with 5 ingredients, size
     * is 7, so check-all dims when checkedCount is 5. Uncheck-all dims at 0. An empty list gives 0
     * == 0 - 0, so both buttons are dimmed. shoppingList must be non-null here.
     */
    private void updateCheckButtons() {
        if (checkedCount == shoppingList.size() - recipeCount) {
            checkAllCheckmark.getDrawable().setAlpha(0x99);
            int color = Color.parseColor("#51bba8");
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            checkAllText.setTextColor(Color.argb(0x99, r, g, b));
        } else {
            checkAllCheckmark.getDrawable().setAlpha(0xff);
            checkAllText.setTextColor(Color.parseColor("#51bba8"));
        }

        if (checkedCount == 0) {
            uncheckAllCheckmark.getDrawable().setAlpha(0x99);
            int color = Color.parseColor("#c6c6c6");
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            uncheckAllText.setTextColor(Color.argb(0x99, r, g, b));
        } else {
            uncheckAllCheckmark.getDrawable().setAlpha(0xff);
            uncheckAllText.setTextColor(Color.parseColor("#c6c6c6"));
        }
    }

    /**
     * Resets the adapter's static deletePosition to -1 and rebinds every row. It does nothing
     * while no adapter exists, which also leaves deletePosition unchanged.
     */
    public void goneDustMenu() {
        if(adapter != null) {
            ShoppingListRecycleAdapter.deletePosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True whenever deletePosition holds anything other than -1.
     */
    public boolean isVisibleDustMenu() {
        if (ShoppingListRecycleAdapter.deletePosition == -1)
            return  false;
        else
            return true;
    }

    /**
     * Flattens each recipe from the database into one header row followed by one row per
     * ingredient, counting headers into recipeCount and checked ingredients into checkedCount. The
     * adapter is created only when at least one recipe exists. Otherwise the refresh shows the
     * empty view, and adapter stays null. Both paths close the progress dialog opened here.
     */
    private void loadShoppingRecipes() {
        fragmentListener.onShoppingShowDialog(DialogConstants.ID_PROGRESS_DIALOG, null);

        ArrayList<DetailType> recipes = dbHelper.getShoppingRecipesList();

        if (recipes != null && recipes.size() > 0) {
            for(int i = 0; i < recipes.size(); i++) {
                ShoppingListType r = new ShoppingListType();
                r.recipe = recipes.get(i).recipe;
                r.isIngredient = false;
                recipeCount++;
                shoppingList.add(r);

                if (recipes.get(i).ingredient_list != null) {
                    for (int j = 0; j < recipes.get(i).ingredient_list.size(); j++) {
                        ShoppingListType item = new ShoppingListType();
                        item.recipe = recipes.get(i).recipe;
                        item.ingredient = recipes.get(i).ingredient_list.get(j);
                        item.isIngredient = true;
                        item.ingredient.check_state = recipes.get(i).ingredient_list.get(j).check_state;
                        shoppingList.add(item);

                        if (item.ingredient.check_state) {
                            checkedCount++;
                        }
                    }
                }
            }

            adapter =
                new ShoppingListRecycleAdapter(
                    activity,
                    shoppingList,
                    CommonUtility.quantityUnitIsUS(),
                    new OnShopRecyclerItemClickListener() {
                        @Override
                        public void onRecyclerItemClick(boolean mode, long id) {
                            if (mode) {
                                Intent detailIntent = 
                                    new Intent(activity.getApplication(), OysRecipeDetailActivity.class);
                                detailIntent.putExtra("recipeID", id);
                                detailIntent.putExtra("prev.view", "Shopping List");

                                if (activity instanceof OysTopActivity) {
                                    ((OysTopActivity) activity).createBlurImage();
                                }

                                startActivity(detailIntent);
                            } else {
                                updateCheckButtons();
                            }
                        }

                        @Override
                        public void onDustBtnClick(int position) {
                            if ((shoppingList != null) && (shoppingList.size() > position) && (shoppingList.get(position) != null) && (shoppingList.get(position).recipe != null) && (shoppingList.get(position).ingredient != null)) {
                                long rId = shoppingList.get(position).recipe.recipe_id;
                                long oId = shoppingList.get(position).ingredient.order_num;
                                if (!dbHelper.deleteShoppingRecipes(rId, oId)) {
                                    Bundle data = null;
                                    if (isAdded()) {
                                        data = new Bundle();
                                        data.putString("argument.dialog.value", getString(R.string.dialog_value_failed_remove_shopping_list));
                                        fragmentListener.onShoppingShowDialog(DialogConstants.ID_FAILED_REMOVE_SHOPPING, data);
                                    }
                                } else {
                                    if (shoppingList.get(position).ingredient.check_state) {
                                        checkedCount--;
                                    }
                                    shoppingList.remove(position);
                                    if (adapter != null) {
                                        adapter.notifyItemRemoved(position);
                                        ShoppingListRecycleAdapter.deletePosition = -1;
                                    }
                                }
                            }

                            if (shoppingList != null) {
                                for (int i = 0; i < shoppingList.size(); i++) {
                                    // The first branch is taken only when at least two rows follow
                                    // the header, and the header is removed if the next row is
                                    // also a header. The else-if removes a header that is the last
                                    // row. For example, deleting I1 from [R1, I1, R2, I2] leaves
                                    // [R1, R2, I2], and R1 is then removed.
                                    if ((shoppingList.get(i).isIngredient == false) && (shoppingList.size() > i + 2)) {
                                        if (shoppingList.get(i + 1).isIngredient == false) {
                                            shoppingList.remove(i);
                                            if (adapter != null) {
                                                adapter.notifyItemRemoved(i);
                                                recipeCount--;
                                            }
                                            break;
                                        }
                                    } else if ((shoppingList.get(i).isIngredient == false) && (i == shoppingList.size() - 1)) {
                                        shoppingList.remove(i);
                                        if (adapter != null) {
                                            adapter.notifyItemRemoved(i);
                                            recipeCount--;
                                        }
                                        break;
                                    }
                                }
                            }

                            refreshList();
                            updateCheckButtons();
                        }
                    },
                    new OnCheckedChangeListener() {
                        @Override
                        public void onChange(boolean isChecked, int position) {
                            if (isChecked) {
                                if ((shoppingList != null) && (shoppingList.size() > position) && (shoppingList.get(position) != null) && (shoppingList.get(position).ingredient != null) && (!shoppingList.get(position).ingredient.check_state)) {
                                    shoppingList.get(position).ingredient.check_state = true;
                                    checkedCount++;
                                    dbHelper.changeCheckState(shoppingList.get(position).recipe.recipe_id, shoppingList.get(position).ingredient.order_num, true);
                                    updateCheckButtons();
                                }
                            } else {
                                if ((shoppingList != null) && (shoppingList.size() > position) && (shoppingList.get(position) != null) && (shoppingList.get(position).ingredient != null) && (shoppingList.get(position).ingredient.check_state)) {
                                    shoppingList.get(position).ingredient.check_state = false;
                                    checkedCount--;
                                    dbHelper.changeCheckState(shoppingList.get(position).recipe.recipe_id, shoppingList.get(position).ingredient.order_num, false);
                                    updateCheckButtons();
                                }
                            }
                        }
                    }
                );

            // Set only here, once the rows are built. Before this point the RecyclerView has no
            // adapter.
            recyclerView.setAdapter(adapter);

            refreshList();
            updateCheckButtons();

            fragmentListener.onShoppingDismissProgress();
        } else {
            refreshList();
            updateCheckButtons();

            fragmentListener.onShoppingDismissProgress();
        }
    }

    /**
     * Loading entry point, called once at the end of onActivityCreated.
     */
    private void loadData() {
        loadShoppingRecipes();
    }
}
