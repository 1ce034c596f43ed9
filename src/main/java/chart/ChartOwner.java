package chart;

/**
 * The owner that chart nodes are created for.
 */
public interface ChartOwner {
}
