package chart.view;

public class PlotChartView {
}
