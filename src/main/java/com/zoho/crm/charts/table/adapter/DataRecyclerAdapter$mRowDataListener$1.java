/*
 * Forwards each of the four ITableDataListener callbacks, with arguments unchanged, to the
 * listener stored in the adapter field, reading it through
 * DataRecyclerAdapter.access$getDataListener$p on every call.
 */
package com.zoho.crm.charts.table.adapter;

import android.widget.TextView;

import com.zoho.crm.charts.table.ITableDataListener;
import com.zoho.crm.charts.table.view.CellData;

public final class DataRecyclerAdapter$mRowDataListener$1 implements ITableDataListener {

    /**
     * Must be assigned before any callback arrives, since every method dereferences it without a
     * null check.
     */
    DataRecyclerAdapter adapter;

    @Override
    public void onCellViewClick(int columnIndex, int sectionIndex, TextView view, int rowIndex) {
        DataRecyclerAdapter.access$getDataListener$p(adapter).onCellViewClick(columnIndex, sectionIndex, view, rowIndex);
    }

    @Override
    public void onSelectionCleared() {
        DataRecyclerAdapter.access$getDataListener$p(adapter).onSelectionCleared();
    }

    @Override
    public void onCellSelected(int columnIndex, int sectionIndex, CellData data) {
        DataRecyclerAdapter.access$getDataListener$p(adapter).onCellSelected(columnIndex, sectionIndex, data);
    }

    @Override
    public void onLoadMore() {
        DataRecyclerAdapter.access$getDataListener$p(adapter).onLoadMore();
    }

}
