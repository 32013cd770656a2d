/*
 * Imports a five-hit session, writes a NEXUS tree whose taxa use the session's hit names, loads it
 * through Tree > Load Tree and double-clicks a clade to assign it the lineage Lineage1. The
 * lineage must become a hit group whose members are all taxa of the tree. Its radio button in the
 * PhyloMap's group list must hide it, and it must also be listed on the main map's group tab. The
 * tree window is then closed and the same tree loaded again, which must yield a new PhyloMap and a
 * new PhyloView with no uncaught exceptions.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.misalio.phylogenetics.LineageAssignmentDialog;
import com.misalio.phylogenetics.PhyloBranch;
import com.misalio.phylogenetics.PhyloView;
import com.misalio.phylogenetics.PhylogramTreeView;

/** Tree > Load Tree: the tree in PhyloView, its taxa and lineages as hit groups. */
public class TreeMapTest {

    private static PhyloView treeWindow() throws Exception {
        return window(PhyloView.class);
    }

    /**
     * Opens the file chooser, answers it with the tree and returns the first PhyloMap on the
     * desktop that is showing. The isShowing filter passes over a closed map, which the second
     * load relies on.
     */
    private static PhyloMap loadTree(RetroMapGui gui, File tree) throws Exception {
        // clickLater leaves the test thread free to answer the chooser with choose.
        clickLater(menu(gui.getJMenuBar(), "Tree", "Load Tree"));
        choose(tree);
        return waitFor(() -> find(gui.getDesktop(), PhyloMap.class, m -> m.isShowing()));
    }

    @Test
    public void treeLineagesBecomeHitGroupsAlsoAfterTheTreeWindowWasClosed() throws Exception {
        RetroMapGui gui = startRetroMap();
        importFile(gui, resource("views/views-demo.hmx"), false);
        // All five hits must exist before the tree loads, so its taxa can be matched to them.
        waitFor(() -> gui.getHitDataVec().size() == 5);
        idle();
        // Two clades with support values 0.90 and 0.80 join four taxa named like the session's
        // hits.
        File nexus = new File(java.nio.file.Files.createTempDirectory("tree").toFile(), "hits.nex");
        java.nio.file.Files.writeString(nexus.toPath(), "#NEXUS\nbegin trees;\n   tree t = [&U] "
                + "((chrA_1000_FLE,chrB_3000)0.90,(chrB_8000_FLE,chrC_2000)0.80)1.00;\nend;\n");
        PhyloMap map = loadTree(gui, nexus);
        PhyloView view = treeWindow();

        // The tree view is ready once it has child components.
        PhylogramTreeView ptv = waitFor(() -> find(view, PhylogramTreeView.class, x -> x.getComponentCount() > 0));
        // Takes the first selectable branch wider than eight pixels, so the mouse can land on its
        // middle.
        PhyloBranch clade = findAll(ptv, PhyloBranch.class, b -> b.isSelectable() && b.getWidth() > 8).get(0);
        Rectangle r = clade.getBounds();
        // the branch under the mouse answers the double click
        onEdt(() -> ptv.dispatchEvent(new MouseEvent(ptv, MouseEvent.MOUSE_MOVED, 0, 0,
                r.x + r.width / 2, r.y + r.height / 2, 0, false)));
        // The double click is posted with invokeLater instead of onEdt, so the test thread goes on
        // to find the lineage dialog rather than waiting on the click.
        SwingUtilities.invokeLater(() -> ptv.dispatchEvent(new MouseEvent(ptv, MouseEvent.MOUSE_CLICKED, 0, 0,
                r.x + r.width / 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1)));
        JDialog dialog = window(LineageAssignmentDialog.class);
        // The first text field found in the dialog takes the lineage name.
        onEdt(() -> find(dialog, JTextField.class, t -> true).setText("Lineage1"));
        click(find(dialog, AbstractButton.class, b -> b.getText().equals("OK")));

        // The group appears only once OK is handled, so the test polls for it by name.
        HitGroup lineage = waitFor(() -> gui.getGroupDataVec().stream()
                .filter(g -> g.getGroupName().equals("Lineage1")).findFirst().orElse(null));
        assertTrue(lineage.getMemberCount() > 0);
        java.util.List<String> taxa = java.util.Arrays.asList(view.getModel().getTaxaNames());
        // Every member must be a hit whose name is a taxon of the loaded tree.
        for (Object hit : lineage.getAllMembers()) {
            assertTrue(hit.toString(), taxa.contains(((HitData) hit).getName()));
        }
        // Finds the lineage's row in the PhyloMap's own group list by identity. The row stays -1
        // if it is absent.
        JList rows = list(map, GroupDataPanel.class);
        int row = -1;
        for (int i = 0; i < rows.getModel().getSize(); i++) {
            if (((GroupDataPanel) rows.getModel().getElementAt(i)).getGroup() == lineage) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Clicking the row's radio button turns the group's visibility off.
        clickInRow(rows, row, JRadioButton.class);
        assertFalse(lineage.isVisible());

        // Switches the main map to its second tab and polls until the same group object is listed
        // there.
        onEdt(() -> find(gui.getHMAP(), JTabbedPane.class, x -> true).setSelectedIndex(1));
        JList groupsTab = list(gui.getHMAP(), GroupDataPanel.class);
        waitFor(() -> {
            for (int i = 0; i < groupsTab.getModel().getSize(); i++) {
                if (((GroupDataPanel) groupsTab.getModel().getElementAt(i)).getGroup() == lineage) {
                    return true;
                }
            }
            return false;
        });

        // A closing event on the tree window must also hide its PhyloMap. The second load must
        // then build fresh windows instead of reusing the old ones.
        onEdt(() -> view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !map.isShowing());
        PhyloMap again = loadTree(gui, nexus);
        assertNotSame(map, again);
        assertNotSame(view, treeWindow());
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
    }
}
