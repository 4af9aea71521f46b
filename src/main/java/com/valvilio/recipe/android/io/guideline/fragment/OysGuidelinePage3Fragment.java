/*
 * Shows a fixed guide page inflated from its layout, with no state or listeners.
 */
package com.valvilio.recipe.android.io.guideline.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilio.recipe.android.R;

/**
 * Third guide page: a static page of images.
 */
public class OysGuidelinePage3Fragment extends Fragment {

    /**
     * A public no-argument constructor lets the framework recreate this fragment after a restore.
     */
    public OysGuidelinePage3Fragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot since the pager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_oys_guideline_page3, container, false);
    }
}
