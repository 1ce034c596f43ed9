package app.util;

/**
 * The anonymous instance built in the static block is discarded, not stored.
 */
public abstract class InstanceHolder {
    // Creates an anonymous instance as soon as the class is initialised.
    static {
        new InstanceHolder() {};
    }

}
