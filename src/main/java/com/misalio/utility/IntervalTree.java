package com.misalio.utility;

import java.util.Comparator;
import java.util.Vector;

/**
 * This class is intended to implement a "discrete" interval tree (see
 * Cormen, et. al) The tree will store n intervals (maximum) of the
 * form: [x,y] where x is the beginning (or low) and y is the end (or high) of the interval.
 *
 * The intervals are stored in the interval tree as Interval objects.
 * This implementation supports the following methods:
 *
 *  IntervalTreeNode addInterval(Interval i) -- adds an interval to the tree
 *
 */
public class IntervalTree {
    
    /* 
     * root -- the root node of this interval tree
     * comptor - a comparator instance (so as not to use the compareTo method)
     * note comparator.compare takes 2 objects
     */
    private Comparator comptor = null;
    private IntervalTreeNode root = null;
    
    public IntervalTree() {
        
    }
    
    public IntervalTree(Comparator comptor) {
        this.comptor = comptor;
    }
    
    /**
     * Inserts by Interval.compareTo. An interval equal to one already stored goes into that node's
     * left subtree. Returns the new node.
     */
    public IntervalTreeNode addInterval(Interval interV) {
        IntervalTreeNode insertMe = new IntervalTreeNode(interV);
        // The first interval becomes the black root and skips span updates and rebalancing.
        if(this.getRoot() == null) {
            insertMe.setColor(IntervalTreeNode.BLACK);
            this.root = insertMe;
            return insertMe;
        }
        
        IntervalTreeNode parent = this.root;
        IntervalTreeNode curNode = this.root; 
        IntervalTreeNode sibNode = null;
        //parent of left/right unconnected sibling nodes
        IntervalTreeNode lastNode = curNode;
        
        boolean lookedLeft = false;
        
        /*
         * look for children
         */
        while(curNode != null) {
            // When the loop ends, lastNode is the new node's parent and lookedLeft tells which of
            // its child links was empty.
            lastNode = curNode;
            //traverse left or right
            if(insertMe.getInterval().compareTo(curNode.getInterval()) <= 0) {
                //if inserme.interval.low is less than curnode.interval.low
                curNode = curNode.getLeft();
                lookedLeft = true;
            } else {
                curNode = curNode.getRight();
                lookedLeft = false;
            }
        }
        
        //now insert a link to insert me
        insertMe.setParent(lastNode);
        if(lookedLeft) {
            // looked left, so insert to left of last node
            lastNode.setLeft(insertMe);
        } else {
            // looked right, so insert to right
            lastNode.setRight(insertMe);
        }
                
        //now we need to step up the tree and recalculate maxSubTreeSpan
        curNode = insertMe;
        // Walks from the new node up to the root, widening each ancestor's span to cover its
        // child's span. A node spanning [5,8] above a child spanning [3,10] gets span [3,10].
        while(curNode != this.root) {
            lastNode.setMaxSubTreeSpan(spanOf(lastNode));
            curNode = lastNode;
            lastNode = lastNode.getParent();
        }
        
        //now check to make sure that the tree is still balanced!
        //using the red-black insert fixup algorithm from CORMEN
        curNode = insertMe;
        parent = curNode.getParent();
        

        // The root is black, so a red parent always has a parent of its own.
        while(parent != null && parent.getColor() == IntervalTreeNode.RED) {
            //if the parents color is red
            boolean parentIsLeft = (parent == parent.getParent().getLeft());
            // sibNode is the uncle of the inserted node.
            sibNode = parentIsLeft ? parent.getParent().getRight() : parent.getParent().getLeft();
            //side node is sibling to parent
            if(sibNode != null && sibNode.getColor() == IntervalTreeNode.RED) {
                //side node is red
                //case 1 
                parent.setColor(IntervalTreeNode.BLACK);
                // Red uncle: parent and uncle turn black and the grandparent red, which moves
                // the check up to the grandparent.
                sibNode.setColor(IntervalTreeNode.BLACK);
                parent.getParent().setColor(IntervalTreeNode.RED);
                curNode = parent.getParent();
            } else {
                // case 2: an inner grandchild is first rotated to the outside
                if(parentIsLeft && curNode == parent.getRight()) {
                    curNode = parent;
                    this.rotateLeft(curNode);
                } else if(!parentIsLeft && curNode == parent.getLeft()) {
                    curNode = parent;
                    this.rotateRight(curNode);
                }
                // case 3: the parent takes the grandparent's place
                curNode.getParent().setColor(IntervalTreeNode.BLACK);
                curNode.getParent().getParent().setColor(IntervalTreeNode.RED);
                if(parentIsLeft) {
                    this.rotateRight(curNode.getParent().getParent());
                } else {
                    this.rotateLeft(curNode.getParent().getParent());
                }
            }
            parent = curNode.getParent();
        }
        this.root.setColor(IntervalTreeNode.BLACK);
        
            
        return insertMe;
    }
    
