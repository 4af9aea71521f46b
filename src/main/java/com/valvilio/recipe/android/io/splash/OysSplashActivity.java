/*
 * Shows the splash icon, records launch analytics and launch times, then after a delay opens the
 * next screen, possibly after a version check and token fetch. onCreate runs an AsyncTask whose
 * onPostExecute, on the UI thread, sets firstLaunch and arms a Timer; the timer task posts back
 * through handler, and the stored-token check picks openNextScreen or checkVersion. checkVersion
 * leads to a version-up dialog or to fetchOAuthToken, whose success saves the token and moves on
 * while failures show an error dialog and set dialogShown. Dialog buttons return through
 * onPositiveClicked and onNegativeClicked.
 */
package com.valvilio.recipe.android.io.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.base.OysBaseActivity;
import com.valvilio.recipe.android.io.dialog.AuthenticationErrorDialog;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;
import com.valvilio.recipe.android.io.dialog.ServerMaintenanceDialog;
import com.valvilio.recipe.android.io.dialog.VersionUpDialog;
import com.valvilio.recipe.android.io.dialog.WrongParameterDialog;
import com.valvilio.recipe.android.io.guideline.activity.OysGuidelineActivity;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.data.LaunchDataManager;
import com.valvilio.recipe.android.model.request.OAuthRequest;
import com.valvilio.recipe.android.model.request.VersionConfigRequest;
import com.valvilio.recipe.android.model.type.OAuthType;
import com.valvilio.recipe.android.model.type.VersionConfigType;
import com.valvilio.recipe.android.model.util.CommonAnimation;
import com.valvilio.recipe.android.model.util.ReviewUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * スプラッシュ画面
 */
public class OysSplashActivity extends OysBaseActivity implements OnDialogClickListener {


