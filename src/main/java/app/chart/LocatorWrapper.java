/*
 * Adapts one delegate object to LocatorSource, where kind decides what the delegate is: 0 a
 * StockChartController, 2 a TimeUnitHolder, 3 a LinkedHashSet, 4 nothing, and other values a
 * HashMap. The position and id getters cast the delegate to LocatorHandle and fall back to -1 or
 * null when it is null. A HashMap or LinkedHashSet delegate makes those casts throw
 * ClassCastException. reset() clears the delegate so the fallbacks apply.
 */
package app.chart;

import app.chart.parser.LocatorHandle;
import app.chart.timing.TimeUnitHolder;
import app.chart.locator.LocatorSource;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public final class LocatorWrapper implements LocatorSource {
    public int kind;
    public Object delegate;
    public static LocatorWrapper instance;

    public LocatorWrapper(TimeUnit timeUnit) {
        this.kind = 2;
        this.delegate = new TimeUnitHolder(timeUnit);
    }

    @Override
    public int getLineNumber() {
        return this.delegate != null ? ((LocatorHandle)this.delegate).getLineNumber() : -1;
    }

    @Override
    public int getColumnNumber() {
        return this.delegate != null ? ((LocatorHandle)this.delegate).getColumnNumber() : -1;
    }

    @Override
    public String getXMLVersion() {
        return null;
    }

    @Override
    public String getPublicId() {
        if (this.delegate != null) {
            return ((LocatorHandle)this.delegate).getPublicId();
        } else {
            return null;
        }
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public String getSystemIdValue() {
        // Both this and getPublicIdValue yield the delegate's getSystemId, not getPublicId.
        return this.getPublicIdValue();
    }

    @Override
    public String getPublicIdValue() {
        return this.delegate != null ? ((LocatorHandle)this.delegate).getSystemId() : null;
    }

    @Override
    public String getBaseUri() {
        return null;
    }

    public void reset() {
        this.delegate = null;
    }

    @Override
    public int getCharOffset() {
        return this.delegate != null ? ((LocatorHandle)this.delegate).getIndex() : -1;
    }

    @Override
    public String toString() {
        // Only kind 1 prints the map contents, and after reset() that path throws
        // NullPointerException; other kinds use Object.toString.
        switch(this.kind) {
            case 1:
                return ((HashMap)this.delegate).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 2 fixes the unit to minutes here, and kinds 0 and 1 both get a HashMap, unlike the
     * controller constructor.
     */
    public LocatorWrapper(int kind) {
        this.kind = kind;
        if(kind != 2) {
            if(kind != 3) {
                if(kind != 4) {
                    this.delegate = new HashMap();
                } else {
                    this.delegate = null;
                }
            } else {
                this.delegate = new LinkedHashSet();
            }
        } else {
            this.delegate = new TimeUnitHolder(TimeUnit.MINUTES);
        }

    }

    public LocatorWrapper(StockChartController controller) {
        this.kind = 0;
        this.delegate = controller;
    }
}
