package chart.renderer;

public class ShapeRenderers {
}
