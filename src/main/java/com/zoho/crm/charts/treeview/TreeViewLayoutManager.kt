/*
 * Lays out tree-view items in a RecyclerView at absolute content positions and scrolls over them
 * in both directions. A TreeViewPositionCalculator supplies each item's ViewPosition, computed
 * from a measured or per-view-type cached ViewDimension, while TreeViewLayoutState holds the
 * shared scroll offsets, content extents and that dimension cache. A layout pass scraps the
 * attached children, recomputes maxX and maxY when an adapter change has set the flag, then fills
 * forward from the item the calculator picks for the top edge. Vertical scrolls fill items above
 * or below, clamp the distance, recycle children outside the window and shift the rest, while
 * horizontal scrolls only shift attached children. The adapter callbacks drop cached positions and
 * request the extent recomputation.
 */
package com.zoho.crm.charts.treeview

import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Positions are in content coordinates; a child is placed at its position minus offsetX and
 * offsetY, so an item with top 1300 under offsetY 1000 is laid at 300.
 */
@Suppress("UNCHECKED_CAST")
class TreeViewLayoutManager(
    val configs : ZCRMTreeView.Configs,
    private val layoutState: TreeViewLayoutState
) : RecyclerView.LayoutManager() {

    companion object {
        private const val TAG = "TreeViewLayoutManager"
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Reads through the RecyclerView stored in onAttachedToWindow, so code that calls it needs the
     * manager attached first; before that recyclerView is null and the cast cannot succeed.
     */
    private val adapter
        get() = recyclerView?.adapter as TreeViewAdapter<*, *>

    /**
     * The lambda gives the calculator this manager's live itemCount on each call rather than a
     * value captured once.
     */
    private val positionCalculator by lazy {
        TreeViewPositionCalculator(configs, layoutState) { itemCount }
    }

    /**
     * Prefers the calculator's dimension and falls back to the child's measured size, so the child
     * must already be measured, as getLayoutPosition does first.
     */
    private fun getDimension(position: Int, child: View): ViewDimension =
        positionCalculator.getDimension(position) ?: ViewDimension(child.measuredWidth, child.measuredHeight)

    /**
     * Clamps a vertical scroll to the content extent. Example: maxY 3000, height 1000, offsetY
     * 1800 leave 200, so dy 500 becomes 200; scrolling up with offsetY 100, dy -300 becomes -100.
     */
    private fun getMaxScrollableDistance(dy: Int) = when {
        dy == 0 -> 0
        dy > 0 -> {
            debug("Computing scrollable distance = $dy -- ${layoutState.maxY - height - layoutState.offsetY}")
            dy.coerceAtMost(layoutState.maxY - height - layoutState.offsetY)
        }
        else -> {
            debug("Computing ScRoLlAbLe distance = ${-layoutState.offsetY} -- $dy")
            maxOf(-layoutState.offsetY, dy)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        println("OnLayout Children")
        // An empty adapter leaves no children at all.
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        // No pre-layout is done, so predictive item animations get no extra views.
        if (state.isPreLayout) {
            return
        }
        debug(":: on Layout Children :: ${layoutState.shouldCalculateMaxScrollOnNextPass}")
        // Scrapping every attached child lets getViewForPosition hand the same views back during
        // fill instead of binding new ones.
        detachAndScrapAttachedViews(recycler)
        // The full extent scan runs only after an adapter callback set the flag, and the flag is
        // cleared so later passes skip it.
        if (layoutState.shouldCalculateMaxScrollOnNextPass) {
            computeMaxXAndY(recycler, state)
            layoutState.shouldCalculateMaxScrollOnNextPass = false
        }
        // Starts filling at the item the calculator chooses for the current top edge, or at item 0
        // when it returns null.
        val firstChildIndex = positionCalculator.getFirstChildForPosition(parentTop)?.toInt() ?: 0
        debug("FIRST CHILD INDEX = $firstChildIndex")
        fill(recycler, state, firstChildIndex)
    }

    /**
     * Scans every item to find the right-most end and lowest bottom, then stores them as maxX and
     * maxY and pulls the offsets back if the viewport now lies past the content.
     */
    private fun computeMaxXAndY(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) {
            layoutState.maxX = 0
            layoutState.maxY = 0
            return
        }

        var maxX = 0
        var maxY = 0

        for (i in 0 until itemCount) {
            val cachedPosition = positionCalculator.getPosition(i)

            // Cached positions cost nothing; a cacheable view type with a known dimension is
            // positioned without creating a view; otherwise a view is fetched, measured,
            // positioned and recycled at once.
            val position = cachedPosition ?: run {
                val viewType = adapter.getItemViewType(i)
                if (viewType.isCacheable(configs)) {
                    if (layoutState.viewTypeVsDimensionCache[viewType] != null) {
                        debug("Dimension found in cache for position :: pos = $i & viewType = $viewType")
                        val dimension = layoutState.viewTypeVsDimensionCache[viewType]!!
                        getLayoutPosition(i, adapter.getLayoutParamsForPosition(i), dimension)
                    } else {
                        debug("Calculating position :: pos = $i & viewType = $viewType")
                        val child = getViewForPosition(recycler, i)
                        getLayoutPosition(i, child).also {
                            removeAndRecycleView(child, recycler)
                        }
                    }
                } else {
                    debug("Calculating position :: pos = $i & viewType = $viewType")
                    val child = getViewForPosition(recycler, i)
                    getLayoutPosition(i, child).also {
                        removeAndRecycleView(child, recycler)
                    }
                }
            }

            maxX = maxOf(maxX, position.end)
            maxY = maxOf(maxY, position.bottom)
        }

        // Padding is added so the extents cover the whole scrollable area, not just the items.
        maxX += paddingStart + paddingEnd
        maxY += paddingTop + paddingBottom
        debug("Computation Completed :: Max X = ${layoutState.maxX} :: Max Y = ${layoutState.maxY}")
        layoutState.maxX = maxX
        layoutState.maxY = maxY
        adjustOffsets()
    }

    /**
     * Example for X: maxX 1200, width 1000, offsetX 500 put the right edge at 1500, so it animates
     * 300 back to the left. For Y, maxY 1500, height 1000, offsetY 800 give scrollY -300, an
     * upward scroll.
     */
    private fun adjustOffsets() {
        if (layoutState.maxX < (width + layoutState.offsetX)) {
            val scrollX = maxOf(0, (width + layoutState.offsetX) - layoutState.maxX)
            debug("Adjusting Scroll X = $scrollX")
            recyclerView?.smoothScrollBy(-scrollX, 0, LinearInterpolator(), configs.animationDuration)
        }
        if (layoutState.maxY < (height + layoutState.offsetY)) {
            val scrollY = layoutState.maxY - (height + layoutState.offsetY)
            debug("Adjusting Scroll Y = $scrollY")
            recyclerView?.smoothScrollBy(0, scrollY, LinearInterpolator(), configs.animationDuration)
        }
    }

    /**
     * Measures the child before anything else so getDimension can fall back to its measured size;
     * a newly found dimension is stored per view type when that type is cacheable, letting
     * computeMaxXAndY skip inflating later items of the same type.
     */
    private fun getLayoutPosition(position: Int, child: View): ViewPosition {
        measureChildWithMargins(child, 0, 0)
        return positionCalculator.getPosition(position) ?: run {
            val dimension = getDimension(position, child)
            val viewType = adapter.getItemViewType(position)
            if (viewType.isCacheable(configs)) {
                layoutState.viewTypeVsDimensionCache[viewType] = dimension
            }
            positionCalculator.calculatePosition(position, dimension, child.lp)
        }
    }

    /**
     * Same result without a view, for when the dimension is already known from the view-type
     * cache.
     */
    private fun getLayoutPosition(
        position: Int,
        lp: ZCRMTreeView.LayoutParams,
        viewDimension: ViewDimension
    ): ViewPosition {
        return positionCalculator.getPosition(position) ?: positionCalculator.calculatePosition(
            position, viewDimension, lp
        )
    }

    /**
     * The parent bounds are in content coordinates, shifted by the scroll offsets. Example: height
     * 1000, vertical padding 20 and 20, offsetY 300 give parentTop 320 and parentBottom 1280.
     */
    private val parentBottom: Int get() = height - paddingBottom + layoutState.offsetY
    private val parentTop: Int get() = paddingTop + layoutState.offsetY

    /**
     * Horizontal bounds work the same way: width 800, padding 16 on each side and offsetX 100 give
     * parentStart 116 and parentEnd 884.
     */
    private val parentStart: Int get() = paddingStart + layoutState.offsetX
    private val parentEnd: Int get() = width - paddingEnd + layoutState.offsetX

    /**
     * Walks backward from lastIndex toward item 0, placing items that fall inside the window
     * shifted by dy. It ends at the first item outside the window whose bottom is above parentTop,
     * so earlier indices are not visited.
     */
    private fun fillTop(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        lastIndex: Int = 0,
        dy: Int = 0
    ) {
        if (state.isPreLayout || state.itemCount == 0) return

        // A view is fetched only when the position is not cached, and it is recycled again if the
        // item turns out not to be placed.
        loop@ for (index in lastIndex downTo 0) {
            val cachedPosition = positionCalculator.getPosition(index)
            var child: View? = null
            val position = cachedPosition ?: run {
                child = getViewForPosition(recycler, index)
                getLayoutPosition(index, child!!)
            }
            when {
                // addView at index 0 prepends, so child order stays ascending by adapter position
                // while walking backward; scrollVerticallyBy relies on getChildAt(0) being the
                // lowest index.
                isInside(position, dy) -> {
                    // When the position came from the cache no view exists yet, so one is fetched
                    // and measured before it is placed.
                    child = child ?: getViewForPosition(recycler, index).apply {
                        measureChildWithMargins(this, 0, 0)
                    }
                    debug("Laying view at Top. Index = $index")
                    addView(child, 0)
                    layoutDecoratedWithMargins(
                        child!!,
                        position.start - layoutState.offsetX,
                        position.top - layoutState.offsetY,
                        position.end - layoutState.offsetX,
                        position.bottom - layoutState.offsetY
                    )
                }
                // Catches an item straddling the unshifted top edge that isInside rejected for the
                // shifted window; it is appended rather than prepended.
                position.top < parentTop && parentTop < position.bottom -> {
                    child = child ?: getViewForPosition(recycler, index).apply {
                        measureChildWithMargins(this, 0, 0)
                    }
                    addView(child)
                    layoutDecoratedWithMargins(
                        child!!,
                        position.start - layoutState.offsetX,
                        position.top - layoutState.offsetY,
                        position.end - layoutState.offsetX,
                        position.bottom - layoutState.offsetY
                    )
                    if (index == 0) break@loop
                }
                else -> {
                    child?.also { removeAndRecycleView(it, recycler) }
                    if (position.bottom < parentTop) break@loop
                }
            }
        }
    }

    /**
     * Walks forward from startIndex placing items inside the window shifted by dy, and ends at the
     * first item outside it whose top is below parentBottom. The return value is the largest of
     * position.bottom minus offsetY minus parentBottom over the items placed by the first branch,
     * never below 0.
     */
    private fun fill(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        startIndex: Int = 0,
        dy: Int = 0
    ): Int {
        if (state.isPreLayout || state.itemCount == 0) return 0
        var maxBottom = 0

        loop@ for (index in startIndex until itemCount) {
            val cachedPosition = positionCalculator.getPosition(index)
            var child: View? = null
            val position = cachedPosition ?: run {
                child = getViewForPosition(recycler, index)
                getLayoutPosition(index, child!!)
            }
            when {
                isInside(position, dy) -> {
                    child = child ?: getViewForPosition(recycler, index).apply {
                        measureChildWithMargins(this, 0, 0)
                    }
                    debug("Laying view at Bottom. Index = $index")
                    addView(child)
                    layoutDecoratedWithMargins(
                        child!!,
                        position.start - layoutState.offsetX,
                        position.top - layoutState.offsetY,
                        position.end - layoutState.offsetX,
                        position.bottom - layoutState.offsetY
                    )
                    maxBottom = maxOf(maxBottom, position.bottom - layoutState.offsetY - parentBottom)
                }
                // Catches an item straddling the unshifted bottom edge; placing the last item ends
                // the pass.
                position.top < parentBottom && parentBottom < position.bottom -> {
                    child = child ?: getViewForPosition(recycler, index).apply {
                        measureChildWithMargins(this, 0, 0)
                    }
                    addView(child)
                    layoutDecoratedWithMargins(
                        child!!,
                        position.start - layoutState.offsetX,
                        position.top - layoutState.offsetY,
                        position.end - layoutState.offsetX,
                        position.bottom - layoutState.offsetY
                    )
                    if (index == state.itemCount - 1) return maxBottom
                }
                else -> {
                    child?.also { removeAndRecycleView(it, recycler) }
                    if (position.top > parentBottom) return maxBottom
                }
            }
        }
        return maxBottom
    }

    private val View.lp: ZCRMTreeView.LayoutParams
        get() = layoutParams as ZCRMTreeView.LayoutParams

    /**
     * Looks for a non-removed scrapped view already bound to this layout position, which after
     * detachAndScrapAttachedViews reuses the previous pass's views, and only then asks the
     * recycler.
     */
    private fun getViewForPosition(recycler: RecyclerView.Recycler, position: Int): View {
        debug("Getting view for position = $position")
        recycler.scrapList.forEach {
            val child = it.itemView
            val lp = child.lp
            if (lp.isItemRemoved) return@forEach

            if (position == lp.viewLayoutPosition) return child
        }
        return recycler.getViewForPosition(position)
    }

    /**
     * A position is clipped when it crosses the parent's top or bottom edge, both shifted by [dy].
     */
    private fun isClipped(position: ViewPosition, dy: Int): Boolean {
        // Example with parentTop 320 and dy 0: an item from 300 to 400 is top clipped; with dy 200
        // the same test uses edge 520.
        return (position.top < parentTop + dy) && (position.bottom >= (parentTop + dy)) //Top clipped
            || (position.bottom > (parentBottom + dy)) && (position.top <= (parentBottom + dy)) //Bottom clipped
    }

    private fun isInside(position: ViewPosition, dy: Int = 0): Boolean {
        // Fully contained or crossing either edge of the shifted window counts as inside, so
        // partly visible items are still placed.
        return (position.top >= parentTop + dy && position.bottom <= parentBottom + dy)
            || isClipped(position, dy)
    }

    override fun canScrollHorizontally(): Boolean = layoutState.maxX > width

    /**
     * Also true while offsetY is above 0, so the user can scroll back up after the content shrinks
     * below the height.
     */
    override fun canScrollVertically(): Boolean = (layoutState.maxY > height) || layoutState.offsetY > 0

    /**
     * Default params fill the whole manager.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = ZCRMTreeView.LayoutParams(width, height)

    /**
     * Rightward scrolls stop at maxX minus parentEnd and leftward ones at offsetX. Example: maxX
     * 2000, width 1000, no padding, offsetX 100 give parentEnd 1100, so dx 1500 becomes 900;
     * attached children are only shifted, none are added or recycled.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dx == 0 || itemCount == 0) return 0
        val scrollADistance = when {
            dx > 0 -> dx.coerceAtMost(layoutState.maxX - parentEnd)
            else -> -(-dx).coerceAtMost(layoutState.offsetX)
        }
        debug("Scrolled Horizontally :: $scrollADistance")
        layoutState.offsetX += scrollADistance
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            child.offsetLeftAndRight(-scrollADistance)
        }
        return scrollADistance
    }

    /**
     * Clamps the distance, fills children on the side being revealed, clamps again once the first
     * or last item is attached, then commits offsetY, recycles children outside the new window and
     * shifts the rest by the opposite amount.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (dy == 0 || state.itemCount == 0 || state.isPreLayout) return 0
        var scrollADistance = getMaxScrollableDistance(dy)

        if (dy > 0) { //Scrolling down
            //Filling bottom views for scrolling
            val lastChild = getChildAt(childCount - 1) ?: return 0

            val lastIndex = getPosition(lastChild)
            // With the last item attached, the scroll stops where its bottom meets parentBottom.
            // Example: lastBottom 2100, parentBottom 2000, distance 300 becomes 100.
            if (lastIndex == state.itemCount - 1) { //The last item is already laid

                val lastBottom = getLayoutPosition(lastIndex, lastChild).bottom

                if (lastBottom < parentBottom + scrollADistance) {
                    scrollADistance = scrollADistance.coerceAtMost(lastBottom - parentBottom)
                }
            } else { //Items below the last child are not laid yet, fill them

                val validLastChild = getChildAt(childCount - 1) ?: return 0
                val lastIndex = getPosition(validLastChild)
                var lastBottom = getLayoutPosition(lastIndex, validLastChild).bottom
                // Fills below the current last child using the window shifted by the planned
                // distance, then re-checks whether the last item is now attached.
                fill(recycler, state, lastIndex + 1, scrollADistance)

                val finalValidChild = getChildAt(childCount - 1) ?: return 0
                val finalValidIndex = getPosition(finalValidChild)
                if (finalValidIndex == state.itemCount - 1) { //Reached the last item, limit the scroll to its bottom
                    lastBottom = getLayoutPosition(finalValidIndex, finalValidChild).bottom
                    if (lastBottom < parentBottom + scrollADistance) {
                        scrollADistance = scrollADistance.coerceAtMost(lastBottom - parentBottom)
                    }
                }
            }
        } else {
            val firstChild = getChildAt(0) ?: return 0
            val firstIndex = getPosition(firstChild)
            // With item 0 attached, nothing scrolls when its top is at or below parentTop plus
            // offsetY; otherwise the upward distance is capped at the gap between its top and
            // parentTop.
            if (firstIndex == 0) {
                val firstTop = getLayoutPosition(firstIndex, firstChild).top

                if (firstTop >= parentTop + layoutState.offsetY) return 0
                scrollADistance = -(abs(scrollADistance).coerceAtMost(abs(firstTop - parentTop)))
            } else {
                //Filling Top views for scrolling
                fillTop(recycler, state, firstIndex - 1, scrollADistance)
                val finalValidChild = getChildAt(0) ?: return 0
                val finalValidIndex = getPosition(finalValidChild)
                if (finalValidIndex == 0) { //Reached the first item, limit the scroll to its top
                    val firstTop = getLayoutPosition(finalValidIndex, finalValidChild).top
                    if (firstTop >= parentTop + layoutState.offsetY) return 0
                    scrollADistance = -(abs(scrollADistance).coerceAtMost(abs(firstTop - parentTop)))
                }
            }
        }
        debug("Scrolled Vertically :: $scrollADistance")
        // offsetY changes before recycleViews, so its isInside test sees the new window; it
        // compares content positions, so the children not being moved yet does not matter.
        layoutState.offsetY += scrollADistance
        recycleViews(recycler, scrollADistance < 0)
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            child.offsetTopAndBottom(-scrollADistance)
        }
        return scrollADistance
    }

    /**
     * Children without an adapter position are recycled at once; the rest are tested against the
     * current window and collected, then removed after the loop so removals do not shift the
     * indices still being read. The scan runs from the last child backward when scrolling up.
     */
    private fun recycleViews(recycler: RecyclerView.Recycler, isFillTop: Boolean) {
        val outsideViews = mutableListOf<View>()

        for (i in if (isFillTop) (childCount - 1) downTo 0 else 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (getPosition(child) == -1) {
                removeAndRecycleView(child, recycler)
                continue
            }
            if (isInside(getLayoutPosition(getPosition(child), child), 0).not()) {
                debug("Removing view at Index = $i")
                outsideViews.add(child)
            }
        }


        outsideViews.forEach {
            removeAndRecycleView(it, recycler)
        }
    }

    /**
     * Its body is empty, so messages are dropped, though callers still build the strings.
     */
    private fun debug(message: String) {}

    /**
     * Passes positionStart to the calculator's remove and requests a full extent scan in the next
     * layout pass.
     */
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        debug("Items added from $positionStart and count $itemCount")
        positionCalculator.remove(positionStart)
        layoutState.shouldCalculateMaxScrollOnNextPass = true
    }

    /**
     * Clears every cached position, since any item may have changed.
     */
    override fun onItemsChanged(recyclerView: RecyclerView) {
        debug("Items changed .. !")
        super.onItemsChanged(recyclerView)
        positionCalculator.clear()
        layoutState.shouldCalculateMaxScrollOnNextPass = true
    }

    override fun onItemsMoved(recyclerView: RecyclerView, from: Int, to: Int, itemCount: Int) {
        TODO("Not supported as of now .. !")
    }

    /**
     * Passes the removed range to the calculator and requests a new extent scan.
     */
    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        debug("Items removed from $positionStart and count $itemCount")
        positionCalculator.remove(positionStart, itemCount)
        layoutState.shouldCalculateMaxScrollOnNextPass = true
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        debug("Items updated from $positionStart and count $itemCount")
        positionCalculator.remove(positionStart, itemCount)
        layoutState.shouldCalculateMaxScrollOnNextPass = true
    }

    /**
     * Keeping the RecyclerView lets adapter reach its adapter and lets adjustOffsets animate
     * scrolls.
     */
    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }
}
