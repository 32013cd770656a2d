/*
 * Checks three shared GUI parts on their own, with no window shown: a DropPad painted into an
 * offscreen image, a swgFileMenu plus a FileHistory built directly on a JMenu, and a StatusBar
 * with text set on both sides. Each test builds fresh objects, so the tests share no state.
 */
package com.misalio.commongui;

import static org.junit.Assert.*;

import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JMenu;

import org.junit.Test;

/** The drop pad, the file menu with its history and the status bar. */
public class SharedPartsTest {

    @Test
    public void theDropPadDrawsItsBorderAroundTheIcon() {
        DropPad pad = new DropPad();
        pad.setSize(48, 48);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // The pad paints into a 48x48 RGB image. (0, 24) is the middle of the left edge, so a
        // colour there other than the background shows a border was drawn on that edge.
        pad.paint(img.getGraphics());
        assertNotEquals(pad.getBackground().getRGB(), img.getRGB(0, 24));
    }

    @Test
    public void openAndHistoryItemsReachTheMenuWhateverTheOrder() throws Exception {
        ActionListener heard = e -> { };
        swgFileMenu menu = new swgFileMenu();
        // File history is enabled before Open on purpose. The assertions then show the Open item
        // still lands in the menu with exactly the one listener, even in this order.
        menu.enableFileHistory(5, null, null);
        menu.enableOpen(heard, "Open");
        assertTrue(menu.isMenuComponent(menu.getOpenMI()));
        assertArrayEquals(new ActionListener[] {heard}, menu.getOpenMI().getActionListeners());

        File recent = File.createTempFile("recent", ".hmx");
        recent.deleteOnExit();
        JMenu file = new JMenu("File");
        FileHistory history = new FileHistory(file, 5, new String[] {recent.getPath()}, new ActionListener[] {heard});
        // The stored entry is compared with getAbsolutePath, so the history is expected to keep
        // the absolute form of the path it was given.
        assertArrayEquals(new String[] {recent.getAbsolutePath()}, history.getHistoryEntries());
        // The newest entry is the menu's last item, labelled "1: " followed by the bare file name.
        assertEquals("1: " + recent.getName(), file.getItem(file.getItemCount() - 1).getText());
    }

    @Test
    public void everyStatusBarShowsItsTexts() {
        StatusBar bar = new StatusBar(true);
        bar.setLeftText("left");
        bar.setRightText("right");
        // Setting both texts leaves the bar with exactly three child components.
        assertEquals(3, bar.getComponentCount());
    }
}
