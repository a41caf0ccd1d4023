package chart.function;

/** A function of one argument (reads a value from an entry or a set of entries). */
public interface DataClickListener {
    Object invoke(Object data);
}
