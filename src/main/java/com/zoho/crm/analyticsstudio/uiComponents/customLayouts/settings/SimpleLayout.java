/*
 * Builds one clickable settings row: a 25dp icon at the left and a title to its right, both
 * centred vertically in a full-width row 80dp high, over a ripple background. The icon and title
 * views are created lazily, but the constructor forces both into existence when it adds them,
 * before the constraints are applied. Each setter stores its value and pushes it to the title
 * view, or rebuilds the ripple background. A click runs the onClick callback if one was given.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticsstudio.data.CommonUtils;
import com.zoho.crm.analyticsstudio.theme.ThemeManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SimpleLayout extends ConstraintLayout {
   private final Bitmap icon;
   private final Lazy iconViewLazy;
   private final Function0<Unit> onClick;
   private final String title;
   private final Lazy titleViewLazy;
   private int rippleColor;
   private int titleTextColor;
   private float titleTextSize;
   private Typeface titleTypeFace;
   /**
    * Kotlin property metadata for the lazy views, with index 0 for the icon and 1 for the title;
    * the two getters look up their entry before returning the lazy value.
    */
   static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SimpleLayout.class), "mIconView", "getMIconView()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SimpleLayout.class), "mTitleView", "getMTitleView()Landroid/widget/TextView;"))};

   public SimpleLayout(Context context, Bitmap icon, String title, Function0<Unit> onClick) {
      super(context);
      this.icon = icon;
      this.title = title;
      this.onClick = onClick;
      this.iconViewLazy = LazyKt.lazy(new Function0() {
         public final ImageView invoke() {
            return initIconView(SimpleLayout.this);
         }
      });
      this.titleViewLazy = LazyKt.lazy(new Function0() {
         public final TextView invoke() {
            return initTitleView(SimpleLayout.this);
         }
      });
      // These defaults must be assigned before the first getTitleView call below, because
      // createTitleView reads titleTextSize and titleTypeFace when it builds the view.
      this.titleTextSize = 18.0F;
      Typeface defaultTypeface = Typeface.DEFAULT;
      this.titleTypeFace = defaultTypeface;
      this.titleTextColor = Color.BLACK;
      this.rippleColor = com.zoho.crm.analyticsstudio.theme.ZTheme.INSTANCE.getRippleColor();
      // The row needs an id so the ConstraintSet can connect the children to it.
      this.setId(View.generateViewId());
      // The width matches the parent. The height is fixed at 80dp converted to pixels.
      this.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.Companion.dpToPx(80)));
      // Adding the views forces their lazy creation; they must be children before clone(this) so
      // the constraint set holds entries for their ids.
      this.addView(this.getIconView());
      this.addView(this.getTitleView());
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(this);
      // The icon sits 30dp from the left edge, and tying both its top and bottom to the row
      // centres it vertically in the 80dp height.
      constraintSet.connect(this.getIconView().getId(), ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT, CommonUtils.Companion.dpToPx(30));
      constraintSet.connect(this.getIconView().getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
      constraintSet.connect(this.getIconView().getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM);
      // The title begins 25dp to the right of the icon and is centred vertically in the same way.
      constraintSet.connect(this.getTitleView().getId(), ConstraintSet.LEFT, this.getIconView().getId(), ConstraintSet.RIGHT, CommonUtils.Companion.dpToPx(25));
      constraintSet.connect(this.getTitleView().getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
      constraintSet.connect(this.getTitleView().getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM);
      constraintSet.applyTo(this);
      // A ColorStateList with one empty state set gives the ripple colour in every state; there is
      // no content layer, and the mask from CommonUtils limits where the ripple draws.
      this.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{com.zoho.crm.analyticsstudio.theme.ZTheme.INSTANCE.getRippleColor()}), null, CommonUtils.Companion.getRippleMask()));
      this.setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The callback is read at click time; when none was given, the click does nothing.
            Function0 callback = SimpleLayout.getOnClickOf(SimpleLayout.this);
            if (callback != null) {
               callback.invoke();
            }

         }
      });
   }

   public static final Function0 getOnClickOf(SimpleLayout layout) {
      return layout.onClick;
   }

   private final ImageView createIconView() {
      ImageView view = new ImageView(this.getContext());
      view.setId(View.generateViewId());
      view.setLayoutParams(new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(25), CommonUtils.Companion.dpToPx(25)));
      view.setImageBitmap(this.icon);
      return view;
   }

   private final TextView createTitleView() {
      TextView view = new TextView(this.getContext());
      view.setId(View.generateViewId());
      view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
      view.setText(this.title);
      view.setTypeface(this.titleTypeFace);
      view.setTextSize(this.titleTextSize);
      // Zero padding keeps the 25dp gap from the icon as the only space before the text.
      view.setPadding(0, 0, 0, 0);
      return view;
   }

   public static final ImageView initIconView(SimpleLayout layout) {
      return layout.createIconView();
   }

   public static final TextView initTitleView(SimpleLayout layout) {
      return layout.createTitleView();
   }

   public final int getRippleColor() {
      return this.rippleColor;
   }

   public final int getTitleTextColor() {
      return this.titleTextColor;
   }

   public final float getTitleTextSize() {
      return this.titleTextSize;
   }

   public final Typeface getTitleTypeFace() {
      return this.titleTypeFace;
   }

   /**
    * The ripple colour is fixed inside its ColorStateList, so changing it means building and
    * setting a whole new background drawable.
    */
   public final void setRippleColor(int value) {
      this.rippleColor = value;
      Drawable background = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{value}), null, CommonUtils.Companion.getRippleMask());
      this.setBackground(background);
   }

   public final void setTitleTextColor(int value) {
      this.titleTextColor = value;
      this.getTitleView().setTextColor(value);
   }

   /**
    * setTextSize(float) treats the value as scaled pixels (sp).
    */
   public final void setTitleTextSize(float value) {
      this.titleTextSize = value;
      this.getTitleView().setTextSize(value);
   }

   public final void setTitleTypeFace(Typeface value) {
      this.titleTypeFace = value;
      this.getTitleView().setTypeface(value);
   }

   /**
    * unit is a TypedValue unit constant; titleTextSize is left unchanged, so getTitleTextSize
    * still returns the last value passed to setTitleTextSize.
    */
   public final void setTitleTextSizeWithUnit(int unit, float value) {
      this.getTitleView().setTextSize(unit, value);
   }

   /**
    * The first call builds the icon through initIconView; every later call returns that same
    * ImageView.
    */
   private final ImageView getIconView() {
      Lazy delegate = this.iconViewLazy;
      KProperty property = delegates[0];
      return (ImageView)delegate.getValue();
   }

   private final TextView getTitleView() {
      Lazy delegate = this.titleViewLazy;
      KProperty property = delegates[1];
      return (TextView)delegate.getValue();
   }

   public final SimpleLayout getLayout() {
      return this;
   }
}
