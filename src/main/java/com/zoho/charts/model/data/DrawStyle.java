package com.zoho.charts.model.data;

public class DrawStyle {
}
