/*
 * Shows a filter panel where the user picks an occurrence-based mode or a sentiment-based mode
 * (any sentiment, exactly one, or a set the data must contain), and reports the result as a
 * SentimentFilter to an OnSentimentActionListener. Every constructor ends in init, which inflates
 * the layout and runs setWordCloudFilter. That method wires the listeners first and only then
 * checks the controls for the stored filter, so the listeners rebuild the checkbox list and the
 * apply-button state. Apply maps the controls back through setSelectedSentiment, and a lifecycle
 * observer reports the unapplied choice when the activity is destroyed.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.getLocalisedName
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.isVisible
import com.zoho.crm.analyticslibrary.databinding.WordCloudFilterBinding
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.filterPage.collapse
import com.zoho.crm.analyticslibrary.view.filterPage.expand

/**
 * Shares three pieces of state across its listeners: filterState (the committed and the pending
 * filter handed to the listener), lastApplyButtonState (whether the sentiment branch allows
 * applying), and a list of ticked contains boxes local to setRadioButtonListeners. The context
 * must be an AppCompatActivity, since it is cast to one wherever the destroy observer is
 * registered or removed.
 */
class ZCRMASentimentFilterView : ConstraintLayout {
    /**
     * Assigned in init by inflating with this view as parent and attaching the result, so every
     * method that touches a control must run after init.
     */
    internal lateinit var binding: WordCloudFilterBinding
    /**
     * Whether the sentiment branch currently allows applying. The box listeners and the contains
     * listener write it, and the basedOnSentiment listener reads it so the button returns to its
     * earlier state after a detour through occurrence mode. It is separate from
     * filterState.lastApplyButtonState.
     */
    private var lastApplyButtonState = true
    /**
     * Only the three-argument constructor assigns it. With the other constructors it must be set
     * before apply or cancel is clicked or the activity is destroyed, because reading an
     * unassigned lateinit property throws.
     */
    internal lateinit var listener: OnSentimentActionListener
    /**
     * The constructors without a state (from XML or with only a context) start from ANY.
     */
    private var filterState = SentimentFilterState(CommonUtils.Companion.SentimentFilter.ANY)
    /**
     * Created and registered on the activity lifecycle by setWordCloudFilter; the attach and
     * detach hooks add and remove it again, so a panel taken off the window no longer reports on
     * destroy.
     */
    private var destroyObserver: DefaultLifecycleObserver? = null

    /**
     * Dims the button to half opacity as well as disabling it. The safe calls make both helpers do
     * nothing when the inflated layout has no apply button.
     */
    private fun disableApplyButton() {
        binding.applyButton?.alpha = 0.5F
        binding.applyButton?.isEnabled = false
    }

    private fun enableApplyButton() {
        binding.applyButton?.alpha = 1F
        binding.applyButton?.isEnabled = true
    }

    /**
     * Resets the sub-choices whenever the any, only-with or contains radio changes. Unticking the
     * three boxes runs their listeners, which empties the shared list and disables apply once the
     * last name is removed. The only-with group falls back to only_positive.
     */
    private fun initValues() {
        binding.positive.isChecked = false
        binding.neutral.isChecked = false
        binding.negative.isChecked = false
        binding.onlyWithSentiments.check(R.id.only_positive)
    }


