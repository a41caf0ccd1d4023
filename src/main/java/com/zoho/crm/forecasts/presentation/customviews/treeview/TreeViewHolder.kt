/*
 * Binds forecast tree nodes to data cards and drives branch expand and collapse, loading child
 * data on demand. bindData fills the card, picks the icon and start margin from the row position
 * and whether the node is a user, and wires the click listeners. onBranchClicked expands or
 * collapses a branch and, when data is not loaded or more is available, calls onFetchData in a
 * main-thread coroutine. boundNode is shared by bindData, onViewRecycled and that coroutine, so a
 * late fetch result only changes the card that still shows its node.
 */
package com.zoho.crm.forecasts.presentation.customviews.treeview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastDataCardBinding
import com.zoho.crm.charts.commons.AnimationHelper
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLoader
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.forecasts.configs.getLogger
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.customviews.ForecastCardConstraintLayout
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.utils.ForecastGlideExtensions
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TreeViewHolder(
    private val binding: ForecastDataCardBinding,
    private val dealsModulePluralName: String,
    private val onFetchData: suspend (TreeBranch<ForecastData>) -> Boolean
) : ZCRMTreeView.ViewHolder<ForecastData, ConstraintLayout>(binding.root) {
    companion object {
        private const val TAG = "TreeViewHolder"

        /**
         * An associatedUserCount equal to this hides the user count view in bindData.
         */
        const val USER_COUNT_NOT_APPLICABLE = -2
    }

    private val animationHelper by lazy {
        AnimationHelper(binding.expandDown)
    }

    private val queueHandler = UserImageQueueHandler.getInstance("FORECAST")
    /**
     * Held weakly so the holder does not keep the context alive; every use goes through get() and
     * skips its work when the context has been cleared.
     */
    private val context = WeakReference(itemView.context)

    //A threshold is the minimum amount of time the progress view should be displayed.
    private val threshold = 500L

    // The node this holder currently shows, so a finished fetch only touches its own card.
    private var boundNode: TreeNode<ForecastData>? = null

    /**
     * Loads the bitmap into the view through Glide, using request options that depend on the
     * star-performer flag. Nothing is loaded when the context is gone or the activity is destroyed
     * or finishing, because Glide.with rejects a destroyed activity. Any exception is only
     * recorded as non-fatal.
     */
    @SuppressLint("CheckResult")
    private fun setImage(imageView: ImageView, image: Bitmap, isStarPerformer: Boolean, loadWithAnimation: Boolean = true) {
        try {
            val options = ForecastGlideExtensions.run { getRequestOptions(isStarPerformer) }

            context.get()?.let {
                if (it is Activity && (it.isDestroyed || it.isFinishing)) return
                val requestBuilder = Glide
                    .with(it)
                    .load(image)

                if (loadWithAnimation) {
                    // bindData passes false for bitmaps it already has, so they appear at once;
                    // images that arrive later fade in over 300 ms.
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade(300))
                }

                requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .apply(options)
                    .into(imageView)
            }
        } catch (e: Exception) {
            getLogger().recordNonFatalException(e)
        }
    }

    override fun bindData(
        position: Int,
        node: TreeNode<ForecastData>,
        parent: ZCRMTreeView<ForecastData, ConstraintLayout>
    ) {
        // Set before the loader check, so boundNode always matches the latest bind and a pending
        // fetch for an earlier node leaves this card alone.
        boundNode = node
        if (node is TreeLoader<*>) return
        val data = node.data as ForecastData

        binding.apply {
            var marginStart = 0
            val params = name.layoutParams as ViewGroup.MarginLayoutParams

            // The first row gets a padded icon using the node's own bitmap directly, without
            // Glide.
            if (position == 0) {
                icon.visible()
                val iconPadding = 4.dp
                icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                icon.setImageBitmap(data.image)
                marginStart = 8.dp
            } else if (data.isUser) {
                val iconPadding = 0.dp
                icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                // A cached bitmap is shown immediately. Otherwise a placeholder is shown and the
                // image is requested asynchronously.
                data.image?.let { setImage(icon, it, data.isStarPerformer, false) } ?: run {
                    // Captured now so the callback can check that the holder has not been rebound
                    // to another row before it draws.
                    val adapterPos = bindingAdapterPosition

                    context.get()?.let {
                        ContextCompat.getDrawable(it, R.mipmap.noprofile)
                    }?.toBitmap()?.let { setImage(icon, it, data.isStarPerformer, false) }

                    // items must not be empty here, or first() throws. The user's id is used,
                    // falling back to reportingTo; when both are null, nothing is fetched.
                    val recordId = data.baseData.items.first().run { user ?: reportingTo }?.id
                    recordId?.let { queueHandler.getImage(it){ _, bitmap->
                        data.image = bitmap
                        if(bitmap != null && adapterPos == bindingAdapterPosition){
                            // Posted to the main dispatcher so the view update runs on the UI
                            // thread, whichever thread calls back.
                            CoroutineScope(Dispatchers.Main).launch {
                                setImage(icon,bitmap, data.isStarPerformer)
                            }
                        }
                    } }

                }
                icon.visible()
                marginStart = 8.dp
            } else {
                // Rows that are neither the first row nor a user have no icon and a wider 16 dp
                // indent instead.
                icon.gone()
                marginStart = 16.dp
            }
            params.marginStart = marginStart

            achievedValue.text = data.achieved
            targetValue.text = data.target
            openDealsLabel.text = context.get()?.getString(R.string.forecast_open_deals, dealsModulePluralName)
            openDealsValue.text = data.open
            name.text = data.title

            data.achievedPercentage?.let {
                achievedPercentage.visible()
                achievedPercentage.text = it
            } ?: run {
                achievedPercentage.gone()
            }
            achievedPercentage.text = data.achievedPercentage
            userCount.text = data.associatedUserCount.toString()

            val isNormalBranch = node is TreeBranch<*>
            // Only TreeBranch nodes can expand, and only when their data allows it.
            val isExpandable = isNormalBranch && node.data.isExpandable
            root.isExpandable = isExpandable
            root.forceExpand = data.id == -1603L

            // If hide user count is true, we will set user count to gone.
            // Else we will set user count to visible.
            (data.associatedUserCount == USER_COUNT_NOT_APPLICABLE).let { hideUser ->
                if (hideUser) {
                    userCount.gone()
                } else {
                    userCount.visible()
                    userCount.text = data.associatedUserCount.toString()
                }
            }

            // If node is branch and sub nodes are going to show we will change state of expandable view to opened.
            if (isNormalBranch) {
                val branch = node as TreeBranch<ForecastData>
                // Holders are reused, so the arrow state is rebuilt from the branch each time.
                root.isExpanded = branch.isSubNodesAreShowing()
                expandDown.setOnClickListener {
                    onBranchClicked(
                        it,
                        branch,
                        parent
                    )
                }
            } else {
                // Cleared so a reused holder does not keep a listener for a branch it no longer
                // shows.
                expandDown.setOnClickListener(null)
            }

            root.setOnClickListener { performClick(it, node, parent, ZCRMTreeView.ViewHolder.SubNode.CARD) }
            // The sub-area clicks pass root as the view and differ only in the SubNode value.
            openDeals.setOnClickListener { performClick(root, node, parent, ZCRMTreeView.ViewHolder.SubNode.OPEN_DEALS) }
            achieved.setOnClickListener { performClick(root, node, parent, ZCRMTreeView.ViewHolder.SubNode.ACHIEVED_DEALS) }

            //Enabling/disabling the ripple on click
            card.showRippleOnClick = data.hasValidTarget || (DeviceOrientation.isMobile(parent.context) && data.isExpandable && data.associatedUserCount > 0)
        }
    }

    /**
     * Cancels any Glide load so a late image cannot land in the reused view. Clearing boundNode
     * stops running fetches from updating this card.
     */
    override fun onViewRecycled() {
        Glide.with(binding.root.context).clear(binding.icon)
        boundNode = null
    }

    /**
     * Rotates the arrow back from 180 to 360 degrees, marks the card as collapsed and collapses
     * the branch in the tree.
     */
    private fun close(root: ForecastCardConstraintLayout, parent: ZCRMTreeView<ForecastData, ConstraintLayout>, node: TreeBranch<ForecastData>) {
        animationHelper.rotate(180f, 360f)
        root.isExpanded = false
        parent.close(node)
    }


    private fun onBranchClicked(
        it: View,
        node: TreeBranch<ForecastData>,
        parent: ZCRMTreeView<ForecastData, ConstraintLayout>
    ) {
        val data = node.data

        binding.apply {
            if (node.isSubNodesAreShowing()) {
                close(root, parent, node)
            } else {
                // Fully loaded branches just expand. Otherwise the branch expands at once and the
                // fetch fills it afterwards.
                if (data.isDataLoaded && !data.hasMoreData) {
                    animationHelper.rotate(360f, 180f)
                    root.isExpanded = true
                    parent.expand(node)
                } else {
                    animationHelper.rotate(360f, 180f)
                    root.isExpanded = true
                    parent.expand(node)

                    CoroutineScope(Dispatchers.Main).launch {
                        val startTime = System.currentTimeMillis()

                        // If the user closed the branch before the coroutine started, no fetch is
                        // made.
                        if (!node.isSubNodesAreShowing()) return@launch

                        // A false result from onFetchData leads to the branch being collapsed
                        // after the wait.
                        val shouldClose = !onFetchData(node)

                        //Keep the loading state visible for at least the threshold time
                        val currentTime = System.currentTimeMillis()
                        val timeTakenSoFar = currentTime - startTime
                        // For example, a 120 ms fetch waits a further 380 ms; a 700 ms fetch does
                        // not wait.
                        if (timeTakenSoFar < threshold) {
                            delay((threshold - timeTakenSoFar).milliseconds)
                        }

                        // The card is only touched if this holder still shows the node.
                        if (boundNode === node) root.isExpandable = data.isExpandable

                        if(shouldClose) {
                            if (boundNode === node) close(root, parent, node)
                            // The tree collapses the branch even when this holder has been rebound
                            // to another node.
                            parent.close(node)
                        }else{
                            // Refreshes the branch so the tree shows the fetched children.
                            parent.notifyDataUpdated(node)
                        }
                    }
                }
            }
        }

    }
}
