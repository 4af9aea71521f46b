/*
 * Shows the first guide page and forwards its skip button to the host activity, which becomes the
 * listener when the fragment attaches and is dropped when it detaches.
 */
package com.valvilio.recipe.android.io.guideline.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilio.recipe.android.R;

/**
 * First guide page. Its skip button asks the host to leave the guide.
 */
public class OysGuidelinePage1Fragment extends Fragment {

    /**
     * The host activity must implement this to receive the skip.
     */
    public interface OnGuidelinePage1Listener {
        void onSkip();
    }

    private OnGuidelinePage1Listener listener = null;

    /**
     * Public and without arguments so the framework can recreate the fragment after a restore.
     */
    public OysGuidelinePage1Fragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host does not implement the
        // listener.
        listener = (OnGuidelinePage1Listener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oys_guideline_page1, container, false);
        rootView.findViewById(R.id.guide_first_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click arriving after onDetach finds the listener null and is ignored.
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
        return rootView;
    }
}
