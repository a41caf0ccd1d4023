/*
 * Builds one onboarding page from a heading, a description and an image. Each child is created
 * through a Kotlin Lazy but is forced during construction, when the constructor adds all three to
 * this ConstraintLayout and positions them with a ConstraintSet. Sizes and margins are fractions
 * of the display's pixel dimensions, so the page scales with the screen. The heading, description
 * and image setters store the value and, when it is non-null, push it into the matching child
 * view.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.onboardingScreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticsstudio.data.CommonUtils;
import com.zoho.crm.analyticsstudio.theme.FontManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/*
* Custom view used by OnBoardingViewPagerAdaptor: each onboarding page is an instance of this class
* showing a heading, a description and an image.
*/
public final class OnBoardingScreenLayout extends ConstraintLayout {
  /**
   * Starts as black to match createHeadingView's default colour; the setter keeps this field and
   * the view in step.
   */
  private int headingTextColor = Color.BLACK;
  private final Lazy mHeadingViewLazy;
  private final Lazy mDescriptionViewLazy;
  private final Lazy mImageViewLazy;

  /**
   * Each getter returns its Lazy's value; the propertyDelegates entry loaded alongside it plays no
   * part in producing the view.
   */
  private final TextView getMHeadingView() {
    Lazy lazy = this.mHeadingViewLazy;
    KProperty property = propertyDelegates[0];
    return (TextView)lazy.getValue();
  }

  private final TextView getMDescriptionView() {
    Lazy lazy = this.mDescriptionViewLazy;
    KProperty property = propertyDelegates[1];
    return (TextView)lazy.getValue();
  }

  private final ImageView getMImageView() {
    Lazy lazy = this.mImageViewLazy;
    KProperty property = propertyDelegates[2];
    return (ImageView)lazy.getValue();
  }

  private String heading;

  public final String getHeading() {
    return this.heading;
  }

  /**
   * A null value is stored but leaves the view's current text unchanged, so null does not clear an
   * earlier heading; setDescription follows the same rule.
   */
  public final void setHeading(String value) {
    this.heading = value;
    if (value != null) {
      this.getMHeadingView().setText((CharSequence)value);
    }
  }

  public final int getHeadingTextColor() {
    return this.headingTextColor;
  }

  public final void setHeadingTextColor(int value) {
    this.headingTextColor = value;
    // Applied to the view at once, so the colour holds even if the heading text is set later.
    this.getMHeadingView().setTextColor(value);
  }

