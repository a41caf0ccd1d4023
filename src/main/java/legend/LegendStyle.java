package legend;

public class LegendStyle {
}
