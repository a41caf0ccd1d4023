package chart.render;

public class ShapeData {
}
