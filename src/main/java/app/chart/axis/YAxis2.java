package app.chart.axis;

public class YAxis2 {
}
