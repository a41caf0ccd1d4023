package chart.util;

public class PathRegion {
}
