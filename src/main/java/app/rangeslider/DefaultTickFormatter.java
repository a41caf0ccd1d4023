package app.rangeslider;

public class DefaultTickFormatter {
}
