/*
 * Selects two elements of a shared drawing in the active canvas window. It then runs the
 * translate, scale, rotate, skew and matrix modes of the transform pane in turn. After each Apply,
 * the consolidated matrix of both elements must equal the product of every transform applied so
 * far, within 1e-4. The document is closed in finally.
 */
package renmevan.sketsa.misc;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.awt.geom.AffineTransform;
import java.util.Arrays;

import javax.swing.AbstractButton;

import renmevan.sketsa.WindowManager;
import renmevan.sketsa.canvas.VectorCanvasTest;
import renmevan.sketsa.propertyeditor.PanelTestSupport;

import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Modify > Transform on the selection of the active canvas window.
 */
public class TransformPaneTest {

    static double[] matrix(SVGDocument doc, String id) {
        // Consolidating merges the element's transform list into one matrix; a to f follow the
        // same order as AffineTransform.getMatrix (m00, m10, m01, m11, m02, m12).
        SVGMatrix m = ((SVGTransformable) doc.getElementById(id)).getTransform().getBaseVal().consolidate().getMatrix();
        return new double[] {m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF()};
    }

    @Test(timeout = 60000)
    public void eachTransformIsAppliedToTheSelection() throws Exception {
        SVGDocument doc = open(VectorCanvasTest.DRAWING);
        try {
            WindowManager.getInstance().getCanvasWindow(doc).getCanvas().getCanvasSelection().setSelectionList(
                Arrays.asList(new Object[] {doc.getElementById("back"), doc.getElementById("front")}));
            // In the steps table, a skew of 45 degrees gives a shear of tan 45 = 1 along x, and
            // the empty skewY field is expected to add no y shear.
            TransformPane pane = new TransformPane();
            // button, fields and their values, the transform they give
            Object[][] steps = {
                {"translateButton", "txField", "5", "tyField", "7", AffineTransform.getTranslateInstance(5, 7)},
                {"scaleButton", "sxField", "2", "syField", "3", AffineTransform.getScaleInstance(2, 3)},
                {"rotateButton", "angleField", "90", "cxField", "10", "cyField", "20",
                    AffineTransform.getRotateInstance(Math.PI / 2, 10, 20)},
                {"skewButton", "skewXField", "45", "skewYField", "", AffineTransform.getShearInstance(1, 0)},
                {"matrixButton", "aField", "1", "bField", "2", "cField", "3", "dField", "4", "eField", "5", "fField", "6",
                    new AffineTransform(1, 2, 3, 4, 5, 6)},
            };
            AffineTransform expected = new AffineTransform();
            for (int i = 0; i < steps.length; i++) {
                Object[] step = steps[i];
                ((AbstractButton) PanelTestSupport.get(pane, (String) step[0])).doClick();
                // Entries after the button name come in field and value pairs; the loop stops
                // before the last entry, which is the expected transform.
                for (int j = 1; j < step.length - 1; j += 2) {
                    PanelTestSupport.type(pane, (String) step[j], (String) step[j + 1]);
                }
                ((AbstractButton) PanelTestSupport.get(pane, "applyButton")).doClick();
                // each one acts after the transforms already there
                expected.preConcatenate((AffineTransform) step[step.length - 1]);
                double[] m = new double[6];
                // After translate(5,7) and then scale(2,3), x maps to 2(x+5) = 2x+10 and y to
                // 3(y+7) = 3y+21, which gives the matrix 2,0,0,3,10,21.
                expected.getMatrix(m);
                assertArrayEquals((String) step[0], m, matrix(doc, "back"), 1e-4);
                assertArrayEquals((String) step[0], m, matrix(doc, "front"), 1e-4);
            }
            // After all five applies, the group element's own transform attribute still reads
            // translate(100,0).
            assertEquals("translate(100,0)", doc.getElementById("group").getAttributeNS(null, "transform"));
        } finally {
            close(doc);
        }
    }
}
