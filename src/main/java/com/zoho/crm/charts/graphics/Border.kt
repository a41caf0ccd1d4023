package com.zoho.crm.charts.graphics

/** The sides of a drawable that can carry a border line. */
enum class Border { TOP, BOTTOM, LEFT, RIGHT }
