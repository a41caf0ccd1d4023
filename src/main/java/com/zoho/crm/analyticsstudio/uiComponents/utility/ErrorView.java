/*
 * Shows a full-screen error state as a vertical stack: a blank gap, a constrained block, then
 * another blank gap. The block holds an icon, a message, an optional portal-switch link and a
 * button. The gaps and the block take fixed fractions of the display height (22%, 60% and 7.5%).
 * Each child view is created lazily, which the constructor forces when it adds them. Styling
 * properties are nullable: each setter stores its value and passes it to its view only when the
 * value is non-null. Taps on the button and the link run the onClick and onOrgSwitch callbacks
 * when these are set.
 */
package com.zoho.crm.analyticsstudio.uiComponents.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticsstudio.data.CommonUtils;
import com.zoho.crm.analyticsstudio.theme.ThemeManager;
import com.zoho.crm.analyticsstudio.theme.ZTheme;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ErrorView extends LinearLayout {
   private int buttonBackgroundColor;
   private final Lazy buttonViewLazy;
   /**
    * Run by the button's click listener; while null, a tap on the button does nothing.
    */
   private Function0<Unit> onClick;
   /**
    * Run by the link's click listener; while null, a tap on the link does nothing.
    */
   private Function0<Unit> onOrgSwitch;
   private final Lazy switchPortalViewLazy;
   private String buttonText;
   /**
    * The boxed style fields stay null until set; a null passed to a setter is stored but never
    * applied, so the view keeps its previous style.
    */
   private Integer buttonTextColor;
   private Float buttonTextSize;
   private Typeface buttonTypeface;
   private Drawable icon;
   private final Lazy iconViewLazy;
   private String linkText;
   private Integer linkTextColor;
   private Float linkTextSize;
   private Typeface linkTypeface;
   private String message;
   private final Lazy messageViewLazy;
   private Integer messageTextColor;
   private Float messageTextSize;
   private Typeface messageTypeface;
   /**
    * Property metadata in the order icon, message, button, link; the four lazy getters read
    * indexes 0, 1, 2 and 3.
    */
   static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorView.class), "mIcon", "getMIcon()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorView.class), "mMessage", "getMMessage()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorView.class), "mButton", "getMButton()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorView.class), "mSwitchPortalView", "getMSwitchPortalView()Landroid/widget/TextView;"))};

   public ErrorView(Context context) {
      super(context);
      // Any rounded background drawn before setButtonBackgroundColor is called uses this colour.
      this.buttonBackgroundColor = Color.WHITE;
      this.iconViewLazy = LazyKt.lazy(new Function0() {
         public final ImageView invoke() {
            return initIconView(ErrorView.this);
         }
      });
      this.messageViewLazy = LazyKt.lazy(new Function0() {
         public final TextView invoke() {
            return initMessageView(ErrorView.this);
         }
      });
      this.buttonViewLazy = LazyKt.lazy(new Function0() {
         public final TextView invoke() {
            return initButtonView(ErrorView.this);
         }
      });
      // The portal switch link is built by the same factory as the message view
      this.switchPortalViewLazy = LazyKt.lazy(new Function0() {
         public final TextView invoke() {
            return ErrorView.initMessageView(ErrorView.this);
         }
      });
      // The generated id gives the view a unique identity among its siblings.
      this.setId(View.generateViewId());
      // The spacer, container and spacer stack from top to bottom.
      this.setOrientation(LinearLayout.VERTICAL);
      Space topSpace = new Space(context);
      topSpace.setId(View.generateViewId());
      Resources topResources = topSpace.getResources();
      // Example: on a display 2000px tall the top gap is 440px, the bottom gap 150px and the block
      // 1200px, leaving 210px of the height outside these three; the int casts drop any fraction.
      int height = (int)(topResources.getDisplayMetrics().heightPixels * 0.22);
      topSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
      Space bottomSpace = new Space(context);
      bottomSpace.setId(View.generateViewId());
      Resources bottomResources = bottomSpace.getResources();
      height = (int)(bottomResources.getDisplayMetrics().heightPixels * 0.075);
      bottomSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
      // The link takes no space until setLinkText supplies a non-null text.
      this.getSwitchPortalView().setVisibility(View.GONE);
      // Padding of 20dp sideways and 10dp vertically, as on the button, leaves room around the
      // text when setBackgroundForLink draws a rounded background.
      this.getSwitchPortalView().setPadding(CommonUtils.Companion.dpToPx(20), CommonUtils.Companion.dpToPx(10), CommonUtils.Companion.dpToPx(20), CommonUtils.Companion.dpToPx(10));
      this.getSwitchPortalView().setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            Function0<Unit> callback = ErrorView.this.getOnOrgSwitch();
            if (callback != null) {
               callback.invoke();
            }

         }
      });
      // The ConstraintLayout holds the four content views; it needs an id because the centring and
      // chain constraints refer to it.
      ConstraintLayout container = new ConstraintLayout(context);
      container.setId(View.generateViewId());
      Resources containerResources = container.getResources();
      height = (int)(containerResources.getDisplayMetrics().heightPixels * 0.6);
      container.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height));
      // Each getter call creates its view on first use; all four must be children before
      // clone(container) copies their ids into the set.
      container.addView(this.getIconView());
      container.addView(this.getMessageView());
      container.addView(this.getSwitchPortalView());
      container.addView(this.getButtonView());
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(container);
      constraintSet.centerHorizontally(this.getIconView().getId(), container.getId());
      constraintSet.centerHorizontally(this.getMessageView().getId(), container.getId());
      constraintSet.centerHorizontally(this.getButtonView().getId(), container.getId());
      constraintSet.centerHorizontally(this.getSwitchPortalView().getId(), container.getId());
      // A spread chain from the block's top to its bottom orders icon, message, link and button
      // and shares the free height evenly between them; while the link is GONE it takes no height.
      constraintSet.createVerticalChain(container.getId(), ConstraintSet.TOP, container.getId(), ConstraintSet.BOTTOM, new int[]{this.getIconView().getId(), this.getMessageView().getId(), this.getSwitchPortalView().getId(), this.getButtonView().getId()}, null, ConstraintSet.CHAIN_SPREAD);
      constraintSet.applyTo(container);
      // Adding in this order places the top gap, then the block, then the bottom gap.
      this.addView(topSpace);
      this.addView(container);
      this.addView(bottomSpace);
   }

   private final ImageView createIconView() {
      ImageView view = new ImageView(this.getContext());
      view.setId(View.generateViewId());
      ZTheme theme = ZTheme.INSTANCE;
      Context viewContext = view.getContext();
      // Starts with the theme's no-network icon; setIcon replaces it with the caller's drawable.
      view.setImageDrawable(theme.getErrorIcon(viewContext, com.zoho.crm.analyticsstudio.theme.ErrorIcon.NO_NETWORK));
      // Fixed size of 120dp wide by 98dp high, whatever drawable is shown.
      view.setLayoutParams(new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(120), CommonUtils.Companion.dpToPx(98)));
      return view;
   }

   private final TextView createButton() {
      TextView button = new TextView(this.getContext());
      button.setId(View.generateViewId());
      button.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
      // 20dp left and right and 10dp top and bottom keep the label clear of the edges of any
      // rounded background.
      button.setPadding(CommonUtils.Companion.dpToPx(20), CommonUtils.Companion.dpToPx(10), CommonUtils.Companion.dpToPx(20), CommonUtils.Companion.dpToPx(10));
      // CENTER keeps the label centred when padding or a background enlarges the button.
      button.setGravity(Gravity.CENTER);
      button.setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The callback is read at each tap, so a setOnClick call made after construction still
            // takes effect.
            Function0<Unit> callback = ErrorView.this.getOnClick();
            if (callback != null) {
               callback.invoke();
            }

         }
      });
      return button;
   }

   private final TextView createMessage() {
      TextView view = new TextView(this.getContext());
      view.setId(View.generateViewId());
      view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
      // CENTER_HORIZONTAL centres each line of a wrapped message.
      view.setGravity(Gravity.CENTER_HORIZONTAL);
      return view;
   }

   public static final ImageView initIconView(ErrorView errorView) {
      return errorView.createIconView();
   }

   /**
    * Serves both the message and the link delegates; each delegate calls it once, so the two get
    * separate TextViews with the same setup.
    */
   public static final TextView initMessageView(ErrorView errorView) {
      return errorView.createMessage();
   }

   public static final TextView initButtonView(ErrorView errorView) {
      return errorView.createButton();
   }

   /**
    * unit is a TypedValue unit constant; buttonTextSize is left unchanged, so getButtonTextSize
    * does not reflect this size.
    */
   public final void setButtonTextSizeWithUnit(int unit, float value) {
      this.getButtonView().setTextSize(unit, value);
   }

   public final int getButtonBackgroundColor() {
      return this.buttonBackgroundColor;
   }

   public final String getButtonText() {
      return this.buttonText;
   }

   public final Integer getButtonTextColor() {
      return this.buttonTextColor;
   }

   public final Float getButtonTextSize() {
      return this.buttonTextSize;
   }

   public final Typeface getButtonTypeface() {
      return this.buttonTypeface;
   }

   public final Drawable getIcon() {
      return this.icon;
   }

   public final String getLinkText() {
      return this.linkText;
   }

   public final Integer getLinkTextColor() {
      return this.linkTextColor;
   }

   public final Float getLinkTextSize() {
      return this.linkTextSize;
   }

   public final Typeface getLinkTypeface() {
      return this.linkTypeface;
   }

   public final String getMessage() {
      return this.message;
   }

   public final Integer getMessageTextColor() {
      return this.messageTextColor;
   }

   public final Float getMessageTextSize() {
      return this.messageTextSize;
   }

   public final Typeface getMessageTypeface() {
      return this.messageTypeface;
   }

   public final Function0<Unit> getOnClick() {
      return this.onClick;
   }

   public final Function0<Unit> getOnOrgSwitch() {
      return this.onOrgSwitch;
   }

   public final void setLinkTextSizeWithUnit(int unit, float value) {
      this.getSwitchPortalView().setTextSize(unit, value);
   }

   public final void setMessageTextSizeWithUnit(int unit, float value) {
      this.getMessageView().setTextSize(unit, value);
   }

   /**
    * With true, draws a pill shape whose eight corner radii are 100px each, so a button up to
    * 200px tall gets fully rounded ends; false removes the background. The colour is
    * buttonBackgroundColor at call time, so set the colour first.
    */
   public final void setBackgroundForButton(boolean useBg) {
      ShapeDrawable background = null;
      TextView button = this.getButtonView();
      if (useBg) {
         ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F}, null, null));
         drawable.getPaint().setColor(this.buttonBackgroundColor);
         background = drawable;
      }

      button.setBackground(background);
   }

   /**
    * Same pill shape for the link, also coloured with buttonBackgroundColor, since there is no
    * separate background colour for the link.
    */
   public final void setBackgroundForLink(boolean useBg) {
      ShapeDrawable background = null;
      TextView link = this.getSwitchPortalView();
      if (useBg) {
         ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F}, null, null));
         drawable.getPaint().setColor(this.buttonBackgroundColor);
         background = drawable;
      }

      link.setBackground(background);
   }

   /**
    * Besides storing the colour, this sets a new rounded background on the button on every call,
    * even after setBackgroundForButton(false) removed it; the link keeps its old colour until
    * setBackgroundForLink(true) runs again.
    */
   public final void setButtonBackgroundColor(int value) {
      this.buttonBackgroundColor = value;
      ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F, 100.0F}, null, null));
      drawable.getPaint().setColor(value);
      this.getButtonView().setBackground(drawable);
   }

   public final void setButtonText(String value) {
      this.buttonText = value;
      if (value != null) {
         // Until a non-null text arrives here, the button has no label.
         this.getButtonView().setText(value);
      }

   }

   public final void setButtonTextColor(Integer value) {
      this.buttonTextColor = value;
      if (value != null) {
         int intValue = value;
         this.getButtonView().setTextColor(intValue);
      }

   }

   public final void setButtonTextSize(Float value) {
      this.buttonTextSize = value;
      // The size is in scaled pixels (sp), as with setTextSize(float).
      if (value != null) {
         float floatValue = value;
         this.getButtonView().setTextSize(floatValue);
      }

   }

   public final void setButtonTypeface(Typeface value) {
      this.buttonTypeface = value;
      if (value != null) {
         this.getButtonView().setTypeface(value);
      }

   }

   public final void setIcon(Drawable value) {
      this.icon = value;
      // A null drawable is stored, but the view keeps showing the no-network icon or the drawable
      // set last.
      if (value != null) {
         this.getIconView().setImageDrawable(value);
      }

   }

   /**
    * A non-null text also makes the link VISIBLE. A null text only stores null and leaves the
    * visibility as it was, so it cannot hide the link again.
    */
   public final void setLinkText(String value) {
      this.linkText = value;
      if (value != null) {
         this.getSwitchPortalView().setVisibility(View.VISIBLE);
         this.getSwitchPortalView().setText(value);
      }

   }

   public final void setLinkTextColor(Integer value) {
      this.linkTextColor = value;
      if (value != null) {
         int intValue = value;
         this.getSwitchPortalView().setTextColor(intValue);
      }

   }

   public final void setLinkTextSize(Float value) {
      this.linkTextSize = value;
      if (value != null) {
         float floatValue = value;
         this.getSwitchPortalView().setTextSize(floatValue);
      }

   }

   public final void setLinkTypeface(Typeface value) {
      this.linkTypeface = value;
      if (value != null) {
         this.getSwitchPortalView().setTypeface(value);
      }

   }

   public final void setMessage(String value) {
      this.message = value;
      // The message view starts with no text, so nothing is shown until a non-null message is set.
      if (value != null) {
         this.getMessageView().setText(value);
      }

   }

   public final void setMessageTextColor(Integer value) {
      this.messageTextColor = value;
      if (value != null) {
         int intValue = value;
         this.getMessageView().setTextColor(intValue);
      }

   }

   public final void setMessageTextSize(Float value) {
      this.messageTextSize = value;
      if (value != null) {
         float floatValue = value;
         this.getMessageView().setTextSize(floatValue);
      }

   }

   public final void setMessageTypeface(Typeface value) {
      this.messageTypeface = value;
      if (value != null) {
         this.getMessageView().setTypeface(value);
      }

   }

   /**
    * The button's listener reads this field on each tap, so a new value applies from the next tap
    * on.
    */
   public final void setOnClick(Function0<Unit> value) {
      this.onClick = value;
   }

   public final void setOnOrgSwitch(Function0<Unit> value) {
      this.onOrgSwitch = value;
   }

   /**
    * The first call builds the button through initButtonView; every later call returns that same
    * TextView.
    */
   private final TextView getButtonView() {
      Lazy delegate = this.buttonViewLazy;
      KProperty property = delegates[2];
      return (TextView)delegate.getValue();
   }

   private final ImageView getIconView() {
      Lazy delegate = this.iconViewLazy;
      KProperty property = delegates[0];
      return (ImageView)delegate.getValue();
   }

   private final TextView getMessageView() {
      Lazy delegate = this.messageViewLazy;
      KProperty property = delegates[1];
      return (TextView)delegate.getValue();
   }

   /**
    * The constructor calls this first while hiding the link, which builds the view through
    * initMessageView; later calls return the same TextView.
    */
   private final TextView getSwitchPortalView() {
      Lazy delegate = this.switchPortalViewLazy;
      KProperty property = delegates[3];
      return (TextView)delegate.getValue();
   }
}
