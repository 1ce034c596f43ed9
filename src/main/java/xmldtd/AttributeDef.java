package xmldtd;

/** A declared attribute of a document type. */
public interface AttributeDef {
}
