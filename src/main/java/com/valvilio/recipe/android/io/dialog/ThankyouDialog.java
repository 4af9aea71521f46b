/*
 * Shows a dialog with the thankyou_dialog layout and the ReviewDialogTheme style. Its close
 * control leaves the app's screen as well as the dialog. The activity passed to the constructor is
 * kept only for that close step.
 */
package com.valvilio.recipe.android.io.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valvilio.recipe.android.R;

/**
 * お礼ダイアログ
 */
public class ThankyouDialog extends Dialog {

    private Activity activity;

    public ThankyouDialog(Activity activity) {
        super(activity, R.style.ReviewDialogTheme);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.thankyou_dialog);

        // The close control is a LinearLayout, so the whole layout row reacts to taps. If the
        // layout lacks thankyou_close, this lookup returns null and setOnClickListener throws.
        LinearLayout btnClose = (LinearLayout) findViewById(R.id.thankyou_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is dismissed before the activity that owns its window is finished.
                // moveTaskToBack(true) then sends the whole task behind others, even when this
                // activity is not the task root.
                ThankyouDialog.this.dismiss();
                ThankyouDialog.this.activity.finish();
                ThankyouDialog.this.activity.moveTaskToBack(true);
            }
        });
    }

}
