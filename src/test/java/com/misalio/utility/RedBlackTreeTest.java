/*
 * Tests RedBlackTree through put, closest, the neighbour methods and firstNode, and through
 * RedBlackTreeIterator, using the tree and keys helpers to build trees and read their keys back in
 * iteration order. It checks that duplicate keys share one node and that closest picks the nearest
 * key or falls back to an end of the tree. It also checks that removing through the iterator keeps
 * key order and the red-black rules, which a recursive black-height walk from the root verifies.
 */
package com.misalio.utility;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RedBlackTreeTest {

    private RedBlackTree tree(int... keys) {
        RedBlackTree t = new RedBlackTree();
        for (int k : keys) {
            t.put(Integer.valueOf(k), "v" + k);
        }
        return t;
    }

    private List<Object> keys(RedBlackTree t) {
        List<Object> keys = new ArrayList<Object>();
        // KEYS mode yields keys, and the tests expect them in ascending order.
        RedBlackTreeIterator it = new RedBlackTreeIterator(t, RedBlackTreeIterator.KEYS);
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    @Test
    public void duplicateKeysKeepAllValuesInOneNode() {
        RedBlackTree t = tree(5, 3, 8);
        t.put(Integer.valueOf(5), "second");
        assertEquals(3, keys(t).size());
        // Looking up an exact key returns that key's node, whose values list keeps insertion
        // order.
        assertEquals(List.of("v5", "second"), t.closest(Integer.valueOf(5)).getValues());
    }

    @Test
    public void closestAndNeighbours() {
        RedBlackTree t = tree(10, 20, 30, 40, 50, 60, 70);
        assertEquals(30, t.closest(Integer.valueOf(32)).getKey());
        assertEquals(40, t.closest(Integer.valueOf(38)).getKey());
        assertEquals(10, t.closest(Integer.valueOf(-5)).getKey());
        assertEquals(70, t.closest(Integer.valueOf(500)).getKey());
        RedBlackTreeNode n = t.closest(Integer.valueOf(40));
        assertEquals(30, t.nextSmaller(n).getKey());
        assertEquals(50, t.nextLarger(n).getKey());
        assertNull(t.nextSmaller(t.firstNode()));
        assertNull(new RedBlackTree().closest(Integer.valueOf(1)));
    }

    @Test
    public void removingWhileIteratingKeepsOrderAndBalance() {
        RedBlackTree t = new RedBlackTree();
        for (int i = 0; i < 200; i++) {
            // Since 37 and 200 share no factor, (i*37)%200 hits each of 0 to 199 once, in
            // scrambled order; for example, i=1 gives 37 and i=6 gives 22.
            t.put(Integer.valueOf((i * 37) % 200), "x");
        }
        RedBlackTreeIterator it = new RedBlackTreeIterator(t, RedBlackTreeIterator.NODES);
        int seen = 0;
        while (it.hasNext()) {
            RedBlackTreeNode n = (RedBlackTreeNode) it.next();
            assertEquals(seen++, n.getKey());
            if (((Integer) n.getKey()) % 3 != 0) {
                it.remove();
            }
        }
        assertEquals(200, seen);
        List<Object> left = keys(t);
        // The multiples of 3 from 0 to 198 number 67.
        assertEquals(67, left.size());
        for (int i = 0; i < left.size(); i++) {
            assertEquals(i * 3, left.get(i));
        }
        blackHeight(root(t));
    }

    private RedBlackTreeNode root(RedBlackTree t) {
        RedBlackTreeNode n = t.firstNode();
        // The root is the only node with no parent, so it is reached by climbing from the smallest
        // node.
        while (n.getParent() != null) {
            n = n.getParent();
        }
        return n;
    }

    /** Black height of a valid red-black subtree, failing on a red-red link or unequal heights. */
    private int blackHeight(RedBlackTreeNode n) {
        if (n == null) {
            return 1;
        }
        if (n.getColor() == RedBlackTreeNode.RED) {
            assertFalse(n.getLeft() != null && n.getLeft().getColor() == RedBlackTreeNode.RED);
            assertFalse(n.getRight() != null && n.getRight().getColor() == RedBlackTreeNode.RED);
        }
        int l = blackHeight(n.getLeft());
        assertEquals(l, blackHeight(n.getRight()));
        return l + (n.getColor() == RedBlackTreeNode.BLACK ? 1 : 0);
    }
}
