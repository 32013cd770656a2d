package com.misalio.utility;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A red-black tree (see Cormen, et. al) that maps each key to a list of values.
 * Putting a key that is already stored adds the value to that key's node, so
 * every key stands in exactly one RedBlackTreeNode.
 *
 * Keys are ordered by the comparator, or by their compareTo method when there
 * is none. Every structural change raises the mod count, which
 * RedBlackTreeIterator checks.
 */
public class RedBlackTree {

    /*
     * root -- the root node of this tree
     * comptor -- the comparator, null for the keys' natural order
     * modCount -- the number of structural changes (nodes added or removed)
     */
    private Comparator comptor = null;
    private RedBlackTreeNode root = null;
    private int modCount = 0;

    public RedBlackTree() {

    }

    public RedBlackTree(Comparator comptor) {
        this.comptor = comptor;
    }

    /**
     * Puts each element of c as a key mapped to itself
     */
    public RedBlackTree(Collection c) {
        Iterator it = c.iterator();
        while(it.hasNext()) {
            Object o = it.next();
            put(o, o);
        }
    }

    public int getModCount() {
        return modCount;
    }

    private int compare(Object k1, Object k2) {
        if(comptor != null) {
            return comptor.compare(k1, k2);
        }
        return ((Comparable)k1).compareTo(k2);
    }

    /**
     * Maps value to key. When key is already stored, value is added to the
     * values of that node, otherwise a new node is inserted and the tree is
     * rebalanced.
     * @return the node holding key
     */
    public RedBlackTreeNode put(Object key, Object value) {
        RedBlackTreeNode parent = null;
        RedBlackTreeNode curNode = root;
        int cmp = 0;

        while(curNode != null) {
            parent = curNode;
            cmp = compare(key, curNode.key);
            if(cmp < 0) {
                curNode = curNode.Left;
            } else if(cmp > 0) {
                curNode = curNode.Right;
            } else {
                curNode.addValue(value);
                return curNode;
            }
        }

        RedBlackTreeNode insertMe = new RedBlackTreeNode(key, value, parent);
        if(parent == null) {
            root = insertMe;
        } else if(cmp < 0) {
            parent.Left = insertMe;
        } else {
            parent.Right = insertMe;
        }
        modCount++;
        insertFixup(insertMe);
        return insertMe;
    }

    /**
     * @return the node holding key, else the node whose key is nearest to it
     *         (for Number keys by distance, otherwise the last node on the
     *         search path); null only when the tree is empty
     */
    public RedBlackTreeNode closest(Object key) {
        RedBlackTreeNode last = null;
        RedBlackTreeNode curNode = root;
        int cmp = 0;

        while(curNode != null) {
            last = curNode;
            cmp = compare(key, curNode.key);
            if(cmp == 0) {
                return curNode;
            }
            curNode = (cmp < 0) ? curNode.Left : curNode.Right;
        }
        if(last == null) {
            return null;
        }

        //key lies between last and its neighbour on the side it fell off
        RedBlackTreeNode other = (cmp < 0) ? nextSmaller(last) : nextLarger(last);
        if(other != null && key instanceof Number && last.key instanceof Number) {
            double k = ((Number)key).doubleValue();
            if(Math.abs(((Number)other.key).doubleValue() - k)
                    < Math.abs(((Number)last.key).doubleValue() - k)) {
                return other;
            }
        }
        return last;
    }

    public RedBlackTreeNode firstNode() {
        RedBlackTreeNode n = root;
        if(n != null) {
            while(n.Left != null) {
                n = n.Left;
            }
        }
        return n;
    }

    /**
     * @return the in-order successor of node, or null
     */
    public RedBlackTreeNode successor(RedBlackTreeNode node) {
        if(node == null) {
            return null;
        }
        if(node.Right != null) {
            RedBlackTreeNode n = node.Right;
            while(n.Left != null) {
                n = n.Left;
            }
            return n;
        }
        RedBlackTreeNode child = node;
        RedBlackTreeNode p = node.Parent;
        while(p != null && child == p.Right) {
            child = p;
            p = p.Parent;
        }
        return p;
    }

    /**
     * @return the in-order predecessor of node, or null
     */
    public RedBlackTreeNode nextSmaller(RedBlackTreeNode node) {
        if(node == null) {
            return null;
        }
        if(node.Left != null) {
            RedBlackTreeNode n = node.Left;
            while(n.Right != null) {
                n = n.Right;
            }
            return n;
        }
        RedBlackTreeNode child = node;
        RedBlackTreeNode p = node.Parent;
        while(p != null && child == p.Left) {
            child = p;
            p = p.Parent;
        }
        return p;
    }

    public RedBlackTreeNode nextLarger(RedBlackTreeNode node) {
        return successor(node);
    }

    /**
     * Unlinks node from the tree. When it has two children its successor is
     * moved into its place; no key or value moves between node objects.
     */
    public void deleteNode(RedBlackTreeNode node) {
        RedBlackTreeNode x = null;
        RedBlackTreeNode xParent = null;
        boolean removedColor = node.getColor();

        if(node.Left == null) {
            x = node.Right;
            xParent = node.Parent;
            transplant(node, node.Right);
        } else if(node.Right == null) {
            x = node.Left;
            xParent = node.Parent;
            transplant(node, node.Left);
        } else {
            RedBlackTreeNode y = node.Right;
            while(y.Left != null) {
                y = y.Left;
            }
            removedColor = y.getColor();
            x = y.Right;
            if(y.Parent == node) {
                xParent = y;
            } else {
                xParent = y.Parent;
                transplant(y, y.Right);
                y.Right = node.Right;
                y.Right.Parent = y;
            }
            transplant(node, y);
            y.Left = node.Left;
            y.Left.Parent = y;
            y.setColor(node.getColor());
        }
        node.Left = node.Right = node.Parent = null;
        modCount++;

        if(removedColor == RedBlackTreeNode.BLACK) {
            deleteFixup(x, xParent);
        }
    }

