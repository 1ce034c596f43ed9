package app.datatype;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Duration backed by the Xerces implementation: each constructor builds a Xerces duration from the
 * same arguments and every method answers from it.
 */
public final class DurationImpl extends Duration {
    public static final DatatypeFactory XERCES = new org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl();
    public final Duration duration;

    public DurationImpl(long durationInMilliSeconds) {
        duration = XERCES.newDuration(durationInMilliSeconds);
    }

    public DurationImpl(String lexicalRepresentation) {
        duration = XERCES.newDuration(lexicalRepresentation);
    }

    public DurationImpl(
            boolean isPositive,
            BigInteger years,
            BigInteger months,
            BigInteger days,
            BigInteger hours,
            BigInteger minutes,
            BigDecimal seconds
    ) {
        duration = XERCES.newDuration(isPositive, years, months, days, hours, minutes, seconds);
    }

    @Override
    public final int getSign() {
        return duration.getSign();
    }

    @Override
    public final Number getField(DatatypeConstants.Field field) {
        return duration.getField(field);
    }

    @Override
    public final boolean isSet(DatatypeConstants.Field field) {
        return duration.isSet(field);
    }

    @Override
    public final Duration add(Duration rhs) {
        return duration.add(rhs);
    }

    @Override
    public final void addTo(Calendar calendar) {
        duration.addTo(calendar);
    }

    @Override
    public final Duration multiply(BigDecimal factor) {
        return duration.multiply(factor);
    }

    @Override
    public final Duration negate() {
        return duration.negate();
    }

    @Override
    public final Duration normalizeWith(Calendar startTimeInstant) {
        return duration.normalizeWith(startTimeInstant);
    }

    @Override
    public final int compare(Duration rhs) {
        return duration.compare(rhs);
    }

    @Override
    public final int hashCode() {
        return duration.hashCode();
    }
}
