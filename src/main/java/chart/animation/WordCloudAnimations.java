/*
 * Builds Android animators for word-cloud text shapes: moving words from an old layout to a new
 * one, fading chosen words in or out, and removing or disabling the shapes of removed entries.
 * Each method looks up the WORD_CLOUD group on the plot view and returns early, with an empty
 * result or no change, when the group or its shape list is missing. Most animator builders return
 * animators for the caller to start rather than starting them. Fade-out and transition animators
 * turn sub-shapes off on the shape list while running and back on at the end. Fade-in keeps its
 * shapes disabled until its animation starts. The ForEntries variants flatten data sets into their
 * entries and delegate.
 */
package chart.animation;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;
import com.zoho.charts.shape.SubShapeGroup;
import com.zoho.charts.shape.TextShape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static chart.view.PlotChartView.PlotType.WORD_CLOUD;

/**
 * Animations for word cloud charts
 *
 *
 */
public abstract class WordCloudAnimations {

    /**
     * Method to create animator which is used to animate words to the updated position.
     *
     * @param plotView         - will be used to update the view after animation.
     * @param oldEntries  - entries which need to be moved to new positions after recalculating the wordcloud.
     * @param newShapes   - shapes that have been newly calculated.
     * @return AnimatorSet for moving words
     */
    public static AnimatorSet createWordCloudMoveAnimator(final PlotChartView plotView, List oldEntries, List newShapes) {
        plotView.resetDragVelocity();

        //Create animator set
        AnimatorSet moveTextAnimator = new AnimatorSet();

        //Get the corresponding animators and add it to the set
        if(oldEntries != null && newShapes != null) {
            // Each new shape is matched to an old shape through findShapeByData over oldEntries.
            // New shapes with no match get no animator and simply show their final values.
            List<Animator> animatorList = new LinkedList<Animator>();
            for(int i = 0; i < newShapes.size(); i++) {
                if (i < newShapes.size()) {
                    TextShape tc = (TextShape) newShapes.get(i);
                    TextShape oldShape = (TextShape) plotView.findShapeByData(oldEntries, tc);
                    if (oldShape != null) {
                        //getting old and new value
                        float fromValX = oldShape.getOffsetX();
                        float toValX = tc.getOffsetX();
                        float fromValY = oldShape.getOffsetY();
                        float toValY = tc.getOffsetY();
                        float oldSize = oldShape.getFontSize();
                        float newSize = tc.getFontSize();
                        float oldRotate = oldShape.getRotation();
                        float newRotate = tc.getRotation();
                        // The new shape is animated from the old shape's size, offsets and
                        // rotation to its own; for example, x moves from an old offset of 40 to a
                        // new one of 120.
                        PropertyValuesHolder sizeChange = PropertyValuesHolder.ofFloat("textSize", oldSize, newSize);
                        PropertyValuesHolder xPositionTransition = PropertyValuesHolder.ofFloat("x", fromValX, toValX);
                        PropertyValuesHolder yPositionTransition = PropertyValuesHolder.ofFloat("y", fromValY, toValY);
                        PropertyValuesHolder rotationChange = PropertyValuesHolder.ofFloat("rotationAngle", oldRotate, newRotate);
                        animatorList.add(ObjectAnimator.ofPropertyValuesHolder(tc, sizeChange, xPositionTransition, yPositionTransition, rotationChange));
                    }
                }
            }
            //Refresh the view after animation
            if(!animatorList.isEmpty()) {
                // Only the last animator redraws the view on each frame; since all play together,
                // that refreshes every word.
                ObjectAnimator anim = (ObjectAnimator) animatorList.get(animatorList.size() - 1);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        plotView.invalidate();
                    }
                });

