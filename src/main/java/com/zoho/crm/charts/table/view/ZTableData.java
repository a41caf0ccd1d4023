/*
 * Holds the data behind a table: a header, a mutable list of sections, an optional footer, a
 * display mode that starts at 1, and a map from color id to a pair of ints. Equality, hashing and
 * toString use only the header and the sections.
 */
package com.zoho.crm.charts.table.view;

import g.h0.d.g_2;
import g.h0.d.k;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ZTableData {
	private int displayMode;
	private final HashMap<Integer, Pair<Integer, Integer>> colorsById;
	private ZSection footer;

	private ZTableHeader header;
	private ArrayList<ZSection> sections;

	static {
		// Runs once when the class loads; the created instance is not kept.
		new Companion(null);
	}

	public ZTableData(ZTableHeader headerData, ArrayList<ZSection> sections) {
		k.d(headerData, "headerData");
		k.d(sections, "sections");

		this.header = headerData;
		this.sections = sections;

		this.displayMode = 1;
		this.colorsById = new HashMap<>();
	}

	public final ZSection getFooter() {
		return this.footer;
	}

	public final ZTableHeader getHeader() {
		return this.header;
	}

	/**
	 * Each id appears only once because ids are the map's keys.
	 */
	public final List<Integer> getColorIds() {
		Set<Integer> set = this.colorsById.keySet();
		k.c(set, "mIdVsColors.keys");

		return g.c0.k.I0(set);
	}

	/**
	 * Returns null for an id never passed to putColor.
	 */
	public final Pair<Integer, Integer> getColorPair(int colorId) {
		return this.colorsById.containsKey(colorId) ? this.colorsById.get(
				colorId) : null;
	}

	public final ArrayList<ZSection> getSections() {
		return this.sections;
	}

	public final int getDisplayMode() {
		return this.displayMode;
	}

	/**
	 * A second call with the same id replaces the earlier pair.
	 */
	public final void putColor(int colorId, int horizontalColor, int verticalColor) {
		this.colorsById.put(colorId, new Pair<>(horizontalColor, verticalColor));
	}

	public final void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * Only this constructor sets footer; with the two-argument constructor it stays null.
	 */
	public ZTableData(ZTableHeader headerData, ArrayList<ZSection> sections, ZSection footer) {
		this(headerData, sections);
		k.d(headerData, "headerData");
		k.d(sections, "sections");
		k.d(footer, "footer");
		this.header = headerData;
		this.sections = sections;
		this.footer = footer;
	}

	/**
	 * Two tables that differ only in footer, display mode or colors compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ZTableData) {
				ZTableData otherData = (ZTableData) other;
				if (k.b(this.header, otherData.header) && k.b(this.sections, otherData.sections)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		ZTableHeader headerValue = this.header;
		int result = (headerValue != null ? headerValue.hashCode() : 0) * 31;
		ArrayList<ZSection> sectionList = this.sections;
		return result + (sectionList != null ? sectionList.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "ZTableData(headerData=" + this.header + ", sections=" + this.sections + ")";
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
