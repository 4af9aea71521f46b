/*
 * Hosts the recipe detail screen. On creation it sets up a Facebook UiLifecycleHelper and places
 * an OysRecipeDetailFragment in detail_container, built from the recipeID and prev.view extras;
 * the helper and AppEventsLogger then follow each lifecycle callback. Fragments inside it, such as
 * the tips fragment, call its show*Dialog methods, showProgressDialog and addRequest. addRequest
 * remembers the latest request, so a negative click on the network, server-error or maintenance
 * dialog can show the spinner and send that request again. The Tips flag, set by the tips
 * fragment, makes back press remove that fragment before anything else.
 */
package com.valvilio.recipe.android.io.detail;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.base.OysBaseActivity;
import com.valvilio.recipe.android.io.dialog.AuthenticationErrorDialog;
import com.valvilio.recipe.android.io.dialog.DialogConstants;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;
import com.valvilio.recipe.android.io.dialog.ServerMaintenanceDialog;
import com.valvilio.recipe.android.io.dialog.WrongParameterDialog;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;
import com.valvilio.recipe.android.model.util.MutableLinkMovementMethod;

public class OysRecipeDetailActivity extends OysBaseActivity implements OnDialogClickListener {

	/**
	 * Each detail screen has its own helper, made in onCreate. Every lifecycle method below
	 * forwards to it.
	 */
	public UiLifecycleHelper uiHelper;
	// True while the tips fragment is shown
	public Boolean Tips = false;

