/*
 * Wraps an Android Path, built through moveTo, lineTo and curve calls or set whole, and draws it
 * with the inherited fill and stroke styling plus an optional path effect. draw hands the work to
 * a renderer when one is set, otherwise to drawShape, which fills, strokes, then draws sub-shapes.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import java.util.List;

public class PathShape extends StyledShape {
	private PathEffect pathEffect = null;
	private Path path = null;
	
	@Override
	public PathShape copy(){
		PathShape shape = new PathShape();
		super.copy(shape);
		// The copy gets its own Path, so later edits to either shape leave the other unchanged.
		// The path effect is shared, and the renderer is not copied.
		shape.path = new Path(path);
		shape.pathEffect = pathEffect;
		return shape;
	}
	
	public PathShape(){
		
	}

	private chart.renderer.ShapeRenderer renderer = null;

	public void setRenderer(chart.renderer.ShapeRenderer renderer) {
		this.renderer = renderer;
	}

	private Path path() {
		// Created on first use, so the building calls work without a prior setPath.
		if (path == null) {
			path = new Path();
		}
		return path;
	}

	public void moveTo(float x, float y) {
		path().moveTo(x, y);
	}

	public void lineTo(float x, float y) {
		path().lineTo(x, y);
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		path().quadTo(x1, y1, x2, y2);
	}

	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		path().cubicTo(x1, y1, x2, y2, x3, y3);
	}

	public void close() {
		path().close();
	}
	
	public void setPath(Path path){
		this.path = path;
	}
	
	
	public void setPathEffect(PathEffect pathEffect){
		this.pathEffect = pathEffect;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (renderer != null) {
			renderer.render(this, canvas, paint);
		} else {
			drawShape(canvas, paint);
		}
	}

	/** Fills and/or strokes the path in the shape's style, then its sub-shapes. */
	public void drawShape(Canvas canvas, Paint paint) {
		if(isEnabled()){
			// reset clears whatever an earlier shape left on the shared Paint before super.draw
			// applies this shape's common style.
			paint.reset();
			super.draw(canvas, paint);
			paint.setPathEffect(pathEffect);
			if(path != null && (style == Style.FILL || style == Style.FILL_AND_STROKE)){ 
				canvas.drawPath(path, paint);
				}
			if(path != null && (style == Style.STROKE || style == Style.FILL_AND_STROKE)){ 
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				// Paint.setColor also replaces the alpha with the stroke color's own alpha.
				paint.setColor(strokeColor);
				canvas.drawPath(path, paint);
				}

			// Sub-shapes receive the paint still holding the stroke settings and the path effect.
			if(subShapes != null){
				for(ChartShape shape : (List<ChartShape>)this.subShapes){
					shape.draw(canvas, paint);
				}
			}

		}
	}

	@Override
	public RectF getBound() {
		if (path == null) {
			// A shape with no path has no bounds.
			return null;
		}
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}
}
