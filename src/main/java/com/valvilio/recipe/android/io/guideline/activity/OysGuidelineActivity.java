/*
 * Runs a four-page swipe tutorial. A ViewPager holds four fragments, a three-dot indicator follows
 * pages 1 to 3, and a bottom button is animated as pages change. onPageSelected keeps currentPage
 * and previousPage so each button animation plays only on one from-to step. A page transformer
 * shifts each page's images at different rates while swiping. When the "guide.line.state" extra
 * equals "guide.line.state.launch", tutorial analytics are sent once per page and leaving the
 * guide opens OysTopActivity; otherwise leaving just finishes. Adobe lifecycle collection runs
 * between onResume and onPause.
 */
package com.valvilio.recipe.android.io.guideline.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.guideline.adapter.GuidelineListPagerAdapter;
import com.valvilio.recipe.android.io.guideline.fragment.OysGuidelinePage1Fragment;
import com.valvilio.recipe.android.io.guideline.fragment.OysGuidelinePage2Fragment;
import com.valvilio.recipe.android.io.guideline.fragment.OysGuidelinePage3Fragment;
import com.valvilio.recipe.android.io.guideline.fragment.OysGuidelinePage4Fragment;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.widget.GuidePagerIndicator;
import com.valvilio.recipe.android.model.animation.MarginAnimation;
import com.valvilio.recipe.android.model.animation.ResizeHeightAnimation;
import com.valvilio.recipe.android.model.animation.ResizeWidthAnimation;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class OysGuidelineActivity extends ActionBarActivity
        implements OysGuidelinePage1Fragment.OnGuidelinePage1Listener {

    /**
     * Last selected pager position and the one before it. For example, moving from 1 to 0 leaves
     * previousPage 1 and currentPage 0, which triggers the shrink.
     */
    private int currentPage = 0;
    private int previousPage = 0;

    /**
     * guideButton is animated on API 11 and up. On API 10 and below, pages 2 and 3 swap between it
     * and guideButton2x by visibility instead.
     */
    private TextView guideButton = null;
    private TextView guideButton2x = null;

    private boolean fromLaunch = false;

    /**
     * Each flag makes its tutorial event go out at most once per activity instance, even when the
     * user swipes back and forth.
     */
    private boolean page1Tracked = false;
    private boolean page2Tracked = false;
    private boolean endTracked   = false;

    /**
     * The animation sets are built once in onCreate and rebuilt on demand in onPageSelected if any
     * part is null. onDestroy drops them.
     */
    private AnimationSet        shrinkSet    = null;
    private ResizeHeightAnimation shrinkHeight = null;
    private ResizeWidthAnimation  shrinkWidth  = null;

    private AnimationSet        growSet    = null;
    private ResizeHeightAnimation growHeight = null;
    private ResizeWidthAnimation  growWidth  = null;

    private AnimationSet        slideUpSet    = null;
    private MarginAnimation     slideUpMargin = null;
    private ResizeWidthAnimation slideUpWidth = null;

    private AnimationSet        slideDownSet    = null;
    private MarginAnimation     slideDownMargin = null;
    private ResizeWidthAnimation slideDownWidth = null;

    /**
     * The page transformer overwrites every one of these on each call with lookups in that call's
     * page, so views not in that page become null. onDestroy therefore releases only what the last
     * transformed page held.
     */
    private ImageView     guideFirstText     = null;
    private ImageView     guideFirstSwipe    = null;
    private FrameLayout   guideFirstSkip     = null;
    private ImageView     guideSecondText    = null;
    private ImageView     guideThirdText     = null;
    private ImageView     guideThirdImg      = null;
    private ImageView     guideFourthText1   = null;
    private ImageView     guideFourthText2   = null;
    private ImageView     guideFourthImg     = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oys_guideline);

        // Hands the Adobe SDK the application context before the tracking calls below and in
        // onResume.
        Config.setContext(this.getApplicationContext());

        // フルスクリーン表示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Pager position follows list order: position 0 shows OysGuidelinePage1Fragment and
        // position 3 shows OysGuidelinePage4Fragment.
        final ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
        listFragments.add(new OysGuidelinePage1Fragment());
        listFragments.add(new OysGuidelinePage2Fragment());
        listFragments.add(new OysGuidelinePage3Fragment());
        listFragments.add(new OysGuidelinePage4Fragment());

        final GuidePagerIndicator indicator   = (GuidePagerIndicator) findViewById(R.id.guideline_indicator);
        final ViewPager viewPager             = (ViewPager) this.findViewById(R.id.guideline_viewpager);
        final GuidelineListPagerAdapter pagerAdapter = new GuidelineListPagerAdapter(listFragments, this.getSupportFragmentManager());

        this.guideButton   = (TextView) findViewById(R.id.guide_button);
        this.guideButton2x = (TextView) findViewById(R.id.guide_button_2x);

        // ViewPager Setup
        indicator.setCount(3);
        // Dot index is position minus one, so dots 0 to 2 stand for positions 1 to 3.
        // onPageSelected is not called for the first page shown, so the indicator's starting
        // visibility comes from the layout.
        indicator.setCurrentPosition(0);

        viewPager.setAdapter(pagerAdapter);

        // Built after guideButton is looked up, since each animation targets that view.
        // OysApp.MaxX and MaxY are read now, so a later change to them takes effect only if a set
        // is rebuilt.
        setupShrinkAnimations();
        setupGrowAnimations();
        setupSlideUpAnimations();
        setupSlideDownAnimations();

        // 下ボタンのリスナー設定
        this.guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null checks stop equals from running on a missing intent or extra. Only a
                // guide opened from launch goes on to the top screen; any other entry just
                // finishes.
                if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {
                    Intent topActivity = new Intent(getApplicationContext(), OysTopActivity.class);
                    startActivity(topActivity);
                }
                finish();
            }
        });

        // Same exit as guideButton. It is the visible button on page 3 below API 11.
        this.guideButton2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {
                    Intent topActivity = new Intent(getApplicationContext(), OysTopActivity.class);
                    startActivity(topActivity);
                }

                finish();
            }
        });

        // 起動元画面を判断
        if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {
            this.fromLaunch = true;

            // Adobeトラッキング
            SiteCatalystUtility.stateTutorialStart();
        }

        // Viewpager Listeners
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int position) {

                // Each case saves currentPage into previousPage before overwriting it, so the
                // checks below see the page just left.
                switch(position) {

                    case 0:

                        // Position 0 hides the indicator; positions 1 to 3 show it again.
                        indicator.setVisibility(View.GONE);
                        // ボタンアニメーション
                        previousPage = currentPage;
                        currentPage  = 0;

                        // The shrink plays only on the step from page 1, the sole neighbour of
                        // page 0.
                        if (previousPage == 1) {

                            // A missing part is rebuilt before use so startAnimation never gets a
                            // null set.
                            if (shrinkSet == null || shrinkHeight == null || shrinkWidth == null) {
                                setupShrinkAnimations();
                            }
                            guideButton.startAnimation(shrinkSet);

                        }

                        break;

                    case 1:

                        // page1Tracked limits this to one send. The pager position itself, 1, is
                        // sent as the page number.
                        if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && !page1Tracked && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {

                            page1Tracked = true;

                            // Adobeトラッキング
                            SiteCatalystUtility.stateTutorial(position);
                        }

                        indicator.setVisibility(View.VISIBLE);
                        indicator.setCurrentPosition(0);
                        // Resetting the label here restores it when the user swipes back from page
                        // 3, which sets different text.
                        guideButton.setText(getString(R.string.guide_button_get_started));

                        // ボタンアニメーション
                        previousPage = currentPage;
                        currentPage  = 1;

                        // Grow plays on the step 0 to 1, reversing the shrink from 1 to 0.
                        if (previousPage == 0) {

                            if (growSet == null || growHeight == null || growWidth == null) {
                                setupGrowAnimations();
                            }
                            guideButton.startAnimation(growSet);
                        }

                        break;

                    case 2:

                        if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && !page2Tracked && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {

                            page2Tracked = true;

                            // Adobeトラッキング
                            SiteCatalystUtility.stateTutorial(position);
                        }

                        indicator.setVisibility(View.VISIBLE);
                        indicator.setCurrentPosition(1);
                        guideButton.setText(getString(R.string.guide_button_get_started));

                        // ボタンアニメーション
                        previousPage = currentPage;
                        currentPage  = 2;

                        // Coming back from page 3 undoes page 3's button change. Below API 11 the
                        // two buttons swap back; otherwise the slide-up reverses the slide-down.
                        if (previousPage == 3) {
                            // API 10 以下の場合はアニメーションを設定しない
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

                                findViewById(R.id.guide_button).setVisibility(View.VISIBLE);
                                findViewById(R.id.guide_button_2x).setVisibility(View.GONE);

                            } else {

                                if (slideUpSet == null || slideUpMargin == null || slideUpWidth == null) {
                                    setupSlideUpAnimations();
                                }
                                guideButton.startAnimation(slideUpSet);

                            }
                        }

                        break;

                    case 3:


                        // endTracked limits this to one send. The last page sends stateTutorialEnd
                        // rather than a page number.
                        if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && !endTracked && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {

                            endTracked = true;

                            // Adobeトラッキング
                            SiteCatalystUtility.stateTutorialEnd();
                        }

                        indicator.setVisibility(View.VISIBLE);
                        indicator.setCurrentPosition(2);
                        guideButton.setText(getString(R.string.guide_button_enjoy));

                        // ボタンアニメーション
                        previousPage = currentPage;
                        // Page 3 always changes the button, whichever page came before: a
                        // visibility swap below API 11, otherwise the slide-down.
                        currentPage   = 3;

                        // API 10 以下の場合はアニメーションを設定しない
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

                            findViewById(R.id.guide_button).setVisibility(View.GONE);
                            findViewById(R.id.guide_button_2x).setVisibility(View.VISIBLE);

                        } else {

                            if (slideDownSet == null || slideDownMargin == null || slideDownWidth == null) {
                                setupSlideDownAnimations();
                            }
                            guideButton.startAnimation(slideDownSet);
                        }

                        break;

                    // With four fragments, positions outside 0 to 3 do not occur.
                    default:
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // true asks ViewPager to draw pages in reverse order. Transformers are applied from API 11
        // on, which matches the TargetApi on setTranslationX below.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void transformPage(View view, float position) {

                // Looked up afresh for each page view passed in. Only the views belonging to that
                // page are non-null, which tells the checks below which page this is.
                guideFirstText      = (ImageView) view.findViewById(R.id.guide_first_text);
                guideFirstSwipe     = (ImageView) view.findViewById(R.id.guide_first_swipe);
                guideFirstSkip      = (FrameLayout) view.findViewById(R.id.guide_first_skip);
                guideSecondText     = (ImageView) view.findViewById(R.id.guide_second_text);
                guideThirdText      = (ImageView) view.findViewById(R.id.guide_third_text);
                guideThirdImg       = (ImageView) view.findViewById(R.id.guide_third_img);
                guideFourthText1    = (ImageView) view.findViewById(R.id.guide_fourth_text1);
                guideFourthText2    = (ImageView) view.findViewById(R.id.guide_fourth_text2);
                guideFourthImg      = (ImageView) view.findViewById(R.id.guide_fourth_img);

                // Each child gets -position * factor * pageWidth, where position is the page's
                // offset from centre (0 centred, 1 one page to the right). Factor 1 would hold a
                // child still on screen and 0 lets it ride with the page. For example, width 1080,
                // position 0.5 and factor 1.2 give -648 px.
                int pageWidth  = view.getWidth();

                if (guideFirstText != null && guideFirstSwipe != null && guideFirstSkip != null) {
                    guideFirstText.setTranslationX((float) (-position * 1.2 * pageWidth));
                    // Factor 0 leaves the swipe image moving with its page.
                    guideFirstSwipe.setTranslationX(-position * 0.0f * pageWidth);
                    guideFirstSkip.setTranslationX((float) (-position * 1.4 * pageWidth));
                }
                if (guideSecondText != null) {
                    guideSecondText.setTranslationX((float) (-position * 0.5 * pageWidth));
                }
                if ( guideThirdText != null && guideThirdImg !=null) {
                    guideThirdText.setTranslationX((float) (-position * 0.5 * pageWidth));
                    guideThirdImg.setTranslationX((float) (-position * 1.5 * pageWidth));
                }

                if (guideFourthText1 != null && guideFourthText2 != null && guideFourthImg != null) {
                    guideFourthText1.setTranslationX((float) (-position * 0.5 * pageWidth));
                    guideFourthText2.setTranslationX((float) (-position * 1.5 * pageWidth));
                    guideFourthImg.setTranslationX((float) (-position * 1.5 * pageWidth));
                }
            }
        });
    }

    /**
     * 画面表示開始、再開
     */
    @Override
    protected void onResume() {
        // Each time the guide returns to the foreground it starts lifecycle collection, tagged
        // with channel Guide and event4.
        super.onResume();

        // Adobeアナリクスタグ送信
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("channel", "Guide");
        contextData.put("event", "event4");
        Config.collectLifecycleData(this, contextData);
    }

    /**
     * 画面表示停止
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Adobeアナリクスタグ送信
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy() {
        // Releases the animation references and clears image drawables from whichever page views
        // the transformer saw last, so the activity's views stop holding those images.
        super.onDestroy();

        shrinkSet    = null;
        shrinkHeight = null;
        shrinkWidth  = null;

        growSet    = null;
        growHeight = null;
        growWidth  = null;

        slideUpSet    = null;
        slideUpMargin = null;
        slideUpWidth  = null;

        slideDownSet    = null;
        slideDownMargin = null;
        slideDownWidth  = null;

        if (guideSecondText != null) {
            guideSecondText.setImageDrawable(null);
        }

        if (guideThirdImg != null) {
            guideThirdImg.setImageDrawable(null);
        }

        if (guideThirdText != null) {
            guideThirdText.setImageDrawable(null);
        }

        if (guideFourthImg != null) {
            guideFourthImg.setImageDrawable(null);
        }
        if (guideFourthText1 != null) {
            guideFourthText1.setImageDrawable(null);
        }
        if (guideFourthText2 != null) {
            guideFourthText2.setImageDrawable(null);
        }

    }

    /**
     * Shrinks guideButton from the button height to 0 and from OysApp.MaxX wide to 0, over 500 ms.
     * AnimationSet(false) keeps each child's own DecelerateInterpolator instead of one shared
     * interpolator.
     */
    private void setupShrinkAnimations() {
        this.shrinkHeight = new ResizeHeightAnimation(
                this.guideButton,
                getResources().getDimensionPixelOffset(R.dimen.guideline_button_height),
                0
        );
        this.shrinkHeight.setDuration(500L);
        this.shrinkHeight.setInterpolator(new DecelerateInterpolator(2.0f));

        this.shrinkWidth = new ResizeWidthAnimation(
                this.guideButton,
                OysApp.MaxX,
                0
        );
        this.shrinkWidth.setDuration(500L);
        this.shrinkWidth.setInterpolator(new DecelerateInterpolator(2.0f));

        this.shrinkSet = new AnimationSet(false);
        this.shrinkSet.addAnimation(this.shrinkHeight);
        this.shrinkSet.addAnimation(this.shrinkWidth);
    }

    /**
     * Mirrors the shrink: height goes from 0 to the button height and width from 0 to MaxX, with
     * the same duration and easing.
     */
    private void setupGrowAnimations() {
        this.growHeight = new ResizeHeightAnimation(
                this.guideButton,
                0,
                getResources().getDimensionPixelOffset(R.dimen.guideline_button_height)
        );
        this.growHeight.setDuration(500L);
        this.growHeight.setInterpolator(new DecelerateInterpolator(2.0f));

        this.growWidth = new ResizeWidthAnimation(
                this.guideButton,
                0,
                OysApp.MaxX
        );
        this.growWidth.setDuration(500L);
        this.growWidth.setInterpolator(new DecelerateInterpolator(2.0f));

        this.growSet = new AnimationSet(false);
        this.growSet.addAnimation(this.growHeight);
        this.growSet.addAnimation(this.growWidth);
    }

    /**
     * Moves the MarginAnimation value from MaxY - height - marginBottom up to MaxY - height. It
     * also widens from MaxX - widthMin to MaxX, exactly reversing the slide-down.
     */
    private void setupSlideUpAnimations() {
        this.slideUpMargin = new MarginAnimation(
                this.guideButton,
                OysApp.MaxY - getResources().getDimensionPixelOffset(R.dimen.guideline_button_height) - getResources().getDimensionPixelOffset(R.dimen.guideline_button_margin_bottom),
                OysApp.MaxY - getResources().getDimensionPixelOffset(R.dimen.guideline_button_height)
        );
        this.slideUpMargin.setDuration(500L);
        this.slideUpMargin.setInterpolator(new DecelerateInterpolator(2.0f));

        this.slideUpWidth = new ResizeWidthAnimation(
                this.guideButton,
                OysApp.MaxX - getResources().getDimensionPixelOffset(R.dimen.guideline_button_width_min),
                OysApp.MaxX
        );
        this.slideUpWidth.setDuration(500L);
        this.slideUpWidth.setInterpolator(new DecelerateInterpolator(2.0f));

        this.slideUpSet = new AnimationSet(false);
        this.slideUpSet.addAnimation(this.slideUpMargin);
        this.slideUpSet.addAnimation(this.slideUpWidth);
    }

    /**
     * Example: with MaxY 1920, height 150 and marginBottom 100, the margin value goes from 1770 to
     * 1670. With MaxX 1080 and widthMin 200, the width narrows from 1080 to 880.
     */
    private void setupSlideDownAnimations() {
        this.slideDownMargin = new MarginAnimation(
                this.guideButton,
                OysApp.MaxY - getResources().getDimensionPixelOffset(R.dimen.guideline_button_height),
                OysApp.MaxY - getResources().getDimensionPixelOffset(R.dimen.guideline_button_height) - getResources().getDimensionPixelOffset(R.dimen.guideline_button_margin_bottom)
        );
        this.slideDownMargin.setDuration(500L);
        this.slideDownMargin.setInterpolator(new DecelerateInterpolator(2.0f));

        this.slideDownWidth = new ResizeWidthAnimation(
                this.guideButton,
                OysApp.MaxX,
                OysApp.MaxX - getResources().getDimensionPixelOffset(R.dimen.guideline_button_width_min)
        );
        this.slideDownWidth.setDuration(500L);
        this.slideDownWidth.setInterpolator(new DecelerateInterpolator(2.0f));

        this.slideDownSet = new AnimationSet(false);
        this.slideDownSet.addAnimation(this.slideDownMargin);
        this.slideDownSet.addAnimation(this.slideDownWidth);
    }

    /**
     * Called by the first page's fragment through OnGuidelinePage1Listener. It exits the same way
     * the bottom buttons do.
     */
    @Override
    public void onSkip() {

        if (getIntent() != null && getIntent().getStringExtra("guide.line.state") != null && getIntent().getStringExtra("guide.line.state").equals("guide.line.state.launch")) {

            Intent topActivity = new Intent(getApplicationContext(), OysTopActivity.class);
            startActivity(topActivity);
        }
        finish();

    }

}
