/*
 * Builds a two-column panel of toggle buttons, one per drawing tool, and passes button clicks on
 * to the canvas. During construction it reads a resource bundle in which each tool is described by
 * three keys. It creates each tool class through reflection, stores the instance in a map keyed by
 * its runtime class, and gives every button one shared ActionHandler whose action command is the
 * tool's class name. On a click the handler looks the tool up again from that class name, hands it
 * to the current VectorCanvas and records it as the selected tool. Every stored tool also sends
 * its messages through one shared listener to the active document's canvas window.
 */
package renmevan.sketsa.tool;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import renmevan.sketsa.CanvasWindow;
import renmevan.sketsa.DocumentManager;
import renmevan.sketsa.WindowManager;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.event.MessageListener;
import renmevan.swing.combotogglebutton.ComboToggleButton;
import renmevan.swing.combotogglebutton.ComboToggleButtonModel;

/**
 * Each tool instance is created once and reused every time its button is chosen. Clicks have no
 * effect until setCanvas has supplied a canvas.
 */
public class Toolbox extends JPanel {
    
    /**
     * Receives the chosen tool. It stays null until setCanvas is called, and while it is null
     * every button click is ignored.
     */
    private VectorCanvas canvas;
    private ResourceBundle resources;
    /**
     * Suffixes appended to a tool's property name to form its bundle keys; for "lineTool" they
     * give "lineToolImage", "lineToolTooltip" and "lineToolClass".
     */
    private static final String imageSuffix = "Image";
    private static final String tooltipSuffix = "Tooltip";
    private static final String classSuffix = "Class";
    
    /**
     * Makes the top-level buttons and the point-tool combo mutually exclusive, so at most one
     * stays pressed. The three items inside the combo are not added to this group.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Replaced on every click that reaches a canvas, and pushed again by setCanvas onto a newly
     * attached canvas.
     */
    private Tool selectedTool; // the selected tool
    
    /**
     * Raw map from a tool's Class object to its single instance. It is filled only through putTool
     * and read through getTool.
     */
    private Map toolMap; // tool object map
    /**
     * One listener shared by all tools; putTool attaches it to each stored tool and detaches it
     * from any tool being replaced.
     */
    private ToolMessageHandler toolMessageHandler = new ToolMessageHandler();
    
    /** Creates new form Toolbox */
    public Toolbox() {
        // The layout set by initComponents does not last: initCustomComponents replaces it and
        // then adds the buttons.
        initComponents ();
        initCustomComponents();
    }
    
    private void initComponents() {
        // set default layout to 1x2
        setLayout(new GridLayout(1, 2));
    }
    
