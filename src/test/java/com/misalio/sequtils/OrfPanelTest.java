/*
 * Paints OrfPanel and OrfPanel2 into off-screen images to check two things. A feature added to a
 * panel built without a sequence must be drawn and be removable exactly once. A panel built from a
 * Rectangle2D.Double must paint the same pixels as one built from an integer Rectangle with the
 * same bounds.
 */
package com.misalio.sequtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JPanel;

import org.junit.Test;

public class OrfPanelTest {

    /** A feature added to a panel with no sequence is painted, and is removed once. */
    private static void addPaintRemove(JPanel panel, Consumer<OrfFeature> add, Predicate<OrfFeature> remove) {
        // The panel is sized to match the 200 by 20 image it paints into.
        panel.setSize(200, 20);
        OrfFeature mark = new OrfFeature(Color.red, true, "mark", new Rectangle(10, 2, 5, 10), 3);
        add.accept(mark);
        BufferedImage img = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        panel.paint(img.getGraphics());
        // (12, 6) lies inside the feature's rectangle, which spans x 10 to 14 and y 2 to 11, so it
        // must be red.
        assertEquals(Color.red.getRGB(), img.getRGB(12, 6));
        // Remove must report true the first time and false once the feature is gone.
        assertTrue(remove.test(mark));
        assertFalse(remove.test(mark));
    }

    @Test
    public void featuresAddedBeforeASequenceArePaintedAndCanBeRemovedOnEitherPanel() {
        OrfPanel panel = new OrfPanel();
        // Method references let one helper test both panel classes.
        addPaintRemove(panel, panel::addFeature, panel::removeFeature);
        OrfPanel2 other = new OrfPanel2();
        addPaintRemove(other, other::addFeature, other::removeFeature);
    }

    @Test
    public void aSequenceGivenWithADoubleRectangleIsRendered() {
        String seq = "ATGAAATAGCCCATGTTTTAA";
        OrfPanel plain = new OrfPanel(seq, new Rectangle(0, 0, 200, 20));
        OrfPanel precise = new OrfPanel(seq, new Rectangle2D.Double(0, 0, 200, 20));
        BufferedImage a = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        BufferedImage b = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        plain.paint(a.getGraphics());
        precise.paint(b.getGraphics());
        // Every pixel must match between the two images.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 20; y++) {
                assertEquals(a.getRGB(x, y), b.getRGB(x, y));
            }
        }
    }
}
