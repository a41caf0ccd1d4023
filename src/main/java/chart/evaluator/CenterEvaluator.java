package chart.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/** Moves a centre point linearly between two points. */
public class CenterEvaluator implements TypeEvaluator<PointF> {
    @Override
    public PointF evaluate(float fraction, PointF start, PointF end) {
        return new PointF(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
    }
}
