package chart.pie;

public class ValueAccessors {
}
