/*
 * Runs the top screen as one activity that swaps its content fragments in a single container and
 * acts as the listener for all of them. Menu taps and fragment callbacks both lead into
 * changeFragment, which clears the back stack before replacing the container; the fragments then
 * report their state and title back, which moves the menu highlight and sets the toolbar. Requests
 * from fragments go through addRequest into the shared Volley queue, which keeps the last one;
 * dialogs are built by id in showDialogById, and their button callbacks decide whether to quit,
 * restart, retry the shown fragment or cancel its requests.
 */
package com.valvilio.recipe.android.io.top.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseActivity;
import com.valvilio.recipe.android.io.dialog.AuthenticationErrorDialog;
import com.valvilio.recipe.android.io.dialog.CommonSingleDialog;
import com.valvilio.recipe.android.io.dialog.CustomProgressDialog;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;
import com.valvilio.recipe.android.io.dialog.NoButtonProgressDialog;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;
import com.valvilio.recipe.android.io.dialog.ServerMaintenanceDialog;
import com.valvilio.recipe.android.io.dialog.VersionUpDialog;
import com.valvilio.recipe.android.io.dialog.WrongParameterDialog;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;
import com.valvilio.recipe.android.io.listener.OnVolleyRequestListener;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.fragment.OysCategoryListFragment;
import com.valvilio.recipe.android.io.top.fragment.OysCategoryListIPageFragment;
import com.valvilio.recipe.android.io.top.fragment.OysEditorsPicksFragment;
import com.valvilio.recipe.android.io.top.fragment.OysFavoriteRecipesFragment;
import com.valvilio.recipe.android.io.top.fragment.OysFeedbackFragment;
import com.valvilio.recipe.android.io.top.fragment.OysShoppingListFragment;
import com.valvilio.recipe.android.io.top.fragment.OysTopFragment;

/**
 * The top screen: hosts home, hot picks, favorites, shopping list, category list and feedback in
 * the container R.id.top, under a toolbar with the screen title and a slide-in menu whose current
 * entry follows the fragments' state reports (TopConstants.ID_MENU_*). It queues the fragments'
 * requests, shows their dialogs by DialogConstants id, and captures the screen for the blurred
 * backgrounds of the next screens. Some calls come from a worker thread (HotPicksDataManager), so
 * views are only touched on the main thread.
 */
