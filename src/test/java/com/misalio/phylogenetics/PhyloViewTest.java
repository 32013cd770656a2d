/*
 * Drives a PhyloView started through its main method, as a user would. It opens tree files via
 * File > Open file and the chooser, then searches the component tree for taxa panels, labels and
 * branches. One view serves every test in the class, so each test opens its own file and any later
 * open replaces the tree shown. Helpers write NEXUS or MEGA text into temporary files. Assertions
 * compare the model's sorted taxa names with what the view draws.
 */
package com.misalio.phylogenetics;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.misalio.retromap.HitGroup;

/** PhyloView started on its own, as the README starts it. */
public class PhyloViewTest {

    /**
     * Set once in start and shared by every test.
     */
    private static PhyloView view;

    @BeforeClass
    public static void start() throws Exception {
        PhyloView.main(new String[0]);
        view = window(PhyloView.class);
    }

    private static void open(File tree) throws Exception {
        // clickLater, because the item opens a modal chooser and a waiting click would block until
        // it closed.
        clickLater(menu(view.getJMenuBar(), "File", "Open file"));
        choose(tree);
        // Polls until a PhylogramTreeView with at least one child is present.
        waitFor(() -> tree(view) != null);
    }

    /** Writes a NEXUS file with the translate lines and the tree line, and opens it. */
    private static void openNexus(File dir, String translate, String tree) throws Exception {
        File nexus = new File(dir, "t.nex");
        // For example, translate "  1 tA,\n" and tree "(1,2)" give "#NEXUS\nbegin trees;\n
        // translate\n  1 tA,\n tree t = (1,2);\nend;\n".
        Files.writeString(nexus.toPath(), "#NEXUS\nbegin trees;\n translate\n" + translate + " tree t = " + tree + ";\nend;\n");
        open(nexus);
    }

    private static PhylogramTreeView tree(PhyloView v) {
        // Returns the first tree view that has children, or null so that waitFor keeps polling.
        return find(v, PhylogramTreeView.class, x -> x.getComponentCount() > 0);
    }

    private static List<String> taxa() {
        List<String> names = Arrays.asList(view.getModel().getTaxaNames());
        // Natural order makes the comparison independent of file order. Upper case sorts first, so
        // "ChrC_30" comes before "chrB_20".
        names.sort(null);
        return names;
    }

    @Test
    public void opensNexusAndMegaTreesEachShowingItsOwnTaxa() throws Exception {
        open(resource("tree/nexus_translate_rooted2.nex"));
        assertEquals(List.of("chr1_1001", "chr1_5230", "chr2_14002", "chr2_870", "chr3_402", "chr3_9950", "chr4_2210"),
                taxa());
        // One TaxaPanel per taxon: seven taxa, seven panels.
        assertEquals(7, findAll(view, TaxaPanel.class, x -> true).size());
        open(resource("tree/nexus_other6_unrooted.nex"));
        assertEquals(List.of("scaf12_6020", "scaf12_77", "scaf7_300", "scaf7_8800", "scaf9_120", "scaf9_4410"), taxa());
        // After the second open, each name has exactly one label, so no labels remain from the
        // first tree.
        assertEquals(1, findAll(tree(view), JLabel.class, l -> l.getText().equals("scaf12_77")).size());

        File mega = new File(Files.createTempDirectory("mega").toFile(), "t.meg");
        Files.writeString(mega.toPath(), "#mega\n!Title t;\n\n[1] #ChrA_10\n[2] #chrB_20\n[3] #ChrC_30\n\n"
                + "#MEGATree = ((1,2),3);\n");
        open(mega);
        assertEquals(List.of("ChrA_10", "ChrC_30", "chrB_20"), taxa());
        assertEquals(3, findAll(view, TaxaPanel.class, x -> true).size());
        assertEquals(3, findAll(tree(view), JLabel.class, l -> l.getText().matches("[Cc]hr._\\d+")).size());
        for (TaxaPanel tp : findAll(view, TaxaPanel.class, x -> true)) {
            // Every panel's text field shows a name the model knows.
            assertTrue(tp.getTaxaTextField().getText(), taxa().contains(tp.getTaxaTextField().getText()));
        }
    }

    @Test
    public void rootedTreeWithSeveralRootCladesIsDrawnOnceAndToTheRight() throws Exception {
        open(resource("tree/nexus_translate_rooted2.nex"));
        PhylogramTreeView ptv = tree(view);
        for (String name : view.getModel().getTaxaNames()) {
            // A label may show the name with underscores turned into spaces. Either form counts,
            // but it must appear exactly once.
            String shown = name.replace('_', ' ');
            assertEquals(name, 1, findAll(ptv, JLabel.class, l -> l.getText().equals(name) || l.getText().equals(shown)).size());
        }
        // The x position of the branch from a parentless node serves as the reference. Every
        // branch must start no more than 10 px to its left.
        int rootX = findAll(ptv, PhyloBranch.class, b -> !b.getSourceNode().hasParent()).get(0).getX();
        for (PhyloBranch b : findAll(ptv, PhyloBranch.class, b -> true)) {
            assertTrue(b.getBounds().toString(), b.getX() >= rootX - 10);
        }
    }

