/*
 * Gives every screen two shared actions: queuing a request on the application's Volley queue, and
 * ending the app either by closing the task or by restarting it from the splash screen.
 */
package com.valvilio.recipe.android.io.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.splash.OysSplashActivity;

/**
 * Activityの基底クラス.<br/>
 * Requestの追加とアプリの終了・再起動を受け持つ.
 */
public class OysBaseActivity extends AppCompatActivity {

    /**
     * Requestをキューに追加する. nullは無視する.
     *
     * @param request Request
     */
    public void addRequest(Request request) {
        OysApp.get().addRequest(request);
    }

    /**
     * アプリを終了する. このタスクのActivityをすべて閉じる.
     */
    public void doQuit() {
        OysApp.isQuit = true;
        // The flag is raised before finishAffinity closes this activity and the ones below it with
        // the same affinity.
        finishAffinity();
    }

    /**
     * スプラッシュからやり直し、access tokenを取り直す.
     */
    public void doRestart() {
        OysApp.isRestart = true;
        Intent intent = new Intent(this, OysSplashActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so the splash becomes its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
