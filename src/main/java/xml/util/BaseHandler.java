/*
 * XMLInputSource whose public id, system id and base system id are all null.
 */
package xml.util;

import org.apache.xerces.xni.parser.XMLInputSource;

public final class BaseHandler
        extends XMLInputSource
{
    protected BaseHandler( )
    {
        super( null, null, null );
    }
}
