/*
 * Tests PhyloTree on node sets built by hand and on imported files. A helper links PhyloNodes in
 * both directions and collects them parents-first. The tests then build a tree with buildTree or
 * buildTree2 and check its node count, tree type and longest path length. The last test imports
 * into two separate PhyloTree objects, one of them first from a file that does not exist.
 */
package com.misalio.phylogenetics;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import com.misalio.retromap.GuiDriver;
import com.misalio.utility.IDmanager;

/** The tree model: building it from collected nodes, walking its leaves, its kind. */
public class PhyloTreeTest {

    /**
     * Sets the name and edge length, links child and parent both ways when a parent is given, and
     * appends the node to all. A parent is therefore always added before its children.
     */
    private static PhyloNode node(String name, PhyloNode parent, double length, Vector<PhyloNode> all) throws Exception {
        PhyloNode n = new PhyloNode();
        n.setName(name);
        n.getEdge().setLength(length);
        if (parent != null) {
            parent.addChild(n);
            n.setParent(parent);
        }
        all.add(n);
        return n;
    }

    @Test
    public void severalFragmentsWithDeepCousinsAreAllPlaced() throws Exception {
        Vector<PhyloNode> all = new Vector<PhyloNode>();
        PhyloNode r = node("R", null, 0, all);
        PhyloNode a = node("A", r, 0, all);
        PhyloNode b = node("B", r, 0, all);
        PhyloNode a1 = node("a1", a, 0, all);
        node("a2", a, 0, all);
        node("x1", a1, 0, all);
        node("x2", a1, 0, all);
        PhyloNode b1 = node("b1", b, 0, all);
        node("y1", b1, 0, all);
        node("y2", b1, 0, all);
        // S has no parent, so the nodes form two fragments, one under R and one under S.
        PhyloNode s = node("S", null, 0, all);
        node("s1", s, 0, all);
        node("s2", s, 0, all);
        PhyloTree tree = new PhyloTree();
        for (PhyloNode n : all) {
            tree.addNode(n);
        }
        tree.buildTree();
        // Thirteen nodes go in and fourteen are expected out, so buildTree adds one node of its
        // own. With two parentless fragments the tree reports UNROOTED.
        assertEquals(all.size() + 1, tree.size());
        assertEquals(PhyloTree.UNROOTED, tree.getTreeType());
    }

    @Test
    public void theLongestPathCountsInnerNodesReachedSideways() throws Exception {
        Vector<PhyloNode> all = new Vector<PhyloNode>();
        PhyloNode root = node("top", null, 0, all);
        node("a", root, 1, all);
        PhyloNode x = node("X", root, 5, all);
        node("b", x, 1, all);
        node("c", x, 2, all);
        PhyloTree tree = new PhyloTree();
        tree.buildTree2(all, root);
        // The edges are a=1, X=5, b=1, c=2. The path top→X→c sums 5+2=7, so the inner node X's
        // edge counts toward the longest path.
        assertEquals(7.0, tree.getLengthSumOfLongestPath(), 1e-9);
    }

    @Test
    public void eachTreeKeepsItsOwnKindAndAMissingFileIsSkipped() throws Exception {
        PhyloTree rooted = new PhyloTree();
        // The missing file sits in a fresh empty temporary folder. The import neither throws nor
        // sets a root.
        new ImportTreeFile(new File(Files.createTempDirectory("none").toFile(), "missing.nex"), rooted, new IDmanager());
        assertNull(rooted.getRoot());
        new ImportTreeFile(GuiDriver.resource("tree/nexus_translate_rooted2.nex"), rooted, new IDmanager());
        int kind = rooted.getTreeType();
        File mega = new File(Files.createTempDirectory("mega").toFile(), "t.meg");
        Files.writeString(mega.toPath(), "#mega\n[1] #a\n[2] #b\n[3] #c\n#MEGATree = ((1,2),3);\n");
        PhyloTree other = new PhyloTree();
        new ImportTreeFile(mega, other, new IDmanager());
        // A MEGA tree in a separate PhyloTree gets a different type, while the first tree keeps
        // its own. The type is therefore held per instance.
        assertNotEquals(kind, other.getTreeType());
        assertEquals(kind, rooted.getTreeType());
    }
}
