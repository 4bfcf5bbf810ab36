package renmevan.sketsa.event;

import java.util.EventObject;

import org.w3c.dom.svg.SVGDocument;

/**
 *  DocumentEvent tells the document listeners that a document has been
 *  opened, closed, saved, activated, modified or replaced.
 */
public class DocumentEvent extends EventObject {

    public static final int DOCUMENT_OPENED = 0;
    public static final int DOCUMENT_CLOSED = 1;
    public static final int DOCUMENT_SAVED = 2;
    public static final int DOCUMENT_ACTIVATED = 3;
    public static final int DOCUMENT_MODIFIED = 4;
    public static final int DOCUMENT_REPLACED = 5;

    private int type;
    private SVGDocument svgDocument;
    private String documentName;
    private SVGDocument replacedSVGDocument;

    public DocumentEvent(Object source, int type, SVGDocument svgDocument,
                         String documentName) {
        this(source, type, svgDocument, documentName, null, null);
    }

    /** @param svgDocument the (new) document of the event
     *  @param replacedSVGDocument the document that svgDocument replaces */
    public DocumentEvent(Object source, int type, SVGDocument svgDocument,
                         String documentName, SVGDocument replacedSVGDocument,
                         String replacedDocumentName) {
        super(source);
        this.type = type;
        this.svgDocument = svgDocument;
        this.documentName = documentName;
        this.replacedSVGDocument = replacedSVGDocument;
    }

    public int getType() {
        return type;
    }

    public SVGDocument getSVGDocument() {
        return svgDocument;
    }

    public String getDocumentName() {
        return documentName;
    }

    public SVGDocument getReplacedSVGDocument() {
        return replacedSVGDocument;
    }
}
