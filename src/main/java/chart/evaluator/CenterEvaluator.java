package chart.evaluator;

public class CenterEvaluator {
}
