/*
 * Shows a non-cancelable alert with one OK button, whose message and reported id come from the
 * fragment's arguments Bundle under the keys in DialogConstants. The host activity must implement
 * OnDialogClickListener, which is checked in onAttach and kept until onDetach. The OK click calls
 * onPositiveClicked with whatever id the caller supplied.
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
 * 汎用シングルボタンダイアログ
 *
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * 引数 {@link Bundle} で、ID・メッセージを設定する。
 *
 */
public class CommonSingleDialog extends DialogFragment {

    public static final String TAG = CommonSingleDialog.class.getSimpleName();

    private Activity activity;
    /**
     * Stays 0 when no arguments are set or no id is stored, because getInt falls back to 0.
     */
    private int dialogId;
    private String message;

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
        }

        setCancelable(false);
    }

    /**
     * Only forwards to the superclass; the values are read later, in onCreateDialog.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            // getString returns null for a missing key, and the null case is handled just below.
            this.message = getArguments().getString(DialogConstants.KEY_ARGUMENT_VALUE);
            this.dialogId = getArguments().getInt(DialogConstants.KEY_ARGUMENT_ID);
        }

        // A missing message shows an empty alert rather than passing null to the builder.
        if (this.message == null) {
            this.message = "";
        }

        // The click reports the caller's dialogId, not a fixed constant, so one host can tell
        // several of these dialogs apart.
        return new AlertDialog.Builder(this.activity)
                .setMessage(this.message)
                .setPositiveButton(getString(R.string.dialog_btn_common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, dialogId);
                    }
                })
                .create();
    }
}
