/*
 * Reports on each measure pass whether the soft keyboard appears to be shown. It does this by
 * comparing the height this layout is offered with the screen height below the status bar.
 */
package com.valvilio.recipe.android.model.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DetectableSoftKeyLayout extends RelativeLayout {

    private OnSoftKeyShownListener listener;

    public interface OnSoftKeyShownListener {
        void onSoftKeyShown(boolean isShown);
    }

    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSoftKeyShownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The cast requires the layout to be inflated with an Activity context.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // This is the height missing from the offered space. With a 1920 px screen, a 75 px top
        // inset and 1000 px offered, the gap is 845, which exceeds 100 and reports shown. Repeated
        // passes may send the listener the same value again.
        int diffHeight = screenHeight - statusBarHeight - height;

        if (listener != null) {
            listener.onSoftKeyShown(diffHeight > 100); // assuming soft keyboard is hidden if less than 100
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
