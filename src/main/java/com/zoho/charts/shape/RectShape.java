package com.zoho.charts.shape;

public class RectShape {
}
