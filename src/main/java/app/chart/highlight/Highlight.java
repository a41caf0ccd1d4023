package app.chart.highlight;

public class Highlight {
}
