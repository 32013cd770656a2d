package com.misalio.phylogenetics;

import com.misalio.retromap.HitGroup;

import java.util.Vector;

/**
 * Node in a phylogenetic tree with zero or more children and a single parent.
**/

public class PhyloNode implements Cloneable {
  /** Whether this node is a terminal leaf **/
  private boolean isLeaf = false;
  /** Whether this node is the root **/
  private boolean isRoot = false;
  /** Parent node of this PhyloNode **/
  private PhyloNode parent = null;
  /** Daughter nodes of this PhyloNode **/
  private Vector CHILDREN = null;
  /** Number of daughter nodes **/
  private int numChildren = 0;
  /** Graph edge corresponding to this PhyloNode **/
  private GraphEdge edge = null;
  /** Unique identifier for this node **/
  private int nodeID = -1;
  /** Phylogenetic tree node label **/
  private String NAME = null;
  /** Group to which the HitMapDataNode that this PhyloNode decorates belongs  **/
  private HitGroup GROUP = null;

  /**
   * Adds passed PhyloNode <code>kid</code> as a daughter of present PhyloNode and marks the present node as not being a leaf.
   * Increments the total number of daughter nodes.
   *
   * @param kid the PhyloNode to be added as a child to this PhyloNode
  **/
  public void addChild( PhyloNode kid) {
    // The kid's parent is not set here; callers must call setParent themselves. Duplicates are
    // added and counted again.
    setLeaf(false);
    if (CHILDREN == null) CHILDREN = new Vector();
    CHILDREN.add(kid);
    numChildren++;
  }
  
  /** Returns whether this PhyloNode has a child corresponding to the passed childIdx argument **/
  public boolean childExists(int childIdx) {
  // A set leaf flag hides existing children from this check and from getIndexOfChild.
  if (!hasChildren()) return false;
  if (childIdx > -1 && childIdx < numChildren) return true;
  return false;
  }
  
  /** Returns a new PhyloNode carrying the name of the child node, attached to the given parent or marked as root if none is given **/
  public PhyloNode cloneChild(int childIdx, PhyloNode newParentForChild) {
    PhyloNode newChild = null;
    try {
      // Only the name is copied. The new node has no ID, children, group or edge, and it is not
      // added to the new parent's children. An exception from setName is printed and the partly
      // built node is returned.
      if (!childExists(childIdx)) return null;
      newChild = new PhyloNode();
      if (newParentForChild != null) newChild.setParent(newParentForChild);
      else {newChild.setRoot(true);}
      newChild.setName(getChild(childIdx).getNodeName());
    }
    catch (Exception e) {e.printStackTrace();}
    return newChild;
  }
  
  /**
   * Returns the PhyloNode child residing <code>childIndex</code> spots from the beginning of the daughter node vector, or null if the passed
   * <code>childIndex</code> is outside the range of possible daughter indices.
   *
   * @param childIndex the zero-based position in the daughter node vector of the present PhyloNode
  **/
  public PhyloNode getChild( int childIndex) {
   // This check returns before CHILDREN is touched while it may still be null. A negative index is
   // not checked here, and Vector.get throws for it.
   if (numChildren == 0) {
    System.out.println( "HitMapper tried in PhyloNode.getChild(int) to grab a child when there weren't any.!"); 
    return null;
   }
   if (childIndex >= CHILDREN.size()) {
     System.out.println( "HitMapper tried in PhyloNode.getChild(int) to grab a child outside the possible index range of children"); 
     return null;
   }
   return ((PhyloNode)CHILDREN.get(childIndex));
  }

  /** Returns a vector of child PhyloNodes, allocating an empty Vector if this node is a leaf or has no children **/
  public Vector getChildren() {
  // The returned Vector is the node's own list, so adding to it bypasses numChildren. When the
  // leaf flag is set, the stored list is replaced by an empty one.
  if (isLeaf || numChildren == 0 || CHILDREN == null) CHILDREN = new Vector();
  return CHILDREN;
  }

