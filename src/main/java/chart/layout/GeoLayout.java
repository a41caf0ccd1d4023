package chart.layout;

public class GeoLayout {
}
