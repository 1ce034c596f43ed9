package chart;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * The owner that chart nodes are created for.
 */
public interface ChartOwner {
}
