package app.chart.xaxis;

public class LineShapeBuilder {
}
