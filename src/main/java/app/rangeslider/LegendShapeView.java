package app.rangeslider;

public class LegendShapeView {
}
