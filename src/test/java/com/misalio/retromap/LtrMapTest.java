/*
 * Drives Window > LTR Map through the GUI on one application started once for the class, starting
 * each test from File > New Session. A test imports a session file, opens the LTR Map and reads
 * its two lists. The first list has one row per LTR after a header row. The second holds the
 * identity bins, shown on tab 1. The tests check row names, identity labels, bin counts,
 * visibility toggles, the age tool's relabelling, a session without LTRs, and clicks delivered to
 * a row through its inner panels.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Window > LTR Map and its Generate Age Info tool. */
public class LtrMapTest {

    private static RetroMapGui gui;

    @BeforeClass
    public static void start() throws Exception {
        gui = startRetroMap();
    }

    @Before
    public void newSession() throws Exception {
        // Clears the previous test's session so that hit and group counts start from nothing.
        click(menu(gui.getJMenuBar(), "File", "New Session"));
    }

    /**
     * Polls until at least one hit is loaded, then calls idle, before the test reads the GUI.
     */
    private static void importSession(String name) throws Exception {
        importFile(gui, resource(name), false);
        waitFor(() -> gui.getHitDataVec().size() > 0);
        idle();
    }

    @Test
    public void ltrMapNamesRowsGroupsIdentitiesAndGivesEveryRowItsAge() throws Exception {
        importSession("views/views-demo.hmx");
        click(menu(gui.getJMenuBar(), "Window", "LTR Map"));
        LTRmap ltrMap = waitFor(() -> find(gui.getDesktop(), LTRmap.class, x -> x.isShowing()));
        // Six rows: row 0 is the header, which later gains the Age(MY) label, so the loops over
        // LTR rows start at 1.
        JList rows = list(ltrMap, LTRlistItem.class);
        assertEquals(6, rows.getModel().getSize());
        String names = "";
        for (int i = 1; i < 6; i++) {
            // Each row's name is the label whose text starts with "chr".
            names += find((Component) rows.getModel().getElementAt(i), JLabel.class,
                    x -> x.getText().startsWith("chr")).getText() + " ";
        }
        // The trailing spaces make the match end at the full name.
        assertTrue(names, names.contains("chrA_1000_FLE_5'LTR ") && names.contains("_SLTR_SoloLTR "));
        assertEquals("96.0%", ((LTRlistItem) rows.getModel().getElementAt(1)).getIdentityLbl().getText());

        JList idGroups = list(ltrMap, GroupDataPanel.class);
        // Bin 0 is the 96-100 group; it is kept so its visibility can be checked after its radio
        // button is clicked.
        HitGroup bin = ((GroupDataPanel) idGroups.getModel().getElementAt(0)).getGroup();
        onEdt(() -> find(ltrMap, JTabbedPane.class, x -> true).setSelectedIndex(1));
        // The bin list is rendered into a 300×100 off-screen image on the event thread before its
        // cell labels are read.
        BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> idGroups.paint(img.getGraphics()));
        String counts = "";
        for (int i = 0; i < idGroups.getModel().getSize(); i++) {
            counts += find((Component) idGroups.getModel().getElementAt(i), JLabel.class, x -> true).getText() + " ";
        }
        // The bins with their member counts, highest identity first, followed by the solo LTRs.
        assertEquals("96-100 (1) 91-95 (0) 86-90 (1) Solo LTRs (1) ", counts);
        clickInRow(idGroups, 0, JRadioButton.class);
        assertFalse(bin.isVisible());

        click(menu(ltrMap.getJMenuBar(), "Tools", "Generate Age Info"));
        JDialog age = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && "Element age tool".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        // The first field takes the constant's mantissa and the second its power of ten.
        List<JTextField> fields = findAll(age, JTextField.class, x -> true);
        // k = 6.667555674089879e-10 makes 96% identity 29.996 MY old
        onEdt(() -> {
            fields.get(0).setText("6.667555674089879");
            fields.get(1).setText("-10");
        });
        click(find(age, AbstractButton.class, x -> x.getText().equals("OK")));
        // After OK, the identity column shows ages in millions of years with two decimals. A 96%
        // row shows 29.996 rounded to 30.00.
        assertNotNull(find((Component) rows.getModel().getElementAt(0), JLabel.class,
                x -> "Age(MY)".equals(x.getText())));
        for (int i = 1; i < 6; i++) {
            LTRlistItem row = (LTRlistItem) rows.getModel().getElementAt(i);
            if (row.getSourceLTR().getPercentIdentity() == 96.0) {
                assertEquals("30.00", row.getIdentityLbl().getText());
            } else {
                assertTrue(row.getIdentityLbl().getText().matches("\\d+\\.\\d\\d"));
            }
        }
    }

    @Test
    public void ltrMapOfHitsWithoutLtrsOpensEmpty() throws Exception {
        // A session whose hits have no LTRs: opening the map must leave no uncaught exception and
        // must restore the default cursor.
        importSession("views/no-ltr.hmx");
        click(menu(gui.getJMenuBar(), "Window", "LTR Map"));
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
        assertEquals(Cursor.DEFAULT_CURSOR, gui.getCursor().getType());
        assertNotNull(find(gui.getDesktop(), LTRmap.class, x -> x.isShowing()));
    }

    @Test
    public void anLtrOfNinetyFivePercentIsBinnedAtNinetyOneToNinetyFiveAndRowsHearClicksOnTheirPanels() throws Exception {
        importSession("views/views-demo.hmx");
        // Raising every first LTR with an identity between 0 and 90 to 95 out of 100 moves the
        // 86-90 member into 91-95. The expected list below then has no 86-90 entry.
        for (HitData hd : gui.getHitDataVec()) {
            LTRinfo ltr = hd.getLtrs()[0];
            if (ltr != null && ltr.getPercentIdentity() > 0 && ltr.getPercentIdentity() < 90) {
                ltr.setIdenticalBaseCnt(95);
                ltr.setBasesCompared(100);
            }
        }
        click(menu(gui.getJMenuBar(), "Window", "LTR Map"));
        LTRmap ltrMap = waitFor(() -> find(gui.getDesktop(), LTRmap.class, x -> x.isShowing()));
        JList idGroups = list(ltrMap, GroupDataPanel.class);
        String counts = "";
        for (int i = 0; i < idGroups.getModel().getSize(); i++) {
            HitGroup g = ((GroupDataPanel) idGroups.getModel().getElementAt(i)).getGroup();
            // Counts are built here from the groups themselves rather than from the cell labels.
            counts += g.getGroupName() + " (" + g.getMemberCount() + ") ";
        }
        assertEquals("96-100 (1) 91-95 (1) Solo LTRs (1) ", counts);

        // a click that reaches a row through one of its panels, in that panel's coordinates
        LTRlistItem row = (LTRlistItem) list(ltrMap, LTRlistItem.class).getModel().getElementAt(1);
        JRadioButton visible = find(row, JRadioButton.class, x -> true);
        boolean was = visible.isSelected();
        // The row is sized and validated so its panel and button get real bounds. The click is
        // aimed at the button's centre, in the coordinates of the panel it is dispatched to, and
        // must toggle the button.
        onEdt(() -> {
            row.setSize(300, 20);
            row.validate();
            Component panel = visible.getParent();
            panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
                    visible.getX() + visible.getWidth() / 2, visible.getY() + visible.getHeight() / 2, 1, false));
        });
        assertEquals(!was, visible.isSelected());
    }
}
