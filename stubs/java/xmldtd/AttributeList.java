package xmldtd;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/** The attributes given with an element or declaration. */
public interface AttributeList {
}
