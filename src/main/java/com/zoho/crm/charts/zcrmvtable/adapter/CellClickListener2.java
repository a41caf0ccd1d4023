/*
 * Click handler for one table text cell. It stores the adapter, the editable flag, the text view
 * and the cell's row and column when built, and on every click passes them, with the clicked view,
 * to the adapter's static onTextCellClicked.
 */
package com.zoho.crm.charts.zcrmvtable.adapter;

import android.view.View;

import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTextView;

public final class CellClickListener2 implements View.OnClickListener {
    public final int columnIndex;
    public final boolean editable;
    public final int rowIndex;
    public final ZCRMVTableTextView textView;
    public final ZCRMVTableDataRecyclerAdapter adapter;

    public CellClickListener2(ZCRMVTableDataRecyclerAdapter adapter, boolean editable, ZCRMVTableTextView textView, int rowIndex, int columnIndex) {
        this.adapter = adapter;
        this.editable = editable;
        this.textView = textView;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The fields are final, so a listener always reports the position it was built with; a
        // reused cell needs a new listener to report a different row or column.
        ZCRMVTableDataRecyclerAdapter.onTextCellClicked(this.adapter, this.editable, this.textView, this.rowIndex, this.columnIndex, it);
    }
}
