/*
 * Shows a filter editor for one chart component and returns the chosen filter to the caller as an
 * activity result. The component type, read from the intent or from saved state, picks one of two
 * UIs: a radio and checkbox form for word clouds, or a RecyclerView of sentiment and competitor
 * choices for tables. Listeners write the user's choices into the activity fields
 * (currentSentiment, currentCompetitors, sentimentCardState). Apply packs those fields into an
 * Intent with the type's ordinal as the result code. The top-level expand and collapse animate
 * panel heights over 500 ms, and several scrolls are posted 500 ms later to follow them.
 * onSaveInstanceState stores the fields and onCreate reads them back.
 */
package com.zoho.crm.analyticslibrary.view.filterPage

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.adaptor.CompetitorFilterAdaptor
import com.zoho.crm.analyticslibrary.adaptor.CompetitorSelectListener
import com.zoho.crm.analyticslibrary.adaptor.SentimentCardState
import com.zoho.crm.analyticslibrary.charts.builder.data.getLocalisedName
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.data.getModule
import com.zoho.crm.analyticslibrary.data.isVisible
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents.VoC
import com.zoho.crm.analyticslibrary.databinding.ActivityFilterBinding
import com.zoho.crm.analyticslibrary.databinding.WordCloudFilterBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import java.util.ArrayList

/**
 * Shrinks v from its current measured height to 0 over 500 ms and then sets it GONE. The start
 * height is captured once; for example, 200 px at interpolated time 0.25 gives 200 - 50 = 150 px.
 */
fun collapse(v: View) {
    val initialHeight = v.measuredHeight
    val animation: Animation = object : Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        protected override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            // On the last frame the view is hidden instead of being set to 0 px. Its layout height
            // keeps the last small value until expand resets it.
            if (interpolatedTime == 1f) {
                v.visibility = View.GONE
            } else {
                v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }
    }
    animation.interpolator = EasingInterpolator()
    animation.duration = 500
    v.startAnimation(animation)
}

/**
 * Grows v from 1 px to its natural height. measure(0, 0) uses unspecified specs, so the view
 * reports its full wrap-content height before it is shown.
 */
fun expand(v: View) {
    v.measure(0, 0)
    val targetHeight = v.measuredHeight

    // The height is set to 1 px before the view becomes VISIBLE, so the panel opens from almost
    // nothing rather than at its old height.
    v.layoutParams.height = 1
    v.visibility = View.VISIBLE
    val animation: Animation = object : Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        protected override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            // The final frame switches to WRAP_CONTENT so later content changes can still resize
            // the panel. Earlier frames use a fraction of the target; for example, a 300 px target
            // at 0.5 gives 150 px.
            v.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            v.requestLayout()
        }
    }

    animation.interpolator = EasingInterpolator()
    animation.duration = 500
    v.startAnimation(animation)
}

class FilterActivity : ZCRMAnalyticsBaseActivity<ZCRMAnalyticsBaseViewModel, ActivityFilterBinding>(R.attr.filters) {

    /**
     * Component type name (WORD_CLOUD or TABLE) that picks which filter UI is built and what Apply
     * returns. It stays null if neither the intent nor the saved state carries it, and then no
     * filter form is built.
     */
    private var type: String? = null
    /**
     * Filter handed back on Apply; it falls back to ANY when the input is missing or cannot be
     * read.
     */
    private var currentSentiment: SentimentFilter = SentimentFilter.ANY
    /**
     * All competitor names offered by the table filter. They are passed to the adaptor and saved,
     * but never changed here.
     */
    private var competitors: ArrayList<String> = ArrayList()
    /**
     * Names the user has selected. The adaptor listener edits this list, and it is returned under
     * the COMPETITORS result extra.
     */
    private var currentCompetitors: ArrayList<String> = ArrayList()
    /**
     * Open or closed state of the sentiment card in the table list, kept so it survives
     * recreation.
     */
    private var sentimentCardState: SentimentCardState = SentimentCardState.COLLAPSED
    /**
     * Whether Apply should be enabled in based-on-sentiment mode. It is remembered so that
     * returning from based-on-occurrence, which always enables Apply, restores the earlier state.
     */
    private var lastApplyButtonState = true

