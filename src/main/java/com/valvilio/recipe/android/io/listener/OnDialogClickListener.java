package com.valvilio.recipe.android.io.listener;

import android.content.DialogInterface;

/**
 * This interface deals with the click launch on a dialog
 */
public interface OnDialogClickListener {
    /**
     * Receives the dialog and the which value of the clicked button.
     */
    void onPositiveClicked(DialogInterface dialog, int which);
    void onNegativeClicked(DialogInterface dialog, int which);
}