    /**
     * Translates the checked controls into filterState.sentimentInSelection without touching
     * currentSentiment. If no preference radio is checked, or no sentiments radio under
     * based_on_sentiment, the previous value stays. The apply click and the destroy observer both
     * call it before reading the result.
     */
    private fun setSelectedSentiment() {
        if (binding.sentimentPreferences.checkedRadioButtonId == R.id.based_on_occurrence) {
            filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.OCCURRENCES
        } else if (binding.sentimentPreferences.checkedRadioButtonId == R.id.based_on_sentiment) {
            when (binding.sentiments.checkedRadioButtonId) {
                R.id.any_sentiment -> {
                    filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.ANY

                }
                // The three tests are independent ifs, but onlyWithSentiments is a radio group, so
                // at most one is true and that one decides.
                R.id.only_with -> {
                    if (binding.onlyPositive.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.POSITIVE
                    }
                    if (binding.onlyNeutral.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.NEUTRAL
                    }
                    if (binding.onlyNegative.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.NEGATIVE
                    }
                }
                // Tested from most to least specific, so a three-box selection never lands in a
                // two-box branch. Example: with positive and negative ticked and neutral not, the
                // first three tests fail and the fourth gives POSITIVE_AND_NEGATIVE.
                R.id.contains -> {
                    if (binding.positive.isChecked && binding.neutral.isChecked && binding.negative.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.POSITIVE_NEUTRAL_NEGATIVE
                    } else if (binding.positive.isChecked && binding.neutral.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.POSITIVE_AND_NEUTRAL
                    } else if (binding.neutral.isChecked && binding.negative.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.NEUTRAL_AND_NEGATIVE
                    } else if (binding.negative.isChecked && binding.positive.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.POSITIVE_AND_NEGATIVE
                    } else if (binding.positive.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.CONTAINS_POSITIVE
                    } else if (binding.neutral.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.CONTAINS_NEUTRAL
                    } else if (binding.negative.isChecked) {
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.CONTAINS_NEGATIVE
                    } else {
                        // No box ticked means there is no contains filter to build, so the
                        // selection becomes UNKNOWN.
                        filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.UNKNOWN
                        filterState.lastApplyButtonState = false
                    }
                }
            }
        }
    }

