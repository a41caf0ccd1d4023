package tooltip;

public class TooltipView {
}
