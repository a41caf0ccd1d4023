/*
 * Builds a horizontal funnel bar chart. On the left, a vertical scale of value labels is placed in
 * scaleContainer. On the right, chartContainer holds one column per data entry, with a rate spacer
 * between neighbouring columns. The constructor creates all child views once. Every style property
 * only stores its value and requests a layout; onMeasure then applies these values and sizes each
 * bar against the scale container's height and the top scale value. The companion measures
 * two-decimal scale labels and returns the widest, a value that can be given to mScaleWidth.
 */
package com.zoho.crm.charts.funnel.standard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.charts.R
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.charts.commons.toLongString
import com.zoho.crm.charts.databinding.ZcrmStandardFunnelBarChartLayoutBinding

import java.util.Locale

@SuppressLint("ViewConstructor")
class ZCRMStandardFunnelBarChart(context: Context, private val mDataSet: List<FunnelBarDataSet>, private var mScaleCount: Int, private val getRateText: (FunnelBarDataSet, FunnelBarDataSet) -> CharSequence?): LinearLayout(context) {

	companion object{
		/**
		 * Splits the data maximum into scaleCount equal steps rounded to two decimals and measures
		 * a padded label for each step. With a maximum of 100 and scaleCount 4, it measures
		 * "25.00", "50.00", "75.00" and "100.00". An empty dataSet throws at the !! below.
		 */
		fun getMaxScaleWidth(context: Context, dataSet: List<FunnelBarDataSet>, scaleCount: Int): Int{
			var displayMetrics = DisplayMetrics()
			val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
			wm.defaultDisplay.getMetrics(displayMetrics)
			val maximumValue = dataSet.maxByOrNull { it.value }!!.value

			val scaleGap = ("%.2f".format(Locale.ENGLISH, (maximumValue.toDouble() / scaleCount))).toDouble()

			var textView: TextView
			var maxWidth = 0
			for (i in 1..scaleCount){
				textView = TextView(context)
				val scaleText = "%.2f".format(Locale.ENGLISH, (i * scaleGap))
				textView.text = scaleText
				textView.id = View.generateViewId()
				textView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
				textView.setPadding(8.dpToPx(),0,8.dpToPx(),0)

				textView.measure(displayMetrics.widthPixels,displayMetrics.heightPixels)
				maxWidth = maxOf(maxWidth,textView.measuredWidth)
			}
			return maxWidth
		}
	}

	private var mMeasuredSpecWidth: Int? = null
	private var mMeasuredSpecHeight: Int? = null

	/**
	 * A value of 0 keeps the scale container's own width; any other value overrides that width in
	 * onMeasure.
	 */
	var mScaleWidth: Int = 0
		set(value) {
			field = value
			requestLayout()
		}

	/**
	 * Like the other style setters, this only stores the value; onMeasure applies it to the child
	 * views.
	 */
	var mBarChartColor = Color.CYAN
	set(value) {
		field = value
		requestLayout()
	}

	var mBarChartDataLabelTextSize: Float = 12f
	set(value) {
		field = value
		requestLayout()
	}

	var mBarChartDataLabelTypeface: Typeface = Typeface.DEFAULT
		set(value) {
			field = value
			requestLayout()
		}

	var mBarChartDataLabelTextColor = Color.BLACK
	set(value) {
		field = value
		requestLayout()
	}

	var mScaleTextSize: Float = 12f
	set(value) {
		field = value
		requestLayout()
	}

	var mScaleTypeface: Typeface = Typeface.DEFAULT
		set(value) {
			field = value
			requestLayout()
		}

	var mScaleTextColor = Color.BLACK

	set(value) {
		field = value
		requestLayout()
	}

	var mChartRateTextSize: Float = 12f
		set(value) {
			field = value
			requestLayout()
		}

	var mChartRateTypeface: Typeface = Typeface.DEFAULT
		set(value) {
			field = value
			requestLayout()
		}


	var mChartRateTextColor = Color.BLACK
		set(value) {
			field = value
			requestLayout()
		}

	var mChartRateArrowColor: Int = Color.BLACK
		set(value) {
			field = value
			requestLayout()
		}

