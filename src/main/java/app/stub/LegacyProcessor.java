package app.stub;

import app.chart.Quote;

/**
 * Declares no members, so all behavior comes from Quote, and the class cannot be subclassed.
 */
public final class LegacyProcessor extends Quote
{
}
