/*
 * Pairs a linked list of lines with a fixed array of 16384 chars and an int length.
 */
package app.chart;

import java.util.LinkedList;

public final class TextBuffer {
    public final LinkedList lines;
    public final char[] chars;
    public int length;

    public TextBuffer() {
        this.lines = new LinkedList();
        this.chars = new char[16384];
    }
}
