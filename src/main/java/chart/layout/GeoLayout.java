package chart.layout;

import android.graphics.RectF;

import chart.animation.PathUtils;
import com.zoho.charts.shape.PathShape2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map's regions: per region key, its outline (parsed from SVG path data) and its bounds. */
public class GeoLayout {

    private final Map<String, PathShape2> paths = new LinkedHashMap<>();
    private final Map<String, RectF> bounds = new LinkedHashMap<>();

    /** regions maps each region key to its SVG path data in map coordinates. */
    public GeoLayout(Map<String, String> regions) {
        for (Map.Entry<String, String> region : regions.entrySet()) {
            PathShape2 path = PathUtils.parsePath(region.getValue());
            RectF rect = new RectF();
            PathUtils.computeBounds(path, rect);
            paths.put(region.getKey(), path);
            bounds.put(region.getKey(), rect);
        }
    }

    public Map<String, PathShape2> getPaths() {
        return paths;
    }

    public Map<String, RectF> getBounds() {
        return bounds;
    }

    public Set<String> getKeys() {
        return paths.keySet();
    }
}
