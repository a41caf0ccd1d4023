package chart.render;

import java.util.ArrayList;
import java.util.List;

/** The outline points (Alignment) of one funnel chunk, in drawing order. */
public class ShapeData {
    private List<Alignment> points = new ArrayList<>();

    public List<Alignment> getPoints() {
        return points;
    }

    public void setPoints(List points) {
        this.points = points == null ? new ArrayList<>() : points;
    }

    /** The chunk's outline points; an empty list means nothing was drawn for the entry. */
    public List getShapes() {
        return points;
    }
}
