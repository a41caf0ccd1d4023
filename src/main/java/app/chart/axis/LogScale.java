package app.chart.axis;

public class LogScale {
}
