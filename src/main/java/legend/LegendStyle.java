package legend;

/** Text style of legend labels: size in dp and the longest label shown before it is cut. */
public class LegendStyle {
    public float textSize = 12f;
    public int maxLabelLength = 25;
}
