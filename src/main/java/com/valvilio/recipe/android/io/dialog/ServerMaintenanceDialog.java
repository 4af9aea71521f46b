/*
 * Shows a non-cancelable alert for server maintenance, with a restart button and a quit button.
 * The host activity must implement OnDialogClickListener, which is checked and stored in onAttach
 * and cleared in onDetach. Restart calls onNegativeClicked and quit calls onPositiveClicked, both
 * with ID_SERVER_MAINTENANCE, so a host handling several dialogs branches on that id.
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
 * サーバーメンテナンスダイアログ
 *
 * 表示するアクティビティで {@link OnDialogClickListener} を実装すること。<br>
 * 再起動ボタンと終了ボタンを表示する。
 *
 */
public class ServerMaintenanceDialog extends DialogFragment {

    public static final String TAG = ServerMaintenanceDialog.class.getSimpleName();

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity without the listener fails here at attach time, not later on a button click.
        if (!(activity instanceof OnDialogClickListener)) {
            throw new UnsupportedOperationException(DialogConstants.MESSAGE_ERROR_NOT_IMPLEMENTED);
        }

        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment does not keep a reference to an activity it has left.
        this.activity = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is null when the fragment is not shown as a dialog; outside taps and the
        // back key are then blocked separately.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The alert is built on the activity saved in onAttach, which runs before onCreateDialog.
        return new AlertDialog.Builder(this.activity)
                .setMessage(getString(R.string.dialog_value_server_maintenance))
                .setNegativeButton(getString(R.string.dialog_btn_server_maintenance_restart), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onNegativeClicked(dialog, DialogConstants.ID_SERVER_MAINTENANCE);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_server_maintenance_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_SERVER_MAINTENANCE);
                    }
                })
                .create();
    }
}
