/*
 * Second stage of removing entries, run when the fade-out ends. The faded links and orphaned nodes
 * are dropped from the Sankey shape group, the remaining shapes are snapshotted, and
 * RemoveRunnable is installed as the controller's invalidator before updatePlot(false), so the
 * move can start from that snapshot.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MixedShapeGroup;
import com.zoho.charts.shape.RectShape2;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class RemoveEndListener extends AnimatorListenerAdapter {
    final List<DataEntry2> entries;
    final Set<String> finalCircularNodes;
    final PlotChartView plotView;
    final long duration;

    RemoveEndListener(PlotChartView plotView, List<DataEntry2> entries, Set<String> finalCircularNodes, long duration) {
        this.plotView = plotView;
        this.entries = entries;
        this.finalCircularNodes = finalCircularNodes;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removal comes first so the snapshot below holds only the shapes still drawn after the
        // fade-out.
        SankeyAnimationHelper.removeOrDisableEntries(plotView, entries, finalCircularNodes, true);

        List<ChartShape> oldShapes = new ArrayList<>();
        List<RectShape2> oldNodes = new ArrayList<>();

        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        // Without a Sankey group both lists stay empty, so no node finds an old match and none of
        // them is animated.
        if (mixedShapeGroup != null) {
            oldShapes.addAll(mixedShapeGroup.getShapeList().getShapes());
            oldNodes.addAll(mixedShapeGroup.getShapeItems());
        }
        plotView.getSankeyDataWrapper().setInvalidator(new RemoveRunnable(this, oldShapes, oldNodes));
        plotView.updatePlot(false);
    }
}