public class OysTopActivity extends OysBaseActivity implements OnDialogClickListener,
        OysTopFragment.OysTopFragmentListener,
        OysEditorsPicksFragment.OysEditorsPicksFragmentListener,
        OysFavoriteRecipesFragment.OysFavoriteRecipesFragmentListener,
        OysShoppingListFragment.OysShoppingListFragmentListener,
        OysCategoryListFragment.OysCategoryListFragmentListener,
        OysCategoryListIPageFragment.OysCategoryListIPageFragmentListener,
        OysFeedbackFragment.OysFeedbackFragmentListener {

    /**
     * Opened with ACTION_VIEW by both the rate row and the version-up dialog; each call catches
     * ActivityNotFoundException for devices with nothing to handle it.
     */
    private static final String STORE_URL = "market://details?id=com.valvilio.recipe.android";

    /** The shown top screen, for the static createBlurImage. */
    private static OysTopActivity current = null;

    /**
     * The overlay's visibility is the only open/closed state of the menu: openMenu shows it,
     * closeMenu hides it and isMenuOpen reads it.
     */
    private View menuOverlay = null;
    private View menuPanel = null;
    private TextView titleText = null;
    private ImageView toolbarMenuIcon = null;
    /** Menu rows, indexed by TopConstants.ID_MENU_HOME to ID_MENU_RATE. */
    private View[] menuRows = null;

    /**
     * Holds only a progress dialog, so showDialogById can dismiss it before any new dialog and the
     * dismissProgress callbacks can end it.
     */
    private DialogFragment progressDialog = null;
    /** The last queued request; cancelled together with the shown fragment's requests. */
    private volatile Request pendingRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oys_top);
        // Registered here so the static createBlurImage can reach this screen's window from any
        // caller.
        current = this;

        titleText = (TextView) findViewById(R.id.topact_title);
        toolbarMenuIcon = (ImageView) findViewById(R.id.top_toolbar_menu_icon);
        menuOverlay = findViewById(R.id.topact_menu_overlay);
        menuPanel = findViewById(R.id.topact_menu_panel);
        // The array index becomes the menu id: the row at index i sends i to onMenuSelected and is
        // highlighted when changeState receives i, so this order must follow the
        // TopConstants.ID_MENU_* values.
        menuRows = new View[]{
                findViewById(R.id.topact_menu_home),
                findViewById(R.id.topact_menu_hot_picks),
                findViewById(R.id.topact_menu_favorites),
                findViewById(R.id.topact_menu_shopping_list),
                findViewById(R.id.topact_menu_category_list),
                findViewById(R.id.topact_menu_feedback),
                findViewById(R.id.topact_menu_rate)};
        for (int i = 0; i < menuRows.length; i++) {
            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable; each row keeps its own index.
            final int menuId = i;
            menuRows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuSelected(menuId);
                }
            });
        }

        findViewById(R.id.topact_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        // A tap on the dimmed area beside the panel closes the menu.
        menuOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // Only on a fresh start: after a restore the fragment manager brings back the shown
        // fragment itself, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            // The favourite balloon of the detail screen opens this screen on the favorites.
            if (getIntent().getStringExtra(TopConstants.KEY_INTENT_FAVORATE) != null) {
                // Any non-null value of the extra selects favorites; its content is not read.
                changeFragment(TopConstants.ID_MENU_FAVORITE, null);
            } else {
                changeFragment(TopConstants.ID_MENU_HOME, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer top screen created before this one is
        // destroyed keeps its registration.
        if (current == this) {
            current = null;
        }
    }

    /**
     * Back closes an open menu, then an open shopping list pop-up menu or delete overlay, before
     * it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // Each step handles one layer and returns, so one Back press closes only the topmost of
        // the side menu, the shopping pop-up menu and the delete overlay.
        if (isMenuOpen()) {
            closeMenu();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top);
        if (fragment instanceof OysShoppingListFragment) {
            OysShoppingListFragment shopping = (OysShoppingListFragment) fragment;
            // The selected toolbar icon stands for the shopping list's open pop-up menu;
            // changeState deselects it whenever another screen reports its state.
            if (toolbarMenuIcon.isSelected()) {
                shopping.closeMenu();
                return;
            }
            if (shopping.isVisibleDustMenu()) {
                shopping.goneDustMenu();
                return;
            }
        } else if (fragment instanceof OysFavoriteRecipesFragment) {
            OysFavoriteRecipesFragment favorite = (OysFavoriteRecipesFragment) fragment;
            if (favorite.isVisibleDustMenu()) {
                favorite.goneDustMenu();
                return;
            }
        }
        // With nothing left to close, the default Back pops the fragment back stack if it has
        // entries, else finishes the activity.
        super.onBackPressed();
    }

    /**
     * Captures the shown top screen into OysApp.topScreen, which the next screen blurs as its
     * background.
     */
    public static void createBlurImage() {
        // With no top screen shown, nothing is captured and OysApp.topScreen keeps its last
        // bitmap.
        if (current == null) {
            return;
        }
        View view = current.getWindow().getDecorView();
        // A decor view not yet laid out reports zero size, and Bitmap.createBitmap throws on a
        // zero width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 window takes 1080 × 1920 × 4 =
        // 8,294,400 bytes, about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        OysApp.topScreen = bitmap;
    }

    /* =====================
     *  MENU AND SCREENS
     ==================== */

    private boolean isMenuOpen() {
        return menuOverlay.getVisibility() == View.VISIBLE;
    }

    private void openMenu() {
        menuOverlay.setVisibility(View.VISIBLE);
        // Moves the panel along x only, from one panel width to the left (-1.0 of its own width)
        // to its laid-out place, over 250 ms.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(250);
        menuPanel.startAnimation(slideIn);
    }

    private void closeMenu() {
        // Closing hides the overlay at once with no slide-out; that alone is what isMenuOpen reads
        // as closed.
        menuOverlay.setVisibility(View.GONE);
    }

    private void onMenuSelected(int menuId) {
        // The menu closes first, so it is closed even when the rate row opens nothing.
        closeMenu();
        // The rate row has no screen of its own; it only opens the store page and leaves the shown
        // fragment in place.
        if (menuId == TopConstants.ID_MENU_RATE) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
            } catch (ActivityNotFoundException e) {
                // No store app on this device: nothing to open.
            }
            return;
        }
        changeFragment(menuId, null);
    }

    /**
     * Shows the screen of a menu id in R.id.top, dropping the screens stacked above (the
     * feedback form opened from home).
     */
    private void changeFragment(int menuId, Bundle args) {
        Fragment fragment;
        // Any id without a case, home and unknown values alike, shows OysTopFragment; the rate id
        // never reaches here from onMenuSelected.
        switch (menuId) {
            case TopConstants.ID_MENU_PICKS:
                fragment = new OysEditorsPicksFragment();
                break;
            case TopConstants.ID_MENU_FAVORITE:
                fragment = new OysFavoriteRecipesFragment();
                break;
            case TopConstants.ID_MENU_SHOPPING:
                fragment = new OysShoppingListFragment();
                break;
            case TopConstants.ID_MENU_CATEGORY:
                fragment = new OysCategoryListFragment();
                break;
            case TopConstants.ID_MENU_FEEDBACK:
                fragment = new OysFeedbackFragment();
                break;
            default:
                fragment = new OysTopFragment();
                break;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, and
        // popBackStackImmediate does it before the replace below, so the new screen never sits
        // above an older one.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replace is not added to the back stack, and its tag is the class's simple name, e.g.
        // OysFeedbackFragment; commit runs it later on the main thread.
        fm.beginTransaction()
                .replace(R.id.top, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Marks the menu entry of the shown screen. The toolbar icon belongs to the shopping list's
     * pop-up menu, so it shows only there.
     */
    private void changeState(final int state) {
        // Posted with runOnUiThread because fragment callbacks may come from a worker thread; on
        // the main thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < menuRows.length; i++) {
                    // For a state within the row indexes exactly one row is selected; a state
                    // outside them clears every row.
                    menuRows[i].setSelected(i == state);
                }
                // Only the shopping list shows the toolbar menu area; for any other screen the
                // icon is deselected too, so onBackPressed no longer treats a pop-up menu as open.
                if (state == TopConstants.ID_MENU_SHOPPING) {
                    findViewById(R.id.topact_toolbar_menu_area).setVisibility(View.VISIBLE);
                } else {
                    toolbarMenuIcon.setSelected(false);
                    findViewById(R.id.topact_toolbar_menu_area).setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTitleText(final int resId) {
        // Also posted to the main thread, since the title callbacks may arrive from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(resId);
            }
        });
    }

    /* =====================
     *  REQUESTS AND DIALOGS
     ==================== */

    /**
     * Queues a request (null is ignored) and keeps it for cancel. Safe from any thread.
     */
    @Override
    public void addRequest(Request request) {
        // The base class hands the request to the application's Volley queue, which ignores null.
        super.addRequest(request);
        if (request != null) {
            // Only the latest non-null request is kept; earlier ones are cancelled only through
            // the fragment's onCancelRequest. volatile makes a write from a worker thread visible
            // to the main thread's cancel.
            pendingRequest = request;
        }
    }

    /**
     * Shows the dialog of a DialogConstants id. A progress dialog replaces the one shown; an
     * error dialog ends the progress.
     */
    private void showDialogById(final int id, final Bundle args) {
        // Everything runs on the main thread, since the dialog is shown through the fragment
        // manager and the progress field is changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment dialog;
                Bundle arguments = args;
                switch (id) {
                    case DialogConstants.ID_WRONG_PARAMETER:
                        dialog = new WrongParameterDialog();
                        break;
                    case DialogConstants.ID_AUTH_ERROR:
                        dialog = new AuthenticationErrorDialog();
                        break;
                    case DialogConstants.ID_NETWORK_DISABLE:
                        dialog = new NetworkDisableDialog();
                        break;
                    case DialogConstants.ID_SERVER_ERROR:
                        dialog = new ServerErrorDialog();
                        break;
                    case DialogConstants.ID_SERVER_MAINTENANCE:
                        dialog = new ServerMaintenanceDialog();
                        break;
                    case DialogConstants.ID_PROGRESS_DIALOG:
                        dialog = new CustomProgressDialog();
                        break;
                    case DialogConstants.ID_PROGRESS_DIALOG_NO_BTN:
                        dialog = new NoButtonProgressDialog();
                        break;
                    case DialogConstants.ID_FAILED_REMOVE_SHOPPING:
                        dialog = new CommonSingleDialog();
                        // Only this case adds the dialog id to the arguments, so the shared
                        // CommonSingleDialog learns which id it serves; a given Bundle is changed
                        // in place, a missing one is created.
                        arguments = (args != null) ? args : new Bundle();
                        arguments.putInt(DialogConstants.KEY_ARGUMENT_ID, id);
                        break;
                    case DialogConstants.ID_VERSION_UP:
                        dialog = new VersionUpDialog();
                        break;
                    default:
                        // An unknown id returns before anything is dismissed, so a shown progress
                        // dialog stays.
                        return;
                }
                if (arguments != null) {
                    dialog.setArguments(arguments);
                }
                // Dismissing before showing keeps the field at most one dialog; e.g. a progress
                // dialog followed by a server error leaves only the error shown and the field
                // null.
                dismissProgressDialog();
                if (id == DialogConstants.ID_PROGRESS_DIALOG || id == DialogConstants.ID_PROGRESS_DIALOG_NO_BTN) {
                    progressDialog = dialog;
                }
                // The tag is the dialog's simple class name, e.g. ServerErrorDialog.
                dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        });
    }

    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * dismissAllowingStateLoss is used because a response can end the progress after the activity
     * saved its state, where a plain dismiss throws IllegalStateException.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /** The fragment shown in R.id.top when it can retry and cancel its requests, else null. */
    private OnVolleyRequestListener shownRequestListener() {
        // Only a fragment implementing OnVolleyRequestListener qualifies; for any other, retry and
        // cancel skip the fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top);
        return (fragment instanceof OnVolleyRequestListener) ? (OnVolleyRequestListener) fragment : null;
    }

    /**
     * Positive: 2, 4 and 5 quit; 6 (the progress dialog's cancel) cancels the shown screen's
     * requests; 10 opens the store page and quits. The others only close.
     */
    @Override
    public void onPositiveClicked(DialogInterface dialog, int id) {
        // Ids without a case here do nothing in this method.
        switch (id) {
            case DialogConstants.ID_AUTH_ERROR:
            case DialogConstants.ID_SERVER_ERROR:
            case DialogConstants.ID_SERVER_MAINTENANCE:
                doQuit();
                break;
            case DialogConstants.ID_PROGRESS_DIALOG:
                // The field is dropped before cancelling, so a later dismissProgressDialog leaves
                // this dialog alone.
                progressDialog = null;
                OnVolleyRequestListener listener = shownRequestListener();
                if (listener != null) {
                    // The shown fragment cancels its own requests first, then the last request
                    // queued through this activity is cancelled as well.
                    listener.onCancelRequest();
                }
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }
                break;
            case DialogConstants.ID_VERSION_UP:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
                } catch (ActivityNotFoundException e) {
                    // No store app on this device: the app still quits.
                }
                // The app quits whether or not a store app was found.
                doQuit();
                break;
        }
    }

    /**
     * Negative: 2 restarts for a new token; 3, 4 and 5 retry the shown screen's load behind a
     * progress dialog; 10 quits.
     */
    @Override
    public void onNegativeClicked(DialogInterface dialog, int id) {
        switch (id) {
            case DialogConstants.ID_AUTH_ERROR:
                doRestart();
                break;
            case DialogConstants.ID_NETWORK_DISABLE:
            case DialogConstants.ID_SERVER_ERROR:
            case DialogConstants.ID_SERVER_MAINTENANCE:
                // With no fragment able to reload, the click does nothing more; otherwise the
                // progress dialog is shown first, and since clicks arrive on the main thread it is
                // tracked before onReloadRequest can call dismissProgress.
                OnVolleyRequestListener listener = shownRequestListener();
                if (listener != null) {
                    showDialogById(DialogConstants.ID_PROGRESS_DIALOG, null);
                    listener.onReloadRequest();
                }
                break;
            case DialogConstants.ID_VERSION_UP:
                doQuit();
                break;
        }
    }

    /* =====================
     *  FRAGMENT LISTENERS
     ==================== */

    // Home

    @Override
    public void onTopFragmentChangeState(int state) {
        changeState(state);
    }

    /**
     * Action 1 opens hot picks; action 4 opens the category list on the tab named by
     * "action.change.fragment.arg", which the category list reads as "category.name".
     */
    @Override
    public void onTopFragmentChange(int action, Bundle args) {
        // Other actions pass their Bundle through unchanged; for the category action a new Bundle
        // is always built, so the category list gets one even when args is null, and the home
        // key's value is copied as is, null included.
        if (action == TopConstants.ID_MENU_CATEGORY) {
            Bundle categoryArgs = new Bundle();
            if (args != null) {
                categoryArgs.putString(TopConstants.KEY_PREF_CATEGORY_LIST_ARGUMENT,
                        args.getString(TopConstants.KEY_BUNDLE_ACTION_CHANGE_FRAGMENT_ARG));
            }
            changeFragment(action, categoryArgs);
        } else {
            changeFragment(action, args);
        }
    }

    @Override
    public void onTopStartRequest(Request request) {
        // Every fragment's start-request callback goes through addRequest, so its request becomes
        // pendingRequest.
        addRequest(request);
    }

    @Override
    public void onTopScrollViewSetUp() {
        // The toolbar stays fixed over every screen, so home's scrolling needs no setup here.
    }

    @Override
    public void onTopTitleSetUp() {
        setTitleText(R.string.topact_menu_home);
    }

    @Override
    public void onTopDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onTopShowDialog(int id, Bundle bundle) {
        showDialogById(id, bundle);
    }

    @Override
    public void onTopCreateBlurImage() {
        // Home's capture uses the static createBlurImage, which reads current, normally this
        // activity.
        createBlurImage();
    }

    @Override
    public void onInitTmpAlpha() {
        // Nothing fades with home's scrolling.
    }

    // Hot picks

    @Override
    public void onEditorsPicksTitleSetUp() {
        setTitleText(R.string.topact_menu_hot_picks);
    }

    @Override
    public void onEditorsPicksStartRequest(Request request) {
        addRequest(request);
    }

    @Override
    public void onEditorsPicksDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onEditorsPicksShowDialog(int dialogType, Bundle args) {
        showDialogById(dialogType, args);
    }

    @Override
    public void onEditorsPicksFragmentChangeState(int stateInfo) {
        changeState(stateInfo);
    }

    // Favorites

    @Override
    public void onFavoriteRecipesTitleSetUp() {
        setTitleText(R.string.topact_menu_favorites);
    }

    @Override
    public void onFavoriteRecipesFragmentChangeState(int nState) {
        changeState(nState);
    }

    @Override
    public void onFavoriteRecipesShowDialog(int nId, Bundle args) {
        showDialogById(nId, args);
    }

    @Override
    public void onFavoriteRecipesDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onFavoriteRecipesStartRequest(Request request) {
        addRequest(request);
    }

    // Shopping list

    @Override
    public void onShoppingFragmentChangeState(int state) {
        changeState(state);
    }

    @Override
    public void onShoppingShowDialog(int dialogType, Bundle data) {
        // Ids from the shopping list go through the same switch; unknown ones are dropped there.
        showDialogById(dialogType, data);
    }

    @Override
    public void onShoppingDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onShoppingTitleSetUp() {
        setTitleText(R.string.topact_menu_shopping_list);
    }

    // Category list

    @Override
    public void onCategoryDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onCategoryShowDialog(int id, Bundle bundle) {
        showDialogById(id, bundle);
    }

    @Override
    public void onCategoryFragmentChangeState(int type) {
        changeState(type);
    }

    @Override
    public void onCategoryTitleSetUp() {
        setTitleText(R.string.topact_menu_category_list);
    }

    @Override
    public void onCategoryStartRequest(Request request) {
        addRequest(request);
    }

    @Override
    public void onCategoryListPageCreateBlurImage() {
        // The category page fragment captures the screen through the same static method as home.
        createBlurImage();
    }

    // Feedback

    @Override
    public void onFeedbackTitleSetUp() {
        setTitleText(R.string.topact_menu_feedback);
    }

    @Override
    public void onFeedbackFragmentChangeState(int state) {
        // Whether feedback came from the menu or from home, its reported state picks the
        // highlighted row and hides the toolbar menu area.
        changeState(state);
    }

    @Override
    public void onFeedbackStartRequest(Request request) {
        // Feedback's requests also become pendingRequest, so the progress cancel reaches them.
        addRequest(request);
    }
}
