package chart.render;

import com.zoho.charts.shape.PathShape2;

import svg.PathHandler;

/** Writes the commands of a parsed SVG path into a PathShape2 (whose curves take the end point first). */
public class PathBuilderHandler implements PathHandler {

    private PathShape2 path;

    public void setPath(PathShape2 path) {
        this.path = path;
    }

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x, float y) {
        path.quadTo(x, y, x1, y1);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x, float y) {
        path.cubicTo(x, y, x1, y1, x2, y2);
    }

    @Override
    public void close() {
        path.close();
    }
}
