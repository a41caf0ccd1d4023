package chart.renderer;

public interface ShapeRenderer {
}
