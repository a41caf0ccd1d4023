package chart.render;

public class EntryXComparator {
}
