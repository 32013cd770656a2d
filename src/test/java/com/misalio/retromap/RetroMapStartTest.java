/*
 * Starts the application and checks the top-level menus in order, then checks that the Import file
 * chooser carries a find panel as its accessory while it is open and loses it on cancel.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;

import org.junit.Test;

import com.misalio.commongui.FindAccessory;

public class RetroMapStartTest {

    @Test
    public void opensWithItsMenusAndTheImportChooserWithTheFindPanel() throws Exception {
        RetroMapGui gui = startRetroMap();
        JMenuBar bar = gui.getJMenuBar();
        String menus = "";
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus += bar.getMenu(i).getText() + " ";
        }
        assertEquals("File Tools Window Tree Help ", menus);

        // The chooser is modal, so Import is clicked asynchronously.
        clickLater(menu(bar, "File", "Import"));
        JFileChooser fc = chooser();
        assertTrue(fc.getAccessory() instanceof FindAccessory);
        onEdt(fc::cancelSelection);
        idle();
        assertNull(fc.getAccessory());
    }
}
