package app.chart.axis;

public class SqrtScale {
}
