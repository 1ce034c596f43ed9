package net.pelvovan;

import app.util.InstanceHolder;

import java.lang.ref.Reference;
import java.util.ArrayList;

/**
 * InstanceHolder subclass that adds an idle-since timestamp and the references to its allocations.
 */
public final class PooledConnection extends InstanceHolder
{
    public long idleSince;
    public final ArrayList<Reference<Object>> allocations = new ArrayList<Reference<Object>>( );

    @Override
    public final String toString( )
    {
        return "Connection{idleSince=" + idleSince + ", allocations=" + allocations.size( ) + "}";
    }
}
