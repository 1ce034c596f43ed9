package xmlhandler;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import app.chart.CharSegment;
import app.chart.locator.LocatorSource;
import xmldtd.AttributeDef;
import xmldtd.AttributeList;
import xmldtd.EntityDef;

/** Receives the events of a parsed document and of its document type declaration. */
public interface XmlContentHandler {
    void setDocumentLocator(LocatorSource locator);

    void setVersion(short version);

    void startDocument();

    void endDocument();

    void startEntityDecl(String entityName, AttributeList entitySysId);

    void elementDecl(String name, String contentModel);

    void declElement(String tagName, String attribs, String internalDecls, String[] attTypes, String attValues,
            CharSegment internalDefs, CharSegment extendedDefs);

    void attributeDecl(String eName, AttributeDef attrs, AttributeDef values);

    void entityDecl(String eName, EntityDef ent);

    void notationDecl(String tagName, AttributeList externalID, String extID, EntityDef macro);

    void endDTD();

    void startElement(String name, AttributeList atts);

    void startElementNs(String name, AttributeList atts, String qname);

    void endElement(AttributeList attrs);

    void characters(CharSegment text);

    void cdataSection(CharSegment data);

    void endCdata();

    void processingInstruction(String target, String data);

    void skippedEntity(String name);

    void commentData(String comment, CharSegment data);
}
