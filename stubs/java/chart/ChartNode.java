package chart;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * Node named by a namespace and a qualified name, created for an owner. Without a local name, the
 * local name is the part of the qualified name after its prefix ("a:b" gives "b", "b" gives "b").
 */
public class ChartNode {
  public final ChartOwner owner;
  public final String namespaceUri;
  public final String qualifiedName;
  public final String localName;

  public ChartNode(ChartOwner owner, String namespaceUri, String qualifiedName) {
    this(owner, namespaceUri, qualifiedName, qualifiedName.substring(qualifiedName.indexOf(':') + 1));
  }

  public ChartNode(ChartOwner owner, String namespaceUri, String qualifiedName, String localName) {
    this.owner = owner;
    this.namespaceUri = namespaceUri;
    this.qualifiedName = qualifiedName;
    this.localName = localName;
  }
}