	/*
	 * Dialog variables
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Latest request given to addRequest; onNegativeClicked sends it again on retry, and
	 * cancelling the progress dialog cancels it.
	 */
	private Request pendingRequest = null;
	/**
	 * Shared by every tips description text view, so a link tap in any of them reaches the URL
	 * listener set in onCreate.
	 */
	public MutableLinkMovementMethod linkMoveMethod;
	
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oys_recipe_detail);
		
		// The session callback is empty, so session state changes are not acted on here.
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {

			}
		});
		// Forwarded right after construction so the helper is ready before onResume, onPause and
		// the other calls below reach it.
		uiHelper.onCreate(savedInstanceState);

		// Without an intent the bundle stays empty; with one, a missing recipeID extra becomes -1
		// and a missing prev.view becomes null.
		Bundle arguments = new Bundle();
		if (getIntent() != null) {
			arguments.putLong("recipeID", getIntent().getLongExtra("recipeID", -1));
			arguments.putString("prev.view", getIntent().getStringExtra("prev.view"));
		}
		OysRecipeDetailFragment fragment = new OysRecipeDetailFragment();
		fragment.setArguments(arguments);
		// The first fragment goes on the back stack, so the count is 1 while only it is shown;
		// onBackPressed finishes at a count of 1 or less rather than popping to an empty
		// container.
		getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.detail_container, fragment, OysRecipeDetailFragment.TAG).commit();
		linkMoveMethod = MutableLinkMovementMethod.getInstance();
		linkMoveMethod.setOnUrlClickListener(new MutableLinkMovementMethod.OnUrlClickListener() {

			@Override
			public void onUrlClick(TextView widget, Uri uri) {
				try {
					// Rebuilds the URI from its string and opens it with ACTION_VIEW; any
					// exception, such as no app able to open the link, is swallowed so the tap
					// does nothing.
					Uri uriUrl = Uri.parse(uri.toString() );
					Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
					OysRecipeDetailActivity.this.startActivity( intent );
				}catch(Exception e){
					
				}
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		//UiLifecycleHelper
		uiHelper.onResume();
		// Paired with deactivateApp in onPause.
		AppEventsLogger.activateApp(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//UiLifecycleHelper
		uiHelper.onPause();
		//Deactivate app
		AppEventsLogger.deactivateApp(this);
	}
	
	public void onBack(View v){
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	//UiLifecycleHelper
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			
			}
			
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every way of leaving, including onBack and the back-stack
		// case, plays detail_slide_out.
		overridePendingTransition(R.anim.no_anim, R.anim.detail_slide_out);
	}

	@Override
	public void onBackPressed() {
		// The tips check comes first, so while tips are shown back press never pops the stack or
		// closes the screen.
		if (Tips) {
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_right).remove(getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG)).commit();
			Tips = false;
		}
		//Only the first fragment is left, so close the activity
		else if(getSupportFragmentManager().getBackStackEntryCount() <= 1){
			finish();
		}else {
			// With two or more entries, for example a recipe opened from the tips list, the
			// default behaviour pops back to the previous detail.
			super.onBackPressed();
		}
	}
	
	public void showNetworkDisableDialog(){
		NetworkDisableDialog dialog = new NetworkDisableDialog();
		dialog.show(getSupportFragmentManager(), NetworkDisableDialog.TAG);
	}
	
	public void showWrongParameterDialog(){
		WrongParameterDialog dialog = new WrongParameterDialog();
		dialog.show(getSupportFragmentManager(), WrongParameterDialog.TAG);
	}
	
	public void showAuthenticationErrorDialog(){
		AuthenticationErrorDialog dialog = new AuthenticationErrorDialog();
		dialog.show(getSupportFragmentManager(), AuthenticationErrorDialog.TAG);
	}
	
	public void showServerErrorDialog(){
		ServerErrorDialog dialog = new ServerErrorDialog();
		dialog.show(getSupportFragmentManager(), ServerErrorDialog.TAG);
	}
	
	public void showServerMaintenanceDialog(){
		ServerMaintenanceDialog dialog = new ServerMaintenanceDialog();
		dialog.show(getSupportFragmentManager(), ServerMaintenanceDialog.TAG);
	}
	
	@Override
	public void addRequest(Request req){
		// The base class gets the request first; because retries also go through this method, a
		// resent request stays the pending one.
		super.addRequest(req);
		pendingRequest = req;
	}
	
	@Override
	public void onPositiveClicked(DialogInterface dialog, int id) {
		// Wrong-parameter and network-disabled confirmations go through onBackPressed, which
		// removes tips or leaves the screen; auth, server-error and maintenance confirmations call
		// doQuit.
		switch(id){
		case DialogConstants.ID_WRONG_PARAMETER:
			onBackPressed();
			break;
		case DialogConstants.ID_AUTH_ERROR:
			doQuit();
			break;
		case DialogConstants.ID_NETWORK_DISABLE:
			onBackPressed();
			break;
		case DialogConstants.ID_SERVER_ERROR:
			doQuit();
			break;
		case DialogConstants.ID_SERVER_MAINTENANCE:
			doQuit();
			break;
		}
	}
	
	@Override
	public void onNegativeClicked(DialogInterface dialog, int id) {
		// Auth error calls doRestart, and the other three show the spinner and resend the same
		// pending request; wrong-parameter has no negative action.
		switch(id){
		case DialogConstants.ID_AUTH_ERROR:
			doRestart();
			break;
		case DialogConstants.ID_NETWORK_DISABLE:
			showProgressDialog();
			this.addRequest(pendingRequest);
			break;
		case DialogConstants.ID_SERVER_ERROR:
			showProgressDialog();
			this.addRequest(pendingRequest);
			break;
		case DialogConstants.ID_SERVER_MAINTENANCE:
			showProgressDialog();
			this.addRequest(pendingRequest);
			break;
		}
	}
	
	public void showProgressDialog(){
		// Any earlier spinner is dismissed first, so the field holds at most one dialog.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.dialog_value_loading));
		// Back press and outside touches cannot cancel it, so the Cancel button calling
		// dialog.cancel() is the only way to reach onCancel.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling stops the pending request, closes the spinner and then runs
				// onBackPressed, which drops tips or leaves the screen.
				pendingRequest.cancel();
				progressDialog.dismiss();
				onBackPressed();
			}
		});
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_btn_common_cancel), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });
		progressDialog.show();
	}
	
	public void dismissProgressDialog(){
		// Does nothing if no spinner was ever made; an IllegalArgumentException from dismiss is
		// ignored.
		if(progressDialog != null){
			try{
				progressDialog.dismiss();
				
			}catch(IllegalArgumentException e){}
		}	
	}
}