    /**
     * Moves node's right child into node's place and makes node its left child. That child's
     * former left subtree becomes node's right subtree. node must have a right child.
     */
    private void rotateLeft(IntervalTreeNode node) {
        
        IntervalTreeNode tmpNode = null;
        
        //x -> node
        //y -> tmpNode
        
        tmpNode = node.getRight();
        node.setRight(tmpNode.getLeft());
        
        if(tmpNode.getLeft() != null) {
            tmpNode.getLeft().setParent(node);
        }
        
        tmpNode.setParent(node.getParent());
        
        // Whichever of the parent's links pointed at node now points at tmpNode.
        if(node.getParent() == null) {
            this.root = tmpNode;
        } else if(node == node.getParent().getLeft()) {
            node.getParent().setLeft(tmpNode);
        } else {
            node.getParent().setRight(tmpNode);
        }
        
        tmpNode.setLeft(node);
        
        node.setParent(tmpNode);
        
        // tmpNode now spans node's old subtree; node's span is worked out anew.
        Interval maxedIn = node.getMaxSubTreeSpan();
        tmpNode.setMaxSubTreeSpan(maxedIn);
        node.setMaxSubTreeSpan(spanOf(node));
        
    }
    
    /**
     * Mirror of rotateLeft: node's left child takes node's place.
     */
    private void rotateRight(IntervalTreeNode node) {
        IntervalTreeNode tmpNode = node.getLeft();
        node.setLeft(tmpNode.getRight());
        if(tmpNode.getRight() != null) {
            tmpNode.getRight().setParent(node);
        }
        tmpNode.setParent(node.getParent());
        if(node.getParent() == null) {
            this.root = tmpNode;
        } else if(node == node.getParent().getRight()) {
            node.getParent().setRight(tmpNode);
        } else {
            node.getParent().setLeft(tmpNode);
        }
        tmpNode.setRight(node);
        node.setParent(tmpNode);
        tmpNode.setMaxSubTreeSpan(node.getMaxSubTreeSpan());
        node.setMaxSubTreeSpan(spanOf(node));
    }
    
    /**
     * The span of node's own interval and its children's spans.
     */
    private Interval spanOf(IntervalTreeNode node) {
        Interval span = new Interval(node.getInterval().getBeg(), node.getInterval().getEnd());
        IntervalTreeNode[] kids = {node.getLeft(), node.getRight()};
        for(IntervalTreeNode kid : kids) {
            if(kid == null) {
                continue;
            }
            if(kid.getMaxSubTreeSpan().getBeg().compareTo(span.getBeg()) < 0) {
                span.setBeg(kid.getMaxSubTreeSpan().getBeg());
            }
            if(kid.getMaxSubTreeSpan().getEnd().compareTo(span.getEnd()) > 0) {
                span.setEnd(kid.getMaxSubTreeSpan().getEnd());
            }
        }
        return span;
    }
    
    private IntervalTreeNode getRoot() {
        return this.root;
    }
    
    /**
     * Overlap search for testNode; currently always returns null.
     */
    private Vector getOverlappingNodes(IntervalTreeNode testNode) {
        Vector overlappers = null;
        
        
        return overlappers;
    }
}
