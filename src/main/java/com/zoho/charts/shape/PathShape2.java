/*
 * Records a path as a list of segment objects rather than an Android Path, so it can be
 * deep-copied, bounded and replayed. The moveTo, lineTo, quadTo, cubicTo and close builders append
 * segments. toPath replays them into a caller's Path. nextSubpath walks them one subpath at a time
 * using a cursor that rewind resets. Drawing is handed to a replaceable ShapeRenderer.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import chart.renderer.ShapeRenderer;
import chart.renderer.ShapeRenderers;

import java.util.ArrayList;
import java.util.Iterator;

public class PathShape2 extends StyledShape {
	
	/**
	 * Set by the first moveTo; toPath always begins with a move to this point.
	 */
	public float startX, startY;
	
	/**
	 * x and y are the segment's end point; getBound reads only these, so curve control points lie
	 * outside the bound.
	 */
	public static abstract class PathSegment {
		public float x,y;
		
		public abstract void applyTo(Path path);
		
		public abstract PathSegment copySegment();
	}

	public static class MoveSegment extends PathSegment {
		
		public MoveSegment(float xpos, float ypos) {
			x=xpos;
			y=ypos;
		}
				
		@Override
		public void applyTo(Path path) {
			path.moveTo(x, y);
		}
		
		@Override
		public PathSegment copySegment() {
			return new MoveSegment(x,y);
		}
		
	}
	
	public static class LineSegment extends PathSegment {
		
		public LineSegment(float xpos, float ypos) {
			x=xpos;
			y=ypos;
		}
				
		@Override
		public void applyTo(Path path) {
			path.lineTo(x, y);
		}
		
		@Override
		public PathSegment copySegment() {
			return new LineSegment(x,y);
		}
		
	}


	public static class QuadSegment extends PathSegment {
		public float controlX, controlY;
		
		public QuadSegment(float xpos, float ypos, float control_xpos, float control_ypos) {
			x = xpos;
			y = ypos;
			controlX = control_xpos;
			controlY = control_ypos;
		}
		
		@Override
		public void applyTo(Path path) {
			path.quadTo(controlX, controlY, x, y);
		}
		
		@Override
		public PathSegment copySegment() {
			return new QuadSegment(x,y,controlX,controlY);
		}
		
	}


	public static class CubicSegment extends QuadSegment {
		
		public float control2X, control2Y;
		
		public CubicSegment(float xpos, float ypos, float c1xpos, float c1ypos, float c2xpos, float c2ypos) {
			super(xpos,ypos,c1xpos,c1ypos);
			control2X = c2xpos;
			control2Y = c2ypos;
		}
		
		@Override
		public void applyTo(Path path) {
			path.cubicTo(controlX,controlY,control2X,control2Y,x,y);
		}
		
		@Override
		public PathSegment copySegment() {
			return new CubicSegment(x,y,controlX,controlY,control2X,control2Y);
		}
		
	}


	public static class CloseSegment extends PathSegment {
		
		@Override
		public void applyTo(Path path) {
			// Afterwards getBound would see NaN if this segment came first in the list; getBound
			// skips close segments at every other position.
			y = Float.NaN;
			x = Float.NaN;
			path.close();
		}
		
		@Override
		public PathSegment copySegment() {
			return new CloseSegment();
		}
		
	}
	
	
	
	/**
	 * Public and mutable; builders append here, and setListOfPath replaces the whole list.
	 */
	public ArrayList<PathSegment> segments = new ArrayList<>();
	
	private boolean closed = false;
	
	/**
	 * True until the first moveTo, so only that call sets startX and startY; the no-arg
	 * constructor leaves it true.
	 */
	private boolean initialized = true;
	
	
	public boolean isClosed() { return closed;}
	
	private PathEffect pathEffect = null;


	
	public PathShape2(float startx, float starty) {
		startX = startx;
		startY = starty;
		// Adds a MoveSegment to the start, so toPath moves there twice, once directly and once
		// through the segment.
		moveTo(startx,starty);
	}
	
	public PathShape2() {	
	}

	public void moveTo(float x, float y) {
		MoveSegment segment=new MoveSegment(x, y);
		segments.add(segment);
		// only the first move sets the start point
		if (initialized) {
			initialized = false;
			startX = x;
			startY = y;
		};
	}
	
	public void lineTo(float x, float y) {
		LineSegment segment=new LineSegment(x, y);
		segments.add(segment);
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		// Argument order: the first pair becomes the end point and the second the control point,
		// the reverse of Path.quadTo's order.
		QuadSegment segment=new QuadSegment(x1, y1, x2, y2);
		segments.add(segment);
	}

	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		// The first pair becomes the end point, followed by control 1 and control 2;
		// CubicSegment.applyTo passes them to cubicTo in Path order.
		CubicSegment segment=new CubicSegment(x1, y1, x2, y2, x3, y3);
		segments.add(segment);
	}
	
	public void close() {
		CloseSegment segment=new CloseSegment();
		segments.add(segment);
		
		// Sets the flag that makes toPath close once more after replay, on top of the
		// CloseSegment's own close.
		closed = true;
	}
	
	public Path toPath(Path p) {
		// Appends to p without resetting it, so a caller reusing a Path must reset it first.
		p.moveTo(startX, startY);
		
		for (int i=0; i<segments.size(); i++) {
			PathSegment seg = (PathSegment)segments.get(i);
			seg.applyTo(p);
		};
		
		if (closed) {
			p.close();
		};
		
		return p;
	}
	
	
	public void setPathEffect(PathEffect pathEffect) {
		this.pathEffect = pathEffect;
	}

	
	public PathEffect getPathEffect() {
		return pathEffect;
	}
	
	/**
	 * Example: segments M L M L C give 2.
	 */
	public int countMoveTo() {
		if (segments.size() == 0) 
			return 0;
		int count=0;
		for (int i=0; i<segments.size(); i++) {
			if (segments.get(i) instanceof MoveSegment) {
				count += 1;
			}
		}
		return count;
	}
	
	// Index of the next segment returned by nextSubpath()
	private int segmentCursor = 0;
	
	/**
	 * Returns the next sub-path: the segments from the cursor up to the next move segment.
	 */
	public ArrayList nextSubpath() {
		ArrayList sub = new ArrayList();
		// When the cursor has passed the last segment, an empty list is returned until rewind is
		// called.
		if (segmentCursor > segments.size()-1) return sub; 
		
		do {
			PathSegment segment = (PathSegment)segments.get(segmentCursor);
			segmentCursor++;
			sub.add(segment);
			
			if (segmentCursor >= segments.size()) return sub;
			// Stops before the next move, so that move opens the following subpath. Example: M L L
			// M L yields [M L L], then [M L], then [].
			if (segments.get(segmentCursor) instanceof MoveSegment) return sub;
			
		} while (true);
	}
	
	/** Set the segment cursor to its begin. */
	public void rewind() {
		segmentCursor = 0;
	}

	public ArrayList<PathSegment> getSegments(){
		return this.segments;
	}
	
	@Override
	public PathShape2 copy() {
		PathShape2 p = new PathShape2();
		super.copy(p);
		p.closed = closed;
		// Deep copy: each segment is duplicated through copySegment, so editing the copy's points
		// leaves this shape alone; the path effect and renderer are shared. The cursor is not
		// copied, so the copy starts at 0.
		ArrayList seg = new ArrayList();
		Iterator i = segments.iterator();
		while (i.hasNext()) {
			PathSegment curr = (PathSegment)i.next();
			seg.add(curr.copySegment());
		};
		p.segments = seg;
		
		p.startX = startX;
		p.startY = startY;
		p.initialized = initialized;
		p.pathEffect = pathEffect;
		
		p.renderer = this.renderer;
		return p;
	}
	

	@Override
	public void draw(Canvas canvas, Paint paint) {
		renderer.render(this, canvas, paint);
	}
	
	@Override
	public RectF getBound() {
		// Needs at least one segment; an empty list makes get(0) throw.
		float minX = ((PathSegment) segments.get(0)).x;
		float maxX = ((PathSegment) segments.get(0)).x;
		float minY = ((PathSegment) segments.get(0)).y;
		float maxY = ((PathSegment) segments.get(0)).y;
		for(int i = 1; i < segments.size() ; i++){
			if (segments.get(i) instanceof CloseSegment) continue;
			if(((PathSegment) segments.get(i)).x > maxX){
				maxX = ((PathSegment) segments.get(i)).x;
			} else if (((PathSegment) segments.get(i)).x < minX){
				minX = ((PathSegment) segments.get(i)).x;
			}
			if(((PathSegment) segments.get(i)).y > maxY){
				maxY = ((PathSegment) segments.get(i)).y;
			} else if (((PathSegment) segments.get(i)).y < minY){
				minY = ((PathSegment) segments.get(i)).y;
			}
		}
		
		return new RectF(minX, minY, maxX, maxY);
	}
	
	/**
	 * Defaults to ShapeRenderers.PATH; draw calls it directly, so it must not be null.
	 */
	private ShapeRenderer renderer= ShapeRenderers.PATH;
	
	public void setRenderer(ShapeRenderer renderer){
		this.renderer= renderer;
	}
	

	/** The segments as an animatable property (PathEvaluator blends them). */
	public void setListOfPath(java.util.List list) {
		// New ArrayList over the given elements; the segment objects themselves are shared with
		// the caller's list, not copied.
		segments = new ArrayList(list);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public java.util.List getListOfPath() {
		return segments;
	}
}
