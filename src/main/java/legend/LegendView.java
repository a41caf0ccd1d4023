package legend;

public class LegendView {
}
