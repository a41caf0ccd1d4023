package chart.pie;

public class AccessorResult {
}
