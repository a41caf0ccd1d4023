package chart.view;

public class ChartView {
}
