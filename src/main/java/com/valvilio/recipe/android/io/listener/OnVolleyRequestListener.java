package com.valvilio.recipe.android.io.listener;

/**
 * This listener interface can be used by any fragment to
 * handle cancelling or retrying listener actions.
 */
public interface OnVolleyRequestListener {
    /**
     * One call cancels the pending request and the other retries it.
     */
    void onCancelRequest();

    void onReloadRequest();
}
