package xmldtd;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/** A declared attribute of a document type. */
public interface AttributeDef {
}
