package chart.model;

public class ColorRange {
}
