/*
 * Read-only legend settings: a shown flag, colours, a column count, a key type, a title and a
 * name. The constructor sets the defaults and there are no setters, so items and name stay null
 * and the title starts null.
 */
package chart.options;

import android.graphics.Color;

import java.util.List;

public class LegendOptions extends BaseOptions {
    private List items;
    private boolean shown;
    private int textColor;
    private int columns;
    private int borderColor;
    private KeyType keyType;
    private String title;
    private String name;

    /**
     * Each key type carries the string form passed to its constructor, read back with getValue;
     * ZCKEY is the default.
     */
    public enum KeyType {
        NAME("name"),
        ZCKEY("zc-key"),
        ZCA2("zc-a2"),
        ZCA3("zc-a3"),
        LATLONG("lat-long"),
        LONGLAT("long-lat");

        private final String value;

        public String getValue() {
            return value;
        }

        KeyType(String s) {
            value = s;
        }
    }

    public LegendOptions() {
        shown = true;
        textColor = Color.LTGRAY;
        columns = 2;
        borderColor = Color.WHITE;
        keyType = KeyType.ZCKEY;
        title = null;
    }

    public List getItems() {
        return items;
    }

    public int getTextColor() {
        return textColor;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isShown() {
        return shown;
    }
}
