/*
 * Abstract ConstraintLayout base for chart overview views that builds its title TextView lazily.
 * The constructor wraps a TitleViewSupplier pointing back at this view in a kotlin Lazy. The first
 * getMTitleView call runs the supplier, which calls buildTitleView and then createTitleView, and
 * later calls return that same TextView.
 */
package com.zoho.crm.analyticslibrary.charts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Lazy;
import kotlin.LazyKt;

@SuppressWarnings("WeakerAccess")
public abstract class ZChartOverView extends ConstraintLayout {

    /**
     * Lazy holder of the title TextView
     */
    private Lazy<TextView> mTitleView;

    protected ZChartOverView(Context context) {
        super(context);
        TitleViewSupplier titleViewSupplier = new TitleViewSupplier();
        titleViewSupplier.overView = this;
        mTitleView = LazyKt.lazy(titleViewSupplier);
    }

    /**
     * Creates the title TextView of the given view.
     */
    public static final TextView buildTitleView(ZChartOverView view) {
        return view.createTitleView();
    }

    /**
     * This function creates the [ZChartOverView.mTitleView] TextView.
     * @return A styled TextView instance
     */
    private TextView createTitleView() {
        TextView titleView = new TextView(getContext());
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A generated unique id lets ConstraintLayout constraints refer to the title.
        titleView.setId(View.generateViewId());
        titleView.setGravity(Gravity.START);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        return titleView;
    }

    protected final TextView getMTitleView() {
        // The first call builds the TextView; it is not added to this layout here.
        return mTitleView.getValue();
    }
}
