package chart.layout;

public class ChartDataProvider2 {
}
