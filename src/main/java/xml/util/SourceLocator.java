/*
 * Mutable holder for a parse position (line, column, character offset) plus system and public
 * identifiers, read through the LocatorSource getters.
 */
package xml.util;

import app.chart.locator.LocatorSource;

public final class SourceLocator
        implements LocatorSource
{
    public int lineNumber;
    public int columnNumber;
    public String systemId;
    public String publicId;
    public int charOffset;

    @Override
    public final String getPublicIdValue( )
    {
        // Only this getter exposes publicId, since getPublicId below returns null whatever the
        // field holds.
        return publicId;
    }

    @Override
    public final int getCharOffset( )
    {
        return charOffset;
    }

    @Override
    public final String getSystemIdValue( )
    {
        return systemId;
    }

    @Override
    public final String getBaseUri( )
    {
        // Base URI, encoding, XML version and getPublicId are not tracked and come back null.
        return null;
    }

    @Override
    public final int getColumnNumber( )
    {
        return columnNumber;
    }

    @Override
    public final String getEncoding( )
    {
        return null;
    }

    @Override
    public final int getLineNumber( )
    {
        return lineNumber;
    }

    @Override
    public final String getPublicId( )
    {
        return null;
    }

    @Override
    public final String getXMLVersion( )
    {
        return null;
    }

    public SourceLocator( )
    {
    }

    public SourceLocator( String systemIdValue, String publicIdValue )
    {
        // This constructor starts every numeric position at -1, whereas the no-argument one leaves
        // them at 0 with both identifiers null.
        lineNumber = -1;
        columnNumber = -1;
        systemId = systemIdValue;
        publicId = publicIdValue;
        charOffset = -1;
    }

}
