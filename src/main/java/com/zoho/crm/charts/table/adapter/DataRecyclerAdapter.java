/*
 * Adapts a table's sections to a RecyclerView, with one adapter item per section plus a trailing
 * loader item while loading is set. The constructor flattens the header's column groups into the
 * titles list and builds a ZTableRowManager. That manager also stores the current selection as
 * section, column and row indices, where the row index holds the adapter position of the selected
 * section item. onBindViewHolder turns each section's rows into cell value pairs and hands them to
 * ZTableRowLayout, together with a listener that updates the selection and forwards events to the
 * caller's ITableDataListener. View types encode the row count and summary state, so
 * onCreateViewHolder can size new row layouts.
 */
package com.zoho.crm.charts.table.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.charts.table.ITableDataListener;
import com.zoho.crm.charts.table.view.CellData;
import com.zoho.crm.charts.table.view.ZCRMTableLoadingRowLayout;
import com.zoho.crm.charts.table.view.ZRow;
import com.zoho.crm.charts.table.view.ZSection;
import com.zoho.crm.charts.table.view.ZTableRowLayout;
import com.zoho.crm.charts.table.view.ZTableRowManager;
import com.zoho.crm.charts.table.view.ZTableView;

import kotlin.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DataRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every bound row layout; its section, column and row indices record the one
     * selected cell, and -1 in all three means nothing is selected.
     */
    private ZTableRowManager rowManager;
    private Context context;
    private ITableDataListener dataListener;
    private boolean loading;
    private int headerColor;
    private ArrayList<ZSection> sections;
    private LinkedHashMap<String, Integer> widthMap;
    /**
     * Flattened column names in display order; index 0 is the first column, which binding leaves
     * out of each row's value list.
     */
    private ArrayList<String> titles = new ArrayList<>();

    static {
        new Companion();
    }

    public final class RowViewHolder extends RecyclerView.ViewHolder {
        private ZTableRowLayout rowLayout;

        public RowViewHolder(ZTableRowLayout view) {
            super(view);

            rowLayout = view;
        }

        public ZTableRowLayout getRowLayout() {
            return rowLayout;
        }
    }

    public final class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(ZCRMTableLoadingRowLayout view) {
            super(view);
        }
    }

    /**
     * Constructor for initializing the Adapter
     *
     * @param context       The context of respective layout
     * @param table         Reference to parent table layout
     * @param mDataListener Listener invoked to callback user actions
     * @param rowPadding    Row padding
     */
    public DataRecyclerAdapter(
            Context context,
            ZTableView table,
            ITableDataListener mDataListener,
            int rowPadding

    ){
        this.context=context;
        dataListener=mDataListener;
        rowManager=new ZTableRowManager(
                this.context,
                table.getTheme$app_release().getDataRowTheme(),
                table.getWidthMap$app_release(),
                table.getMIntensityColorMap$app_release(),
                table.getMIntensityColorPercentMap$app_release(),
                table.getData().getHeader()
        );

        headerColor=table.getTheme$app_release().getHighlightColor();

        sections=table.getData().getSections();

        widthMap = table.getWidthMap$app_release();



        //Create title data
        Iterable titleIteratable = table.getData().getHeader().getColumnGroups().keySet(); //Collection<String> of titles, not a nested structure
        // A key whose group is null becomes one column; otherwise the group's member names are
        // added in its place. Example: keys Name (null) and Q1 (Jan, Feb) give titles Name, Jan,
        // Feb.
        for (String title:(Iterable<String>)titleIteratable) {
           if(table.getData().getHeader().getColumnGroups().get(title)==null){
               titles.add(title);
           }
            else{
               titles.addAll(table.getData().getHeader().getColumnGroups().get(title));
           }
        }

    }

    public static ITableDataListener access$getDataListener$p(DataRecyclerAdapter adapter) {
        return adapter.dataListener;
    }

    /**
     * Redraws the whole list, because toggling adds or removes the loader item at the end, which
     * changes getItemCount.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void clearSelection(){

        // The old item is notified before the indices are reset, since afterwards getRowIndex()
        // would return -1.
        notifyItemChanged(rowManager.getRowIndex());

        rowManager.setSectionIndex(-1);
        rowManager.setColumnIndex(-1);
        rowManager.setRowIndex(-1);
    }

    @Override
    public int getItemCount() {
        // While loading, one extra position after the last section holds the loader.
        return !loading ? sections.size() : sections.size() + 1;
    }


    /**
     * View type -1 is reserved for the loader. Other types encode the row count, so a holder is
     * reused only for a section with the same row count and summary state. Example: 3 rows with a
     * summary give 1003, and 3 rows without one give 3.
     */
    @Override
    public int getItemViewType(int position) {

        //Row count of the section, offset by 1000 when the section has a summary row
        if (loading && position == sections.size()) {
            return -1;
        } else
            return ((sections.get(position).getSummaryRow()!=null) ? sections.get(position).getRows().size()+1000:sections.get(position).getRows().size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders fall through with nothing to bind.
        if (holder instanceof RowViewHolder) {
            RowViewHolder mHolder = (RowViewHolder) holder;

            mHolder.getRowLayout().setSectionText(sections.get(position).getTitle());

            // One inner list per row, holding a (text, flag) pair for each title after index 0; a
            // missing value becomes an empty string and a missing flag becomes false. Example:
            // titles Name, Jan, Feb and a row with only Jan set to 5 yield (5, false) and (empty,
            // false).
            ArrayList<ArrayList<Pair<String,Boolean>>> data= new ArrayList<>();
            for (ZRow row:sections.get(position).getRows()){
                mHolder.getRowLayout().updateSectionState(rowManager, sections.get(position).isExpanded());
                ArrayList<Pair<String,Boolean>> rows=new ArrayList<>();
                for(String colName:titles){
                    // indexOf finds the first match, so a later title equal to the first one is
                    // skipped too.
                    if(titles.indexOf(colName)>0){//Exclude 0th Column
                        rows.add(new Pair<>((row.getCellValue(colName) != null ? row.getCellValue(colName):""),((row.getCellFlag(colName)!=null)?row.getCellFlag(colName):false)));
                    }
                }
                data.add(rows);
            }

            Pair<Integer,Integer> selectedCell;
            // Only the item whose position matches the stored row index receives the stored
            // (column, section) pair; every other item gets (-1, -1).
            if (rowManager.getRowIndex() == position) {
                selectedCell = new Pair<>(
                        rowManager.getColumnIndex(),
                        rowManager.getSectionIndex()
                );

            }
            else{
                selectedCell = new Pair<>(
                        -1,
                        -1
                );
            }

            mHolder.getRowLayout().setData(
                    data,
                    sections.get(position).isExpanded(),
                    selectedCell,
                    rowManager,
                    titles,
                    new ITableDataListener() {

                        @Override
                        public void onCellViewClick(int columnIndex, int sectionIndex, TextView view, int rowIndex) {
                            ITableDataListener listener = new WeakReference<>(dataListener).get();
                            if (listener != null) {
                                listener.onCellViewClick(columnIndex, sectionIndex, view, rowIndex);
                            }
                        }

                        @Override
                        public void onCellSelected(int columnIndex, int sectionIndex, CellData data) {

                            // Stamping the adapter position lets the caller locate the section;
                            // when data is null this step is skipped and null is still passed on.
                            if (data != null)
                                data.setIndex(position);

                            // With no selection stored, the touched cell becomes the selection,
                            // and the caller is told with -1 for both indices and the cell in
                            // data.
                            if (rowManager.getSectionIndex() == -1 && rowManager.getRowIndex() == -1) {
                                rowManager.setSectionIndex(sectionIndex);
                                rowManager.setColumnIndex(columnIndex);
                                rowManager.setRowIndex(position);
                                ITableDataListener listener = new WeakReference<>(dataListener).get();
                                if (listener != null) {
                                    listener.onCellSelected(-1, -1, data);
                                }
                            } else if (rowManager.getSectionIndex() == sectionIndex && rowManager.getRowIndex() == position && rowManager.getColumnIndex() == columnIndex) {
                                // Selecting the selected cell again clears the selection
                                DataRecyclerAdapter adapter = new WeakReference<>(DataRecyclerAdapter.this).get();
                                if (adapter != null) {
                                    // The old item is notified while its index is still stored;
                                    // then the indices reset to -1 and the caller gets
                                    // onSelectionCleared.
                                    adapter.notifyItemChanged(rowManager.getRowIndex());
                                }
                                rowManager.setSectionIndex(-1);
                                rowManager.setColumnIndex(-1);
                                rowManager.setRowIndex(-1);
                                ITableDataListener listener = new WeakReference<>(dataListener).get();
                                if (listener != null) {
                                    listener.onSelectionCleared();
                                }
                            } else if (rowManager.getSectionIndex() > -1 && rowManager.getRowIndex() > -1 && rowManager.getColumnIndex() > -1) {
                                // A different cell replaces an existing selection: the previously
                                // selected item is notified first, so it is rebound against the
                                // new indices, and then the new indices are stored.
                                DataRecyclerAdapter adapter = new WeakReference<>(DataRecyclerAdapter.this).get();
                                if (adapter != null) {
                                    adapter.notifyItemChanged(rowManager.getRowIndex());
                                }
                                rowManager.setSectionIndex(sectionIndex);
                                rowManager.setColumnIndex(columnIndex);
                                rowManager.setRowIndex(position);
                                ITableDataListener listener = new WeakReference<>(dataListener).get();
                                if (listener != null) {
                                    listener.onCellSelected(-1, -1, data);
                                }
                            }

                        }

                        @Override
                        public void onLoadMore() {
                            ITableDataListener listener = new WeakReference<>(dataListener).get();
                            if (listener != null) {
                                listener.onLoadMore();
                            }
                        }

                        // Left empty because clearing is handled inside onCellSelected, which
                        // calls the caller's onSelectionCleared directly.
                        @Override
                        public void onSelectionCleared() {
                        }
                    }
            );

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // The loader row gets the same titles and width map as the data rows, colored with the
            // theme's highlight color.
            return new LoaderViewHolder(new ZCRMTableLoadingRowLayout(
                    context,
                    titles,
                    widthMap,
                    headerColor
            ));
        } else {
               //Extract actual row number
           int rowNumber=((viewType<1000)? viewType : (viewType%1000));
            // The offset is undone here: 1003 % 1000 gives 3 rows, and viewType >= 1000 passes
            // true as the summary flag.
            return new RowViewHolder(new ZTableRowLayout(
                    context,
                    rowNumber,
                    viewType>=1000,
                    0,
                    titles,
                    rowManager
            ));
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
