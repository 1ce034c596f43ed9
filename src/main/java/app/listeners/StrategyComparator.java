/*
 * Compares pairs for sorting, using a rule chosen by kind. Kinds 0, 2 and 4 order Integers from
 * largest to smallest, and kinds 1 and 3 order Strings in reverse natural order. Kind 5 orders
 * "date|rest" strings newest first, and any other kind compares Strategy objects through
 * StrategiesHK. The arguments are cast according to kind, so each list must hold the matching
 * type.
 */
package app.listeners;

import app.support.NumberUtils;
import com.lannevio.android.hungkee.xml.StrategiesHK;
import com.lannevio.android.hungkee.xml.Strategy;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public final class StrategyComparator implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object first, Object second) {
        // result starts at 1 for the case where the left value is smaller. compare(5, 3) gives -1,
        // compare(3, 5) gives 1, and compare(4, 4) reaches the second test and gives 0.
        int result = 1;
        switch(this.kind) {
        case 0: {
            Integer left = (Integer)first;
            Integer right = (Integer)second;
            if(left.intValue() > right.intValue()) {
                result = -1;
            } else if(right.intValue() <= left.intValue()) {
                result = 0;
            }

            return result;
        }
        case 1: {
            String left = (String)first;
            String right = (String)second;
            int order = left.compareTo(right);
            if(order > 0) {
                result = -1;
            } else if(order >= 0) {
                result = 0;
            }

            return result;
        }
        case 2: {
            Integer left = (Integer)first;
            Integer right = (Integer)second;
            if(left.intValue() > right.intValue()) {
                result = -1;
            } else if(right.intValue() <= left.intValue()) {
                result = 0;
            }

            return result;
        }
        case 3: {
            String left = (String)first;
            String right = (String)second;
            int order = left.compareTo(right);
            if(order > 0) {
                result = -1;
            } else if(order >= 0) {
                result = 0;
            }

            return result;
        }
        case 4: {
            Integer left = (Integer)first;
            Integer right = (Integer)second;
            if(left.intValue() > right.intValue()) {
                result = -1;
            } else if(right.intValue() <= left.intValue()) {
                result = 0;
            }

            return result;
        }
        case 5: {
            String left = (String)first;
            String right = (String)second;
            // Each string must contain "|", and the text before it is parsed with
            // NumberUtils.dateTimeFormat.
            String dateText = left.substring(0, left.indexOf("|"));
            Date otherDate = null;

            Date date;
            try {
                date = NumberUtils.dateTimeFormat.parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }

            String otherDateText = right.substring(0, right.indexOf("|"));

            try {
                otherDate = NumberUtils.dateTimeFormat.parse(otherDateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Dates are compared first and the whole strings only break ties, then the sign is
            // flipped. So a later date sorts first, and equal dates fall back to reverse string
            // order.
            return (date.compareTo(otherDate) == 0 ? left.compareTo(right) : date.compareTo(otherDate)) * -1;
        }
        default:
            return StrategiesHK.a((Strategy)first, (Strategy)second);
        }
    }

    public StrategyComparator(int kind) {
        this.kind = kind;
    }
}
