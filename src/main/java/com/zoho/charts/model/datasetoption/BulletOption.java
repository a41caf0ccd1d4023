/*
 * Bullet-chart options built on the inherited shape settings: an array of level marker colors,
 * which stays null until set, and separate properties for the target marker.
 */
package com.zoho.charts.model.datasetoption;

import androidx.annotation.ColorInt;

public class BulletOption extends ShapeOption {

    @ColorInt
    private int[] levelMarkerColors;
    private ShapeProperties targetMarkerProperties = new ShapeProperties();

    public int[] getLevelMarkerColors() {
        return levelMarkerColors;
    }

    public ShapeProperties getTargetMarkerProperties() {
        return targetMarkerProperties;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through the getter.
     */
    public void setLevelMarkerColors(int[] levelMarkerColors) {
        this.levelMarkerColors = levelMarkerColors;
    }

    public void setTargetMarkerProperties(ShapeProperties targetMarkerProperties) {
        this.targetMarkerProperties = targetMarkerProperties;
    }
}
