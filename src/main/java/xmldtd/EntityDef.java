package xmldtd;

/** A declared entity of a document type. */
public interface EntityDef {
}