    /**
     * Created only for the TABLE filter; for word cloud it stays null, so the saved list scroll
     * state is null.
     */
    private var recyclerView: RecyclerView? = null

    override val analyticsActivity = ZCRMAnalyticsActivity.FILTER_ACTIVITY

    private fun disableApplyButton() {
        binding.applyButton.alpha = 0.5f
        binding.applyButton.isEnabled = false
    }

    private fun enableApplyButton() {
        binding.applyButton.alpha = 1.0f
        binding.applyButton.isEnabled = true
    }

    /**
     * Unticks the three contains checkboxes and resets the only-with group to positive. Each
     * untick fires that box's listener from setRadioButtonListeners, which removes the name from
     * the ticked list and may disable Apply.
     */
    private fun initValues(binding: WordCloudFilterBinding) {
        binding.positive.isChecked = false
        binding.neutral.isChecked = false
        binding.negative.isChecked = false
        binding.onlyWithSentiments.check(R.id.only_positive)
    }

    /**
     * Apply handler for the table filter, with the TABLE ordinal as the result code. Here the
     * COMPETITORS extra carries only the selected names, not the full list that arrived under that
     * key. Any other type finishes without setting a result.
     */
    private fun setApplyButtonListener() {
        binding.applyButton.setOnClickListener {
            AnalyticsLogger.handleEvent(VoC.ApplyFilter)
            val intent = Intent()
            if (type == ZCRMBaseComponent.Type.TABLE.name) {
                intent.putExtra("SENTIMENT", currentSentiment.name)
                intent.putExtra("COMPETITORS", currentCompetitors)
                setResult(ZCRMBaseComponent.Type.TABLE.ordinal, intent)
            }
            finish()
        }
    }

    /**
     * Builds the table filter: a full-size RecyclerView whose adaptor reports choices straight
     * into the activity fields, so Apply and onSaveInstanceState only have to read them. bundle is
     * the saved state on recreation and null on first launch.
     */
    private fun setCompetitorTableFilter(bundle: Bundle?) {
        setApplyButtonListener()

        recyclerView = RecyclerView(this).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        val adaptor = CompetitorFilterAdaptor(
            this,
            currentSentiment,
            competitors,
            currentCompetitors,
            sentimentCardState
        )
        adaptor.listener = object : CompetitorSelectListener {
            override fun onCompetitorDeSelected(name: String) {
                currentCompetitors.remove(name)
            }

            override fun onCompetitorSelected(name: String) {
                // The duplicate guard means a single remove on deselect is enough to clear the
                // name.
                if (!currentCompetitors.contains(name)) {
                    currentCompetitors.add(name)
                }
            }

            override fun onSentimentCardStateChanged(state: SentimentCardState) {
                sentimentCardState = state
            }

            override fun onSentimentSelected(name: SentimentFilter) {
                currentSentiment = name
            }

        }
        // The scroll position is given to the layout manager before the adapter is attached.
        // LinearLayoutManager keeps it pending and applies it on the first layout.
        bundle?.let {
            val bundleState = it.getParcelable<Parcelable>("filterRecyclerViewState")
            recyclerView?.layoutManager?.onRestoreInstanceState(bundleState)
        }
        // Change animations are then turned off, so a rebound item (such as the sentiment card
        // changing state) updates in place without a cross-fade.
        recyclerView?.adapter = adaptor
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.container.addView(recyclerView)
        
    }

