package app.datatype;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * XMLGregorianCalendar backed by the Xerces implementation: each constructor builds a Xerces
 * calendar from the same arguments and every method reads or changes that calendar.
 */
public final class XmlGregorianCalendarImpl extends XMLGregorianCalendar {
    public final XMLGregorianCalendar calendar;

    public XmlGregorianCalendarImpl() {
        calendar = DurationImpl.XERCES.newXMLGregorianCalendar();
    }

    public XmlGregorianCalendarImpl(String lexicalRepresentation) {
        calendar = DurationImpl.XERCES.newXMLGregorianCalendar(lexicalRepresentation);
    }

    public XmlGregorianCalendarImpl(BigInteger year, int month, int day, int hour, int minute, int second,
            BigDecimal fractionalSecond, int timezone) {
        calendar = DurationImpl.XERCES.newXMLGregorianCalendar(year, month, day, hour, minute, second, fractionalSecond, timezone);
    }

    public XmlGregorianCalendarImpl(GregorianCalendar gregorianCalendar) {
        calendar = DurationImpl.XERCES.newXMLGregorianCalendar(gregorianCalendar);
    }

    public XmlGregorianCalendarImpl(int year, int month, int day, int hour, int minute, int second,
            int millisecond, int timezone) {
        calendar = DurationImpl.XERCES.newXMLGregorianCalendar(year, month, day, hour, minute, second, millisecond, timezone);
    }

    private XmlGregorianCalendarImpl(XMLGregorianCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void clear() {
        calendar.clear();
    }

    @Override
    public final void reset() {
        calendar.reset();
    }

    @Override
    public final void setYear(BigInteger year) {
        calendar.setYear(year);
    }

    @Override
    public final void setYear(int year) {
        calendar.setYear(year);
    }

    @Override
    public final void setMonth(int month) {
        calendar.setMonth(month);
    }

    @Override
    public final void setDay(int day) {
        calendar.setDay(day);
    }

    @Override
    public final void setTimezone(int offset) {
        calendar.setTimezone(offset);
    }

    @Override
    public final void setHour(int hour) {
        calendar.setHour(hour);
    }

    @Override
    public final void setMinute(int minute) {
        calendar.setMinute(minute);
    }

    @Override
    public final void setSecond(int second) {
        calendar.setSecond(second);
    }

    @Override
    public final void setMillisecond(int millisecond) {
        calendar.setMillisecond(millisecond);
    }

    @Override
    public final void setFractionalSecond(BigDecimal fractional) {
        calendar.setFractionalSecond(fractional);
    }

    @Override
    public final BigInteger getEon() {
        return calendar.getEon();
    }

    @Override
    public final int getYear() {
        return calendar.getYear();
    }

    @Override
    public final BigInteger getEonAndYear() {
        return calendar.getEonAndYear();
    }

    @Override
    public final int getMonth() {
        return calendar.getMonth();
    }

    @Override
    public final int getDay() {
        return calendar.getDay();
    }

    @Override
    public final int getTimezone() {
        return calendar.getTimezone();
    }

    @Override
    public final int getHour() {
        return calendar.getHour();
    }

    @Override
    public final int getMinute() {
        return calendar.getMinute();
    }

    @Override
    public final int getSecond() {
        return calendar.getSecond();
    }

    @Override
    public final BigDecimal getFractionalSecond() {
        return calendar.getFractionalSecond();
    }

    /**
     * Xerces compares only its own calendars, so another XmlGregorianCalendarImpl is unwrapped first.
     */
    @Override
    public final int compare(XMLGregorianCalendar other) {
        if (other instanceof XmlGregorianCalendarImpl) {
            other = ((XmlGregorianCalendarImpl) other).calendar;
        }
        return calendar.compare(other);
    }

    @Override
    public final XMLGregorianCalendar normalize() {
        return new XmlGregorianCalendarImpl(calendar.normalize());
    }

    @Override
    public final String toXMLFormat() {
        return calendar.toXMLFormat();
    }

    @Override
    public final QName getXMLSchemaType() {
        return calendar.getXMLSchemaType();
    }

    @Override
    public final boolean isValid() {
        return calendar.isValid();
    }

    @Override
    public final void add(Duration duration) {
        calendar.add(duration);
    }

    @Override
    public final GregorianCalendar toGregorianCalendar() {
        return calendar.toGregorianCalendar();
    }

    @Override
    public final GregorianCalendar toGregorianCalendar(TimeZone timezone, Locale aLocale, XMLGregorianCalendar defaults) {
        return calendar.toGregorianCalendar(timezone, aLocale, defaults);
    }

    @Override
    public final TimeZone getTimeZone(int defaultZoneoffset) {
        return calendar.getTimeZone(defaultZoneoffset);
    }

    @Override
    public final Object clone() {
        return new XmlGregorianCalendarImpl((XMLGregorianCalendar) calendar.clone());
    }
}
