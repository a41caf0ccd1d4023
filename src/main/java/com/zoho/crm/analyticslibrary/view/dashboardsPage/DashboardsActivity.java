/*
 * Dashboards screen: builds a full-size ConstraintLayout as its content, hands a custom app bar to
 * the action bar, and adds a DashboardsFragment into that layout through a fragment transaction.
 * The toolbar, app bar, two icon views and parent layout sit behind delegate fields. Their
 * initializer classes call private create methods through static access helpers, except the
 * toolbar, which is looked up by id. onCreate registers three callbacks on the fragment, and these
 * toggle the network banner and, in one case, replace the content view with the error view.
 * applyTheme paints the action bar, parent layout and toolbar from the app theme.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.m;

import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.uiComponents.utility.ErrorView;
import com.zoho.crm.analyticslibrary.view.base.BaseActivity;

import f.b.a.c;
import f.b.a.r.e_2;

import g.g_2;
import g.h0.d.k;
import g.h0.d.l;
import g.h0.d.t;
import g.h0.d.z;
import g.i_2;
import g.m0.j;

public final class DashboardsActivity extends BaseActivity {
   private final g_2 mToolbar$delegate;
   private final g_2 mCustomAppBar$delegate;
   private final g_2 mSettingsIcon$delegate;
   private final g_2 mZiaIcon$delegate;
   private final g_2 mParentLayout$delegate;
   /**
    * Kept in a field because the three callback setters and the fragment transaction below all
    * read it after it is created.
    */
   private DashboardsFragment mDashboardFragment;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // S() is fetched again before each step and every result is null-checked. With no action
      // bar, all four steps are skipped and the layout setup below still runs.
      androidx.appcompat.app.a actionBar = this.S();
      if(actionBar != null) {
         actionBar.w(16);
      }

      actionBar = this.S();
      if(actionBar != null) {
         actionBar.x(true);
      }

      actionBar = this.S();
      if(actionBar != null) {
         actionBar.z(0.0F);
      }

      actionBar = this.S();
      if(actionBar != null) {
         actionBar.t(this.getCustomAppBar());
      }

      // The network banner is placed in the parent layout before that layout becomes the content
      // view.
      this.attachNetworkBanner(this.getParentLayout());
      this.setContentView(this.getParentLayout());
      this.mDashboardFragment = new DashboardsFragment(null, 1, null);
      DashboardsFragment dashboardFragment = this.mDashboardFragment;
      // The field was assigned on the line above, so this branch is not taken in this flow.
      if(dashboardFragment == null) {
         k.l("mDashboardFragment");
         throw null;
      }

      // Callback given to setOnDashboardsLoadedCallback. It shows the network banner, then runs
      // initErrorView, and only after that reads the error view and makes it the whole content
      // view, replacing the parent layout.
      final class OnDashboardsLoadedCallback extends l implements g.h0.c.a {
         public final void onLoaded() {
            DashboardsActivity.showDashboards(DashboardsActivity.this);
            DashboardsActivity.refreshDashboards(DashboardsActivity.this);
            DashboardsActivity activity = DashboardsActivity.this;
            ErrorView errView = DashboardsActivity.accessErrorView(activity);
            activity.setContentView(errView);
         }

         @Override
         public Object b() {
            onLoaded();
            return g.z.a;
         }

         OnDashboardsLoadedCallback() {
            super(0);
         }
      }

      dashboardFragment.setOnDashboardsLoadedCallback(new OnDashboardsLoadedCallback());
      dashboardFragment = this.mDashboardFragment;
      if(dashboardFragment == null) {
         k.l("mDashboardFragment");
         throw null;
      }

      // Callback given to setShowDashboardsCallback; it only shows the network banner.
      final class ShowDashboardsCallback extends l implements g.h0.c.a {
         public final void onShow() {
            DashboardsActivity.showDashboards(DashboardsActivity.this);
         }

         @Override
         public Object b() {
            onShow();
            return g.z.a;
         }

         ShowDashboardsCallback() {
            super(0);
         }
      }

      dashboardFragment.setShowDashboardsCallback(new ShowDashboardsCallback());
      dashboardFragment = this.mDashboardFragment;
      if(dashboardFragment == null) {
         k.l("mDashboardFragment");
         throw null;
      }

      // One-argument callback: true calls showEmptyState, which hides the network banner; false
      // calls showDashboards, which shows it.
      final class EmptyStateCallback extends l implements g.h0.c.l {
         public final void onEmptyStateChanged(boolean empty) {
            if(empty) {
               DashboardsActivity.showEmptyState(DashboardsActivity.this);
            } else {
               DashboardsActivity.showDashboards(DashboardsActivity.this);
            }

         }

         @Override
         public Object n(Object value) {
            // The argument must be a non-null Boolean; anything else fails on the cast or the
            // unboxing.
            onEmptyStateChanged((Boolean) value);
            return g.z.a;
         }

         EmptyStateCallback() {
            super(1);
         }
      }

      dashboardFragment.setEmptyStateCallback(new EmptyStateCallback());
      m fManager = this.I();
      k.c(fManager, "supportFragmentManager");
      androidx.fragment.app.t transaction = fManager.i();
      k.c(transaction, "fManager.beginTransaction()");
      int containerId = this.getParentLayout().getId();
      DashboardsFragment fragment = this.mDashboardFragment;
      if(fragment == null) {
         k.l("mDashboardFragment");
         throw null;
      }

      // The fragment is added under the tag "frag", with the parent layout's generated id as its
      // container. That layout was made the content view above, so the id can be found in the
      // activity.
      transaction.b(containerId, fragment, "frag");
      transaction.g();
   }

   @Override
   public void applyTheme() {
      super.applyTheme();
      // The toolbar colour goes on both the action bar drawable and the toolbar, and the
      // background colour goes on the parent layout. With no action bar, only the last two calls
      // take effect.
      ColorDrawable cd = new ColorDrawable(this.getAppTheme().getToolbarColor());
      androidx.appcompat.app.a actionBar = this.S();
      if(actionBar != null) {
         actionBar.s(cd);
      }

      this.getParentLayout().setBackgroundColor(this.getAppTheme().getBackgroundColor());
      this.getToolbar().setBackgroundColor(this.getAppTheme().getToolbarColor());
   }

   private final Toolbar getToolbar() {
      g_2 delegate = this.mToolbar$delegate;
      j property = delegatedProperties[0];
      return (Toolbar)delegate.getValue();
   }

   private final View getCustomAppBar() {
      g_2 delegate = this.mCustomAppBar$delegate;
      j property = delegatedProperties[1];
      return (View)delegate.getValue();
   }

   private final ImageView getSettingsIcon() {
      g_2 delegate = this.mSettingsIcon$delegate;
      j property = delegatedProperties[2];
      return (ImageView)delegate.getValue();
   }

   private final ImageView getZiaIcon() {
      g_2 delegate = this.mZiaIcon$delegate;
      j property = delegatedProperties[3];
      return (ImageView)delegate.getValue();
   }

   private final ConstraintLayout getParentLayout() {
      g_2 delegate = this.mParentLayout$delegate;
      j property = delegatedProperties[4];
      return (ConstraintLayout)delegate.getValue();
   }

   private final ConstraintLayout createParentLayout() {
      ConstraintLayout cv = new ConstraintLayout(this);
      cv.setId(View.generateViewId());
      cv.setLayoutParams(new ConstraintLayout.a(-1, -1));
      return cv;
   }

   /**
    * The icon is a 35 dp square, converted to pixels by dpToPx. It gets a generated id so the app
    * bar constraints can target it.
    */
   private final ImageView createSettingsIcon() {
      ImageView iView = new ImageView(this.getApplicationContext());
      iView.setId(View.generateViewId());
      iView.setLayoutParams(new ConstraintLayout.a(CommonUtils.Companion.dpToPx(35), CommonUtils.Companion.dpToPx(35)));
      return iView;
   }

   /**
    * Same size and id handling as the settings icon.
    */
   private final ImageView createZiaIcon() {
      ImageView iView = new ImageView(this.getApplicationContext());
      iView.setId(View.generateViewId());
      iView.setLayoutParams(new ConstraintLayout.a(CommonUtils.Companion.dpToPx(35), CommonUtils.Companion.dpToPx(35)));
      return iView;
   }

   private final View createCustomAppBar() {
      // Built with the application context, whereas createParentLayout uses the activity itself.
      ConstraintLayout cv = new ConstraintLayout(this.getApplicationContext());
      cv.setId(View.generateViewId());
      cv.setLayoutParams(new androidx.appcompat.app.a.a_2(-1, -1));
      // The title view and the settings icon are the children added to this bar here.
      cv.addView(this.getTitleView());
      cv.addView(this.getSettingsIcon());
      // The placeholder bitmap is decoded from the mipmap resource and loaded into the settings
      // icon first. The request that follows then loads the same resource into that icon again,
      // with 35 dp options.
      this.loadProfileImage(BitmapFactory.decodeResource(this.getResources(), com.zoho.crm.analyticslibrary.R.mipmap.profile_noimage));
      e_2 requestOptions = new e_2().g(f.b.a.n.o.i_2.a_4).d0(new f.b.a.n.q.c.t(CommonUtils.Companion.dpToPx(35)));
      k.c(requestOptions, "RequestOptions().diskCac\u2026(CommonUtils.dpToPx(35)))");
      f.b.a.i_2<Drawable> requestBuilder = c.v(this).u(com.zoho.crm.analyticslibrary.R.mipmap.profile_noimage);
      requestBuilder.b(requestOptions);
      requestBuilder.l(this.getSettingsIcon());
      androidx.constraintlayout.widget.c constraintSet = new androidx.constraintlayout.widget.c();
      constraintSet.g(cv);
      // Each constraint pairs a child's id with cv's id, which is why every view in the bar was
      // given a generated id.
      constraintSet.i(this.getTitleView().getId(), 1, cv.getId(), 1);
      constraintSet.i(this.getTitleView().getId(), 2, cv.getId(), 2);
      constraintSet.i(this.getTitleView().getId(), 3, cv.getId(), 3);
      constraintSet.i(this.getTitleView().getId(), 4, cv.getId(), 4);
      constraintSet.j(this.getSettingsIcon().getId(), 1, cv.getId(), 1, CommonUtils.Companion.dpToPx(0));
      constraintSet.i(this.getSettingsIcon().getId(), 3, cv.getId(), 3);
      constraintSet.i(this.getSettingsIcon().getId(), 4, cv.getId(), 4);
      constraintSet.j(this.getZiaIcon().getId(), 2, cv.getId(), 2, CommonUtils.Companion.dpToPx(0));
      constraintSet.i(this.getZiaIcon().getId(), 3, cv.getId(), 3);
      constraintSet.i(this.getZiaIcon().getId(), 4, cv.getId(), 4);
      constraintSet.a(cv);
      this.getTitleView().setText(this.getString(com.zoho.crm.analyticslibrary.R.string.title));
      // A single empty state set matches every state, so the ripple always uses the theme ripple
      // colour. With no content and no mask drawable, the ripple is drawn unbounded.
      ColorStateList rippleColors = new ColorStateList(new int[][]{(new int[0])}, new int[]{this.getAppTheme().getRippleColor()});
      this.getSettingsIcon().setBackground(new RippleDrawable(rippleColors, null, null));
      return cv;
   }

   /**
    * Called only from createCustomAppBar, with the placeholder bitmap. Its request options carry a
    * 100 dp value from dpToPx and target the settings icon.
    */
   private final void loadProfileImage(Bitmap bitmap) {
      e_2 requestOptions = new e_2().g(f.b.a.n.o.i_2.a_4).d0(new f.b.a.n.q.c.t(CommonUtils.Companion.dpToPx(100)));
      k.c(requestOptions, "RequestOptions().diskCac\u2026CommonUtils.dpToPx(100)))");
      f.b.a.i_2<Drawable> requestBuilder = c.v(this).s(bitmap);
      requestBuilder.b(requestOptions);
      requestBuilder.l(this.getSettingsIcon());
   }

   /**
    * Only hides the network banner; the empty-state callback calls it when it receives true.
    */
   public static final void showEmptyState(DashboardsActivity activity) {
      activity.hideNetworkBanner();
   }

   /**
    * Only runs initErrorView; the loaded callback calls it before reading the error view.
    */
   public static final void refreshDashboards(DashboardsActivity activity) {
      activity.initErrorView();
   }

   /**
    * Static bridges that let the inner initializer and callback classes reach private members. The
    * create bridges build a new view on every call.
    */
   public static final ImageView accessSettingsIcon(DashboardsActivity activity) {
      return activity.createSettingsIcon();
   }

   public static final ImageView accessZiaIcon(DashboardsActivity activity) {
      return activity.createZiaIcon();
   }

   public static final View accessCustomAppBar(DashboardsActivity activity) {
      return activity.createCustomAppBar();
   }

   public static final ConstraintLayout accessParentLayout(DashboardsActivity activity) {
      return activity.createParentLayout();
   }

   public static final ErrorView accessErrorView(DashboardsActivity activity) {
      return activity.getErrorView();
   }

   /**
    * Only shows the network banner; all three fragment callbacks call it.
    */
   public static final void showDashboards(DashboardsActivity activity) {
      activity.showNetworkBanner();
   }

   // Property metadata for the lazily created views
   static final j[] delegatedProperties = new j[]{z.g(new t(z.b(DashboardsActivity.class), "mToolbar", "getMToolbar()Landroidx/appcompat/widget/Toolbar;")), z.g(new t(z.b(DashboardsActivity.class), "mCustomAppBar", "getMCustomAppBar()Landroid/view/View;")), z.g(new t(z.b(DashboardsActivity.class), "mSettingsIcon", "getMSettingsIcon()Landroid/widget/ImageView;")), z.g(new t(z.b(DashboardsActivity.class), "mZiaIcon", "getMZiaIcon()Landroid/widget/ImageView;")), z.g(new t(z.b(DashboardsActivity.class), "mParentLayout", "getMParentLayout()Landroidx/constraintlayout/widget/ConstraintLayout;"))};

   /**
    * Only the initializer objects are created here. The views come from the create methods, or
    * from the id lookup, when each initializer's b() runs.
    */
   public DashboardsActivity() {
      this.mToolbar$delegate = i_2.b(new ToolbarInitializer());
      this.mCustomAppBar$delegate = i_2.b(new CustomAppBarInitializer());
      this.mSettingsIcon$delegate = i_2.b(new SettingsIconInitializer());
      this.mZiaIcon$delegate = i_2.b(new ZiaIconInitializer());
      this.mParentLayout$delegate = i_2.b(new ParentLayoutInitializer());
   }

   final class ParentLayoutInitializer extends l<ConstraintLayout> implements g.h0.c.a<ConstraintLayout> {

      @Override
      public final ConstraintLayout b() {
         return DashboardsActivity.accessParentLayout(DashboardsActivity.this);
      }

      ParentLayoutInitializer() {
         super(0);
      }
   }

   final class ZiaIconInitializer extends l<ImageView> implements g.h0.c.a<ImageView> {

      @Override
      public final ImageView b() {
         return DashboardsActivity.accessZiaIcon(DashboardsActivity.this);
      }

      ZiaIconInitializer() {
         super(0);
      }
   }

   final class SettingsIconInitializer extends l<ImageView> implements g.h0.c.a<ImageView> {

      @Override
      public final ImageView b() {
         return DashboardsActivity.accessSettingsIcon(DashboardsActivity.this);
      }

      SettingsIconInitializer() {
         super(0);
      }
   }

   final class CustomAppBarInitializer extends l<View> implements g.h0.c.a<View> {

      @Override
      public final View b() {
         return DashboardsActivity.accessCustomAppBar(DashboardsActivity.this);
      }

      CustomAppBarInitializer() {
         super(0);
      }
   }

   final class ToolbarInitializer extends l<Toolbar> implements g.h0.c.a<Toolbar> {

      @Override
      public final Toolbar b() {
         // Unlike the other initializers, this one looks up an existing view by R.id.action_bar
         // instead of creating one. That id must therefore be present in the activity's window
         // when the toolbar is read.
         return (Toolbar) DashboardsActivity.this.findViewById(com.zoho.crm.analyticslibrary.R.id.action_bar);
      }

      ToolbarInitializer() {
         super(0);
      }
   }
}
