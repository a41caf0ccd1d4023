package chart.layout;

import java.util.ArrayList;

/** Gives the layout page (asset urls) that computes a sunburst, word cloud or packed bubble layout. */
public interface ChartDataProvider2 {
    ArrayList getUrls();
}
