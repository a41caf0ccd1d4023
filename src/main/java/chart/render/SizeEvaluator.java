package chart.render;

public class SizeEvaluator {
}
