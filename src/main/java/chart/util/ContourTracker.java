package chart.util;

public class ContourTracker {
}
