/*
 * Builds a full-screen onboarding view in code: a swipeable pager, a phone-frame image over the
 * pager's lower part, two background-colored side panels beside that frame, and an elevated bottom
 * bar with a four-dot page indicator above a single button. The button and the frame image are
 * created lazily on first access and then reused, so every later getter call returns the same view
 * and the same id. Page changes flow from the pager's listener into the indicator and into the
 * button's text and colors. Taps on the button go to the optional onSignInClicked callback, which
 * can be replaced after construction.
 */
package com.zoho.crm.analyticsstudio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.adaptor.OnBoardingViewPagerAdaptor;
import com.zoho.crm.analyticsstudio.theme.FontManager;
import com.zoho.crm.analyticsstudio.theme.ThemeManager;
import com.zoho.crm.analyticsstudio.theme.ZTheme;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.onboardingScreen.PageIndicator;

import androidx.viewpager.widget.ViewPager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class OnboardingScreen extends ConstraintLayout {
    /**
     * Theme singleton captured once; its colors are read each time they are applied, so the page
     * listener uses whatever the theme reports at selection time.
     */
    private final ZTheme theme;
    /**
     * Holds the sign-in button; SignInButtonLazy builds it on the first getMSignInBtn call, and
     * the same view is returned after that.
     */
    private final Lazy signInBtnLazy;
    /**
     * Holds the phone-frame image; MobileFrameLazy builds it on the first getMMobileFrame call,
     * and it is cached after that.
     */
    private final Lazy mobileFrameLazy;
    /**
     * Optional click handler; while it is null a tap on the button does nothing.
     */
    private Function0<Unit> onSignInClicked;

    /**
     * Property metadata for the two lazy views: index 0 is the button and index 1 the mobile
     * frame, matching the lookups in getMSignInBtn and getMMobileFrame.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingScreen.class), "mSignInBtn", "getMSignInBtn()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingScreen.class), "mMobileFrame", "getMMobileFrame()Landroid/widget/ImageView;"))};

    /**
     * skipText labels the button on every page except position 3, where loginText replaces it. The
     * order of steps matters: both lazies must exist before any getter runs, and configureRoot
     * must give this layout its id before the screen constraints use getId().
     */
    public OnboardingScreen(Context context, final String skipText, final String loginText, Function0<Unit> onSignInClicked) {
        super(context);
        this.onSignInClicked = onSignInClicked;
        signInBtnLazy = LazyKt.lazy(new SignInButtonLazy());
        mobileFrameLazy = LazyKt.lazy(new MobileFrameLazy());
        this.theme = ZTheme.INSTANCE;
        configureRoot();
        // The 4 passed here lines up with the position 3 check in the page listener, which is the
        // fourth and last index.
        final PageIndicator pageIndicator = new PageIndicator(context, 4, Color.parseColor("#048dfd"), Color.parseColor("#c0d5e5"));
        // Each child gets a generated id because a ConstraintSet addresses views only by id.
        pageIndicator.setId(View.generateViewId());
        // This first access creates the button through the lazy, so later getMSignInBtn calls
        // style and constrain this same view.
        TextView signInBtn = getMSignInBtn();
        signInBtn.setText(skipText);
        signInBtn.setBackgroundColor(this.theme.getBackgroundColor());
        signInBtn.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        signInBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, signInBtn.getResources().getDimension(R.dimen.onBoardingButtonTextSize));
        signInBtn.setTypeface(FontManager.INSTANCE.getFont(context, FontManager.Style.SemiBold));
        signInBtn.setTextColor(this.theme.getTextColor());
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The handler is read at tap time instead of being captured, so one set later
                // through setOnSignInClicked is the one that runs.
                Function0<Unit> callback = OnboardingScreen.this.getOnSignInClicked();
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
        ViewPager viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        Resources resources = context.getResources();
        // The pager is 96% of the display height, truncated to int; on a 2000px-high display that
        // is 1920px.
        final int pagerHeight = (int) (((double) resources.getDisplayMetrics().heightPixels) * 0.96d);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight));
        boolean nightMode = this.theme.isNightMode();
        // Night mode is read once here, so the adapter keeps the mode that was in effect at
        // construction.
        viewPager.setAdapter(new OnBoardingViewPagerAdaptor(context, nightMode));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, including swipes back, so the indicator stays in step
                // with the pager.
                pageIndicator.setColor(position);
                // The last page switches the button from "skip" to "login"
                if (position == 3) {
                    OnboardingScreen.getSignInButton(OnboardingScreen.this).setText(loginText);
                    OnboardingScreen.getSignInButton(OnboardingScreen.this).setBackgroundColor(Color.parseColor("#4987ff"));
                    OnboardingScreen.getSignInButton(OnboardingScreen.this).setTextColor(Color.WHITE);
                    return;
                }
                // Any position other than 3 restores the skip text and the theme colors, so
                // swiping back from the last page undoes the login look.
                OnboardingScreen.getSignInButton(OnboardingScreen.this).setText(skipText);
                OnboardingScreen.getSignInButton(OnboardingScreen.this).setBackgroundColor(OnboardingScreen.getTheme(OnboardingScreen.this).getBackgroundColor());
                OnboardingScreen.getSignInButton(OnboardingScreen.this).setTextColor(OnboardingScreen.getTheme(OnboardingScreen.this).getTextColor());
            }
        });
        ConstraintLayout layout = new ConstraintLayout(context);
        layout.setId(View.generateViewId());
        // The bottom bar is 15% of the display height, for example 300px on a 2000px display; it
        // is elevated so it draws over the pager's lower part.
        int bottomHeight = (int) (((double) context.getResources().getDisplayMetrics().heightPixels) * 0.15d);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight));
        layout.setBackgroundColor(this.theme.getBackgroundColor());
        layout.setElevation(10.0f);
        layout.addView(pageIndicator);
        layout.addView(getMSignInBtn());
        // clone must come after both addView calls so the set knows the two children; applyTo then
        // writes the constraints back onto the bar.
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.centerHorizontally(pageIndicator.getId(), layout.getId());
        set.centerHorizontally(getMSignInBtn().getId(), layout.getId());
        // The indicator runs from the bar's top to the button's top, and the button sits on the
        // bar's bottom.
        set.connect(pageIndicator.getId(), ConstraintSet.TOP, layout.getId(), ConstraintSet.TOP);
        set.connect(pageIndicator.getId(), ConstraintSet.BOTTOM, getMSignInBtn().getId(), ConstraintSet.TOP);
        set.connect(getMSignInBtn().getId(), ConstraintSet.BOTTOM, layout.getId(), ConstraintSet.BOTTOM);
        set.applyTo(layout);
        View leftFrame = new View(context);
        leftFrame.setId(View.generateViewId());
        // The side panels are 30% and 25% of the display width and 68% of its height, the same
        // height as the mobile frame, so all three bottoms line up on the pager's bottom.
        int leftFrameWidth = (int) (((double) leftFrame.getResources().getDisplayMetrics().widthPixels) * 0.3d);
        leftFrame.setLayoutParams(new LayoutParams(leftFrameWidth, (int) (((double) leftFrame.getResources().getDisplayMetrics().heightPixels) * 0.68d)));
        leftFrame.setBackgroundColor(this.theme.getBackgroundColor());
        View rightFrame = new View(context);
        rightFrame.setId(View.generateViewId());
        int rightFrameWidth = (int) (((double) rightFrame.getResources().getDisplayMetrics().widthPixels) * 0.25d);
        rightFrame.setLayoutParams(new LayoutParams(rightFrameWidth, (int) (((double) rightFrame.getResources().getDisplayMetrics().heightPixels) * 0.68d)));
        rightFrame.setBackgroundColor(this.theme.getBackgroundColor());
        // The add order sets the drawing order among children of equal elevation: the pager first,
        // then the panels and the frame over it, then the bar.
        addView(viewPager);
        addView(leftFrame);
        addView(rightFrame);
        addView(getMMobileFrame());
        addView(layout);
        ConstraintSet screenSet = new ConstraintSet();
        // Cloned only after every addView, so all five children are in the set.
        screenSet.clone(this);
        // The pager and the frame are both centered horizontally; the pager is pinned to the top
        // and the frame's bottom is matched to the pager's bottom.
        screenSet.centerHorizontally(viewPager.getId(), getId());
        screenSet.centerHorizontally(getMMobileFrame().getId(), getId());
        screenSet.connect(viewPager.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        screenSet.connect(getMMobileFrame().getId(), ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.BOTTOM);
        // The bar is pinned to this layout's bottom, so it overlaps the pager whenever the 96%
        // pager and the 15% bar together are taller than the layout.
        screenSet.connect(layout.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM, 0);
        // rightFrame spans from this layout's left edge to the mobile frame's left edge. leftFrame
        // spans from the frame's right edge to this layout's right edge.
        // Both are painted in the background color, so they cover the pager beside the frame.
        screenSet.connect(rightFrame.getId(), ConstraintSet.LEFT, getId(), ConstraintSet.LEFT, 0);
        screenSet.connect(rightFrame.getId(), ConstraintSet.RIGHT, getMMobileFrame().getId(), ConstraintSet.LEFT, 0);
        screenSet.connect(rightFrame.getId(), ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.BOTTOM, 0);
        screenSet.connect(leftFrame.getId(), ConstraintSet.LEFT, getMMobileFrame().getId(), ConstraintSet.RIGHT, 0);
        screenSet.connect(leftFrame.getId(), ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT, 0);
        screenSet.connect(leftFrame.getId(), ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.BOTTOM, 0);
        screenSet.applyTo(this);
        setBackgroundColor(this.theme.getBackgroundColor());
    }

    /**
     * These static accessors let the anonymous page listener reach the private button getter and
     * the theme field.
     */
    public static final TextView getSignInButton(OnboardingScreen screen) {
        return screen.getMSignInBtn();
    }

    public static final ZTheme getTheme(OnboardingScreen screen) {
        return screen.theme;
    }

    /**
     * The generated id set here is the one the screen-level ConstraintSet refers to through
     * getId().
     */
    private final void configureRoot() {
        setId(View.generateViewId());
        // The screen fills its parent in both dimensions.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the cached frame, building it through MobileFrameLazy on the first call.
     */
    private final ImageView getMMobileFrame() {
        Lazy lazy = this.mobileFrameLazy;
        KProperty property = delegatedProperties[1];
        return (ImageView) lazy.getValue();
    }

    /**
     * Bridge that lets MobileFrameLazy call the private factory.
     */
    public static final ImageView getMobileFrameForInit(OnboardingScreen screen) {
        return screen.createMobileFrame();
    }

    /**
     * Factory passed to LazyKt.lazy that builds the frame through createMobileFrame.
     */
    final class MobileFrameLazy extends Lambda<ImageView> implements Function0<ImageView> {
        @Override
        public final ImageView invoke() {
            return OnboardingScreen.getMobileFrameForInit(OnboardingScreen.this);
        }

        MobileFrameLazy() {
            // Arity 0, matching Function0.
            super(0);
        }
    }

    private final ImageView createMobileFrame() {
        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        // The image is chosen only once, when the frame is first built; a later theme change does
        // not swap it.
        if (this.theme.isNightMode()) {
            imageView.setImageResource(R.mipmap.onboarding_frame_dark);
        } else {
            imageView.setImageResource(R.mipmap.onboarding_frame);
        }
        Resources resources = imageView.getResources();
        // The frame is 80% of the display width and 68% of its height, for example 864 by 1360px
        // on a 1080 by 2000 display.
        int mobileWidth = (int) (((double) resources.getDisplayMetrics().widthPixels) * 0.8d);
        imageView.setLayoutParams(new LayoutParams(mobileWidth, (int) (((double) imageView.getResources().getDisplayMetrics().heightPixels) * 0.68d)));
        return imageView;
    }

    private final TextView getMSignInBtn() {
        Lazy lazy = this.signInBtnLazy;
        KProperty property = delegatedProperties[0];
        return (TextView) lazy.getValue();
    }

    public static final TextView getSignInButtonForInit(OnboardingScreen screen) {
        return screen.createSignInButton();
    }

    /**
     * Factory passed to LazyKt.lazy for the button; it runs once, on the first getMSignInBtn call.
     */
    final class SignInButtonLazy extends Lambda<TextView> implements Function0<TextView> {
        @Override
        public final TextView invoke() {
            return OnboardingScreen.getSignInButtonForInit(OnboardingScreen.this);
        }

        SignInButtonLazy() {
            super(0);
        }
    }

    private final TextView createSignInButton() {
        Context context = getContext();
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        Resources resources = textView.getResources();
        // Full width and 10% of the display height, for example 200px on a 2000px display; the
        // constructor and the page listener set its text and colors afterwards.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (((double) resources.getDisplayMetrics().heightPixels) * 0.1d)));
        return textView;
    }

    public final Function0<Unit> getOnSignInClicked() {
        return this.onSignInClicked;
    }

    /**
     * Takes effect on the next tap, because the click listener reads this field each time it
     * fires.
     */
    public final void setOnSignInClicked(Function0<Unit> onSignInClicked) {
        this.onSignInClicked = onSignInClicked;
    }
}
