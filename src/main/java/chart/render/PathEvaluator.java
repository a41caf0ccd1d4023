package chart.render;

public class PathEvaluator {
}
