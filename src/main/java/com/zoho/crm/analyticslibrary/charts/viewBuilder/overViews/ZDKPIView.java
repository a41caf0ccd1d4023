/*
 * Hosts a KPI chart, anchoring it to this view's edges on each measure and routing data to it by
 * KPI type. The growth-index, standard and basic types show a single value: they are pinned on all
 * four sides and receive only the first data row. Every other type stays open at the bottom and
 * receives the whole list. setFootNote stores the note and passes only non-null values on, and
 * setKPITheme exposes the KPI to a styling callback through a weak reference.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.charts.kpi.ZCRMKPI;
import com.zoho.crm.charts.kpi.ZCRMKPIRow;
import com.zoho.crm.charts.kpi.ZCRMKPIType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ZDKPIView extends ZChartDetailedView {
    private ZCRMKPIType chartType;
    private ZCRMKPI kpi;
    private String footNote;
    private ConstraintSet constraintSet;
    private ArrayList<ZCRMKPIRow> data;

    public final ZCRMKPIType getChartType() {
        return this.chartType;
    }


    public final ArrayList<ZCRMKPIRow> getData() {
        return this.data;
    }


    public final String getFootNote() {
        return this.footNote;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cloning first keeps the constraints of any other children when the set is applied.
        this.constraintSet.clone(this);
        this.constraintSet.connect(this.kpi.getId(), ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT);
        this.constraintSet.connect(this.kpi.getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
        this.constraintSet.connect(this.kpi.getId(), ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT);
        // Only the single-value types get a bottom constraint, which ties them to this view's full
        // height; other types are constrained on left, top and right only.
        if (this.chartType == ZCRMKPIType.GROWTH_INDEX || this.chartType == ZCRMKPIType.STANDARD || this.chartType == ZCRMKPIType.BASIC) {
            this.constraintSet.connect(this.kpi.getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM);
        }

        this.constraintSet.applyTo(this);
    }

    public final void setFootNote(String value) {
        // The field is updated even for null, but the KPI then keeps the last note it was given.
        this.footNote = value;
        if (value != null) {
            this.kpi.setFootNote(value);
        }

    }

    public final void setData(ArrayList<ZCRMKPIRow> value) {
        if (value != null) {
            // Multi-row types get the full list, and an empty list is still passed on to them.
            if (this.chartType != ZCRMKPIType.STANDARD && this.chartType != ZCRMKPIType.GROWTH_INDEX && this.chartType != ZCRMKPIType.BASIC) {
                this.kpi.setData(value);
            } else if (!value.isEmpty()) {
                // Single-value KPI types show only the first row
                // An empty list is skipped above, so a first row exists here.
                this.kpi.setData(value.get(0));
            }
        }

    }

    public final void setKPITheme(Function1<? super WeakReference<ZCRMKPI>, Unit> func) {
        // A weak reference keeps the callback from holding the KPI alive.
        func.invoke(new WeakReference<ZCRMKPI>(this.kpi));
    }
}
