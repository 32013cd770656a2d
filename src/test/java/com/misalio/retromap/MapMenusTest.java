/*
 * Uses one application and one imported five-hit session for all tests. Hidden hits and new groups
 * therefore stay in place from one test to the next. Each test opens a right-click menu with
 * GuiDriver's mouse call, acts through its buttons, and checks the hits, the groups or the saved
 * file. The group editor's two lists, all groups and the selected hit's groups, are found by what
 * they hold, since they carry no names.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The right-click menus of the Hits list and of the plot, and the group editor. */
public class MapMenusTest {

    private static RetroMapGui gui;

    @BeforeClass
    public static void start() throws Exception {
        gui = startRetroMap();
        importFile(gui, resource("views/views-demo.hmx"), false);
        // The hits list may not exist yet, so it is checked for null before its five rows are
        // counted.
        waitFor(() -> mapList(HitListItem.class) != null && mapList(HitListItem.class).getModel().getSize() == 5);
        // Gives the map a fixed 1000×600 size, so mouse coordinates land on laid-out lists and on
        // the plot.
        onEdt(() -> gui.getHMAP().setBounds(0, 0, 1000, 600));
        idle();
    }

    /**
     * The list inside the map whose rows are of the given type.
     */
    private static JList mapList(Class<?> rowType) {
        return list(gui.getHMAP(), rowType);
    }

    private static HitPlotter plot() {
        return gui.getHMAP().getHitPlotter();
    }

    @Test
    public void hitMenuAndGroupEditorChangesShowAtOnceInTheGroupsTab() throws Exception {
        JList hits = mapList(HitListItem.class);
        onEdt(() -> hits.setSelectionInterval(2, 3));
        // Opens the hits list's right-click menu over the selected rows 2 and 3; Hide and then
        // Show act on both of them.
        mouse(hits, 5, 5, true);
        click(button("Hide"));
        assertTrue(((HitListItem) hits.getModel().getElementAt(2)).getHitData().isHidden());
        assertTrue(((HitListItem) hits.getModel().getElementAt(3)).getHitData().isHidden());
        mouse(hits, 5, 5, true);
        click(button("Show"));
        assertFalse(((HitListItem) hits.getModel().getElementAt(3)).getHitData().isHidden());
        onEdt(() -> hits.setSelectionInterval(0, 1));
        mouse(hits, 5, 5, true);
        click(button("Group edit"));
        JDialog editor = window(GroupEditorPopup.class);
        // The name field is found by its initial text "new name".
        JTextField name = find(editor, JTextField.class, x -> x.getText().equals("new name"));
        for (String g : new String[] {"G1", "G2", "G3"}) {
            onEdt(() -> name.setText(g));
            click(button("Create"));
        }
        // The all-groups list is the one whose size matches the application's group vector.
        JList all = find(editor, JList.class, l -> l.getModel().getSize() == gui.getGroupDataVec().size());
        int g1 = indexOf(all, "G1");
        onEdt(() -> all.setSelectedIndex(g1));
        // G1 receives the two hits selected in rows 0 and 1.
        click(button("Add to group"));
        HitGroup group1 = ((GroupDataPanel) all.getModel().getElementAt(g1)).getGroup();
        assertEquals(2, group1.getMemberCount());
        onEdt(() -> all.setSelectedIndices(new int[] {indexOf(all, "G2"), indexOf(all, "G3")}));
        // Delete group raises a modal confirmation, so it is clicked asynchronously and the
        // message is answered. G1 survives while G2 and G3 are removed.
        clickLater(button("Delete group"));
        answerMessage();
        idle();
        assertTrue(gui.getGroupDataVec().contains(group1));
        assertEquals(0, gui.getGroupDataVec().stream().filter(g -> g.getGroupName().matches("G[23]")).count());

        // Tab 1 of the map lists groups; it must show G1 and no G2, and G1's radio button hides
        // it.
        onEdt(() -> find(gui.getHMAP(), JTabbedPane.class, x -> true).setSelectedIndex(1));
        JList groups = mapList(GroupDataPanel.class);
        int row = indexOf(groups, "G1");
        assertTrue(row >= 0);
        assertEquals(-1, indexOf(groups, "G2"));
        clickInRow(groups, row, JRadioButton.class);
        assertFalse(group1.isVisible());
        click(button("Close"));
    }

