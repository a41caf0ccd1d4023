/*
 * Supplies the table view: b() passes the ZOTableView stored in view to
 * ZOTableView.getTableViewOf, so view must be assigned first.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import com.zoho.crm.charts.table.view.ZTableView;

import g.h0.c.a;
import g.h0.d.l;

final class ZOTableView$mTableView$2 extends l<ZTableView> implements a<ZTableView> {
    protected ZOTableView$mTableView$2() {
        super(0);
    }

    @Override
    public final ZTableView b() {
        return ZOTableView.getTableViewOf(this.view);
    }

    ZOTableView view;
}
