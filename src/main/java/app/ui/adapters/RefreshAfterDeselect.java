package app.ui.adapters;

/**
 * Redraws the tapped radio row, once run, by telling the adapter its position changed.
 */
class RefreshAfterDeselect implements Runnable {
    final RadioClickListener outer;

    RefreshAfterDeselect(RadioClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.adapter.notifyItemChanged(outer.position);
    }
}
