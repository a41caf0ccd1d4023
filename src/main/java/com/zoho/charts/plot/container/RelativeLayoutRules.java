/*
 * Turns a legend position into RelativeLayout rules on a chart's LayoutParams and, when supplied,
 * a legend's LayoutParams. Every helper branches on position and then on withEndAlignment. With
 * the flag set, the legend is pinned beside or across view 1 or to a parent edge. Without it, the
 * legend usually lines up with view 1's left edge or stacks against view 2 or 3, often with the
 * chart held above view 4. A null legendParams skips all legend rules, and in several branches the
 * chart gets a substitute bound instead. The helpers only add rules and never remove any, and
 * repeating a verb on one params object replaces its earlier anchor. Four helpers handle only TOP
 * and BOTTOM and add nothing for other positions.
 */
package com.zoho.charts.plot.container;

import app.rangeslider.LegendView2.Position2;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * Adds RelativeLayout rules to a view and to an optional second view for
 * the given position. Anchor ids 1 to 4 refer to sibling views.
 */
abstract class RelativeLayoutRules {

    /**
     * Pins the chart to a top corner: top-right for TOP, BOTTOM and LEFT, top-left for any other
     * position, null included. TOP and BOTTOM share one branch here. An end-aligned legend goes at
     * the top, left of view 1, or right of it in the fallback branch. Without end alignment it
     * takes view 1's left edge, at the parent bottom for TOP and BOTTOM and below view 1
     * otherwise.
     */
    protected static void alignCornerLegend(LayoutParams chartParams,
                                            LayoutParams legendParams,
                                            Position2 position,
                                            boolean withEndAlignment) {
        if (position == Position2.TOP || position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
            // This rule is added after the legend rules, but it applies in every TOP or BOTTOM
            // case; the order of rules on one params object does not matter.
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == Position2.LEFT) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        } else {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
    }

    /**
     * Only TOP and BOTTOM add rules. The chart always starts at the parent top and reaches the
     * parent bottom. The exception is a legend without end alignment, where the chart is held
     * above view 4 instead.
     */
    protected static void alignBottomLegend(LayoutParams chartParams,
                                            LayoutParams legendParams,
                                            Position2 position,
                                            boolean withEndAlignment) {
        if (position == Position2.TOP) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                // The legend sits bottom-left and the chart lies against the right edge; a view
                // with both parent-top and parent-bottom rules is stretched by RelativeLayout to
                // the full parent height.
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } else if (position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    // Unlike TOP, the end-aligned legend here also gets parent top, so it too
                    // spans the full height along the left edge.
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }

