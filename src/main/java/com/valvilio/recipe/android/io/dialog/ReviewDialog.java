/*
 * Shows a plain themed Dialog, not a fragment, that asks the user to rate the app and offers four
 * rows. Each row click saves a review preference through ReviewUtility, does its own action, logs
 * the choice through SiteCatalystUtility and closes the dialog. Three choices turn the prompt off
 * for good, while "rate later" resets the startup counter with STARTUP_COUNT_FOR_REVIEW_LATER. Any
 * exception in a handler is caught, and dismiss() runs whether or not one occurs.
 */
package com.valvilio.recipe.android.io.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.fragment.OysFeedbackFragment;
import com.valvilio.recipe.android.model.util.ReviewUtility;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

public class ReviewDialog extends Dialog {

	/**
	 * Used to start the store intent and, for the complaint row, cast to OysTopActivity to reach
	 * its fragment manager.
	 */
	private Activity activity = null;

	public ReviewDialog(Activity activity) {
		// R.style.ReviewDialogTheme sets the dialog's look; the content comes from
		// R.layout.review_dialog in onCreate.
		super(activity, R.style.ReviewDialogTheme);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.review_dialog);

		// Cheer us on
		LinearLayout cheerOnLayout = (LinearLayout) findViewById(R.id.review_cheer_us_on);
		// The flag is turned off before the store is opened, so the prompt stays off even if
		// startActivity throws.
		cheerOnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try	{
					// ユーザーを二度と邪魔したくないフラグ
					ReviewUtility.editIsShowReviewToOff();

					Uri uri = Uri.parse("market://details?id=com.valvilio.recipe.android");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// If no app can handle the market URI, startActivity throws
					// ActivityNotFoundException. The catch then closes the dialog, and the
					// analytics call below is skipped.
					activity.startActivity(intent);

                    SiteCatalystUtility.actionRequestReview(SiteCatalystUtility.REQUEST_REVIEW_EVENT.cheerUs);
				} catch (Exception ex) {
					// dismiss() is called here and again after the try, so the dialog closes on
					// both paths.
					dismiss();
				}

				dismiss();
			}
		});

		// Voice your complaint
		LinearLayout voiceComplaintLayout = (LinearLayout) findViewById(R.id.review_voice_complaint);
		voiceComplaintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try	{
					// ユーザーを二度と邪魔したくないフラグ
					ReviewUtility.editIsShowReviewToOff();

					// アプリ内フィードバック画面へ飛ばす
					FragmentManager fm = ((OysTopActivity)activity).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// The fragment replaces the content of R.id.top and is added to the back
					// stack, so the back key returns to the previous screen.
					ft.replace(R.id.top, new OysFeedbackFragment(), OysFeedbackFragment.TAG);
					ft.addToBackStack(null);
					ft.commit();
					// Runs the commit at once instead of at a later point on the main thread.
					fm.executePendingTransactions();//即時実行

					SiteCatalystUtility.actionRequestReview(SiteCatalystUtility.REQUEST_REVIEW_EVENT.voice);
				} catch (Exception ex) {
					dismiss();
				}

				dismiss();
			}
		});

		// Rate later
		LinearLayout rateLaterLayout = (LinearLayout) findViewById(R.id.review_rate_later);
		rateLaterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try	{
					// レビュー判定カウントをリセット
					ReviewUtility.editStartCountForReview(ReviewUtility.STARTUP_COUNT_FOR_REVIEW_LATER);

                    SiteCatalystUtility.actionRequestReview(SiteCatalystUtility.REQUEST_REVIEW_EVENT.rateLater);
				} catch (Exception ex) {
					dismiss();
				}

				dismiss();
			}
		});

		// Not rate
		LinearLayout notRateLayout = (LinearLayout) findViewById(R.id.review_not_rate);
		notRateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try	{
					// ユーザーを二度と邪魔したくないフラグ
					ReviewUtility.editIsShowReviewToOff();

                    SiteCatalystUtility.actionRequestReview(SiteCatalystUtility.REQUEST_REVIEW_EVENT.doNotRate);
				} catch (Exception ex) {
					dismiss();
				}

				dismiss();
			}
		});
	}
}
