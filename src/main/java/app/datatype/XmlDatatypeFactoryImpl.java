/*
 * Implements the JAXP DatatypeFactory creation methods by passing each call's arguments unchanged
 * to a DurationImpl or XmlGregorianCalendarImpl constructor, so any parsing, range checking or
 * defaulting happens in those types. The class keeps no state and every method is final, so one
 * instance can serve any number of calls.
 */
package app.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public final class XmlDatatypeFactoryImpl extends DatatypeFactory {

    /**
     * Under the DatatypeFactory contract the long is a length in milliseconds, and it may be
     * negative.
     */
    @Override
    public final Duration newDuration(long duration) {
        return new DurationImpl(duration);
    }

    /**
     * The text is the XML Schema lexical form, for example P1Y2M3DT4H5M6.7S, and it is passed on
     * without being inspected here.
     */
    @Override
    public final Duration newDuration(final String lexicalRepresentation) {
        return new DurationImpl(lexicalRepresentation);
    }

    /**
     * isPositive sets the sign of the whole duration; in the DatatypeFactory contract a null field
     * stands for an absent component.
     */
    @Override
    public final Duration newDuration(
            boolean isPositive,
            BigInteger years,
            BigInteger months,
            BigInteger days,
            BigInteger hours,
            BigInteger minutes,
            BigDecimal seconds
    ) {
        return new DurationImpl(
                isPositive,
                years,
                months,
                days,
                hours,
                minutes,
                seconds
        );
    }

    @Override
    public final XMLGregorianCalendar newXMLGregorianCalendar(){
        return new XmlGregorianCalendarImpl();
    }

    @Override
    public final XMLGregorianCalendar newXMLGregorianCalendar(final String lexicalRepresentation) {
        return new XmlGregorianCalendarImpl(lexicalRepresentation);
    }

    /**
     * The timezone argument is an offset in minutes, and DatatypeConstants.FIELD_UNDEFINED marks a
     * field as unset, in this overload and in the int overload below.
     */
    @Override
    public final XMLGregorianCalendar newXMLGregorianCalendar(
            BigInteger year,
            int month,
            int day,
            int hour,
            int minute,
            int second,
            BigDecimal fractionalSecond,
            int timezone
    ) {
        return new XmlGregorianCalendarImpl(year, month, day, hour, minute, second, fractionalSecond, timezone);
    }

    @Override
    public final XMLGregorianCalendar newXMLGregorianCalendar(GregorianCalendar gregorianCalendar) {
        return new XmlGregorianCalendarImpl(gregorianCalendar);
    }

    @Override
    public final XMLGregorianCalendar newXMLGregorianCalendar(
            int year,
            int month,
            int day,
            int hour,
            int minute,
            int second,
            int millisecond,
            int timezone
    ) {
        return new XmlGregorianCalendarImpl(
            year,
            month,
            day,
            hour,
            minute,
            second,
            millisecond,
            timezone
        );
    }

}
