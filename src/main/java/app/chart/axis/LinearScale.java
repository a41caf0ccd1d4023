package app.chart.axis;

public class LinearScale {
}
