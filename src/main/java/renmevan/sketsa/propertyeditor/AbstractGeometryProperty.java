/*
 * Binds an editor panel to one SVG element and keeps the panel in step with it. setSVGElement
 * moves a single DOMAttrModified listener from the old element to the new one and then calls
 * refreshProperty, which subclasses override to copy attribute values into their fields. Any later
 * attribute change on the bound element reaches refreshProperty through domNodeHandleEvent.
 */
package renmevan.sketsa.propertyeditor;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGElement;

public abstract class AbstractGeometryProperty extends AbstractGraphicsProperty {
    protected SVGElement element;
    protected EventListener domListener;
    
    public AbstractGeometryProperty() {
        // One listener object is made per panel and reused, so removeEventListener is handed the
        // same object that addEventListener registered.
        domListener = new EventListener(){
            public void handleEvent(Event event) {
                domNodeHandleEvent(event);
            }
        };
    }
    
    /**
     * Sets the current SVG element to edit its property
     * @param svgElem SVG element
     */
    public void setSVGElement(SVGElement svgElem) {
        if ( svgElem == null ) return;
        
        // Passing the current element again skips the listener swap and only rereads its values.
        if ( svgElem == element ) {
            refreshProperty();
            return;
        }
        
        if ( element != null ) {
            EventTarget et = (EventTarget) element;
            et.removeEventListener("DOMAttrModified", domListener, false);
        }
     
        element = svgElem;
        if ( element != null ) {
            EventTarget et = (EventTarget) element;
            et.addEventListener("DOMAttrModified", domListener, false);
        }
        
        refreshProperty();
    }
    
    /**
     * Gets the current SVG element being used
     * @return SVG element of this property
     */
    public SVGElement getSVGElement() {
        return element;
    }
       
    /**
     * Handles DOM node event
     */
    protected void domNodeHandleEvent(Event e) {
        String type = e.getType();
        if  ( type.equalsIgnoreCase("DOMAttrModified") ) {
            refreshProperty();
        } 
    }
    
    
}
