/*
 * Weak reference with no referent, so get returns null and cleanup treats it as dead.
 */
package net.pelvovan;

import java.lang.ref.WeakReference;

public final class AllocationReference extends WeakReference<Object>
{

    protected AllocationReference( )
    {
        super(null);
    }
}
