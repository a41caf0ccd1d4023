package chart.options;

public class ChartPlotOptions {
}
