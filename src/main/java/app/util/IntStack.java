/*
 * A growable stack of int values, held in an int array stored behind the Serializable field data.
 * Mode 1 starts with no array, and the first push allocates 32 slots; other modes start with 10.
 * reset sets size to 0, and in mode 0 it also zeroes the array.
 */
package app.util;

import java.io.Serializable;
import java.util.Arrays;

public final class IntStack {
    public final int mode;
    public int size;
    public Serializable data;

    public IntStack(int mode) {
        this.mode = mode;
        if (mode != 1) {
            data = new int[10];
        }
    }

    public final void reset() {
        switch (mode) {
            case 0:
                Arrays.fill((int[]) data, 0);
                //noinspection fallthrough
            default:
                size = 0;
        }
    }

    /**
     * Adds specified value to top of stack.
     */
    public final void push(final int value) {
        final int newSize = 1 + this.size;
        final int[] elementData = (int[]) this.data;
        if (null == elementData) {
            this.data = new int[32];
        } else if (elementData.length <= newSize) {
            // The array doubles once the new size reaches its length, so a 10-slot array becomes
            // 20 when the tenth value is pushed.
            System.arraycopy(elementData, 0, this.data = new int[elementData.length * 2], 0, elementData.length);
        }
        ((int[]) this.data)[size++] = value;
    }

    /**
     * Removes value from top of stack.
     */
    public final int pop() {
        // On an empty stack, size becomes -1 and the array access throws.
        return ((int[]) data)[--size];
    }

}
