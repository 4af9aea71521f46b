/*
 * Holds the constants shared by the dialog fragments. MESSAGE_ERROR_NOT_IMPLEMENTED is the message
 * thrown when a host activity lacks OnDialogClickListener. The KEY_ARGUMENT_* strings are the
 * Bundle keys that CommonSingleDialog reads, and the ID_* ints are passed back to the listener so
 * one activity can tell which dialog was clicked.
 */
package com.valvilio.recipe.android.io.dialog;

/**
 * ダイアログ群の定数キーを定義するクラス。
 *
 */
public class DialogConstants {
    public static final String MESSAGE_ERROR_NOT_IMPLEMENTED = "OnDialogClickListener is not implemented.";

    public static final String KEY_ARGUMENT_VALUE = "argument.dialog.value";
    public static final String KEY_ARGUMENT_ID = "argument.dialog.id";

    /**
     * The ids are distinct, from 1 to 10; the 0 that CommonSingleDialog reports without an id
     * argument matches none of them.
     */
    public static final int ID_WRONG_PARAMETER = 1;
    public static final int ID_AUTH_ERROR = 2;
    public static final int ID_NETWORK_DISABLE = 3;
    public static final int ID_SERVER_ERROR = 4;
    public static final int ID_SERVER_MAINTENANCE = 5;
    public static final int ID_PROGRESS_DIALOG = 6;
    public static final int ID_FAILED_REMOVE_FAVORITE = 7;
    public static final int ID_FAILED_REMOVE_SHOPPING = 8;
    public static final int ID_PROGRESS_DIALOG_NO_BTN = 9;
    public static final int ID_VERSION_UP = 10;

    /**
     * A private constructor, so the class cannot be instantiated.
     */
    private DialogConstants() {}
}
