// Stand-in for the Zia chat SDK: the call screen's look, read from the host's settings.
package session;

import theme.ThemeStyle;

public final class ResourceSizes {
    private final ThemeStyle style = new ThemeStyle();

    public ThemeStyle getStyle() {
        return style;
    }
}
