package chart.animation;

public class Segment {
}
