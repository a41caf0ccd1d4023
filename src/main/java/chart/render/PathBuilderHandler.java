package chart.render;

public class PathBuilderHandler {
}
