/*
 * Compares pairs for sorting by kind. Kind 0 orders Strings in reverse and kind 1 orders Integers
 * from largest to smallest. Kind 2 compares Strings from the fifth character on, and any other
 * kind uses natural String order.
 */
package app.listeners;

import java.util.Comparator;

public final class StringComparator implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object first, Object second) {
        int result = 0;
        int index;
        String left;
        String right;
        switch(this.kind) {
        case 0:
            left = (String)first;
            right = (String)second;
            int order = left.compareTo(right);
            if(order > 0) {
                return -1;
            } else {
                if(order < 0) {
                    result = 1;
                }

                return result;
            }
        case 1:
            Integer leftValue = (Integer)first;
            Integer rightValue = (Integer)second;
            if(leftValue.intValue() > rightValue.intValue()) {
                return -1;
            } else {
                if(rightValue.intValue() > leftValue.intValue()) {
                    result = 1;
                }

                return result;
            }
        case 2:
            left = (String)first;
            right = (String)second;
            int shorter = Math.min(left.length(), right.length());

            // Characters before index 4 are not compared.
            char leftChar;
            char rightChar;
            // For "ABC-x1" against "XYZ-x2", index 4 holds 'x' in both and index 5 has '1' < '2',
            // so the result is -1 even though the prefixes differ.
            for(index = 4; index < shorter; ++index) {
                leftChar = left.charAt(index);
                rightChar = right.charAt(index);
                if(leftChar != rightChar) {
                    if(leftChar < rightChar) {
                        return -1;
                    }

                    return 1;
                }
            }

            // When no compared character differs, the shorter string sorts first. Strings of four
            // characters or fewer skip the loop entirely, so "ab" against "abcd" gives -1 on
            // length alone, while "abcd" and "wxyz" compare equal.
            index = left.length();
            int rightLength = right.length();
            if(index == rightLength) {
                return 0;
            } else if(index < rightLength) {
                return -1;
            } else {
                return 1;
            }
        default:
            left = (String)first;
            right = (String)second;
            return left.compareTo(right);
        }
    }

    public StringComparator(int kind) {
        this.kind = kind;
    }
}