    /**
     * Wires the word-cloud sentiment radios and checkboxes, and each handler runs on both check
     * and uncheck. This must run before setWordCloudFilter restores the saved choice, because
     * those restoring checks fire these listeners, and that is how the ticked list and the Apply
     * state get filled.
     */
    private fun setRadioButtonListeners(binding: WordCloudFilterBinding) {
        // Choosing any sentiment closes both sub-panels. initValues runs on uncheck as well, so
        // the sub-choices are cleared whenever the selection changes.
        binding.anySentiment.setOnCheckedChangeListener { _, isChecked ->
            initValues(binding)
            if (isChecked) {
                collapse(binding.onlyWithSentiments)
                collapse(binding.containsSentiments)
            }
        }
        // One-off scroll after setup; the 500 ms delay matches the expand/collapse duration.
        // filterScroll is nullable in the binding because that view is not present in every layout
        // variant.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.filterScroll?.smoothScrollTo(0, binding.anySentiment.bottom)
        }, 500)

        // Opens the only-with panel when it is GONE, closing the contains panel first if it is
        // showing. The test is on visibility, not on isChecked.
        binding.onlyWith.setOnCheckedChangeListener { _, isChecked ->
            initValues(binding)
            if (binding.onlyWithSentiments.visibility == View.GONE) {
                if (binding.containsSentiments.isVisible()) {
                    collapse(binding.containsSentiments)
                    expand(binding.onlyWithSentiments)
                } else {
                    expand(binding.onlyWithSentiments)
                }
            }
            if (isChecked) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll?.smoothScrollTo(0, binding.onlyWithSentiments.bottom)
                }, 500)
            }
        }

        // Sentiments ticked under "contains"; applying needs at least one of them
        val checkedArrayList = ArrayList<String>()
        // Each box adds or removes its sentiment name, then Apply follows whether any name
        // remains. For example, ticking positive then neutral gives [POSITIVE, NEUTRAL]; unticking
        // both gives [] and disables Apply.
        binding.positive.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkedArrayList.add(SentimentFilter.POSITIVE.name)
            } else {
                checkedArrayList.remove(SentimentFilter.POSITIVE.name)
            }
            lastApplyButtonState = checkedArrayList.isNotEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }
        binding.neutral.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkedArrayList.add(SentimentFilter.NEUTRAL.name)
            } else {
                checkedArrayList.remove(SentimentFilter.NEUTRAL.name)
            }
            lastApplyButtonState = checkedArrayList.isNotEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }
        binding.negative.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkedArrayList.add(SentimentFilter.NEGATIVE.name)
            } else {
                checkedArrayList.remove(SentimentFilter.NEGATIVE.name)
            }
            lastApplyButtonState = checkedArrayList.isNotEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }

        val containsSentiments = binding.containsSentiments

        // Opens the contains panel the same way the only-with handler opens its own panel.
        binding.contains.setOnCheckedChangeListener { _, isChecked ->
            initValues(binding)
            if (containsSentiments.visibility == View.GONE) {
                if (binding.onlyWithSentiments.isVisible()) {
                    collapse(binding.onlyWithSentiments)
                    expand(containsSentiments)
                } else {
                    expand(containsSentiments)
                }
            }

            // Leaving contains mode drops the at-least-one-box rule, so Apply is re-enabled.
            if (!isChecked) {
                lastApplyButtonState = true
                enableApplyButton()
            } else if (isChecked && checkedArrayList.isNotEmpty()) {
                lastApplyButtonState = true
                enableApplyButton()
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll?.smoothScrollTo(
                        0,
                        binding.containsSentiments.bottom
                    )
                }, 500)
            } else if (isChecked && checkedArrayList.isEmpty()) {
                // Contains is chosen with nothing ticked, so Apply stays disabled until a box is
                // ticked.
                lastApplyButtonState = false
                disableApplyButton()
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll?.smoothScrollTo(
                        0,
                        binding.containsSentiments.bottom
                    )
                }, 500)
            }
        }
    }

    /**
     * Reads the word-cloud form into currentSentiment when Apply is pressed. If no branch matches
     * (no radio checked, or contains with no box ticked), the previous value is kept.
     */
    private fun setSelectedSentiment(binding: WordCloudFilterBinding) {
        when (binding.sentimentPreferences.checkedRadioButtonId) {
            R.id.based_on_occurrence -> currentSentiment = SentimentFilter.OCCURRENCES
            R.id.based_on_sentiment -> {
                when (binding.sentiments.checkedRadioButtonId) {
                    R.id.any_sentiment -> currentSentiment = SentimentFilter.ANY
                    R.id.only_with -> {
                        // These are separate ifs, not else-if chains. The group is single-choice,
                        // so at most one matches, and if none matches the old value stays.
                        if (binding.onlyPositive.isChecked) currentSentiment =
                            SentimentFilter.POSITIVE
                        if (binding.onlyNeutral.isChecked) currentSentiment =
                            SentimentFilter.NEUTRAL
                        if (binding.onlyNegative.isChecked) currentSentiment =
                            SentimentFilter.NEGATIVE
                    }
                    R.id.contains -> {
                        // The triple is tested before the pairs, and the pairs before the singles.
                        // For example, with positive and negative ticked, the first three tests
                        // fail and the fourth gives POSITIVE_AND_NEGATIVE.
                        currentSentiment = if (binding.positive.isChecked && binding.neutral.isChecked && binding.negative.isChecked) {
                            SentimentFilter.POSITIVE_NEUTRAL_NEGATIVE
                        } else if (binding.positive.isChecked && binding.neutral.isChecked) {
                            SentimentFilter.POSITIVE_AND_NEUTRAL
                        } else if (binding.neutral.isChecked && binding.negative.isChecked) {
                            SentimentFilter.NEUTRAL_AND_NEGATIVE
                        } else if (binding.negative.isChecked && binding.positive.isChecked) {
                            SentimentFilter.POSITIVE_AND_NEGATIVE
                        } else if (binding.positive.isChecked) {
                            SentimentFilter.CONTAINS_POSITIVE
                        } else if (binding.neutral.isChecked) {
                            SentimentFilter.CONTAINS_NEUTRAL
                        } else if (binding.negative.isChecked) {
                            SentimentFilter.CONTAINS_NEGATIVE
                        } else {
                            currentSentiment
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the word-cloud form and restores it from currentSentiment. It then attaches the
     * top-level mode listeners and adds the form to the activity container.
     */
    private fun setWordCloudFilter() {
        // Local snapshot used for restoring the form; the field itself is what the mode listeners
        // and Apply change.
        val currentSentiment = this.currentSentiment

        val binding = WordCloudFilterBinding.inflate(layoutInflater)

        // Word-cloud overload of the Apply handler, bound to this inflated form.
        setApplyButtonListener(binding)

        binding.title.typeface = getBoldTypeface(this)
        binding.selectedSentiment.typeface = getRegularTypeface(this)
        binding.basedOnOccurrence.typeface = getRegularTypeface(this)
        binding.basedOnSentiment.typeface = getRegularTypeface(this)
        binding.anySentiment.typeface = getRegularTypeface(this)
        binding.onlyWith.typeface = getRegularTypeface(this)
        binding.contains.typeface = getRegularTypeface(this)

        // Each option label is built from a format string using the sentiment's name and the word
        // for sentiment.
        binding.onlyPositive.text =
            getString(R.string.only_sentiment, getString(R.string.positive), getString(R.string.sentiment))
        binding.onlyNeutral.text =
            getString(R.string.only_sentiment, getString(R.string.neutral), getString(R.string.sentiment))
        binding.onlyNegative.text =
            getString(R.string.only_sentiment, getString(R.string.negative), getString(R.string.sentiment))

        binding.onlyPositive.typeface = getRegularTypeface(this)
        binding.onlyNeutral.typeface = getRegularTypeface(this)
        binding.onlyNegative.typeface = getRegularTypeface(this)

        binding.positive.typeface = getRegularTypeface(this)
        binding.neutral.typeface = getRegularTypeface(this)
        binding.negative.typeface = getRegularTypeface(this)

        val basedOnOccurrence = binding.basedOnOccurrence
        val basedOnSentiment = binding.basedOnSentiment

        val sentiments = binding.sentiments
        // Registered before the restore below, so checking boxes there fills the ticked list and
        // sets the Apply state through these listeners.
        setRadioButtonListeners(binding)

        // The mode listeners are attached only after this block, so restoring based-on-occurrence
        // or based-on-sentiment triggers no animation, scroll or filter change.
        when (currentSentiment) {
            SentimentFilter.OCCURRENCES -> {
                binding.sentiments.visibility = View.GONE
                binding.basedOnOccurrence.isChecked = true
            }
            else -> {
                when (currentSentiment) {
                    SentimentFilter.ANY -> binding.sentiments.check(R.id.any_sentiment)
                    SentimentFilter.POSITIVE_NEUTRAL_NEGATIVE -> {
                        // Checking contains fires its listener, whose initValues unticks the
                        // boxes. Because the boxes are ticked after this line, this order keeps
                        // them ticked.
                        binding.sentiments.check(R.id.contains)
                        binding.containsSentiments.visibility = View.VISIBLE
                        // The filter's first, second and third parts are compared by localised
                        // name. The boxes are ticked only when those names read positive, neutral
                        // and negative.
                        if (getLocalisedName(
                                this,
                                currentSentiment.first
                            ) == getString(R.string.positive) && getLocalisedName(
                                this, currentSentiment.second
                            ) == getString(R.string.neutral) && getLocalisedName(
                                this, currentSentiment.third
                            ) == getString(R.string.negative)
                        ) {
                            binding.positive.isChecked = true
                            binding.negative.isChecked = true
                            binding.neutral.isChecked = true
                        }
                    }
                    SentimentFilter.POSITIVE, SentimentFilter.NEGATIVE, SentimentFilter.NEUTRAL -> {
                        // Checking only_with runs initValues, which selects only_positive; the
                        // match below then overrides that choice.
                        binding.sentiments.check(R.id.only_with)
                        binding.onlyWithSentiments.visibility = View.VISIBLE
                        val filterName = getLocalisedName(this, currentSentiment.first)
                        when {
                            filterName == getString(R.string.positive) -> binding.onlyWithSentiments.check(R.id.only_positive)
                            filterName == getString(R.string.negative) -> binding.onlyWithSentiments.check(R.id.only_negative)
                            filterName == getString(R.string.neutral) -> binding.onlyWithSentiments.check(R.id.only_neutral)
                        }
                    }
                    SentimentFilter.CONTAINS_POSITIVE, SentimentFilter.CONTAINS_NEGATIVE, SentimentFilter.CONTAINS_NEUTRAL -> {
                        binding.sentiments.check(R.id.contains)
                        binding.containsSentiments.visibility = View.VISIBLE
                        val filterName = getLocalisedName(this, currentSentiment.first)
                        when {
                            filterName == getString(R.string.positive) -> binding.positive.isChecked = true
                            filterName == getString(R.string.negative) -> binding.negative.isChecked = true
                            filterName == getString(R.string.neutral) -> binding.neutral.isChecked = true
                        }
                    }
                    // Each pair is matched on the localised names of its first two parts and ticks
                    // those two boxes. For example, first neutral and second negative ticks the
                    // neutral and negative boxes.
                    SentimentFilter.POSITIVE_AND_NEGATIVE, SentimentFilter.NEUTRAL_AND_NEGATIVE, SentimentFilter.POSITIVE_AND_NEUTRAL -> {
                        binding.sentiments.check(R.id.contains)
                        binding.containsSentiments.visibility = View.VISIBLE
                        if (getLocalisedName(
                                this,
                                currentSentiment.first
                            ) == getString(R.string.positive) && getLocalisedName(
                                this, currentSentiment.second
                            ) == getString(R.string.negative)
                        ) {
                            binding.positive.isChecked = true
                            binding.negative.isChecked = true
                        } else if (getLocalisedName(
                                this,
                                currentSentiment.first
                            ) == getString(R.string.neutral) && getLocalisedName(
                                this, currentSentiment.second
                            ) == getString(R.string.negative)
                        ) {
                            binding.neutral.isChecked = true
                            binding.negative.isChecked = true
                        } else if (getLocalisedName(
                                this, currentSentiment.first
                            ) == getString(R.string.positive) && getLocalisedName(
                                this, currentSentiment.second
                            ) == getString(R.string.neutral)
                        ) {
                            binding.positive.isChecked = true
                            binding.neutral.isChecked = true
                        }
                    }
                    else -> {}
                }
                // Every filter other than occurrence shows the sentiment group and marks
                // based-on-sentiment. Filters that reach the else branch leave no sub-option
                // checked.
                binding.sentiments.visibility = View.VISIBLE
                binding.basedOnSentiment.isChecked = true
            }
        }

        // Occurrence mode sets the filter immediately and needs no sub-choice, so Apply is
        // enabled. The panels close, and the view scrolls once the 500 ms animation is done.
        basedOnOccurrence.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                this.currentSentiment = SentimentFilter.OCCURRENCES
                binding.selectedSentiment.text = getString(R.string.based_on_occurrence)
                collapse(sentiments)
                collapse(binding.onlyWithSentiments)
                collapse(binding.containsSentiments)
                enableApplyButton()
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll?.smoothScrollTo(0, basedOnOccurrence.bottom)
                }, 500)
            }
        }
        // Sentiment mode reopens the group, defaulting to any sentiment when coming from
        // occurrence. Apply gets back the state stored in lastApplyButtonState. currentSentiment
        // stays unchanged until Apply recomputes it.
        basedOnSentiment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.selectedSentiment.text = getString(R.string.based_on_sentiment)
                expand(sentiments)
                if (this.currentSentiment == SentimentFilter.OCCURRENCES) sentiments.check(R.id.any_sentiment)
                if (lastApplyButtonState) {
                    enableApplyButton()
                } else {
                    disableApplyButton()
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll?.smoothScrollTo(0, basedOnSentiment.bottom)
                }, 500)
            }
        }

        // this.binding is the activity layout; the local binding shadows it inside this method.
        this.binding.container.addView(binding.root)
    }

    /**
     * Every exit (Apply, Cancel, the toolbar and a missing module) passes through here, so each
     * one slides out to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeManager.getThemeRes(this))
        setContentView(binding.root)
        // A missing module makes the !! throw. The exception is logged as non-fatal and the page
        // closes before any UI is built.
        try {
            module = intent.getModule()!!
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            finish()
            return
        }
        binding.filterPageToolBar.setNavigationOnClickListener { finish() }
        binding.filterPageToolBar.setTitle(getString(R.string.edit_chart))
        binding.filterPageToolBar.setTitleTypeFace(getSemiBoldTypeface(this))
        binding.applyButton.typeface = getRegularTypeface(this)
        binding.cancelButton.typeface = getRegularTypeface(this)
        // On recreation, this reads back what onSaveInstanceState stored. SENTIMENT is a
        // serialized enum here, but an enum name string in the launch intent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("TYPE")
            if (type == ZCRMBaseComponent.Type.WORD_CLOUD.name) {
                // A missing or wrong-typed value falls back to ANY.
                currentSentiment = savedInstanceState.getSerializable("SENTIMENT") as? SentimentFilter ?: SentimentFilter.ANY
                setWordCloudFilter()
            } else if (type == ZCRMBaseComponent.Type.TABLE.name) {
                currentSentiment =
                    savedInstanceState.getSerializable("SENTIMENT") as? SentimentFilter ?: SentimentFilter.ANY

                competitors = savedInstanceState.getStringArrayList("COMPETITORS") ?: ArrayList()
                currentCompetitors = savedInstanceState.getStringArrayList("SELECTED_COMPETITORS") ?: ArrayList()
                sentimentCardState = savedInstanceState.getSerializable("sentimentCardState") as? SentimentCardState ?: SentimentCardState.COLLAPSED
                // Passing the bundle restores the list's scroll position.
                setCompetitorTableFilter(savedInstanceState)
            }
        } else {
            // First launch: the intent supplies the type, the filter and the competitor lists. A
            // type other than WORD_CLOUD or TABLE builds no filter form.
            intent?.let {
                type = it.getStringExtra("TYPE")
                if (type == ZCRMBaseComponent.Type.WORD_CLOUD.name) {
                    // A missing or unknown name makes valueOf throw, and the filter falls back to
                    // ANY. For example, "CONTAINS_POSITIVE" maps to that constant.
                    currentSentiment = try {
                        SentimentFilter.valueOf(it.getStringExtra("SENTIMENT") ?: "")
                    } catch (ex: Exception) {
                        SentimentFilter.ANY
                    }
                    setWordCloudFilter()
                } else if (type == ZCRMBaseComponent.Type.TABLE.name) {
                    currentSentiment = try {
                        SentimentFilter.valueOf(it.getStringExtra("SENTIMENT") ?: "")
                    } catch (ex: Exception) {
                        SentimentFilter.ANY
                    }
                    // The incoming COMPETITORS extra is the full list and SELECTED_COMPETITORS is
                    // the preselected subset; a missing list becomes empty.
                    competitors = it.getStringArrayListExtra("COMPETITORS") ?: ArrayList()
                    currentCompetitors = it.getStringArrayListExtra("SELECTED_COMPETITORS") ?: ArrayList()
                    // savedInstanceState is null here, so no scroll state is restored and
                    // sentimentCardState keeps its COLLAPSED default.
                    setCompetitorTableFilter(savedInstanceState)
                }
            }
        }
        setCancelButtonListener()
        // The network status bar is attached only when the SDK UI config asks for it.
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.root)
        }
    }

    /**
     * Saves the fields that onCreate reads back. TYPE is skipped when null, and the list scroll
     * state is null unless the table filter was built.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        type?.let {
            outState.putString("TYPE", it)
        }
        outState.putSerializable("SENTIMENT", currentSentiment)
        outState.putSerializable("COMPETITORS", competitors)
        outState.putStringArrayList("SELECTED_COMPETITORS", currentCompetitors)
        outState.putSerializable("sentimentCardState", sentimentCardState)
        val bundleState = recyclerView?.layoutManager?.onSaveInstanceState()
        outState.putParcelable("filterRecyclerViewState", bundleState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Apply for word cloud: it first reads the form into currentSentiment, then returns that
     * filter's name with the WORD_CLOUD ordinal as the result code.
     */
    private fun setApplyButtonListener(binding: WordCloudFilterBinding) {
        this.binding.applyButton.setOnClickListener {
            AnalyticsLogger.handleEvent(VoC.ApplyFilter)
            setSelectedSentiment(binding)
            val intent = Intent()
            if (type == ZCRMBaseComponent.Type.WORD_CLOUD.name) {
                intent.putExtra("SENTIMENT", currentSentiment.name)
                setResult(ZCRMBaseComponent.Type.WORD_CLOUD.ordinal, intent)
            }
            finish()
        }
    }

    /**
     * Inflates with the activity's own layoutInflater; the inflater and container arguments are
     * not used.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityFilterBinding {
        val binding = ActivityFilterBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * View model scoped to this activity through ViewModelProvider.
     */
    override fun getViewModel(): ZCRMAnalyticsBaseViewModel {
        return ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]
    }

    /**
     * Cancel finishes without setting a result.
     */
    private fun setCancelButtonListener() {
        binding.cancelButton.setOnClickListener { finish() }
    }

    /**
     * The refresh, back and error callbacks do nothing on this page.
     */
    override fun refresh() {
    }

    override fun back() {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }
}
