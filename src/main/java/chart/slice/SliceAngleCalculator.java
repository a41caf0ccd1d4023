package chart.slice;

public class SliceAngleCalculator {
}
