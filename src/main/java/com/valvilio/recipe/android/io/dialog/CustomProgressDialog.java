/*
 * Shows a spinner progress dialog with a Cancel button, and it can also be cancelled with the back
 * key. Every way out goes through onFinish, which tells the host activity through
 * onPositiveClicked with ID_PROGRESS_DIALOG and then dismisses the fragment. onAttach requires the
 * activity to implement OnDialogClickListener and keeps it until onDetach.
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
 * カスタムプログレスダイアログ
 *
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * キャンセルボタンを表示し、ダイアログ終了時に {@link DialogConstants#ID_PROGRESS_DIALOG} を返す。
 *
 */
public class CustomProgressDialog extends DialogFragment {

    public static final String TAG = CustomProgressDialog.class.getSimpleName();

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnDialogClickListener)) {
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
            // super.onActivityCreated installs the fragment's own cancel listener on the dialog,
            // so this assignment comes after it and is the one in effect. setCancelable(false) is
            // never called, which leaves the back key able to cancel.
            getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onFinish(dialog);
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built on the activity kept in onAttach.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Unlike the other dialogs, this one stays cancelable. Back and the Cancel button end in
        // onFinish; outside taps are turned off in onActivityCreated.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.dialog_value_loading));
        // Replaced by the listener set in onActivityCreated, which also calls onFinish, so the
        // result on cancel is the same either way.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onFinish(dialog);
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The Cancel label sits in the positive button slot, and like the other routes it ends in
        // onFinish.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_btn_common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onFinish(dialog);
            }
        });

        return progressDialog;
    }

    /**
     * The host is notified before dismiss(), so it sees the dialog while it is still showing. The
     * method is public, so outside code can also end the dialog this way.
     */
    public void onFinish(DialogInterface dialog) {
        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_PROGRESS_DIALOG);
        dismiss();
    }
}
