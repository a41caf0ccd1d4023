/*
 * A full-screen panel where a user picks a sentiment and a set of competitors. The choices are
 * staged in a shared CompetitorFilterState and committed on apply. The secondary constructor
 * stores the state and listener before init inflates the layout, so the adapter can read them.
 * Adapter callbacks write only the pending "InSelection" fields; the apply button copies them into
 * the current fields, clears them and passes the state to the listener. Cancel calls the
 * listener's onClosed, and destruction of the hosting activity hands the state to the listener
 * too.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zoho.crm.analyticslibrary.adaptor.CompetitorFilterAdaptor
import com.zoho.crm.analyticslibrary.adaptor.CompetitorSelectListener
import com.zoho.crm.analyticslibrary.adaptor.SentimentCardState
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.databinding.CompetitorFilterBinding
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface

/**
 * Reachable only through the secondary constructor, and the context must be an AppCompatActivity,
 * since it is cast to one to observe its lifecycle.
 */
internal class ZCRMACompetitorFilterView private constructor(context: Context) : ConstraintLayout(context) {
    /**
     * Mutated in place and handed back to the listener; a null pending field means nothing has
     * changed since the last apply.
     */
    private lateinit var filterState: CompetitorFilterState
    internal lateinit var binding : CompetitorFilterBinding
    internal lateinit var listener: OnCompetitorActionListener

    constructor(
        context: Context,
        filterState: CompetitorFilterState,
        listener: OnCompetitorActionListener
    ) : this(context) {
        this@ZCRMACompetitorFilterView.filterState = filterState
        this@ZCRMACompetitorFilterView.listener = listener
        init()
    }

    private fun setCompetitorTableFilter() {
        // Hand the current filter state to the listener when the hosting activity is destroyed
        (context as AppCompatActivity).lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                (context as AppCompatActivity).lifecycle.removeObserver(this)
                listener.onDestroyCalled(filterState)
                super.onDestroy(owner)
            }
        })
        setApplyButtonListener()
        binding.data.layoutManager = LinearLayoutManager(context)
        // The adapter starts from the pending values when present, otherwise the applied ones;
        // with no pending list and currentCompetitors [A, B], it starts from [A, B].
        val adaptor= CompetitorFilterAdaptor(context, filterState.sentimentInSelection ?: filterState.currentSentiment, filterState.competitors, filterState.competitorsInSelection ?: filterState.currentCompetitors, filterState.sentimentCardState)
        adaptor.listener = (object : CompetitorSelectListener {
            override fun onCompetitorSelected(name: String) {
                if (filterState.competitorsInSelection == null) {
                    // Copies the list so edits don't touch currentCompetitors: with current [A],
                    // selecting B gives pending [A, B] while current stays [A] until apply.
                    filterState.competitorsInSelection = ArrayList(filterState.currentCompetitors)
                }
                // Skips names already present, so repeated selection events add no duplicates.
                if(filterState.competitorsInSelection?.contains(name) == false){
                    filterState.competitorsInSelection?.add(name)
                }
            }
            override fun onCompetitorDeSelected(name: String) {
                // With no pending list yet, it starts from the applied competitors.
                if (filterState.competitorsInSelection == null) {
                    filterState.competitorsInSelection = ArrayList(filterState.currentCompetitors)
                }
                filterState.competitorsInSelection?.remove(name)
            }
            override fun onSentimentSelected(name: SentimentFilter) {
                filterState.sentimentInSelection = name
            }

            override fun onSentimentCardStateChanged(state: SentimentCardState) {
                filterState.sentimentCardState = state
            }

        })
        // Restores the list layout state that the apply button saved, if any.
        filterState.recyclerViewState?.let {
            binding.data.layoutManager?.onRestoreInstanceState(it)
        }
        binding.data.adapter = adaptor

        (binding.data.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Order matters: binding must be inflated before setCompetitorTableFilter and the button
     * listeners use it.
     */
    fun init() {
        id = generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        // Inflates into this view and attaches the result, so the layout becomes this panel's
        // content.
        binding = CompetitorFilterBinding.inflate(LayoutInflater.from(context),this, true)

        binding.filterTitle?.typeface = getBoldTypeface(context)
        binding.applyButton?.typeface = getRegularTypeface(context)
        binding.cancelButton?.typeface = getRegularTypeface(context)

        setCompetitorTableFilter()

        setCancelButtonListener()
    }
    private fun setApplyButtonListener() {
        binding.applyButton?.setOnClickListener {
            // Saves the list layout state so a later panel built from the same state can restore
            // it.
            filterState.recyclerViewState = binding.data.layoutManager?.onSaveInstanceState()
            // If nothing was picked, applying keeps the previously applied values.
            filterState.currentSentiment = filterState.sentimentInSelection ?: filterState.currentSentiment
            filterState.currentCompetitors = filterState.competitorsInSelection ?: filterState.currentCompetitors
            // Clearing the pending fields makes the next edit start again from the newly applied
            // values.
            filterState.sentimentInSelection = null
            filterState.competitorsInSelection = null
            listener.onApplyClicked(
                filterState
            )
        }
    }

    private fun setCancelButtonListener() {
        binding.cancelButton?.setOnClickListener {
            // The filter state is left as it is; pending picks stay in the state object.
            listener.onClosed()
        }
    }
}
