/*
 * Public marker fields: integer size, stroke, spacing and dash settings, plus float limits,
 * padding and rotation.
 */
package chart.options;

public class MarkerOptions extends BaseOptions {

    public int size = 2;
    public int maxSize = 20;
    public int strokeWidth = 2;
    public int spacing = 2;
    public int[] dashes = new int[]{0};

    public float minSize = 10;
    public float interPadding = 2;
    public float outerPadding = 0;
    public float rotation = 0;
}