    @Test
    public void hoverAfterRedrawClickAndLineageDialog() throws Exception {
        open(resource("tree/nexus_translate_unrooted.nex"));
        click(button("Hide taxa names"));
        click(button("Show taxa names"));
        PhylogramTreeView ptv = tree(view);
        // A selectable branch wider than 8 px, so that its centre point lies on the branch itself.
        PhyloBranch branch = findAll(ptv, PhyloBranch.class, b -> b.isSelectable() && b.getWidth() > 8).get(0);
        Rectangle r = branch.getBounds();
        int x = r.x + r.width / 2, y = r.y + r.height / 2;
        // A move to the branch centre, followed by an offscreen paint, must leave that pixel
        // green.
        onEdt(() -> ptv.dispatchEvent(new MouseEvent(ptv, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
        BufferedImage img = new BufferedImage(ptv.getWidth(), ptv.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> ptv.paint(img.getGraphics()));
        assertEquals(Color.green.getRGB(), img.getRGB(x, y));

        // A double click with button 1 opens the modal LineageAssignmentDialog, hence invokeLater
        // instead of a waiting call.
        SwingUtilities.invokeLater(() -> ptv.dispatchEvent(
                new MouseEvent(ptv, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1)));
        JDialog dialog = window(LineageAssignmentDialog.class);
        onEdt(() -> find(dialog, JTextField.class, t -> true).setText("CladeOne"));
        click(find(dialog, AbstractButton.class, b -> b.getText().equals("OK")));
        // get() throws if no group named CladeOne was added to the view's group data.
        HitGroup group = (HitGroup) view.getGroupDataVector().stream()
                .filter(g -> ((HitGroup) g).getGroupName().equals("CladeOne")).findFirst().get();
        assertTrue(group.getMemberCount() > 0);
        Component lineage = find(view, JLabel.class, l -> "CladeOne".equals(l.getText()));
        assertNotNull(lineage);
    }

    @Test
    public void branchLengthsSupportValuesAndUnlabelledCladesAddNoTaxa() throws Exception {
        File dir = Files.createTempDirectory("lengths").toFile();
        // The tree has branch lengths, a support value of 0.9 on an inner clade and a [&U] prefix.
        // Exactly four t-labels must result, so the support value adds no taxon.
        openNexus(dir, "  1 tA,\n  2 tB,\n  3 tC,\n  4 tD;\n", "[&U] ((1:0.1,2:0.2):0.05,(3:0.3,4:0.1)0.9:0.2)");
        assertEquals(List.of("tA", "tB", "tC", "tD"), taxa());
        assertEquals(4, findAll(tree(view), JLabel.class, l -> l.getText().matches("t[A-D]")).size());
        File mega = new File(dir, "l.meg");
        // The MEGA line carries a support value of 95 on the inner clade before its length.
        Files.writeString(mega.toPath(), "#mega\n[1] #mA\n[2] #mB\n[3] #mC\n#MEGATree = ((1:0.1,2:0.2)95:0.05,3:0.3);\n");
        open(mega);
        assertEquals(List.of("mA", "mB", "mC"), taxa());
    }

    @Test
    public void aTitledViewIsBuiltAndItsTogglesWaitForATree() throws Exception {
        // A titled view with no tree loaded. Clicking the toggle must leave its text as it was.
        PhyloView titled = new PhyloView("Trees");
        AbstractButton toggle = find(titled, AbstractButton.class, b -> "Hide taxa names".equals(b.getText()));
        onEdt(toggle::doClick);
        assertEquals("Hide taxa names", toggle.getText());
        // Disposed so that this second window is no longer showing when window() looks for a view.
        titled.dispose();
    }

    @Test
    public void aRootWhoseFirstChildIsALeafDrawsEveryCladeAndUnnamedLeavesDrawNoConnector() throws Exception {
        File dir = Files.createTempDirectory("leafroot").toFile();
        // The tree refers to leaf 6, which the translate block never names. All five translated
        // names must still appear once each, and no branch may lack a source node.
        openNexus(dir, "  1 tA,\n  2 tB,\n  3 tC,\n  4 tD,\n  5 tE;\n", "[&R] (1,2,(3,4)0.9,(5,6)0.8)");
        for (String name : new String[] {"tA", "tB", "tC", "tD", "tE"}) {
            assertEquals(name, 1, findAll(tree(view), JLabel.class, l -> name.equals(l.getText())).size());
        }
        assertEquals(0, findAll(tree(view), PhyloBranch.class, b -> b.getSourceNode() == null).size());
        File mega = new File(dir, "r.meg");
        // The tree line has no outer parentheses. mB and mC, inside the nested clade, must each be
        // labelled once.
        Files.writeString(mega.toPath(), "#mega\n[1] #mA\n[2] #mB\n[3] #mC\n[4] #mD\n#MEGATree = 1,4,(2,3);\n");
        open(mega);
        for (String name : new String[] {"mB", "mC"}) {
            assertEquals(name, 1, findAll(tree(view), JLabel.class, l -> name.equals(l.getText())).size());
        }
    }
}
