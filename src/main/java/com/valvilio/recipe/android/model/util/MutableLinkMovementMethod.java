/*
 * Handles taps on links in a TextView as LinkMovementMethod does, but sends taps on URL spans to
 * an optional listener as a parsed Uri instead of running the span's own click. A press highlights
 * the touched link by selecting its text range, and a release fires it. Touches outside any link
 * clear the selection and go to the superclass, as all other actions do.
 */
package com.valvilio.recipe.android.model.util;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MutableLinkMovementMethod extends LinkMovementMethod {
    /**
     * One lazily created instance is shared by every caller of getInstance, so the listener set on
     * it applies to every TextView using it until it is replaced.
     */
    private static MutableLinkMovementMethod instance;
    OnUrlClickListener urlClickListener = null;

    public static MutableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new MutableLinkMovementMethod();
        }

        return instance;
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        urlClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to text layout coordinates by
            // removing the padding and adding the current scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at the touched character is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Without a listener, or for any ClickableSpan other than a URLSpan, the
                    // span's own onClick runs.
                    if (link[0] instanceof URLSpan && urlClickListener != null) {
                        URLSpan urlSpan = (URLSpan) link[0];
                        Uri uri = Uri.parse(urlSpan.getURL());
                        urlClickListener.onUrlClick(widget, uri);
                    } else {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnUrlClickListener {
        void onUrlClick(TextView view, Uri uri);
    }
}