    /**
     * Created on the UI thread in onPostExecute, so runnables posted from the timer thread run on
     * the main thread.
     */
    private Handler handler;
    /**
     * False until an error dialog is shown; dispatchKeyEvent swallows back presses while it is
     * false.
     */
    private boolean dialogShown = false;
    /**
     * Written in onPostExecute before the timer is armed, so openNextScreen reads the value for
     * the current launch.
     */
    private boolean firstLaunch = false;
    /**
     * The splash delay, cancelled at destroy so a recreated splash does not open the next screen twice.
     */
    private Timer timer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oys_splash);
        // Initialize the context for Adobe
        Config.setContext(getApplicationContext());

        // Hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        (new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the background thread so the tracking-identifier call stays off the main
                // thread, and only when no user identifier is set yet.
                if (Config.getUserIdentifier() == null) {
                    Analytics.getTrackingIdentifier();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // バージョン取得
                final String version = OysApp.get().getSharedPreferences("sc_setting", android.content.Context.MODE_PRIVATE).getString("version", "0");
                // Launch用Tracking Action呼び出し
                SiteCatalystUtility.actionLaunch(version);

                // Splash画面表示タグ呼び出し
                SiteCatalystUtility.stateSplash();

                // 起動回数のカウントアップ処理
                ReviewUtility.startUpCountForReview(version);

                // 終了・再起動フラグをオフに
                OysApp.isQuit = false;
                OysApp.isRestart = false;

                // 初回起動時管理
                final LaunchDataManager launchData = LaunchDataManager.INSTANCE;
                // The first-launch check runs before the latest launch time is written, and the
                // first launch time is stored only when that check is true.
                if (launchData.isFirstLaunch(getApplicationContext())) {
                    launchData.setFirstLaunchData(getApplicationContext(), System.currentTimeMillis());
                    firstLaunch = true;
                } else {
                    firstLaunch = false;
                }
                // The latest launch time is updated on every launch, first or not.
                launchData.setLatestLaunchData(getApplicationContext(), System.currentTimeMillis());

                /**
                 * システムバージョンが11以上であればアニメーションをつける
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                        // at once; the fade lasts 1000 ms with no start delay.
                        ImageView iv = (ImageView) findViewById(R.id.splash_icon);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            CommonAnimation.setAnimationFadeIn(iv, 1000, 0L);
                        }
                    }
                });

                handler = new Handler();
                // Timer(true) runs on a daemon thread; the task fires once after 1500 ms and hands
                // its work to handler so the token check and the next steps run on the main
                // thread.
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A checkToken result of 0 goes straight to the next screen with no
                        // network request; any other value first checks the version, which then
                        // leads to a token fetch.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // アクセストークンの保持状態から処理を変更
                                if(TokenDataManager.INSTANCE.checkToken(getApplicationContext()).intValue() == 0){
                                    // 次画面呼び出し
                                    openNextScreen();
                                }else {
                                    // バージョンチェック処理
                                    checkVersion();

                                }
                            }
                        });
                    }
                }, 1500);
            }
        }).execute(null, null, null);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a task not yet run, and clearing handler drops a runnable the
        // timer already posted; without both, the next screen could open after the splash is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These values are sent with the lifecycle data. This call is paired with
        // pauseCollectingLifecycleData in onPause.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", "splash");
        params.put("event", "event4");
        Config.collectLifecycleData(this, params);

    }

    @Override
    protected void onPause() {
        super.onPause();

        Config.pauseCollectingLifecycleData();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull final KeyEvent event) {

        // Back presses are consumed while no error dialog has been shown, so the user cannot leave
        // during the delay or the requests; after a dialog, back is handled normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!dialogShown) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPositiveClicked(final DialogInterface dialog, final int from) {
        // ID_VERSION_UP is the version-up dialog: positive opens the store page through a market URI and
        // then finishes. For any other dialog, positive just finishes.
        switch (from) {

            // バージョンアップダイアログ
            case DialogConstants.ID_VERSION_UP:
                final Uri uri = Uri.parse("market://details?id=com.valvilio.recipe.android");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                // finish() follows the store intent so the splash does not stay behind it.
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onNegativeClicked(final DialogInterface dialog, final int from) {

        // Declining the version-up dialog closes the splash; the negative button of any other
        // dialog retries the token request.
        switch (from) {
            // バージョンアップダイアログ
            case DialogConstants.ID_VERSION_UP:
                finish();
                break;

            default:
                fetchOAuthToken();
                break;
        }
    }

    /**
     * Adds the dialog allowing state loss, so a reply that comes after the splash was stopped
     * shows its dialog once the splash starts again.
     */
    private void showDialog(DialogFragment dialog, String tag) {
        // A plain commit would throw IllegalStateException after onSaveInstanceState, which
        // commitAllowingStateLoss avoids.
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * AccessToken取得処理
     */
    private void fetchOAuthToken(){

        // アクセストークン取得処理
        OysApp.get().addRequest(OAuthRequest.get(new OAuthRequest.OAuthRequestResponseListener() {
            // Handles a parsed response; the status string in its header decides success, and a
            // missing body, header or status falls to the network dialog.
            @Override
            public void onResponse(final OAuthType response) {

                // Success needs the status string "200". The token is saved with the current time
                // and the time expires_in seconds later, both in the pattern checkToken reads.
                if(response != null && response.results != null && response.header != null &&
                        response.header.status != null && response.header.status.equals("200")){
                    // トークン保存後、次画面呼び出し
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final long now = System.currentTimeMillis();
                    // With expires_in 3600, the second timestamp is one hour after the first, for
                    // example 10:00:00 and 11:00:00.
                    TokenDataManager.INSTANCE.saveToken(response.results.access_token, format.format(new Date(now)), format.format(new Date(now + response.results.expires_in * 1000L)), getApplicationContext());
                    openNextScreen();
                } else { //アクセストークン取得失敗
                    if (response != null && response.header != null && response.header.status != null) {
                        switch (response.header.status) {
                            case "400":
                                //Wrong parameter error
                                showDialog(new WrongParameterDialog(), WrongParameterDialog.TAG);
                                break;
                            case "401":
                                //authentication error
                                showDialog(new AuthenticationErrorDialog(), AuthenticationErrorDialog.TAG);
                                // トークン削除
                                TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                                break;
                            case "408":
                                //NetworkTimeoutError
                                showDialog(new NetworkDisableDialog(), NetworkDisableDialog.TAG);
                                break;
                            case "500":
                                //server error
                                showDialog(new ServerErrorDialog(), ServerErrorDialog.TAG);
                                break;

                            case "503":
                                //server maintenance error
                                showDialog(new ServerMaintenanceDialog(), ServerMaintenanceDialog.TAG);
                                break;

                            default:
                                // Any other status gets the server error dialog, with its retry.
                                showDialog(new ServerErrorDialog(), ServerErrorDialog.TAG);
                                break;
                        }
                    } else {
                        showDialog(new NetworkDisableDialog(), NetworkDisableDialog.TAG);
                    }
                    // Set after any failure dialog, which lets back presses reach the activity
                    // from then on.
                    dialogShown = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                // Volley leaves networkResponse null when no HTTP response arrived, such as on a
                // timeout or lost connection, and that case shows the network dialog; otherwise
                // the HTTP status code picks the same dialogs as the status strings above.
                if (error != null && error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            //Wrong parameter error
                            showDialog(new WrongParameterDialog(), WrongParameterDialog.TAG);
                            break;
                        case 401:
                            //authentication error
                            showDialog(new AuthenticationErrorDialog(), AuthenticationErrorDialog.TAG);
                            // トークン削除
                            TokenDataManager.INSTANCE.deleteToken(getApplicationContext());
                            break;
                        case 408:
                            //NetworkTimeoutError
                            showDialog(new NetworkDisableDialog(), NetworkDisableDialog.TAG);
                            break;
                        case 500:
                            //server error
                            showDialog(new ServerErrorDialog(), ServerErrorDialog.TAG);
                            break;

                        case 503:
                            //server maintenance error
                            showDialog(new ServerMaintenanceDialog(), ServerMaintenanceDialog.TAG);
                            break;

                        default:
                            showDialog(new ServerErrorDialog(), ServerErrorDialog.TAG);
                            break;
                    }
                } else {
                    showDialog(new NetworkDisableDialog(), NetworkDisableDialog.TAG);
                }
                dialogShown = true;
            }
        }));

    }

    private void openNextScreen() {
        final Intent intent;

        // A first launch opens the guideline screen with the launch state extra; later launches go
        // to the top screen.
        if (firstLaunch) {
            intent = new Intent(getApplicationContext(), OysGuidelineActivity.class);
            intent.putExtra("guide.line.state", "guide.line.state.launch");
        } else {
            intent = new Intent(getApplicationContext(), OysTopActivity.class);
        }
        startActivity(intent);
        // finish() removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void checkVersion(){
        OysApp.get().addRequest(VersionConfigRequest.get(new VersionConfigRequest.VersionConfigRequestResponseListener() {
            @Override
            public void onResponse(VersionConfigType response) {
                // A missing result or version field, like any request error below, falls through
                // to the token fetch, so a failed version check does not stop startup.
                if(response != null && response.result != null) {
                    if(response.result.previous_version_code != null && response.result.previous_version_name != null) {
                        // 現在のバージョンコード（11）より新しいバージョンがあればバージョンアップを促す
                        if (response.result.previous_version_code.intValue() > 11) {
                            final VersionUpDialog dialog = new VersionUpDialog();

                            // The server message, when present, reaches the dialog under the key
                            // "message"; without it the dialog gets no arguments.
                            if(response.result.message != null){
                                Bundle b = new Bundle();
                                b.putString("message", response.result.message);
                                dialog.setArguments(b);
                            }

                            showDialog(dialog, VersionUpDialog.TAG);
                        } else {
                            fetchOAuthToken();
                        }
                    }else {
                        fetchOAuthToken();
                    }
                }else {
                    fetchOAuthToken();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchOAuthToken();
            }
        }));
    }
}