    /**
     * Wires the mode radios and the contains boxes. setWordCloudFilter calls it before applying
     * the stored filter to the controls, so those programmatic checks already run through these
     * listeners.
     */
    private fun setRadioButtonListeners() {
        // Runs initValues on both check and uncheck. Only when the radio becomes checked are both
        // sub-panels collapsed, because any sentiment has no sub-choice.
        binding.anySentiment.setOnCheckedChangeListener { _, isChecked ->
            initValues()
            if (isChecked) {
                binding.onlyWithSentiments.collapse()
                binding.containsSentiments.collapse()
            }
        }

        // Posted once while wiring, not on a click. The bottom coordinate is read when the
        // runnable runs 500 ms later, not when it is posted.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.filterScroll.smoothScrollTo(0, binding.anySentiment.bottom)
        }, 500)

        binding.onlyWith.setOnCheckedChangeListener { _, isChecked ->
            initValues()
            // Both branches expand the only-with panel; the visibility test only decides whether
            // the contains panel must be collapsed first. Nothing happens if the panel is already
            // showing.
            if (binding.onlyWithSentiments.visibility == View.GONE) {
                if (binding.containsSentiments.isVisible()) {
                    binding.containsSentiments.collapse()
                    binding.onlyWithSentiments.expand()
                } else {
                    binding.onlyWithSentiments.expand()
                }
            }
            if (isChecked) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll.smoothScrollTo(0, binding.onlyWithSentiments.bottom)
                }, 500)
            }
        }

        // Names of the currently checked "contains" sentiments
        val list: ArrayList<String> = arrayListOf()
        // Each box adds or removes its own name, and a CompoundButton notifies only on a real
        // state change, so the list mirrors the ticked set. Example: tick positive and neutral and
        // the list holds two names with apply enabled. Untick both and the list is empty, so
        // lastApplyButtonState turns false and apply is dimmed.
        binding.positive.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                list.add(CommonUtils.Companion.SentimentFilter.POSITIVE.name)
            } else {
                list.remove(CommonUtils.Companion.SentimentFilter.POSITIVE.name)
            }
            lastApplyButtonState = !list.isEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }

        // Same bookkeeping as the positive box, using the neutral name.
        binding.neutral.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                list.add(CommonUtils.Companion.SentimentFilter.NEUTRAL.name)
            } else {
                list.remove(CommonUtils.Companion.SentimentFilter.NEUTRAL.name)
            }
            lastApplyButtonState = !list.isEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }

        // Same bookkeeping as the positive box, using the negative name.
        binding.negative.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                list.add(CommonUtils.Companion.SentimentFilter.NEGATIVE.name)
            } else {
                list.remove(CommonUtils.Companion.SentimentFilter.NEGATIVE.name)
            }
            lastApplyButtonState = !list.isEmpty()
            if (lastApplyButtonState) {
                enableApplyButton()
            } else {
                disableApplyButton()
            }
        }


        // Runs initValues first, which unticks every box, so the list has been cleared before the
        // branches below run. Example: contains is checked, the list is empty,
        // lastApplyButtonState becomes false and the button is dimmed. Ticking negative then adds
        // its name, and the negative listener re-enables apply.
        binding.contains.setOnCheckedChangeListener { buttonView, isChecked ->
            initValues()
            if (binding.containsSentiments.visibility == View.GONE) {
                if (binding.onlyWithSentiments.isVisible()) {
                    binding.onlyWithSentiments.collapse()
                    binding.containsSentiments.expand()
                } else {
                    binding.containsSentiments.expand()
                }
            }
            // Losing the check means the ticked-box requirement no longer applies to the newly
            // chosen option, so the flag is reset and apply is re-enabled.
            if (!isChecked) {
                lastApplyButtonState = true
                enableApplyButton()
            } else if (isChecked && !list.isEmpty()) {
                lastApplyButtonState = true
                enableApplyButton()
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll.smoothScrollTo(0, binding.containsSentiments.bottom)
                }, 500)
            } else if (isChecked && list.isEmpty()) {
                lastApplyButtonState = false
                disableApplyButton()

                Handler(Looper.getMainLooper()).postDelayed({
                    binding.filterScroll.smoothScrollTo(0, binding.containsSentiments.bottom)
                }, 500)
            }
        }
    }

    /**
     * Runs at the end of every constructor, after any passed filterState and listener are
     * assigned, because setWordCloudFilter reads filterState. The generated id matters because the
     * framework saves and restores state only for views that have one. -1 is MATCH_PARENT for both
     * dimensions.
     */
    fun init() {
        this.id = View.generateViewId()
        this.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        binding = WordCloudFilterBinding.inflate(LayoutInflater.from(context), this, true)
        setWordCloudFilter()
        setCancelButtonListener()
    }

    /**
     * Only filterState is replaced. The controls were already set during construction and are not
     * rebuilt here, so the restored value affects only what apply and destroy report later.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        (state as? SentimentFilterState)?.let { filterState = it }
    }

    /**
     * The superclass result is discarded and filterState itself is returned as the saved state,
     * which onRestoreInstanceState casts back.
     */
    override fun onSaveInstanceState(): Parcelable? {
        super.onSaveInstanceState()
        return filterState
    }

    /**
     * Registers the destroy observer again. LifecycleRegistry ignores an observer that is already
     * registered, so the first attach after setWordCloudFilter's own registration adds nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        destroyObserver?.let { (context as AppCompatActivity).lifecycle.addObserver(it) }
    }

    /**
     * Unregisters before the superclass detach, so a detached panel is not asked to report when
     * the activity is destroyed.
     */
    override fun onDetachedFromWindow() {
        destroyObserver?.let { (context as AppCompatActivity).lifecycle.removeObserver(it) }
        super.onDetachedFromWindow()
    }


    /**
     * Keeps the default ANY filter from the property initializer, which runs before this body.
     * listener stays unassigned.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Both fields are assigned before init, because setWordCloudFilter reads filterState to choose
     * which controls to check. The default ANY value has already been set by the initializer and
     * is overwritten here.
     */
    constructor(context: Context, filterState: SentimentFilterState, listener: OnSentimentActionListener) : super(
        context
    ) {
        this.filterState = filterState
        this.listener = listener
        init()
    }

    /**
     * Layout-inflation constructor. Like the context-only one, it keeps the default ANY filter and
     * leaves listener unassigned.
     */
    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }


    /**
     * Commits the choice. The mapped selection becomes currentSentiment (ANY if it is still null),
     * and sentimentInSelection is cleared so a later setWordCloudFilter starts from the committed
     * value. The recorded button state is true when the button is enabled or absent, since null !=
     * false.
     */
    private fun setApplyButtonListener() {
        binding.applyButton?.setOnClickListener {
            setSelectedSentiment()
            filterState.lastApplyButtonState = binding.applyButton?.isEnabled != false
            filterState.currentSentiment =
                filterState.sentimentInSelection ?: CommonUtils.Companion.SentimentFilter.ANY
            filterState.sentimentInSelection = null
            listener.onApplyClicked(filterState)
        }
    }

    /**
     * Cancel only notifies the listener; filterState is left as it is.
     */
    private fun setCancelButtonListener() {
        binding.cancelButton?.setOnClickListener {
            listener.onClosed()
        }
    }


    /**
     * Builds the panel from filterState: register the destroy observer, set fonts and labels, wire
     * the listeners, then check the controls for the filter. The two preference radio listeners
     * are attached last, so the initial check of basedOnOccurrence or basedOnSentiment does not
     * fire them (no collapse or expand animation and no reset to any sentiment).
     */
    private fun setWordCloudFilter() {
        // Report the current selection when the hosting activity is destroyed
        destroyObserver = object : DefaultLifecycleObserver {
            // Removes itself first so it reports once. It then maps the current controls and
            // passes the unapplied state to onDestroyCalled without making it currentSentiment.
            override fun onDestroy(owner: LifecycleOwner) {
                (context as AppCompatActivity).lifecycle.removeObserver(this)
                setSelectedSentiment()
                filterState.lastApplyButtonState = binding.applyButton?.isEnabled != false
                listener.onDestroyCalled(filterState)
                super.onDestroy(owner)
            }
        }
        (context as AppCompatActivity).lifecycle.addObserver(destroyObserver!!)
        // Inside apply, this is the context, so getString and the typeface helpers resolve against
        // it.
        context.apply {
            // A pending, unapplied selection takes precedence over the committed filter.
            var sentimentFilter =
                filterState.sentimentInSelection ?: filterState.currentSentiment
            setApplyButtonListener()
            binding.filterTitle?.typeface = getBoldTypeface(this)
            binding.title.typeface = getSemiBoldTypeface(this)
            binding.selectedSentiment.typeface = getRegularTypeface(this)
            binding.basedOnOccurrence.typeface = getRegularTypeface(this)
            binding.basedOnSentiment.typeface = getRegularTypeface(this)
            binding.anySentiment.typeface = getRegularTypeface(this)
            binding.onlyWith.typeface = getRegularTypeface(this)
            binding.contains.typeface = getRegularTypeface(this)
            // The three only-with labels share one format string, filled with that sentiment's
            // name and the sentiment string.
            binding.onlyPositive.text =
                getString(R.string.only_sentiment, getString(R.string.positive), getString(R.string.sentiment))
            binding.onlyPositive.typeface = getRegularTypeface(this)
            binding.onlyNeutral.text =
                getString(R.string.only_sentiment, getString(R.string.neutral), getString(R.string.sentiment))
            binding.onlyNeutral.typeface = getRegularTypeface(this)
            binding.onlyNegative.text =
                getString(R.string.only_sentiment, getString(R.string.negative), getString(R.string.sentiment))
            binding.onlyNegative.typeface = getRegularTypeface(this)
            binding.positive.typeface = getRegularTypeface(this)
            binding.neutral.typeface = getRegularTypeface(this)
            binding.negative.typeface = getRegularTypeface(this)
            binding.applyButton?.typeface = getRegularTypeface(this)
            binding.cancelButton?.typeface = getRegularTypeface(this)

            val basedOnOccurrence = binding.basedOnOccurrence
            val basedOnSentiment = binding.basedOnSentiment
            val sentiments = binding.sentiments

            // Must come before the when below, because checking a sentiments radio or a box there
            // fires these listeners. Those listeners expand the matching panel and rebuild the
            // list and apply state. Example for CONTAINS_POSITIVE: checking contains clears the
            // boxes and dims apply, then the box whose string matches the first entry is ticked,
            // and its listener re-enables apply.
            setRadioButtonListeners()

            // In each case the radios and boxes to check are chosen by comparing getLocalisedName
            // of the value's first, second or third entry with the positive, neutral and negative
            // strings, not by the case label. When no comparison matches in a contains case,
            // nothing is ticked, the list stays empty and apply stays dimmed by the contains
            // listener.
            when (sentimentFilter) {
                CommonUtils.Companion.SentimentFilter.OCCURRENCES -> {
                    binding.sentiments.visibility = View.GONE
                    binding.basedOnOccurrence.isChecked = true
                }
                CommonUtils.Companion.SentimentFilter.ANY -> {
                    binding.sentiments.check(R.id.any_sentiment)
                }
                // All three two-box cases run the same three comparisons, so the boxes ticked
                // follow the value's first and second entries.
                CommonUtils.Companion.SentimentFilter.POSITIVE_AND_NEUTRAL -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(sentimentFilter.second) == getString(R.string.negative)) {
                        binding.positive.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.neutral) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.negative)
                    ) {
                        binding.neutral.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.neutral)
                    ) {
                        binding.positive.isChecked = true
                        binding.neutral.isChecked = true
                    }
                }
                CommonUtils.Companion.SentimentFilter.POSITIVE_AND_NEGATIVE -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.negative)
                    ) {
                        binding.positive.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.neutral) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.negative)
                    ) {
                        binding.neutral.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.neutral)
                    ) {
                        binding.positive.isChecked = true
                        binding.neutral.isChecked = true
                    }
                }
                CommonUtils.Companion.SentimentFilter.NEUTRAL_AND_NEGATIVE -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.negative)
                    ) {
                        binding.positive.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.neutral) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.negative)
                    ) {
                        binding.neutral.isChecked = true
                        binding.negative.isChecked = true
                    } else if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive) && getLocalisedName(
                            sentimentFilter.second
                        ) == getString(R.string.neutral)
                    ) {
                        binding.positive.isChecked = true
                        binding.neutral.isChecked = true
                    }
                }

                // All three boxes are ticked only when first, second and third match positive,
                // neutral and negative in that order.
                CommonUtils.Companion.SentimentFilter.POSITIVE_NEUTRAL_NEGATIVE -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    if (getLocalisedName(sentimentFilter.first) == getString(R.string.positive)
                        && getLocalisedName(sentimentFilter.second) == getString(R.string.neutral)
                        && getLocalisedName(sentimentFilter.third) == getString(R.string.negative)
                    ) {
                        binding.positive.isChecked = true
                        binding.negative.isChecked = true
                        binding.neutral.isChecked = true
                    }
                }
                // Checking only_with runs its listener, whose initValues selects only_positive.
                // That selection remains if the name matches none of the three strings.
                CommonUtils.Companion.SentimentFilter.POSITIVE -> {
                    binding.sentiments.check(R.id.only_with)
                    binding.onlyWithSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.onlyWithSentiments.check(R.id.only_positive)
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.onlyWithSentiments.check(R.id.only_negative)
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.onlyWithSentiments.check(R.id.only_neutral)
                    }
                }
                CommonUtils.Companion.SentimentFilter.NEGATIVE -> {
                    binding.sentiments.check(R.id.only_with)
                    binding.onlyWithSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.onlyWithSentiments.check(R.id.only_positive)
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.onlyWithSentiments.check(R.id.only_negative)
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.onlyWithSentiments.check(R.id.only_neutral)
                    }
                }
                CommonUtils.Companion.SentimentFilter.NEUTRAL -> {
                    binding.sentiments.check(R.id.only_with)
                    binding.onlyWithSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.onlyWithSentiments.check(R.id.only_positive)
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.onlyWithSentiments.check(R.id.only_negative)
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.onlyWithSentiments.check(R.id.only_neutral)
                    }
                }
                // Single-box case: only the box whose string matches the first entry's localised
                // name is ticked, and its listener then enables apply.
                CommonUtils.Companion.SentimentFilter.CONTAINS_POSITIVE -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.positive.isChecked = true
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.negative.isChecked = true
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.neutral.isChecked = true
                    }
                }
                CommonUtils.Companion.SentimentFilter.CONTAINS_NEGATIVE -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.positive.isChecked = true
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.negative.isChecked = true
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.neutral.isChecked = true
                    }
                }
                CommonUtils.Companion.SentimentFilter.CONTAINS_NEUTRAL -> {
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    val sentiment = getLocalisedName(sentimentFilter.first)
                    if (sentiment == getString(R.string.positive)) {
                        binding.positive.isChecked = true
                    } else if (sentiment == getString(R.string.negative)) {
                        binding.negative.isChecked = true
                    } else if (sentiment == getString(R.string.neutral)) {
                        binding.neutral.isChecked = true
                    }
                }
                else -> {
                    // Any other value, such as UNKNOWN, opens the contains panel with no box
                    // ticked and apply disabled, so the user has to pick at least one box.
                    binding.sentiments.check(R.id.contains)
                    binding.containsSentiments.visibility = View.VISIBLE
                    disableApplyButton()
                }
            }
            // For every mode except occurrences, the sentiments group is shown and
            // basedOnSentiment is checked directly, since that radio's listener is not attached
            // yet.
            if (sentimentFilter != CommonUtils.Companion.SentimentFilter.OCCURRENCES) {
                binding.sentiments.visibility = View.VISIBLE
                binding.basedOnSentiment.isChecked = true
            }

            // Switching to occurrence mode records OCCURRENCES as the pending selection, hides
            // every sentiment panel and enables apply, because this mode needs no sub-choice.
            // lastApplyButtonState is left untouched so it can be restored later.
            binding.basedOnOccurrence.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    filterState.sentimentInSelection = CommonUtils.Companion.SentimentFilter.OCCURRENCES
                    binding.selectedSentiment.text = getString(R.string.based_on_occurrence)
                    sentiments.collapse()
                    binding.onlyWithSentiments.collapse()
                    binding.containsSentiments.collapse()
                    enableApplyButton()
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.filterScroll.smoothScrollTo(0, basedOnOccurrence.bottom)
                    }, 500)
                }

            }

            // Returning to sentiment mode resets the sub-choice to any sentiment when nothing is
            // pending or the pending value is OCCURRENCES. Any other pending value keeps the
            // current radios. Apply then follows lastApplyButtonState as last written by the box
            // and contains listeners.
            binding.basedOnSentiment.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    binding.selectedSentiment.text = getString(R.string.based_on_sentiment)
                    sentiments.expand()
                    if (filterState.sentimentInSelection != null) {
                        if (filterState.sentimentInSelection == CommonUtils.Companion.SentimentFilter.OCCURRENCES) {
                            sentiments.check(R.id.any_sentiment)
                        }
                    } else {
                        sentiments.check(R.id.any_sentiment)
                    }
                    if (lastApplyButtonState) {
                        enableApplyButton()
                    } else {
                        disableApplyButton()
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.filterScroll.smoothScrollTo(0, basedOnSentiment.bottom)
                    }, 500)

                }
            }
        }
    }
}