  private String description;

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String value) {
    this.description = value;
    if (value != null) {
      this.getMDescriptionView().setText((CharSequence)value);
    }

  }

  private Drawable image;

  public final Drawable getImage() {
    return this.image;
  }

  /**
   * Follows the same null rule as the text setters: null keeps the drawable already shown.
   */
  public final void setImage(Drawable value) {
    this.image = value;
    if (value != null) {
      this.getMImageView().setImageDrawable(value);
    }

  }

  /**
   * Static bridges that the lazy initializer classes in the constructor call to reach the private
   * create methods.
   */
  public static final TextView initDescriptionView(OnBoardingScreenLayout layout) {
    return layout.createDescriptionView();
  }

  public static final AppCompatTextView initHeadingView(OnBoardingScreenLayout layout) {
    return layout.createHeadingView();
  }

  public static final ImageView initImageView(OnBoardingScreenLayout layout) {
    return layout.createImageView();
  }

  private TextView createDescriptionView() {
    Context context = this.getContext();
    TextView view = new TextView(context);
    view.setId(View.generateViewId());
    Resources resources = view.getContext().getResources();
    // 80% of the screen width
    int width = (int)(resources.getDisplayMetrics().widthPixels * 0.8);
    // For example, on a 1080-pixel-wide display the width is 864 pixels; the text wraps within it
    // and its height follows the content.
    view.setLayoutParams(new ConstraintLayout.LayoutParams(width, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    view.setGravity(Gravity.CENTER);
    Context viewContext = view.getContext();
    // getDimension already returns pixels for the current density, so the size is set in pixel
    // units to avoid scaling it twice.
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewContext.getResources().getDimension(com.zoho.crm.analyticsstudio.R.dimen.onBoardingMessageTextSize));
    FontManager fontManager = FontManager.INSTANCE;
    Context fontContext = view.getContext();
    android.graphics.Typeface typeface = fontManager.getFont(fontContext, FontManager.Style.Regular);
    view.setTypeface(typeface);
    view.setTextColor(Color.parseColor("#6c6c6c"));
    return view;
  }

  private AppCompatTextView createHeadingView() {
    AppCompatTextView view = new AppCompatTextView(this.getContext());
    view.setId(View.generateViewId());
    android.view.ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    view.setLayoutParams(layoutParams);
    // The single-argument setTextSize uses scaled pixels, so 28 follows the user's font scale,
    // unlike the pixel-sized description text.
    view.setTextSize(28.0F);
    FontManager fontManager = FontManager.INSTANCE;
    Context context = view.getContext();
    android.graphics.Typeface typeface = fontManager.getFont(context, FontManager.Style.SemiBold);
    view.setTypeface(typeface);
    view.setTextColor(Color.BLACK);
    return view;
  }

  private ImageView createImageView() {
    Context context = this.getContext();

    ImageView view = new ImageView(context);
    view.setId(View.generateViewId());
    Resources resources = view.getResources();
    // For example, a 1080 by 2000 pixel display gives a 680 by 1200 pixel image box (1080 × 0.63 =
    // 680.4, truncated); the right margin is 10 dp converted to pixels.
    int width = (int)(resources.getDisplayMetrics().widthPixels * 0.63);
    resources = view.getResources();
    int height = (int)(resources.getDisplayMetrics().heightPixels * 0.6);
    ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(width, height);
    params.setMargins(0, 0, CommonUtils.Companion.dpToPx(10), 0);
    view.setLayoutParams(params);
    return view;
  }

  /**
   * The order here is required: each Lazy must be assigned before the getters run, and all three
   * children must be added before constraintSet.clone so the set captures them.
   */
  public OnBoardingScreenLayout(Context context) {
    super(context);
    class HeadingViewInitializer extends Lambda<AppCompatTextView> implements Function0<AppCompatTextView> {
      HeadingViewInitializer() {
        super(0);
      }

      @Override
      public final AppCompatTextView invoke() {
        return OnBoardingScreenLayout.initHeadingView(OnBoardingScreenLayout.this);
      }
    }
    this.mHeadingViewLazy = LazyKt.lazy(new HeadingViewInitializer());
    class DescriptionViewInitializer extends Lambda<TextView> implements Function0<TextView> {
      DescriptionViewInitializer() {
        super(0);
      }

      @Override
      public final TextView invoke() {
        return OnBoardingScreenLayout.initDescriptionView(OnBoardingScreenLayout.this);
      }
    }
    this.mDescriptionViewLazy = LazyKt.lazy(new DescriptionViewInitializer());
    class ImageViewInitializer extends Lambda<ImageView> implements Function0<ImageView> {
      ImageViewInitializer() {
        super(0);
      }

      @Override
      public final ImageView invoke() {
        return OnBoardingScreenLayout.initImageView(OnBoardingScreenLayout.this);
      }
    }
    this.mImageViewLazy = LazyKt.lazy(new ImageViewInitializer());
    // Ids from generateViewId are needed because the ConstraintSet refers to this layout and its
    // children only by id.
    this.setId(View.generateViewId());
    this.addView(this.getMHeadingView());
    this.addView(this.getMDescriptionView());
    this.addView(this.getMImageView());
    Resources resources;
    ConstraintSet constraintSet = new ConstraintSet();
    // Cloning copies the children's current layout parameters, so the sizes set in the create
    // methods survive when applyTo runs.
    constraintSet.clone(this);
    constraintSet.centerHorizontally(this.getMHeadingView().getId(), this.getId());
    constraintSet.centerHorizontally(this.getMDescriptionView().getId(), this.getId());
    constraintSet.centerHorizontally(this.getMImageView().getId(), this.getId());
    // image: bottom to parent bottom
    int startId = this.getMImageView().getId();
    int endId = this.getId();
    resources = this.getResources();
    // For example, on a 2000-pixel-high display the image sits 40 pixels above the bottom, the
    // heading 160 pixels below the top, and the description 60 pixels below the heading.
    constraintSet.connect(startId, ConstraintSet.BOTTOM, endId, ConstraintSet.BOTTOM, (int)(resources.getDisplayMetrics().heightPixels * 0.02));
    // heading: top to parent top
    startId = this.getMHeadingView().getId();
    endId = this.getId();
    resources = this.getResources();
    constraintSet.connect(startId, ConstraintSet.TOP, endId, ConstraintSet.TOP, (int)(resources.getDisplayMetrics().heightPixels * 0.08));

    // description: top to heading bottom
    startId = this.getMDescriptionView().getId();
    endId = this.getMHeadingView().getId();
    resources = this.getResources();
    constraintSet.connect(startId, ConstraintSet.TOP, endId, ConstraintSet.BOTTOM, (int)(resources.getDisplayMetrics().heightPixels * 0.03));

    // Applies all the connections at once; without this call the connect and centre calls above
    // have no effect on the views.
    constraintSet.applyTo(this);
  }

  /**
   * Static table of property references indexed 0 for heading, 1 for description and 2 for image,
   * matching the getters that load them.
   */
  static final KProperty[] propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnBoardingScreenLayout.class), "mHeadingView", "getMHeadingView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnBoardingScreenLayout.class), "mDescriptionView", "getMDescriptionView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnBoardingScreenLayout.class), "mImageView", "getMImageView()Landroid/widget/ImageView;"))};
}