    private void transplant(RedBlackTreeNode u, RedBlackTreeNode v) {
        if(u.Parent == null) {
            root = v;
        } else if(u == u.Parent.Left) {
            u.Parent.Left = v;
        } else {
            u.Parent.Right = v;
        }
        if(v != null) {
            v.Parent = u.Parent;
        }
    }

    private static boolean isRed(RedBlackTreeNode n) {
        return n != null && n.getColor() == RedBlackTreeNode.RED;
    }

    private void insertFixup(RedBlackTreeNode z) {
        while(isRed(z.Parent)) {
            RedBlackTreeNode gp = z.Parent.Parent;
            if(z.Parent == gp.Left) {
                RedBlackTreeNode uncle = gp.Right;
                if(isRed(uncle)) {
                    z.Parent.setColor(RedBlackTreeNode.BLACK);
                    uncle.setColor(RedBlackTreeNode.BLACK);
                    gp.setColor(RedBlackTreeNode.RED);
                    z = gp;
                } else {
                    if(z == z.Parent.Right) {
                        z = z.Parent;
                        rotateLeft(z);
                    }
                    z.Parent.setColor(RedBlackTreeNode.BLACK);
                    gp.setColor(RedBlackTreeNode.RED);
                    rotateRight(gp);
                }
            } else {
                RedBlackTreeNode uncle = gp.Left;
                if(isRed(uncle)) {
                    z.Parent.setColor(RedBlackTreeNode.BLACK);
                    uncle.setColor(RedBlackTreeNode.BLACK);
                    gp.setColor(RedBlackTreeNode.RED);
                    z = gp;
                } else {
                    if(z == z.Parent.Left) {
                        z = z.Parent;
                        rotateRight(z);
                    }
                    z.Parent.setColor(RedBlackTreeNode.BLACK);
                    gp.setColor(RedBlackTreeNode.RED);
                    rotateLeft(gp);
                }
            }
        }
        root.setColor(RedBlackTreeNode.BLACK);
    }

    private void deleteFixup(RedBlackTreeNode x, RedBlackTreeNode xParent) {
        while(x != root && !isRed(x)) {
            if(x == xParent.Left) {
                RedBlackTreeNode w = xParent.Right;
                if(isRed(w)) {
                    w.setColor(RedBlackTreeNode.BLACK);
                    xParent.setColor(RedBlackTreeNode.RED);
                    rotateLeft(xParent);
                    w = xParent.Right;
                }
                if(!isRed(w.Left) && !isRed(w.Right)) {
                    w.setColor(RedBlackTreeNode.RED);
                    x = xParent;
                    xParent = x.Parent;
                } else {
                    if(!isRed(w.Right)) {
                        w.Left.setColor(RedBlackTreeNode.BLACK);
                        w.setColor(RedBlackTreeNode.RED);
                        rotateRight(w);
                        w = xParent.Right;
                    }
                    w.setColor(xParent.getColor());
                    xParent.setColor(RedBlackTreeNode.BLACK);
                    w.Right.setColor(RedBlackTreeNode.BLACK);
                    rotateLeft(xParent);
                    x = root;
                }
            } else {
                RedBlackTreeNode w = xParent.Left;
                if(isRed(w)) {
                    w.setColor(RedBlackTreeNode.BLACK);
                    xParent.setColor(RedBlackTreeNode.RED);
                    rotateRight(xParent);
                    w = xParent.Left;
                }
                if(!isRed(w.Right) && !isRed(w.Left)) {
                    w.setColor(RedBlackTreeNode.RED);
                    x = xParent;
                    xParent = x.Parent;
                } else {
                    if(!isRed(w.Left)) {
                        w.Right.setColor(RedBlackTreeNode.BLACK);
                        w.setColor(RedBlackTreeNode.RED);
                        rotateLeft(w);
                        w = xParent.Left;
                    }
                    w.setColor(xParent.getColor());
                    xParent.setColor(RedBlackTreeNode.BLACK);
                    w.Left.setColor(RedBlackTreeNode.BLACK);
                    rotateRight(xParent);
                    x = root;
                }
            }
        }
        if(x != null) {
            x.setColor(RedBlackTreeNode.BLACK);
        }
    }

    private void rotateLeft(RedBlackTreeNode x) {
        RedBlackTreeNode y = x.Right;
        x.Right = y.Left;
        if(y.Left != null) {
            y.Left.Parent = x;
        }
        transplant(x, y);
        y.Left = x;
        x.Parent = y;
    }

    private void rotateRight(RedBlackTreeNode x) {
        RedBlackTreeNode y = x.Left;
        x.Left = y.Right;
        if(y.Right != null) {
            y.Right.Parent = x;
        }
        transplant(x, y);
        y.Right = x;
        x.Parent = y;
    }
}