  /** Returns the graph edge corresponding to this node, creating one if it doesn't already exist **/
  public GraphEdge getEdge() {
   // Created lazily once; later calls return the same edge.
   if (edge == null) edge = new GraphEdge();
   return edge;
  }

  /** Returns reference to the HitGroup associated with this PhyloNode **/
  public HitGroup getGroup() {return GROUP;}

  /**
   * Returns the index of the given PhyloNode among the children of this node, or -1 if it has none.
  **/
  public int getIndexOfChild( PhyloNode child) {
   if (!hasChildren()) return -1;
   return CHILDREN.indexOf( child);
  }

  public int getNodeID() {return nodeID;}

  /** Returns the name of this node, or null if none was assigned **/
  public String getNodeName() {
   if (NAME != null) return NAME;
   else return null;
  }

  /** Returns the total number of children held by this node **/
  public int getNumberOfChildren() {return numChildren;}

  /** Returns parent object of this PhyloNode **/
  public PhyloNode getParent() {
   if (hasParent()) return parent;
   return null;
  }

  /** Returns whether this node is not a leaf and has at least one child **/
  public boolean hasChildren() {
   if ((isLeaf) || (numChildren == 0)) return false;
   else return true;
  }

  /** Returns whether this node has a parent **/
  public boolean hasParent() {
   if (parent != null) return true;
   return false;
  }

  /** Returns whether this PhyloNode has no children, updating its leaf flag accordingly **/
  public boolean isLeafNode() {
   // This query also rewrites the leaf flag, and a later addChild clears it again.
   if (hasChildren()) {
     setLeaf( false);
     return false;
   }
   setLeaf( true);
   return true;
  }

  /** Returns whether or not this node has a name **/
  public boolean isNamed() {
   if (NAME != null) return true;
   else return false;
  }

  /** Returns whether this node is marked as root or has no parent **/
  public boolean isRootNode() {
  // A node with no parent counts as root even if setRoot was never called, so a freshly built node
  // is root.
  if (!isRoot && parent != null) return false; 
  return true;
  }

  /** Sets the HitGroup associated with this PhyloNode **/
  public void setGroup( HitGroup grp) {
    GROUP = grp;
  }

  /** Sets whether or not this node is a leaf **/
  public void setLeaf( boolean leafval) {isLeaf = leafval;}

  /** Sets name of this node **/
  public void setName( String label) throws Exception {NAME = label;}

  public void setNodeID( int newNodeID) {nodeID = newNodeID;}

  /** Sets parent object of this PhyloNode **/
  public void setParent( PhyloNode ancestor) {
    if (ancestor == null) {
      parent = null;
      return;
    }
    parent = ancestor;
  }
  /** Sets whether this node is root **/
  public void setRoot( boolean value) {
   if (value) isRoot = true; 
   else isRoot = false;
  }

  /** Returns string representation of this PhyloNode object **/
  public String toString() {
    StringBuffer sb = new StringBuffer("PhyloNode(");
    // The ID is -1 until setNodeID is called.
    sb.append("ID:"+getNodeID());
    sb.append(" name:"+getNodeName());
    if (getParent() != null) sb.append(" mom:"+getParent().getNodeID());
    else sb.append(" mom:null");
    // isLeafNode sets the leaf flag, so toString is not free of side effects.
    if (!isLeafNode()) {
      sb.append(" kidIDs:(");
      // Children are listed last to first, and the closing parenthesis is added at index 0.
      // Example: IDs 3, 5, 7 print as "kidIDs:(7 5 3)".
      for (int i=getChildren().size()-1; i>-1; --i) {
        sb.append(getChild(i).getNodeID());
        if (i > 0) sb.append(" ");
        else {sb.append(")");}
      }
    }
    else {
      sb.append(" leaf:true");
    }
    sb.append(")");
    return sb.toString();
  }
}
