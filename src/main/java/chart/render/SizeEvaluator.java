package chart.render;

import android.animation.TypeEvaluator;

/** Blends two sizes, writing the result into the one Size2 it was given (no allocation per frame). */
public class SizeEvaluator implements TypeEvaluator<Size2> {
    private final Size2 reuse;

    public SizeEvaluator(Size2 reuse) {
        this.reuse = reuse;
    }

    @Override
    public Size2 evaluate(float fraction, Size2 start, Size2 end) {
        reuse.width = start.width + fraction * (end.width - start.width);
        reuse.height = start.height + fraction * (end.height - start.height);
        return reuse;
    }
}
