/*
 * Shows a spinner with a loading message and no buttons; it cannot be cancelled by the back key or
 * by outside taps. Nothing in it calls the host listener, so it closes only when outside code
 * dismisses the fragment. onAttach still requires the activity to implement OnDialogClickListener,
 * and the activity is kept until onDetach.
 */
package com.valvilio.recipe.android.io.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;

/**
 * ボタンなしプログレスダイアログ<br>
 * 
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * ボタンなしのプログレスダイアログを表示する。
 *
 */
public class NoButtonProgressDialog extends DialogFragment {

    public static final String TAG = NoButtonProgressDialog.class.getSimpleName();

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnDialogClickListener)) {
            // Enforced even though this dialog never calls the listener.
            throw new UnsupportedOperationException(DialogConstants.MESSAGE_ERROR_NOT_IMPLEMENTED);
        }

        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.activity = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Without this, the back key would close the spinner while the host still expects it to be
        // showing.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // setCancelable is not called on the ProgressDialog, because the fragment-level
        // setCancelable(false) in onActivityCreated is what governs cancelling.
        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(getString(R.string.dialog_value_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
