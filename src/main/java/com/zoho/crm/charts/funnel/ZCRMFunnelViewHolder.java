/*
 * Wraps a funnel cell view so a RecyclerView adapter can hold and reuse it.
 */
package com.zoho.crm.charts.funnel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g.h0.d.k;

final class ZCRMFunnelViewHolder extends RecyclerView.ViewHolder {
    public ZCRMFunnelViewHolder(View cell) {
        super(cell);
        k.d(cell, "cell");
    }
}
