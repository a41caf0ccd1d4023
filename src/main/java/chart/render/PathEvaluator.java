/*
 * Blends two segment lists for path animation. The end list sets the length, and each segment's
 * type comes from the end list.
 */
package chart.render;

import android.animation.TypeEvaluator;

import com.zoho.charts.shape.PathShape2;

import java.util.ArrayList;
import java.util.List;

/**
 * Blends two segment lists of the same length point by point (controls included); the result
 * takes each segment's kind from the end list.
 */
public class PathEvaluator implements TypeEvaluator<List> {

    @Override
    public List evaluate(float fraction, List start, List end) {
        ArrayList out = new ArrayList(end.size());
        // Iterates the end list, so extra segments in the start list are dropped.
        for (int i = 0; i < end.size(); i++) {
            PathShape2.PathSegment e = (PathShape2.PathSegment) end.get(i);
            // When the start list is shorter, the missing segments use the end segment itself, so
            // they sit still at the target.
            PathShape2.PathSegment s = i < start.size() ? (PathShape2.PathSegment) start.get(i) : e;
            // Copying the end segment keeps the end's segment kind. Fields not blended below keep
            // the copied values.
            PathShape2.PathSegment r = e.copySegment();
            r.x = s.x + fraction * (e.x - s.x);
            r.y = s.y + fraction * (e.y - s.y);
            // Controls blend only when both segments share the kind. For example, a line morphing
            // into a quad takes the end's control points from the copy.
            if (r instanceof PathShape2.QuadSegment && s instanceof PathShape2.QuadSegment) {
                PathShape2.QuadSegment rq = (PathShape2.QuadSegment) r, sq = (PathShape2.QuadSegment) s, eq = (PathShape2.QuadSegment) e;
                rq.controlX = sq.controlX + fraction * (eq.controlX - sq.controlX);
                rq.controlY = sq.controlY + fraction * (eq.controlY - sq.controlY);
            }
            if (r instanceof PathShape2.CubicSegment && s instanceof PathShape2.CubicSegment) {
                PathShape2.CubicSegment rc = (PathShape2.CubicSegment) r, sc = (PathShape2.CubicSegment) s, ec = (PathShape2.CubicSegment) e;
                rc.control2X = sc.control2X + fraction * (ec.control2X - sc.control2X);
                rc.control2Y = sc.control2Y + fraction * (ec.control2Y - sc.control2Y);
            }
            out.add(r);
        }
        return out;
    }
}
