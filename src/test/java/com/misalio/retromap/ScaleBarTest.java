/*
 * Reads the scale bar's tick labels for given heights and ranges. It also paints the bar while
 * another thread keeps rebuilding its paint data.
 */
package com.misalio.retromap;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The scale above the map: its tick levels and labels. */
public class ScaleBarTest {

    /** The tick label values of a bar of the given height over 0..max at one unit per pixel. */
    private static List<Long> labels(int height, int max) throws Exception {
        // The bar is set up and prepared on the event thread. Its private label vector is then
        // copied there through reflection. Only the String entries are kept, parsed with the
        // default locale's number format so grouped numbers such as 1,000 are read correctly.
        ScaleBar bar = new ScaleBar();
        Vector<?>[] shown = new Vector<?>[1];
        GuiDriver.onEdt(() -> {
            bar.setSize(max + 20, height);
            bar.setMaxValue(max);
            bar.setScaleFactor(1);
            bar.preparePaintData();
        });
        Field f = ScaleBar.class.getDeclaredField("tickLblsVec");
        f.setAccessible(true);
        GuiDriver.onEdt(() -> {
            try {
                shown[0] = new Vector<Object>((Vector<?>) f.get(bar));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        List<Long> values = new ArrayList<Long>();
        for (Object o : shown[0]) {
            if (o instanceof String) {
                values.add(NumberFormat.getInstance().parse((String) o).longValue());
            }
        }
        return values;
    }

    @Test
    public void ticksReachTheEndWithTrueLabelsOnBarsOfAnySize() throws Exception {
        // On a 40-pixel bar over 0..1000 the last label is 1000. A 12-pixel bar still labels in
        // steps of 100 and reaches 1000. A range of only 10 still gets labels.
        assertEquals(Long.valueOf(1000), labels(40, 1000).get(labels(40, 1000).size() - 1));
        List<Long> shortBar = labels(12, 1000);
        assertEquals(Long.valueOf(100), shortBar.get(1));
        assertEquals(Long.valueOf(1000), shortBar.get(shortBar.size() - 1));
        assertFalse(labels(40, 10).isEmpty());
    }

    @Test
    public void theBarPaintsWhileAnImportRebuildsItOnItsOwnThread() throws Exception {
        ScaleBar bar = new ScaleBar();
        bar.setSize(1020, 40);
        bar.setScaleFactor(1);
        // Rebuilds the paint data 2000 times, for maximums 1000 to 2999, while the test thread
        // paints the bar repeatedly. An exception thrown by paintComponent fails the test.
        Thread importer = new Thread(() -> {
            for (int max = 1000; max < 3000; max++) {
                bar.setMaxValue(max);
                bar.preparePaintData();
            }
        });
        importer.start();
        Graphics g = new BufferedImage(1020, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
        while (importer.isAlive()) {
            bar.paintComponent(g);
        }
    }
}
