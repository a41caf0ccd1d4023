package chart.slice;

public class AngleSpan {
}
