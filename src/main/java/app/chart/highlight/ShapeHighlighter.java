package app.chart.highlight;

public class ShapeHighlighter {
}
