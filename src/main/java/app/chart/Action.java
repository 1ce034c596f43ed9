package app.chart;

/** Work an EventRegistry puts off until its outermost dispatch has finished. */
public interface Action {
    void execute();
}
