package app.rangeslider;

public class LegendCellView {
}
