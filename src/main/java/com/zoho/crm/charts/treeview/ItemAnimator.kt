/*
 * A DefaultItemAnimator that runs every animation for 100 ms and records which view holders are in
 * an add or remove animation, so callers can ask isAnimating.
 */
package com.zoho.crm.charts.treeview

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class ItemAnimator(
) : DefaultItemAnimator() {

    private val animatingViewHolders = mutableSetOf<RecyclerView.ViewHolder>()

    init {
        addDuration        = 100
        removeDuration     = 100
        changeDuration     = 100
        moveDuration       = 100
    }

    /**
     * A null holder is not recorded but is still handed to the default animation.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder?) =
        holder.also { it?.let(animatingViewHolders::add) }
            .let    { super.animateAdd(holder) }

    override fun animateRemove(holder: RecyclerView.ViewHolder?) =
        holder.also { it?.let(animatingViewHolders::add) }
            .let    { super.animateRemove(holder) }

    fun isAnimating(holder: RecyclerView.ViewHolder) =
        holder in animatingViewHolders

    /**
     * Called when any animation ends, so holders leave the set once their add or remove finishes;
     * moves and changes are never recorded.
     */
    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        animatingViewHolders.remove(viewHolder)

        super.onAnimationFinished(viewHolder)
    }
}
