package app.chart.xaxis;

public class LabelLayout {
}
