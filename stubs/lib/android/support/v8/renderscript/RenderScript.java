package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support library's RenderScript context, which no package registry serves.
 * It holds nothing: the stand-in scripts run in plain Java.
 */
public class RenderScript {

    private RenderScript() {
    }

    /**
     * Ignores the context and sets nothing up, whereas the support library creates a RenderScript
     * context.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Releases the context; the stand-in holds nothing to release. */
    public void destroy() {
    }
}
