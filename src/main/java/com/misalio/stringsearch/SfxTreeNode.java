/*
 * Holds one suffix-tree node's state: a parent link, a child array with one slot per alphabet
 * code, an edge label string, a text position, a fragment ID, first, length and depth values, and
 * a list of leaves. The child array and the leaf list are created on first access. Only setChild
 * stores children, while getChild and getChildren read that same array. The other members are
 * plain getters and setters over these fields.
 */
package com.misalio.stringsearch;

import java.util.Stack;
import java.util.Vector;

/**
 * This is a simple Suffix Tree Node.
 */
public class SfxTreeNode {
    /**
     * Static, so every node's child array has the same five slots.
     */
    private static int ALPHABET = 5; //to account for terminal char ('$')

    private SfxTreeNode parent = null;

    private SfxTreeNode[] children = null;

    private String SfxTreeEdge = null;

    /**
     * -1 until setTextPosition is called.
     */
    private int textPosition = -1;

    private int fragid = 0;

    private int first = 0;

    private int length = 0;

    private int depth = 0;

    private Vector leaves = null;

    public SfxTreeNode() {
    }

    /* Only checks for null; the child is not stored.
     */
    public void addChild(SfxTreeNode child) {
        if (child == null) {
            return;
        }
    }

    public void addLeaf(SfxLeaf newLeaf) {
        getLeaves().add(newLeaf);
    }

    /**
     * Codes must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException. An empty slot
     * returns null.
     */
    public SfxTreeNode getChild(int curCharAlphaMapVal) {
        return getChildren()[ curCharAlphaMapVal ];
    }

    /* Lazily creates the child array, one slot per alphabet character.
     */
    public SfxTreeNode[] getChildren() {
        if (this.children == null) {
            children = new SfxTreeNode[ALPHABET];
        }
        return children;
    }

    /**
     * Always returns null, whatever the character.
     */
    public SfxTreeNode getChildWithEdgeLabelBeginning(char c) {
        return null;
    }

    public int getDepth() {
        return depth;
    }

    public int getFirst() {
        return first;
    }

    public int getFragID() {
        return fragid;
    }

    public Vector getLeaves() {
        if (leaves == null) {
            leaves = new Vector();
        }
        return leaves;
    }

    public int getLength() {

        return length;
    }

    public SfxTreeNode getParent() {
        return parent;
    }

    public String getSfxTreeEdge() {
        return this.SfxTreeEdge;
    }

    public int getTextPosition() {
        return textPosition;
    }
    /* Unused.
     */
    private void initialize() {
    }

    /**
     * Writes into the same array getChild reads, creating it on first use, so a slot index outside
     * 0 to 4 throws.
     */
    public void setChild(int whichChild, SfxTreeNode newChild) {
        this.getChildren()[ whichChild ] = newChild;
    }

    /* Does nothing; children are set one at a time through setChild.
     */
    public void setChildren(Stack newChildren) {
    }

    public void setDepth(int newDepth) {
        this.depth = newDepth;
    }

    public void setFirst(int newFirst) {
        this.first = newFirst;
    }

    public void setFragID(int newSeqFragmentID) {
        this.fragid = newSeqFragmentID;
    }

    public void setLength(int newLength) {
        this.length = newLength;
    }

    public void setParent(SfxTreeNode newParent) {
        this.parent = newParent;
    }

    public void setSfxTreeEdge(String newSfxTreeEdge) {
        this.SfxTreeEdge = newSfxTreeEdge;
    }

    public void setTextPosition(int newTextPosition) {
        this.textPosition = newTextPosition;
    }
}
