/*
 * Shows a non-cancelable alert for an authentication error, with a restart button and a quit
 * button. onAttach requires the host activity to implement OnDialogClickListener and keeps it,
 * onCreateDialog builds the alert on it, and onDetach clears it. Both buttons report
 * ID_AUTH_ERROR: restart goes to onNegativeClicked and quit to onPositiveClicked.
 */
package com.valvilio.recipe.android.io.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.listener.OnDialogClickListener;

/**
 * 認証エラーダイアログ
 *
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * 再起動ボタンと終了ボタンを表示する。
 *
 */
public class AuthenticationErrorDialog extends DialogFragment {

    public static final String TAG = AuthenticationErrorDialog.class.getSimpleName();

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The check runs at attach time, so the casts in the button handlers can rely on the
        // activity being a listener.
        if (!(activity instanceof OnDialogClickListener)) {
            throw new UnsupportedOperationException(DialogConstants.MESSAGE_ERROR_NOT_IMPLEMENTED);
        }

        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to an activity it has left.
        this.activity = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            // getDialog() is null when the fragment is not shown as a dialog. Outside taps have to
            // be blocked on the Dialog itself, because setCancelable only covers the back key.
            getDialog().setCanceledOnTouchOutside(false);
        }

        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // this.activity was set in onAttach, which the fragment lifecycle runs before
        // onCreateDialog.
        return new AlertDialog.Builder(this.activity)
                .setMessage(getString(R.string.dialog_value_auth_error))
                .setNegativeButton(getString(R.string.dialog_btn_auth_error_restart), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onNegativeClicked(dialog, DialogConstants.ID_AUTH_ERROR);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_auth_error_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_AUTH_ERROR);
                    }
                })
                .create();
    }
}