    /**
     * Horizontally the chart goes right of view 3 for TOP and BOTTOM, right of view 2 for LEFT and
     * left of view 2 otherwise. Vertically it goes below view 2 for TOP, above view 2 or view 4
     * for BOTTOM, and below view 3 for the rest. An end-aligned legend beside view 1 takes view
     * 1's top and bottom.
     */
    protected static void anchorBesideChart(LayoutParams chartParams,
                                            LayoutParams legendParams,
                                            Position2 position,
                                            boolean withEndAlignment) {
        if (position == Position2.TOP) {
            if (legendParams != null) {
                if (withEndAlignment) {
                    // Aligning both top and bottom to view 1 stretches the legend to exactly view
                    // 1's height, with the legend placed to its right.
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
            chartParams.addRule(RelativeLayout.BELOW, 2);
            chartParams.addRule(RelativeLayout.RIGHT_OF, 3);
        } else if (position == Position2.BOTTOM) {
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                    chartParams.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    // Without end alignment the legend stacks above view 2 along view 1's left
                    // edge, and the chart rises above view 4 instead of view 2.
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 2);
            }
            // Applied in all three BOTTOM cases, with or without a legend.
            chartParams.addRule(RelativeLayout.RIGHT_OF, 3);
        } else if (position == Position2.LEFT) {
            chartParams.addRule(RelativeLayout.RIGHT_OF, 2);
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        } else {
            chartParams.addRule(RelativeLayout.LEFT_OF, 2);
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    // In the fallback branch the end-aligned legend mirrors the other branches and
                    // sits left of view 1.
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
    }

    /**
     * Only TOP and BOTTOM add rules. The chart lies between views 2 and 3: below 2 and above 3 for
     * TOP, below 3 and above 2 for BOTTOM. A legend without end alignment moves the chart's far
     * bound to view 4. With end alignment, legend and chart split the left and right sides of the
     * same band.
     */
    protected static void stackVertically(LayoutParams chartParams,
                                          LayoutParams legendParams,
                                          Position2 position,
                                          boolean withEndAlignment) {
        if (position == Position2.TOP) {
            chartParams.addRule(RelativeLayout.BELOW, 2);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    legendParams.addRule(RelativeLayout.ABOVE, 3);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ABOVE, 3);
                } else {
                    // The legend ends above view 3, while the chart stops higher, above view 4.
                    legendParams.addRule(RelativeLayout.ABOVE, 3);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 3);
            }

        } else if (position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The legend fills the same vertical band as the chart, from view 3 down to
                    // view 2, on the left.
                    legendParams.addRule(RelativeLayout.BELOW, 3);
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 2);
            }
        }
    }

    /**
     * Only TOP and BOTTOM add rules. For TOP the chart starts below view 2 and runs to the parent
     * bottom unless held above view 4. For BOTTOM it starts at the parent top and ends above view
     * 2, or above view 4 when a legend has no end alignment.
     */
    protected static void alignBottomEdge(LayoutParams chartParams,
                                          LayoutParams legendParams,
                                          Position2 position,
                                          boolean withEndAlignment) {
        if (position == Position2.TOP) {
            chartParams.addRule(RelativeLayout.BELOW, 2);
            if (legendParams != null) {
                if (withEndAlignment) {
                    // The legend holds the bottom-left corner while the chart is stretched from
                    // below view 2 to the parent bottom along the right edge.
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } else if (position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    // The end-aligned legend takes the left side from the parent top down to view
                    // 2, mirroring the chart on the right.
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 2);
            }
        }
    }

    /**
     * For TOP and BOTTOM the chart stays against the parent right. For LEFT and any other position
     * it sits at the parent top, right of or left of view 2. An end-aligned legend sits left of
     * view 1, except for LEFT, where it sits right of it. It shares view 1's bottom edge, and also
     * its top edge in every branch except TOP.
     */
    protected static void alignSideLegend(LayoutParams chartParams,
                                          LayoutParams legendParams,
                                          Position2 position,
                                          boolean withEndAlignment) {
        if (position == Position2.TOP) {
            if (legendParams != null) {
                if (withEndAlignment) {
                    // Only the bottom edge is tied to view 1 here, so the legend's top follows
                    // from its own height.
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
            chartParams.addRule(RelativeLayout.BELOW, 2);
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == Position2.BOTTOM) {
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                    chartParams.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    // Without end alignment the legend stacks above view 2 along view 1's left
                    // edge, and the chart stops above view 4.
                    legendParams.addRule(RelativeLayout.ABOVE, 2);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 2);
            }
            // Applied in all three BOTTOM cases, after the legend rules.
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == Position2.LEFT) {
            chartParams.addRule(RelativeLayout.RIGHT_OF, 2);
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        } else {
            chartParams.addRule(RelativeLayout.LEFT_OF, 2);
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
    }

    /**
     * For TOP and BOTTOM the chart starts right of view 3. When the legend is end aligned and
     * pinned to the matching right corner, the chart also ends left of view 4, so it spans the gap
     * between the two views. For LEFT and other positions the chart sits below view 3, against the
     * parent right or left edge.
     */
    protected static void anchorSideBySide(LayoutParams chartParams,
                                           LayoutParams legendParams,
                                           Position2 position,
                                           boolean withEndAlignment) {
        if (position == Position2.TOP) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            chartParams.addRule(RelativeLayout.RIGHT_OF, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.LEFT_OF, 4);
                } else {
                    // Without end alignment the legend goes under view 1 along its left edge, and
                    // the chart's bottom is left unset.
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        } else if (position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.RIGHT_OF, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.LEFT_OF, 4);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                // With no legend, the chart is stretched from its natural top to the parent
                // bottom.
                chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } else if (position == Position2.LEFT) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    // The legend shares view 3 with the chart as its top bound and sits right of
                    // view 1.
                    legendParams.addRule(RelativeLayout.RIGHT_OF, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 3);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        } else {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.LEFT_OF, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 3);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    legendParams.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
    }

    /**
     * Only TOP and BOTTOM add rules. For TOP the chart starts at the parent top and ends above
     * view 3. For BOTTOM it starts below view 3 and ends at the parent bottom. In either case it
     * ends above view 4 instead when a legend has no end alignment.
     */
    protected static void stackAgainstParentEdge(LayoutParams chartParams,
                                                 LayoutParams legendParams,
                                                 Position2 position,
                                                 boolean withEndAlignment) {
        if (position == Position2.TOP) {
            chartParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The legend has no top rule, so it sits directly above view 3 at its own
                    // height, on the left, with the chart on the right.
                    legendParams.addRule(RelativeLayout.ABOVE, 3);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ABOVE, 3);
                } else {
                    legendParams.addRule(RelativeLayout.ABOVE, 3);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ABOVE, 3);
            }
        } else if (position == Position2.BOTTOM) {
            chartParams.addRule(RelativeLayout.BELOW, 3);
            if (legendParams != null) {
                if (withEndAlignment) {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The legend takes the left of the band from view 3 to the parent bottom while
                    // the chart takes the right.
                    legendParams.addRule(RelativeLayout.BELOW, 3);
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    legendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    chartParams.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                chartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }
}
