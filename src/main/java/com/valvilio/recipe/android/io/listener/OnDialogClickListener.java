package com.valvilio.recipe.android.io.listener;

import android.content.DialogInterface;

/**
 * This interface deals with the click launch on a dialog
 */
public interface OnDialogClickListener {
    /**
     * Receives the dialog and the DialogConstants id of the dialog whose button was clicked.
     */
    void onPositiveClicked(DialogInterface dialog, int id);
    void onNegativeClicked(DialogInterface dialog, int id);
}
