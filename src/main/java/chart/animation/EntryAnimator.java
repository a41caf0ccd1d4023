/*
 * Plays the focus and reset animations for whichever dataset or entry a Highlight targets. Both
 * methods walk the chart's datasets in order and do nothing unless animation is enabled. Pie and
 * funnel sets are matched entry by entry, and every other renderer is matched by the dataset
 * itself; each method returns at the first match. The two static durations are read when an
 * animation starts, so changing them affects only later animations.
 */
package chart.animation;

import android.os.Handler;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.data.Highlight;

import chart.options.ChartStyle;
import chart.view.PlotChartView;

public abstract class EntryAnimator {


	public static void animateToEntry(final PlotChartView chartView, Highlight highlight) {
		if (chartView.isAnimationEnabled()) {
			for (final DataSet2 dataSet : chartView.getData().getDataSets()) {
				switch (dataSet.renderer) {
					case PIE:
					case FUNNEL:
						for (DataEntry2 entry : dataSet.getEntries()) {
							// Matching is by reference, so the highlight must hold this dataset's
							// own entry object, not an equal copy.
							if (entry == highlight.target) {
								chartView.animateEntry(entry, focusDuration);
								return;
							}
						}
						break;
					case BAR:
					case WATERFALL:
						if (dataSet == highlight.target) {
							ChartStyle sliceOptions = (ChartStyle) chartView.getPlotOptions().get(dataSet.renderer);
							// Unstacked sets collapse over half the focus time and get their
							// insert posted at 70% of it: with 700 ms, the collapse lasts 350 ms
							// and the 350 ms insert is posted after 490 ms.
							if(!sliceOptions.stacked){
								// Collapse first, then insert while the collapse is finishing.
								long duration = focusDuration;
								BarAnimations.animateDataSetCollapse(chartView, dataSet, duration / 2);
								// A Handler created this way binds to the calling thread's Looper,
								// so this method must run on a thread that has one, such as the UI
								// thread.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										chartView.insertEntry(dataSet, focusDuration/2);
									}
								}, (long) (duration * .7));
							} else {
								// Stacked sets skip the collapse and run a single insert over the
								// full focus duration.
								chartView.insertEntry(dataSet, focusDuration);
							}
							return;
						}
						break;
					default:
						if (dataSet == highlight.target) {
							chartView.insertEntry(dataSet, focusDuration);
							return;
						}
						break;
				}
			}

		}
	}

	public static void resetEntryAnimation(final PlotChartView chartView, Highlight highlighted) {
		if (chartView.isAnimationEnabled()) {
			for (final DataSet2 dataSet : chartView.getData().getDataSets()) {
				switch (dataSet.renderer) {
					case PIE:
					case FUNNEL:
						for (DataEntry2 entry : dataSet.getEntries()) {
							if (entry == highlighted.target) {
								chartView.removeEntryAnimated(entry, defaultDuration);
								return;
							}
						}
						break;
					default:
						if (dataSet == highlighted.target) {
							// Every non-pie renderer, bars included, is reset by removing the
							// whole dataset over the default duration.
							chartView.removeEntry(dataSet, defaultDuration);
							return;
						}
						break;
				}
			}
		}
	}

	/**
	 * Both durations are in milliseconds; they are public and mutable, and they are shared by
	 * every caller of this class.
	 */
	public static long defaultDuration = 700;
	public static long focusDuration = 700;

}
