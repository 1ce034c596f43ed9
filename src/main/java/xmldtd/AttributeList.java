package xmldtd;

/** The attributes given with an element or declaration. */
public interface AttributeList {
}