                // No duration is set here, so the children use the platform default of 300 ms
                // unless the caller sets one.
                moveTextAnimator.playTogether(animatorList);
            }
        }
        //if there are no animators , we return a empty animator set
        return moveTextAnimator;
    }

    /**
     * Shapes whose entry is in entries are disabled now and re-enabled when the fade starts, then
     * faded from alpha 0 to 1. The returned list holds that one animator, or is empty when the
     * group, shapes or entries are missing or empty.
     */
    public static List createWordCloudFadeInAnimators( final PlotChartView plotView, List entries) {
        List addAnimators = new ArrayList();
        SubShapeGroup wordCloudGroup = (SubShapeGroup) plotView.getPlotObjects().get(WORD_CLOUD);

        if (wordCloudGroup == null) {
            return addAnimators;
        }

        final ShapeList wordCloudShapeList = wordCloudGroup.getShapeList();

        if (entries == null || entries.isEmpty() || wordCloudShapeList == null || wordCloudShapeList.getShapes() == null || wordCloudShapeList.getShapes().isEmpty()) {
            return addAnimators;
        }

        List<ChartShape> wordCloudShapes = wordCloudShapeList.getShapes();
        final ArrayList<ChartShape> updatedShapes = new ArrayList<ChartShape>();

        for (ChartShape chartShape : wordCloudShapes) {
            TextShape textShape = (TextShape) chartShape;
            DataEntry2 e = (DataEntry2) textShape.getData();
            if (entries.contains(e)) {
                // Kept disabled until the fade starts, so the word does not show at full opacity
                // before the animation begins.
                textShape.setEnabled(false);
                updatedShapes.add(textShape);
            }
        }

        // The fade animator is created even when no shape matched, in which case it is built over
        // an empty list.
        Animator anim = ChartAnimationUtils.createFadeAnimator((List) updatedShapes, plotView, 0, 1f);
        addAnimators.add(anim);

        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (ChartShape chartShape : updatedShapes) {
                    StyledShape style = (StyledShape) chartShape;
                    style.setEnabled(true);
                }
            }
        });

        return addAnimators;
    }

    /**
     * Null or empty dataSets yield a new empty list; otherwise every entry of every data set is
     * passed to the fade-in builder.
     */
    public static List createWordCloudFadeInForEntries(final PlotChartView plotView, List dataSets) {
        List entries = new ArrayList();

        if (dataSets == null || dataSets.isEmpty()) {
            return new ArrayList();
        }

        for (DataSet2 ds : (List<DataSet2>) dataSets) {
            entries.addAll(ds.getEntries());
        }

        return createWordCloudFadeInAnimators(plotView, entries);
    }

    /**
     * Fades matching shapes from alpha 1 to 0, with sub-shapes off while the fade runs. The shapes
     * stay in the list, so removing them is left to the caller.
     */
    public static List createWordCloudFadeOutAnimators( final PlotChartView plotView, List entries) {
        List removeAnimators = new ArrayList();

        SubShapeGroup wordCloudGroup = (SubShapeGroup) plotView.getPlotObjects().get(WORD_CLOUD);

        if (wordCloudGroup == null) {
            return removeAnimators;
        }

        final ShapeList wordCloudShapeList = wordCloudGroup.getShapeList();

        if (entries == null || entries.isEmpty() || wordCloudShapeList == null || wordCloudShapeList.getShapes() == null || wordCloudShapeList.getShapes().isEmpty()) {
            return removeAnimators;
        }

        List<ChartShape> wordCloudShapes = wordCloudShapeList.getShapes();
        final ArrayList<ChartShape> updatedShapes = new ArrayList<ChartShape>();

        for (ChartShape chartShape : wordCloudShapes) {
            TextShape textShape = (TextShape) chartShape;
            DataEntry2 e = (DataEntry2) textShape.getData();
            if (entries.contains(e)) {
                updatedShapes.add(textShape);
            }
        }

        Animator anim = ChartAnimationUtils.createFadeAnimator((List) updatedShapes, plotView, 1f, 0f);
        removeAnimators.add(anim);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                wordCloudShapeList.setSubShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                wordCloudShapeList.setSubShapesEnabled(true);
            }
        });

        return removeAnimators;
    }

    /**
     * Null or empty dataSets yield a new empty list; otherwise the entries of all data sets are
     * faded out together.
     */
    public static List createWordCloudFadeOutForEntries(final PlotChartView plotView, List dataSets) {
        List entries = new ArrayList();

        if (dataSets == null || dataSets.isEmpty()) {
            return new ArrayList();
        }

        for (DataSet2 ds : (List<DataSet2>) dataSets) {
            entries.addAll(ds.getEntries());
        }

        return createWordCloudFadeOutAnimators(plotView, entries);
    }

    /**
     * Wraps the move animator for the current shapes in a parent set that turns sub-shapes off for
     * the run. The duration argument is not applied to either set.
     */
    public static List createWordCloudTransitionAnimators( final PlotChartView plotView, List entries, long duration) {
        List transitionAnimators = new ArrayList();

        SubShapeGroup wordCloudGroup = (SubShapeGroup) plotView.getPlotObjects().get(WORD_CLOUD);

        if (wordCloudGroup == null) {
            return transitionAnimators;
        }

        final ShapeList wordCloudShapeList = wordCloudGroup.getShapeList();

        if (wordCloudShapeList == null || wordCloudShapeList.getShapes() == null || wordCloudShapeList.getShapes().isEmpty()) {
            return transitionAnimators;
        }

        AnimatorSet wordCloudMoveAnim = WordCloudAnimations.createWordCloudMoveAnimator(plotView, entries, wordCloudShapeList.getShapes());

        // Only lifecycle listeners are cleared, and only on the first child; per-frame update
        // listeners, such as the redraw on the last child, remain.
        if (!wordCloudMoveAnim.getChildAnimations().isEmpty()) {
            Animator wordCloudMoveAnimChild = wordCloudMoveAnim.getChildAnimations().get(0);
            wordCloudMoveAnimChild.removeAllListeners();
        }

        final AnimatorSet wordCloudUpdateAnimatorParent = new AnimatorSet();
        wordCloudUpdateAnimatorParent.play(wordCloudMoveAnim);

        wordCloudUpdateAnimatorParent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                wordCloudShapeList.setSubShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                wordCloudShapeList.setSubShapesEnabled(true);
            }
        });

        transitionAnimators.add(wordCloudUpdateAnimatorParent);

        return transitionAnimators;
    }

    /**
     * Elements of entries are treated as DataSet2. A shape is matched when any data set contains
     * its entry. With isRemove true, matching shapes are removed from the live list; with false,
     * they stay but are disabled.
     */
    public static void removeWordCloudEntries(final PlotChartView plotView, List entries, boolean isRemove) {
        SubShapeGroup wordCloudGroup = (SubShapeGroup) plotView.getPlotObjects().get(WORD_CLOUD);

        if (entries == null || wordCloudGroup == null) {
            return;
        }

        final ShapeList wordCloudShapeList = wordCloudGroup.getShapeList();

        if (wordCloudShapeList == null || wordCloudShapeList.getShapes() == null) {
            return;
        }

        List<ChartShape> wordCloudShapes = wordCloudShapeList.getShapes();
        final ArrayList<ChartShape> updatedShapes = new ArrayList<ChartShape>();

        for (ChartShape chartShape : wordCloudShapes) {
            TextShape textShape = (TextShape) chartShape;
            for(DataSet2 ds : (List<DataSet2>) entries) {
                if (ds.containsEntry((DataEntry2) textShape.getData())) {
                    if (isRemove) {
                        updatedShapes.add(textShape);
                    } else {
                        textShape.setEnabled(false);
                    }
                }
            }
        }

        // With isRemove false, updatedShapes stays empty and nothing is removed; shapes matched by
        // several data sets are listed more than once, which removeAll handles.
        wordCloudShapeList.getShapes().removeAll(updatedShapes);
    }

    /**
     * Same as removeWordCloudEntries, except entries holds data entries, and a shape matches when
     * its own entry is in the list.
     */
    public static void removeWordCloudData(final PlotChartView plotView, List entries, boolean isRemove) {
        SubShapeGroup wordCloudGroup = (SubShapeGroup) plotView.getPlotObjects().get(WORD_CLOUD);

        if (entries == null || wordCloudGroup == null) {
            return;
        }

        final ShapeList wordCloudShapeList = wordCloudGroup.getShapeList();

        if (wordCloudShapeList == null || wordCloudShapeList.getShapes() == null) {
            return;
        }

        List<ChartShape> wordCloudShapes = wordCloudShapeList.getShapes();
        final ArrayList<ChartShape> updatedShapes = new ArrayList<ChartShape>();

        for (ChartShape chartShape : wordCloudShapes) {
            TextShape textShape = (TextShape) chartShape;
            if (entries.contains((DataEntry2)textShape.getData())) {
                if (isRemove) {
                    updatedShapes.add(textShape);
                } else {
                    textShape.setEnabled(false);
                }
            }
        }

        wordCloudShapeList.getShapes().removeAll(updatedShapes);
    }
}
