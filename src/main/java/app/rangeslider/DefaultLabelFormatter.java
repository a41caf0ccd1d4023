package app.rangeslider;

public class DefaultLabelFormatter {
}
