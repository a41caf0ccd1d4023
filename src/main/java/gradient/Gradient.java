package gradient;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/** A linear colour gradient for filling a shape, from its top-left towards its bottom-right. */
public class Gradient {
    private final int[] colors;
    private final float[] positions;
    private final boolean vertical;

    public Gradient(int[] colors, float[] positions, boolean vertical) {
        this.colors = colors;
        this.positions = positions;
        this.vertical = vertical;
    }

    /** The shader that paints this gradient across the given bounds. */
    public Shader createShader(RectF bounds) {
        float x1 = vertical ? bounds.left : bounds.right;
        float y1 = vertical ? bounds.bottom : bounds.top;
        return new LinearGradient(bounds.left, bounds.top, x1, y1, colors, positions, Shader.TileMode.CLAMP);
    }
}
