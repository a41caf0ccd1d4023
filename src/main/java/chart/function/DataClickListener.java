package chart.function;

public interface DataClickListener {
}
