/*
 * Tests IntervalTree and SfxTree. The interval test climbs from the last inserted node to the root
 * and walks the tree with check, which asserts parent links, no red child under a red node, equal
 * black heights, and that each node's max subtree span covers both children's spans. The suffix
 * test adds every suffix of a string to one root, then spells each suffix back through
 * getChildOfChar and each edge's start and length.
 */
package com.misalio.utility;

import static org.junit.Assert.*;

import org.junit.Test;

/** The interval tree and the suffix tree. */
public class SearchTreesTest {

    /**
     * parentRed carries the parent's colour down, so a red-red link fails at the child; a null
     * subtree counts as one black level.
     */
    private static int check(IntervalTreeNode n, boolean parentRed) {
        if (n == null) {
            return 1;
        }
        assertFalse("red child of a red node", parentRed && n.getColor() == IntervalTreeNode.RED);
        Interval span = n.getMaxSubTreeSpan();
        for (IntervalTreeNode kid : new IntervalTreeNode[] {n.getLeft(), n.getRight()}) {
            if (kid != null) {
                assertSame(n, kid.getParent());
                assertTrue(span.getBeg().compareTo(kid.getMaxSubTreeSpan().getBeg()) <= 0);
                assertTrue(span.getEnd().compareTo(kid.getMaxSubTreeSpan().getEnd()) >= 0);
            }
        }
        int black = check(n.getLeft(), n.getColor() == IntervalTreeNode.RED);
        assertEquals(black, check(n.getRight(), n.getColor() == IntervalTreeNode.RED));
        return black + (n.getColor() == IntervalTreeNode.BLACK ? 1 : 0);
    }

    @Test
    public void intervalsInsertBalancedWithSpansAndOwnBoundsKept() {
        IntervalTree tree = new IntervalTree();
        int[][] ivs = {{50, 60}, {40, 45}, {30, 90}, {20, 25}, {10, 15}, {70, 75}, {80, 85}, {5, 100}, {35, 36}};
        IntervalTreeNode first = null;
        IntervalTreeNode node = null;
        for (int[] iv : ivs) {
            node = tree.addInterval(new Interval(iv[0], iv[1]));
            // Only the first node returned is kept, to check later that rebalancing left its own
            // bounds untouched.
            first = (first == null) ? node : first;
        }
        IntervalTreeNode root = node;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        assertEquals(IntervalTreeNode.BLACK, root.getColor());
        check(root, false);
        // The root span must run from 5 to 100, the extremes of all nine intervals.
        assertEquals(5, root.getMaxSubTreeSpan().getBeg());
        assertEquals(100, root.getMaxSubTreeSpan().getEnd());
        assertEquals(50, first.getInterval().getBeg());
        assertEquals(60, first.getInterval().getEnd());
    }

    @Test
    public void everySuffixCanBeSpeltFromTheRoot() {
        for (String s : new String[] {"aab", "aaab", "abcabd", "aa", "abaa", "ababa"}) {
            SfxTree tree = new SfxTree(s);
            SfxNode root = new SfxNode();
            for (int i = 0; i < s.length(); i++) {
                tree.addSuffix(i, i, s.length() - i, root);
            }
            for (int i = 0; i < s.length(); i++) {
                SfxNode n = root;
                int at = i;
                while (at < s.length()) {
                    n = tree.getChildOfChar(n, s.charAt(at));
                    assertNotNull(s + " suffix " + i, n);
                    // Each edge is compared character by character against the text at the edge's
                    // start, and the walk stops at the string's end even in the middle of an edge.
                    for (int k = 0; k < n.getLength() && at < s.length(); k++, at++) {
                        assertEquals(s + " suffix " + i, s.charAt(at), s.charAt(tree.getStart(n) + k));
                    }
                }
            }
        }
    }
}
