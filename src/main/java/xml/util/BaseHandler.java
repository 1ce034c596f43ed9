package xml.util;

import xml.parser.AbstractHandler;

/**
 * Handler whose base constructor receives all three arguments as null.
 */
public final class BaseHandler
        extends AbstractHandler
{
    protected BaseHandler( )
    {
        super( null, null, null );
    }
}