	/**
	 * Bar width, column width and spacer width are pixel sizes written into layout params.
	 */
	var mBarWidth = 100
		set(value) {
			field = value
			requestLayout()
		}
	var mStageWidth = 200
		set(value) {
			field = value
			requestLayout()
		}
	var mBarSpace = 150
		set(value) {
			field = value
			requestLayout()
		}

	private val binding = ZcrmStandardFunnelBarChartLayoutBinding.inflate(LayoutInflater.from(context),this,true)

	private val mBarViews = ArrayList<LinearLayout>()
	private val mBarSpaces = ArrayList<LinearLayout>()
	private val mScaleValues = ArrayList<TextView>()
	/**
	 * Holds -1 until the scale is built, then the value of the highest label, which onMeasure uses
	 * as the full bar height.
	 */
	private var mMaxScaleValue = (-1).toDouble()

	init{
		orientation = HORIZONTAL
		layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, 300.dpToPx())

		// With an empty data set no children are created, so the loops in onMeasure have nothing
		// to style.
		if(mDataSet.isNotEmpty()){
			createAndAttachScaleView()
			createBarViews()
		}
	}

	private fun createAndAttachScaleView(){
		// The !! cannot fail here because init calls this only for a non-empty data set.
		val maximumValue = mDataSet.maxByOrNull { it.value }!!

		val interval = StandardFunnelLinearScale.getInterval(maximumValue.value.toDouble(), (mScaleCount - 1))

		var totalScaleCount = mScaleCount

		// Adds labels while the largest value is above the highest label, so the top label
		// is never below the data. With 5 labels and an interval of 25, the labels run 0 to 100; a
		// maximum of 110 adds a sixth label, 125.
		if(maximumValue.value > (mScaleCount - 1) * interval){
			totalScaleCount++
		}
		// The interval > 0.0 guard stops an endless loop, since a zero interval never raises the
		// top label.
		while(interval > 0.0 && maximumValue.value > (totalScaleCount - 1) * interval){
			totalScaleCount++
		}
		for(i in 1..totalScaleCount){
			// Label i is (i − 1) × interval, so the first label is 0. With an interval of 25 and
			// five labels, this gives 0, 25, 50, 75 and 100, and mMaxScaleValue ends at 100.
			var scaleValue = if(interval == 0.0) 0.0 else "%.2f".format(Locale.ENGLISH, ((i - 1) * interval)).toDouble()
			val textView = TextView(context)
			mMaxScaleValue = scaleValue
			// Whole values such as 25.0 go through toIntString; fractional ones such as 12.5 keep
			// their decimals.
			textView.text = if((scaleValue - scaleValue.toInt()) == 0.0) scaleValue.toIntString() else scaleValue.toString()
			textView.id = View.generateViewId()
			textView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
			mScaleValues.add(textView)
		}

		binding.scaleContainer.setPadding(8.dpToPx(),0,8.dpToPx(),0)
		// Reversing the list puts the highest label first, so it is added and chained at the top.
		mScaleValues.reverse()
		mScaleValues.forEach {
			binding.scaleContainer.addView(it)
		}

		val cs = ConstraintSet()
		cs.clone(binding.scaleContainer)
		val scaleViewIdList = ArrayList<Int>()
		mScaleValues.forEach {
			cs.centerHorizontally(it.id, 0)
			scaleViewIdList.add(it.id)
		}

		// The raw constants are PARENT_ID (0), TOP (3), BOTTOM (4) and CHAIN_SPREAD_INSIDE (1).
		// The top label touches the container's top, the 0 label its bottom, and the labels
		// between are spaced evenly. A single label is pinned to the top.
		if(scaleViewIdList.size > 1) cs.createVerticalChain(0, 3, 0, 4, scaleViewIdList.toIntArray(), null, 1)
		else cs.connect(scaleViewIdList.first(), 3, 0, 3)
		cs.applyTo(binding.scaleContainer)
	}

	/**
	 * Adds children to chartContainer in the order bar 0, spacer 1, bar 1, spacer 2, and so on.
	 * Each spacer's rate text comes from getRateText(current entry, previous entry).
	 */
	private fun createBarViews(){
		mDataSet.forEachIndexed { index, barDataSet ->
			val valueTextView = TextView(context)
			valueTextView.text = barDataSet.value.toLongString()
			valueTextView.id = View.generateViewId()
			valueTextView.ellipsize = TextUtils.TruncateAt.END
			valueTextView.maxLines = 1
			valueTextView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
			valueTextView.ellipsize = TextUtils.TruncateAt.END
			valueTextView.maxLines = 1

			val view = View(context)
			view.id = View.generateViewId()
			// The 20-pixel red bar is a starting size; onMeasure replaces its height, width and
			// colour.
			view.layoutParams = LayoutParams(mBarWidth, 20)
			view.setBackgroundColor(Color.RED)

			mBarViews.add(LinearLayout(context).apply {
				id = View.generateViewId()
				layoutParams = LayoutParams(mStageWidth, LayoutParams.WRAP_CONTENT)
				orientation = VERTICAL
				gravity = Gravity.CENTER_HORIZONTAL
				addView(valueTextView)
				addView(view)
			})

			if((index > 0) && (index < mDataSet.size)){
				val linearLayout = LinearLayout(context)
				linearLayout.id = View.generateViewId()
				linearLayout.layoutParams = LayoutParams(mBarSpace, LayoutParams.MATCH_PARENT)
				linearLayout.gravity = Gravity.CENTER
				linearLayout.orientation = VERTICAL

				TextView(linearLayout.context).apply {
					text = getRateText.invoke(barDataSet,mDataSet[index - 1])
					id = View.generateViewId()
					layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					ellipsize = TextUtils.TruncateAt.END
					maxLines = 1
					linearLayout.addView(this)
				}
				ImageView(linearLayout.context).apply {
					id = View.generateViewId()
					layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					setImageResource(R.drawable.zcrm_funnel_right_arrow)
					linearLayout.addView(this)
				}
				binding.chartContainer.addView(linearLayout)
				mBarSpaces.add(linearLayout)
			}

			binding.chartContainer.addView(mBarViews[index])
		}
	}

	/**
	 * Each pass reapplies every stored size and style before super.onMeasure, so a property change
	 * takes effect on the next layout.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		mMeasuredSpecWidth = widthMeasureSpec
		mMeasuredSpecHeight = heightMeasureSpec

		//chart view
		mBarViews.forEach {
			it.layoutParams.width = mStageWidth
		}

		mBarSpaces.forEach {
			it.layoutParams.width = mBarSpace
			val barSpaceText = it.getChildAt(0) as TextView
			barSpaceText.textSize = mChartRateTextSize
			barSpaceText.typeface = mChartRateTypeface
			barSpaceText.setTextColor(mChartRateTextColor)

			val barSpaceArrow = it.getChildAt(1) as ImageView
			// Multiplying by black clears the drawable's RGB, and adding the arrow colour then
			// tints each pixel to that colour.
			barSpaceArrow.drawable.colorFilter = LightingColorFilter(Color.BLACK, mChartRateArrowColor)
		}

		// This height comes from the scale container's previous measure, read before
		// super.onMeasure measures it again. Before any measure it is 0, which gives zero-height
		// bars.
		val scaleContainerHeight = binding.scaleContainer.measuredHeight

		mBarViews.forEachIndexed { index,linearLayout ->
			val dataLabel = linearLayout.getChildAt(0) as TextView
			dataLabel.textSize = mBarChartDataLabelTextSize
			dataLabel.typeface = mBarChartDataLabelTypeface
			dataLabel.setTextColor(mBarChartDataLabelTextColor)

			val barView = linearLayout.getChildAt(1)
			// Bar height is proportional to the value relative to the top scale value
			val barLength = if (mMaxScaleValue == 0.0) 0 else ((mDataSet[index].value.toDouble() * scaleContainerHeight)/(mMaxScaleValue)).toInt()
			barView.layoutParams.height = barLength
			barView.layoutParams.width = mBarWidth
			barView.setBackgroundColor(mBarChartColor)
			linearLayout.requestLayout()
		}

		mScaleValues.forEach {
			it.setTextColor(mScaleTextColor)
			it.typeface = mScaleTypeface
			it.textSize = mScaleTextSize
		}

		if(mScaleWidth != 0){
			binding.scaleContainer.layoutParams.width = mScaleWidth
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}
}
