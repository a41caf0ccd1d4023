/*
 * Describes text placed at an offset, with alignment, font size, typeface, rotation and an
 * optional fixed width, and hands all drawing to a pluggable renderer. getBound and
 * getEffectiveWidth measure the text with static scratch objects, using the fixed width instead
 * when it is enabled and set. Bounds are built around the offset point, shifted by alignment and
 * baseline shift, then rotated about that point.
 */
package com.zoho.charts.shape;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Layout.Alignment;

import androidx.core.content.res.ResourcesCompat;

import chart.render.Utils;
import chart.renderer.ShapeRenderer;
import chart.renderer.ShapeRenderers;

public class TextShape extends StyledShape {

	/**
	 * Scratch objects shared by every TextShape and reconfigured on each call, so measuring
	 * allocates none of them.
	 */
	private static final Paint measurePaint = new Paint();
	private static final Matrix rotationMatrix = new Matrix();
	private static final Paint boundsPaint = new Paint();
	private static final Rect textBounds = new Rect();
	private String text = "Hello";
	private Align align = Align.CENTER;
	private float fontSize = 15;
	private float offsetX = 0;
	private float offsetY = 0;
	private float rotation = 0;
	/**
	 * NaN means no fixed width is set. Measurement is used unless useFixedWidth is true and this
	 * holds a number.
	 */
	private float fixedWidth = Float.NaN;
	private boolean useFixedWidth = false;
	private float baselineShift = 0;
	private Typeface typeface;
	private String fontName;//font name,font path, file path are same.
	private CharSequence styledText = null;
	/**
	 * Drawing is fully delegated to this renderer, which defaults to ShapeRenderers.DEFAULT.
	 */
	private ShapeRenderer renderer  = ShapeRenderers.DEFAULT;
	private Layout.Alignment layoutAlignment = Alignment.ALIGN_CENTER;
	public TextShape(){
	}

	public void setUseFixedWidth(boolean useFixedWidth) {
		this.useFixedWidth = useFixedWidth;
	}
	public void setTypeface(Typeface typeface){
		this.typeface = typeface;
	}
	public void setOffsetX(float offsetX){
		this.offsetX = offsetX;
	}
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	@Override
	public TextShape copy(){
		// super.copy carries the shared style fields. The renderer and font name are not copied,
		// so the copy uses the default renderer.
		TextShape shape = new TextShape();
		super.copy(shape);
		shape.setText(getText());
		shape.setAlign(getAlign());
		shape.setStyle(getStyle());
		shape.setFontSize(getFontSize());
		shape.setOffsetX(getOffsetX());
		shape.setOffsetY(getOffsetY());
		shape.setRotation(getRotation());
		shape.setTypeface(getTypeface());
		shape.setFixedWidth(getFixedWidth());
		shape.setBaselineShift(baselineShift);
		shape.setUseFixedWidth(isUseFixedWidth());
		shape.setStyledText(getStyledText());
		shape.setLayoutAlignment(getLayoutAlignment());
		return shape;
	}
	public Align getAlign() {
		return align;
	}
	public float getBaselineShift() {
		return baselineShift;
	}

	@Override
	public boolean contains(float x, float y) {
		return Utils.containsPoint(this, x, y);
	}
	public float getFixedWidth() {
		return fixedWidth;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		renderer.render(this, canvas, paint);
	}
	public float getRotation() {
		return rotation;
	}

	public Alignment getLayoutAlignment() {
		return layoutAlignment;
	}

	public CharSequence getStyledText() {
		return styledText;
	}

	@Override
	public RectF getBound(){
		// This is the fraction of the width by which the box shifts left of offsetX: -0.5 for
		// CENTER, -1 for RIGHT and 0 otherwise.
		float alignmentFactor = 0;
		if(align == Align.CENTER){
			alignmentFactor = -0.5f;
		}else if(align == Align.RIGHT){
			alignmentFactor = -1;
		}else{
			alignmentFactor = 0;
		}
		Paint paint = boundsPaint;
		paint.setTextSize(getFontSize());
		paint.setTypeface(getTypeface());
		float width;
		if(isUseFixedWidth() && !Double.isNaN(getFixedWidth())){
			width = getFixedWidth();
		}else{
			width = Utils.measureTextWidth(paint, getText());
		}
		Rect bounds = textBounds;
		String text = getText();
		// The text bounds are measured from the baseline, so top is usually negative and bottom
		// positive; they give the box its vertical extent.
		paint.getTextBounds(text, 0, text.length(), bounds);
		RectF result = new RectF(0, 0, 60, 20);
		// For example, CENTER with width 40 and offsetX 100 gives left 80 and right 120.
		result.left = offsetX + alignmentFactor * width;
		result.bottom = offsetY + baselineShift + bounds.bottom;
		result.right = result.left + width;
		result.top = offsetY + baselineShift + bounds.top;
		if(getRotation() != 0){
			Matrix rotationMatrix = TextShape.rotationMatrix;
			// Rotates about the offset point; mapRect then replaces the box with the axis-aligned
			// box that encloses the rotated rectangle.
			rotationMatrix.setRotate(getRotation(), offsetX, offsetY);
			rotationMatrix.mapRect(result);
		}


		return result;
	}

	public String getText() {
		return text;
	}
	public float getTextWidth() {
		Paint paint = measurePaint;
		paint.setTextSize(getFontSize());
		paint.setTypeface(getTypeface());
		return Utils.measureWidth(paint, getText());
	}
	public float getFontSize() {
		return fontSize;
	}
	public void setRenderer(ShapeRenderer renderer) {
		this.renderer = renderer;
	}
	public float getEffectiveWidth() {
		float result;
		// Same width rule as getBound, but measured with measurePaint.
		if(isUseFixedWidth() && !Double.isNaN(getFixedWidth())){
			result = getFixedWidth(); 
		}else{
			Paint paint = measurePaint;
			paint.setTextSize(getFontSize());
			paint.setTypeface(getTypeface());
			result = Utils.measureTextWidth(paint, getText());
		}
		return result;
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	public float getOffsetX() {
		return offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public boolean isUseFixedWidth() {
		return useFixedWidth;
	}
	public void setAlign(Align align) {
		this.align = align;
	}
	
	public void setBaselineShift(float baselineShift) {
		this.baselineShift = baselineShift;
	}
	public void loadTypefaceResource(Context context, String fontName, int resourceId) {
		this.fontName = fontName;
		// Loads the font from the resource id through ResourcesCompat; the name is only stored.
		Typeface typeface = ResourcesCompat.getFont(context,resourceId);
		setTypeface(typeface);
	}

	public void loadTypefaceAsset(String fontName, AssetManager assetManager) {
		this.fontName = fontName;
		// The asset path is the given name plus .ttf, so fonts/Title becomes fonts/Title.ttf.
		Typeface typeface = Typeface.createFromAsset(assetManager, fontName+".ttf");
		setTypeface(typeface);
	}

	public void setFixedWidth(float fixedWidth) {
		this.fixedWidth = fixedWidth;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setLayoutAlignment(Layout.Alignment layoutAlignment) {
		this.layoutAlignment = layoutAlignment;
	}

	public void setStyledText(CharSequence styledText) {
		this.styledText = styledText;
	}

	public void setText(String text) {
		this.text = text;
	}
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
