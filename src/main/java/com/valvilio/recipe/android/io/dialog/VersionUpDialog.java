/*
 * Builds a non-cancellable alert that shows a version-up message with quit and update buttons.
 * Each press is reported to the host activity through OnDialogClickListener, tagged with
 * DialogConstants.ID_VERSION_UP. onAttach requires the activity to implement the listener and
 * keeps it until onDetach clears it. onCreateDialog builds the alert with that activity, and
 * onActivityCreated then locks it against being cancelled. The message text comes from the
 * fragment's arguments.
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

public class VersionUpDialog extends DialogFragment {

    /**
     * Fragment tag the host can use when showing the dialog or looking it up again.
     */
    public static final String TAG = VersionUpDialog.class.getSimpleName();
    private Activity activity;

    /**
     * Fails fast with UnsupportedOperationException when the host lacks OnDialogClickListener.
     * This means the casts in the button handlers cannot fail later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnDialogClickListener)) {
            throw new UnsupportedOperationException("OnDialogClickListener is not implemented.");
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

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;

        if (getArguments() != null) {
            message = getArguments().getString("message");
        }
        // The default text replaces a missing or empty "message" entry, also with no arguments.
        if (message == null || message.equals("")) {
            message = getString(R.string.dialog_value_version_up_default);
        }
        // Quit is the negative button and update the positive one. Both report the same id, so the
        // host tells them apart only by which callback it receives.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(getString(R.string.dialog_value_version_up_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onNegativeClicked(dialog, DialogConstants.ID_VERSION_UP);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_value_version_up_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_VERSION_UP);
                    }
                })
                .create();
    }
}
