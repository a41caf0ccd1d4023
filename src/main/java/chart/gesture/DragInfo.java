package chart.gesture;

/** One step of a drag that a container hands to its chart: the move since the last step and the finger's velocity, in pixels (per second). */
public class DragInfo {
    public float deltaX;
    public float deltaY;
    public float velocityX;
    public float velocityY;
}