    /**
     * Linear search by group name, giving -1 when absent; every element is cast to GroupDataPanel,
     * so this works only for group lists.
     */
    private static int indexOf(JList l, String group) {
        for (int i = 0; i < l.getModel().getSize(); i++) {
            if (((GroupDataPanel) l.getModel().getElementAt(i)).getGroup().getGroupName().equals(group)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void saveImageWritesAnSvgOfThePlot() throws Exception {
        File svg = new File(Files.createTempDirectory("svg").toFile(), "map.svg");
        Rectangle v = plot().getVisibleRect();
        // Right-clicks 20 pixels in from the right and 5 up from the bottom of the plot's visible
        // area, then saves through the file chooser.
        mouse(plot(), v.x + v.width - 20, v.y + v.height - 5, true);
        clickLater(button("Save image"));
        choose(svg);
        String text = Files.readString(svg.toPath());
        assertTrue(text.contains("<svg"));
        assertTrue(text.contains("chrA"));
        javax.xml.parsers.DocumentBuilderFactory xml = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        // Loading the external DTD is turned off so that parsing the SVG needs no network access.
        xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        assertEquals("svg", xml.newDocumentBuilder().parse(svg).getDocumentElement().getTagName());
    }

    @Test
    public void groupListsFollowEachOtherForAHitThatStartedInNoGroupAndApplyOrClosedDeleteChangeNothing() throws Exception {
        JList hits = mapList(HitListItem.class);
        // Row 4's hit is removed from every group on both sides, its groups' member lists and its
        // own group list, so it starts in no group. The loop iterates over a copy of its group
        // list.
        HitData lone = ((HitListItem) hits.getModel().getElementAt(4)).getHitData();
        onEdt(() -> {
            for (HitGroup g : new java.util.ArrayList<HitGroup>(lone.getGroups())) {
                g.getAllMembers().remove(lone);
            }
            lone.getGroups().clear();
            hits.setSelectionInterval(4, 4);
        });
        mouse(hits, 5, 5, true);
        click(button("Group edit"));
        JDialog editor = window(GroupEditorPopup.class);
        JTextField name = find(editor, JTextField.class, x -> x.getText().equals("new name"));
        // Creates S1 and S2 in turn and adds the hit to each right after it is created.
        for (String g : new String[] {"S1", "S2"}) {
            onEdt(() -> name.setText(g));
            click(button("Create"));
            click(button("Add to group"));
        }
        JList all = find(editor, JList.class, l -> l.getModel().getSize() == gui.getGroupDataVec().size());
        // The member list is the other non-empty group list, and it contains S2.
        JList members = find(editor, JList.class, l -> l != all && l.getModel().getSize() > 0
                && l.getModel().getElementAt(0) instanceof GroupDataPanel && indexOf(l, "S2") >= 0);
        // Selecting a group in either list selects the same group in the other.
        onEdt(() -> members.setSelectedIndex(indexOf(members, "S1")));
        assertEquals(indexOf(all, "S1"), all.getSelectedIndex());
        onEdt(() -> all.setSelectedIndex(indexOf(all, "S2")));
        assertEquals(indexOf(members, "S2"), members.getSelectedIndex());

        // Apply with nothing selected, then a delete whose confirmation is closed from its window,
        // must leave exactly one S1.
        onEdt(all::clearSelection);
        click(button("Apply"));
        onEdt(() -> all.setSelectedIndex(indexOf(all, "S1")));
        clickLater(button("Delete group"));
        JDialog confirm = waitFor(MapMenusTest::openConfirm);
        onEdt(() -> confirm.dispatchEvent(new java.awt.event.WindowEvent(confirm, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        idle();
        assertEquals(1, gui.getGroupDataVec().stream().filter(g -> g.getGroupName().equals("S1")).count());
        click(button("Close"));
    }

    /** The showing confirmation dialog, or null. */
    private static JDialog openConfirm() {
        // Searches every window for a showing dialog that holds an option pane, and returns null
        // while none is open.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && find(w, javax.swing.JOptionPane.class, x -> true) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