    private void initCustomComponents() {
        // default button margin 1, 1, 1, 1
        Dimension buttonSize = new Dimension(36, 36);
        // Every tool button is sized 36 by 36 pixels with a one-pixel margin on each side, and the
        // combo button receives the same values.
        Insets buttonMargin = new Insets(1, 1, 1, 1);
        
        // shared action listener
        ActionHandler al = new ActionHandler();
        
        // Zero rows with two columns lets GridLayout add as many rows as needed, filling each row
        // left to right. The fifteen components added below make seven full rows and one row with
        // a single cell.
        setLayout(new GridLayout(0, 2, 0, 0));
        toolMap = new HashMap();
        
        try {
            // Loads the bundle for the default locale. A missing bundle, a missing key or a class
            // that cannot be created all end up in the catch block at the bottom.
            resources = ResourceBundle.getBundle("renmevan.sketsa.tool.resources.Toolbox", Locale.getDefault());
            Tool tool;
          
          // create selection tool
            String propertyName = "selectionTool";
            // Each tool is read from three keys built from its property name, for example
            // "selectionTool" plus "Class". The Class value is a fully qualified name,
            // instantiated through its no-argument constructor and cast to Tool.
            String className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            // Keys the instance by its runtime class, which is what the handler later looks up
            // through Class.forName on the button's action command.
            putTool(tool.getClass(), tool);
            JToggleButton button = createToolButton( resources.getString( new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString( new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            // The action command carries the class name, so the shared handler can find the tool
            // from the event alone.
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            // Adding to the panel decides the grid cell; adding to the group makes the button
            // exclusive with the others.
            buttonGroup.add(button);
            
          // PointTool
            className = "renmevan.sketsa.tool.PointTool";
            // The point tool's class name is fixed here rather than read from the bundle, and this
            // tool gets no button of its own. The three combo items below all select this one
            // instance in different modes.
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);

          // Create Point Tool combo button (move, remove, add point)
            ComboToggleButton combo = new ComboToggleButton();
            combo.setMargin(buttonMargin);
            // Preferred and minimum size are both set so that the combo keeps the same cell size
            // as the plain buttons.
            combo.setPreferredSize(buttonSize);
            combo.setMinimumSize(buttonSize);
            add(combo);
            buttonGroup.add(combo);
          
            // The items below go into the combo's model, not into the panel or the button group.
            // Their commands come from the bundle, and the handler compares them with three fixed
            // point-mode names. Creating them instantiates no tool.
            ComboToggleButtonModel comboModel = combo.getComboModel();
            propertyName = "movePointTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            button= createToolButton(resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            comboModel.addItem(button);
          
            propertyName = "removePointTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            button = createToolButton(resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            comboModel.addItem(button);
          
            propertyName = "addPointTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            button = createToolButton(resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            comboModel.addItem(button);
          
          
          // Create Rectangle Tool Button (single mode)
            propertyName = "rectangleTool";
            // Every tool from here to the end repeats the selection tool's steps: instantiate from
            // the Class key, store the tool, build a button from the Image and Tooltip keys, then
            // place the button in the next grid cell and the group.
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create Ellipse Tool Button (single mode)
            propertyName = "ellipseTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create Line Tool (single mode)
            propertyName = "lineTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create Poly Tool (polyline, polygon)
            propertyName = "polyTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create PencilTool (single mode)
            propertyName = "pencilTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);

          // PenTool (single mode)
            propertyName = "penTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);

          // TextTool (single mode)
            propertyName = "textTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);

          // Create RotateTool (single mode)
            propertyName = "rotateTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create Skew (single mode)
            propertyName =  "skewTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create Scale (single mode)
            propertyName =  "scaleTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create TranslateTool (single mode)
            propertyName = "translateTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
        
          // Create ZoomInTool (single mode)
            propertyName = "zoomInTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
          // Create ZoomOutTool (single mode)
            propertyName = "zoomOutTool";
            className = resources.getString(new StringBuffer(propertyName).append(classSuffix).toString());
            tool = (Tool)Class.forName(className).newInstance();
            putTool(tool.getClass(), tool);
            button = createToolButton( resources.getString(new StringBuffer(propertyName).append(imageSuffix).toString()),
            resources.getString(new StringBuffer(propertyName).append(tooltipSuffix).toString()), buttonSize, buttonMargin);
            button.setActionCommand(className);
            button.addActionListener(al);
            add(button);
            buttonGroup.add(button);
          
        } catch (Exception e) {
            // Any exception raised while building the toolbox is fatal. The stack trace is
            // printed, an error dialog is shown over this panel, and the JVM exits with status 1.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Unable to load Toolbox, Application Quit",
            "Toolbox Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
    
    /**
     * Class.getResource resolves the image path relative to this class's package unless the path
     * starts with a slash. Only the preferred size is set here, while the combo button also
     * receives a minimum size.
     */
    private JToggleButton createToolButton(String imageString, String tooltipString, Dimension buttonSize, Insets buttonMargin) {
        // create button
        ImageIcon toolImage = new ImageIcon(getClass().getResource(imageString));
        JToggleButton button = new JToggleButton(toolImage);
        button.setToolTipText(tooltipString);
        button.setMargin(buttonMargin);
        button.setPreferredSize(buttonSize);
        return button;
    }

    /**
     * Switching canvases carries the current tool over, so a newly attached canvas gets the tool
     * that was last chosen. A null canvas is accepted, and later clicks then do nothing.
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
        if (selectedTool != null && canvas != null) {
            canvas.setTool(selectedTool);
        }
    }
    
    public Tool getSelectedTool() {
        return selectedTool;
    }
    
    /**
     * A null key or a null tool is rejected with a NullPointerException before the map is touched.
     */
    private void putTool(Object key, Tool tool) {
        if (key == null || tool == null)
            throw new NullPointerException("key/tool is null");

        // When a tool is already stored under this key, the shared listener is removed from it
        // first, so the replaced tool stops forwarding messages.
        Tool oldTool = getTool(key);
        
        if (oldTool != null) {
            oldTool.removeMessageListener(toolMessageHandler);
        }
        
        toolMap.put(key, tool);
        tool.addMessageListener(toolMessageHandler);
    }
    
    /**
     * Returns null both for an unknown key and for a mapped value that is not a Tool.
     */
    public Tool getTool(Object key) {
        Tool tool = null;
        
        Object o = toolMap.get(key);
        if (o instanceof Tool) {
            tool = (Tool)o;
        }
        
        return tool;
    }
    
    /**
     * Forwards each tool message, with its type and text, to the canvas window of the active
     * document. Messages that arrive while no such window exists are dropped.
     */
    private class ToolMessageHandler implements MessageListener {

        public void messageReceived(MessageEvent e) {
            
            CanvasWindow win = WindowManager.getInstance().getCanvasWindow(
            DocumentManager.getInstance().getActiveDocument());
            if (win != null) {
                win.updateToolMessage(e.getType(), e.getMessage());
            }
            
        }
        
    }
    
    /**
     * One instance is shared by every tool button and every combo item. It reads the clicked
     * component's action command to decide which tool to activate.
     */
    public class ActionHandler implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            
            // Without a canvas the click is ignored, and selectedTool keeps its previous value.
            if (canvas == null) return; 
            
            Tool tool = null;
            
            // The clicked command is compared with these three names without regard to case. A
            // match reuses the stored PointTool and only switches its mode to move, remove or add.
            String STR_MOVE_POINT = "renmevan.sketsa.tool.pointtool.MovePoint";
            String STR_REMOVE_POINT = "renmevan.sketsa.tool.pointtool.RemovePoint";
            String STR_ADD_POINT = "renmevan.sketsa.tool.pointtool.AddPoint";
            
            if(e.getActionCommand().equalsIgnoreCase(STR_MOVE_POINT)) {
                    tool = getTool(PointTool.class);
                    // The cast relies on the map holding a PointTool under PointTool.class, which
                    // initCustomComponents stores.
                    PointTool pt = (PointTool)tool;
                    pt.setState(PointTool.MOVE);
            } else if(e.getActionCommand().equalsIgnoreCase(STR_REMOVE_POINT)) {
                    tool = getTool(PointTool.class);
                    PointTool pt = (PointTool)tool;
                    pt.setState(PointTool.REMOVE);
            } else if(e.getActionCommand().equalsIgnoreCase(STR_ADD_POINT)) {
                    tool = getTool(PointTool.class);
                    PointTool pt = (PointTool)tool;
                    pt.setState(PointTool.ADD);
            } else {
                // Any other command is treated as a class name and looked up in the map. If the
                // name cannot be resolved, the stack trace is printed and tool stays null.
                String className = e.getActionCommand();
                
                try {
                    tool = getTool(Class.forName(className));
                }
                catch (Exception ex) {
                    ex.printStackTrace(System.err);
                }
            }
            // The tool found here, null included, is passed to the canvas and recorded as the
            // selected tool.
            canvas.setTool(tool); // set the new tool
            selectedTool = tool;
            
            // select the canvas window of the canvas document
            try {
                // Selects the window whose document is this canvas's SVG document. A failure here
                // is printed and does not undo the tool change made above.
                CanvasWindow win = WindowManager.getInstance().getCanvasWindow(
                canvas.getSVGDocument());
                if (win != null) {
                    win.setSelected(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
            
        }
    }
    
}
