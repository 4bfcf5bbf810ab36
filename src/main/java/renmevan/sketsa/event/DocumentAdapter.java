/*
 * Implements every DocumentListener callback as an empty method, so a listener can extend it and
 * override only the events it needs.
 */
package renmevan.sketsa.event;

/**
 *  An empty implementation of DocumentListener.
 */
public class DocumentAdapter implements DocumentListener {

    public void documentOpened(DocumentEvent e) {
    }

    public void documentClosed(DocumentEvent e) {
    }

    public void documentSaved(DocumentEvent e) {
    }

    public void documentActivated(DocumentEvent e) {
    }

    public void documentModified(DocumentEvent e) {
    }

    public void documentReplaced(DocumentEvent e) {
    }
}
