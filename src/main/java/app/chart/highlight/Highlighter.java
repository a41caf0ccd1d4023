package app.chart.highlight;

public interface Highlighter {
}
