package app.chart;

/** Work an EventDispatcher2 puts off until its outermost dispatch has finished. */
public interface Action {
    void execute();
}
