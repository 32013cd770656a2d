package com.misalio.sequtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class OrfPanelTest {

    @Test
    public void featuresAddedBeforeASequenceArePaintedAndCanBeRemoved() {
        OrfPanel panel = new OrfPanel();
        panel.setSize(200, 20);
        OrfFeature mark = new OrfFeature(Color.red, true, "mark", new Rectangle(10, 2, 5, 10), 3);
        panel.addFeature(mark);
        BufferedImage img = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        panel.paint(img.getGraphics());
        assertEquals(Color.red.getRGB(), img.getRGB(12, 6));
        assertTrue(panel.removeFeature(mark));
        assertFalse(panel.removeFeature(mark));
    }
}
