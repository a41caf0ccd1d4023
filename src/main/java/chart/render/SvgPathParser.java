/*
 * Parses SVG path strings into PathShape2 shapes through one lazily created shared instance, whose
 * parser feeds a handler that builds into the current shape.
 */
package chart.render;

import android.util.Log;

import com.zoho.charts.shape.PathShape2;

import svg.PathParseException;
import svg.PathParser;

public class SvgPathParser {
	
	private static SvgPathParser instance;
	PathParser parser = new PathParser();
	private final PathBuilderHandler pathHandler = new PathBuilderHandler();
  	private PathShape2 path;

	private SvgPathParser() {
		parser.setPathHandler(pathHandler);
	}

	public static SvgPathParser getInstance(){
		if(instance == null){

			instance = new SvgPathParser();

		}
		return instance;
	}

	public PathShape2 parsePath(String pathDefinition) {
		path = new PathShape2();
	    // The literal text "null" yields an empty shape.
	    if(pathDefinition.equals("null")){
	    	Log.e("SVGPathParser error", "path string is null");
	        return path;
	    }
	    
		pathHandler.setPath(path);
		try {
			parser.parse(pathDefinition);
		} catch (PathParseException e) {
			Log.e("SVGPathParser error", "" + e);
		}
		return path;
	}
}
