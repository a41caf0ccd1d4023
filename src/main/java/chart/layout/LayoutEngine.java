package chart.layout;

public class LayoutEngine {
}
