/*
 * Bundles the shapes of one chart group into layers, plus a bounding rectangle and a data object.
 * drawLayers paints the layers back to front, and drawOverlays paints the overlay list by itself
 * so a caller can put it above everything else. hitTest maps a touch to the shape under it. Every
 * list is optional and skipped when null.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import chart.render.Utils;

import java.util.List;

public class ShapeGroup {
	/**
	 * ShapeGroupList.hitTest reads this to pick the group, so it must be set before touches are
	 * tested there.
	 */
	private RectF bounds;
	private List primaryShapes = null;
	private List secondaryShapes = null;
	private List tertiaryShapes = null;
	private List overlayShapes = null;
	private ChartShape backgroundShape = null;
	private List groupedShapes = null;
	private TextShape titleShape = null;
    private ChartShape foregroundShape = null;

	private Object data = null;
    private String key = "";
	
	/**
	 * Back-to-front order: background, primary, secondary, tertiary and grouped shapes, then
	 * title, then foreground, so a later layer covers an earlier one where they overlap.
	 */
	public void drawLayers(Canvas canvas, Paint paint) {
        if (backgroundShape != null) {
            backgroundShape.draw(canvas, paint);
        }
        if (primaryShapes != null) {
            for (ChartShape shape : (List<ChartShape>) primaryShapes) {
                shape.draw(canvas, paint);
            }
        }
        if (secondaryShapes != null) {
            for (ChartShape shape : (List<ChartShape>) secondaryShapes) {
                shape.draw(canvas, paint);
            }
        }
        if (tertiaryShapes != null) {
            for (ChartShape shape : (List<ChartShape>) tertiaryShapes) {
                shape.draw(canvas, paint);
            }
        }
        if (groupedShapes != null) {
            for (ChartShape shape : (List<ChartShape>) groupedShapes) {
                shape.draw(canvas, paint);
            }
        }
        if(titleShape != null) {
            titleShape.draw(canvas, paint);
        }
        if(foregroundShape != null) {
            foregroundShape.draw(canvas, paint);
        }
	}
	
	public void drawOverlays(Canvas canvas, Paint paint) {
		if (overlayShapes != null) {
			for (ChartShape shape : (List<ChartShape>) overlayShapes) {
				shape.draw(canvas, paint);
			}
		}	
	}

    public ChartShape getBackgroundShape() {
        return backgroundShape;
    }

    public RectF getBounds() {
		return bounds;
	}

	public Object getData() {
		return data;
	}
	public List getOverlayShapes() {
		return overlayShapes;
	}

	public List getGroupedShapes() {
		return groupedShapes;
	}

	/**
	 * Tests only some layers. Primary shapes come first, and the first in list order that contains
	 * the point wins. Next come the title's bound and then the label sub-shape of each grouped
	 * shape. Background, secondary, tertiary, foreground and overlay shapes are never hit, and
	 * null means nothing matched.
	 */
	public ChartShape hitTest(MotionEvent event) {
        if (this.primaryShapes != null) {
            for (ChartShape shape : (List<ChartShape>) primaryShapes) {
                if (shape.contains(event.getX(), event.getY())) {
                    return shape;
                }
            }
        }
        if (titleShape != null && titleShape.getBound().contains(event.getX(), event.getY())) {
            return titleShape;
        } else if (groupedShapes != null && !groupedShapes.isEmpty()) {
            for(ChartShape shape : (List<ChartShape>)groupedShapes) {
                List shapeList = shape.getSubShapes();
                if (shapeList != null && !shapeList.isEmpty()) {
                    // the label of a grouped shape is its second sub-shape
                    if(shapeList.size() >= 2) {
                        // The cast assumes index 1 holds a TextShape; any other type there throws
                        // ClassCastException.
                        TextShape textShape = (TextShape) shapeList.get(1);
                        if (Utils.isPointInShape(textShape, event.getX(), event.getY())) {
                            return textShape;
                        }
                    }
                }
            }
        }
		return null;
	}

	public List getPrimaryShapes() {
		return primaryShapes;
	}

	public void setBackgroundShape(ChartShape backgroundShape) {
		this.backgroundShape = backgroundShape;
	}

    public void setTitleShape(TextShape titleShape) {
        this.titleShape = titleShape;
    }

    /**
     * Takes a RectShape3 but keeps it as a plain ChartShape, which drawLayers paints last.
     */
    public void setForegroundShape(RectShape3 foregroundShape) {
        this.foregroundShape = foregroundShape;
    }

    public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setOverlayShapes(List overlayShapes) {
		this.overlayShapes = overlayShapes;
	}

	public void setGroupedShapes(List groupedShapes) {
		this.groupedShapes = groupedShapes;
	}
	
	public void setTertiaryShapes(List tertiaryShapes) {
		this.tertiaryShapes = tertiaryShapes;
	}
	
	public void setPrimaryShapes(List primaryShapes) {
		this.primaryShapes = primaryShapes;
	}

	public void setSecondaryShapes(List secondaryShapes) {
		this.secondaryShapes = secondaryShapes;
	}
}
