/*
 * Shows a non-cancelable alert saying the network is unavailable, with a reload button and an OK
 * button. The host activity must implement OnDialogClickListener; it is checked and kept in
 * onAttach and cleared in onDetach. Reload calls onNegativeClicked and OK calls onPositiveClicked,
 * both with ID_NETWORK_DISABLE.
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
 * ネットワーク無効時のエラーダイアログ
 *
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * 再読み込みボタンとOKボタンを表示する。
 *
 */
public class NetworkDisableDialog extends DialogFragment {

    public static final String TAG = NetworkDisableDialog.class.getSimpleName();

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time keeps the casts in the click handlers from failing later.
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

        // The dialog exists only when the fragment is shown as a dialog. Outside taps are blocked
        // here, and setCancelable(false) blocks the back key.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The reload action is wired to the negative slot and OK to the positive slot, so hosts
        // branch on the callback and not on the label.
        return new AlertDialog.Builder(this.activity)
                .setMessage(getString(R.string.dialog_value_network_disabled))
                .setNegativeButton(getString(R.string.dialog_btn_network_disabled_reload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onNegativeClicked(dialog, DialogConstants.ID_NETWORK_DISABLE);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_network_disabled_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_NETWORK_DISABLE);
                    }
                })
                .create();
    }

    /**
     * Only forwards to the superclass; no listener is told about a dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
