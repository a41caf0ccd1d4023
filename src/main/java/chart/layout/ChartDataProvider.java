package chart.layout;

import java.util.ArrayList;

/** Gives the layout page (asset urls) that computes a sankey layout. */
public interface ChartDataProvider {
    ArrayList getUrls();
}
