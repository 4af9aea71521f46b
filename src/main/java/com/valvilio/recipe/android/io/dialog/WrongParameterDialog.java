/*
 * Shows a non-cancellable alert with a fixed wrong-parameter message and one OK button. The button
 * reports to the host's OnDialogClickListener.onPositiveClicked with
 * DialogConstants.ID_WRONG_PARAMETER. onAttach checks and stores the host and onDetach clears it.
 * onCreateDialog builds the alert with that host, and onActivityCreated then blocks cancellation,
 * so the button is the user's way out.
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

public class WrongParameterDialog extends DialogFragment {

    public static final String TAG = WrongParameterDialog.class.getSimpleName();
    private Activity activity;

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
        // After this the stored host is null, so the OK handler must not run past detach.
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
        return new AlertDialog.Builder(activity)
                .setMessage(getString(R.string.dialog_value_wrong_parameter))
                .setPositiveButton(getString(R.string.dialog_btn_wrong_parameter_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDialogClickListener) activity).onPositiveClicked(dialog, DialogConstants.ID_WRONG_PARAMETER);
                    }
                })
                .create();
    }
}
