/*
 * Supplies a fixed set of four onboarding pages to a ViewPager. The constructor resolves four
 * titles and four messages from the given context and keeps both the light and dark image lists.
 * instantiateItem builds an OnBoardingScreenLayout from the entries at the requested position and
 * adds it to the container. Each page view is also returned as the page key, so isViewFromObject
 * is an identity check and destroyItem can remove the key itself as the view.
 */
package com.zoho.crm.analyticsstudio.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.theme.ThemeManager;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.onboardingScreen.OnBoardingScreenLayout;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/*
 * Pager adaptor that creates the onboarding screen pages.
*/

public final class OnBoardingViewPagerAdaptor extends PagerAdapter {
  /**
   * Fixed at construction and read by instantiateItem to choose darkImages over images, so
   * switching between light and dark needs a new adaptor.
   */
  private final boolean isNightMode;
  private final ArrayList<Integer> images;
  private final ArrayList<Integer> darkImages;
  private final ArrayList<String> titles;
  private final ArrayList<String> messages;

  @Override
  public int getCount() {
    // Must match the four entries in each list, because the pager asks only for positions 0 to 3
    // and instantiateItem uses them directly as list indices.
    return 4;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The cast holds because instantiateItem returns the OnBoardingScreenLayout it added.
    container.removeView(((OnBoardingScreenLayout) object));
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Context context = container.getContext();
    OnBoardingScreenLayout mView = new OnBoardingScreenLayout(context);
    mView.setHeading(titles.get(position));
    // Read each time a page is built, so pages created later use the theme's current text colour.
    mView.setHeadingTextColor(com.zoho.crm.analyticsstudio.theme.ZTheme.INSTANCE.getTextColor());
    mView.setDescription(messages.get(position));
    Context viewContext = mView.getContext();
    Integer imageId;
    if (isNightMode)
      imageId = darkImages.get(position);
    else
      imageId = images.get(position);

    mView.setImage((ContextCompat.getDrawable(viewContext, imageId)));
    mView.setLayoutParams((new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)));
    container.addView(mView);
    return mView;
  }

  /**
   * context is used only here to resolve the title and message strings and is not stored.
   */
  public OnBoardingViewPagerAdaptor(Context context, boolean isNightMode) {
    super();
    this.isNightMode = isNightMode;
    this.images = CollectionsKt.arrayListOf(new Integer[]{R.mipmap.onboarding_page1, R.mipmap.onboarding_page2, R.mipmap.onboarding_page3, R.mipmap.onboarding_page4});
    this.darkImages = CollectionsKt.arrayListOf(new Integer[]{R.mipmap.onboarding_page1_dark, R.mipmap.onboarding_page2_dark, R.mipmap.onboarding_page3_dark, R.mipmap.onboarding_page4_dark});
    this.titles = CollectionsKt.arrayListOf(new String[]{context.getString(R.string.onBoardingTitle1), context.getString(R.string.onBoardingTitle2), context.getString(R.string.onBoardingTitle3), context.getString(R.string.onBoardingTitle4)});
    this.messages = CollectionsKt.arrayListOf(new String[]{context.getString(R.string.onBoardingMsg1), context.getString(R.string.onBoardingMsg2), context.getString(R.string.onBoardingMsg3), context.getString(R.string.onBoardingMsg4)});
  }
}
