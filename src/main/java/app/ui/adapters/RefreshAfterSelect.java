package app.ui.adapters;

/**
 * Redraws the tapped radio row, once run, by telling the adapter its position changed.
 */
class RefreshAfterSelect implements Runnable {
    final RadioClickListener outer;

    RefreshAfterSelect(RadioClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.adapter.notifyItemChanged(outer.position);
    }
}
