package chart.util;

public class QuadCurve {
}
