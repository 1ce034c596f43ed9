/*
 * Declares a final, empty subclass of Quote with no members.
 */
package app.stub;

import quote.Quote;

public final class LegacyProcessor extends Quote
{
}
