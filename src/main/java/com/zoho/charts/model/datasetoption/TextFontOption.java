package com.zoho.charts.model.datasetoption;

/**
 * The font a data set's words are drawn with (word cloud): a font asset's file name, or a font
 * resource (resourceId) whose name the layout page reads from res/font.
 */
public class TextFontOption extends BaseDatasetOption {
    private String fontName;
    private boolean assetFont = true;
    private int resourceId;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public boolean isAssetFont() {
        return assetFont;
    }

    public void setAssetFont(boolean assetFont) {
        this.assetFont = assetFont;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
