package app.chart.axis;

public class OrdinalScale {
}
