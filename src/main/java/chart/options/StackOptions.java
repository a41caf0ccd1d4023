package chart.options;

public class StackOptions extends SizedOptions {
    public enum PackMode {
        PACK,
        FLAT
    }

    public PackMode packMode;

    public StackOptions() {
        // PACK is the default mode; size still starts at -1 from SizedOptions.
        packMode = PackMode.PACK;
    }
}
