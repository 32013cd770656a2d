package com.misalio.phylogenetics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Extension of JComponent that represents a branch (or segment of one) in the graphical user interface. Derives its shape from a specified
 * polygonal bound. Also listens for mouse events on its parent panel, highlights itself when the mouse moves over its region and reports clicks back to the parent panel.
**/

public class PhyloBranch  extends JComponent implements MouseListener, MouseMotionListener {
  /** The breadth (width) of this branch segment **/
  private int PB_WIDTH = 2;
  /** The length of this branch segment **/
  private int PB_LENGTH = 0;
  /** Type of branch segment or node area this represents **/
  private String PB_TYPE = null;
  /** Phylogenetic tree node from which this branch or node area emanates  **/
  private PhyloNode sourceNode = null;
  /** Whether mouse is presently over this region **/
  private boolean ACTIVE = false;
  /** Color to fill polygonal region with when ACTIVE is true **/
  private Color ActiveCOLOR = Color.green;
  /** Rectangular bounding region **/
  private Rectangle BOUNDS = null;
  /** Panel containing this **/
  private JPanel parentPANEL = null;
  /** Polygonal shape that defines this graphical branch or node **/
  private Polygon SHAPE = null;
  /** Color to fill polygonal region with when ACTIVE is false **/
  private Color InactiveCOLOR = Color.black;
  /** Whether branch can be selected **/
  private boolean SELECTABLE = true;

  /** Empty default constructor **/
  public PhyloBranch() {}

   /**
    * Allocate a new PhyloBranch object, assigning passed PhylogramTreeView <code>parent</code> argument to parentPANEL.<br>
    * The branch is selectable.
    *
    * @param parent panel in which this branch is displayed
    * @param source Phylogenetic tree node from which this branch segment or node depiction emanates
    * @param polygon Polygonal bound that defines the presentation of this line segment or node depiction
   **/
  public PhyloBranch( PhylogramTreeView parent, PhyloNode source, Polygon polygon){
   parentPANEL = parent;
   SHAPE = polygon;
   sourceNode = source;
   this.setOpaque( true);
   this.setVisible( true);
   // Each branch listens on the shared panel, so every branch sees every event in panel
   // coordinates. A branch claims an event by consuming it.
   parentPANEL.addMouseListener( this);
   parentPANEL.addMouseMotionListener( this);
   // The bounds grow by one pixel on each side. Example: polygon bounds at (100,50), 4x20, become
   // (99,49), 6x22.
   BOUNDS = new Rectangle(SHAPE.getBounds());
   BOUNDS.grow( 1, 1);
   this.setBounds( BOUNDS);
   // The passed polygon is moved in place into component-local coordinates, so the caller's
   // Polygon is changed. paint and mouseMoved both rely on this offset.
   SHAPE.translate( -BOUNDS.x, -BOUNDS.y);
  }

  /**
   * Allocate a new PhyloBranch object, assigning passed PhylogramTreeView <code>panel</code> argument to parentPANEL, and designating the selectability of the branch
   * with the passed <code>isSelectable</code> argument.
   *
   * @param panel panel in which this branch is displayed
   * @param parent Phylogenetic tree node from which this branch segment or node depiction emanates
   * @param shape Polygonal bound that defines the presentation of this line segment or node depiction
   * @param isSelectable whether the branch can be selected
  **/
  public PhyloBranch( PhylogramTreeView panel, PhyloNode parent, Polygon shape, boolean isSelectable){
   parentPANEL = panel;
   SHAPE = shape;
   sourceNode = parent;
   this.setOpaque( true);
   this.setVisible( true);
   parentPANEL.addMouseListener( this);
   parentPANEL.addMouseMotionListener( this);
   SELECTABLE = isSelectable;
   BOUNDS = new Rectangle(SHAPE.getBounds());
   BOUNDS.grow( 1, 1);
   this.setBounds( BOUNDS);
   SHAPE.translate( -BOUNDS.x, -BOUNDS.y);
  }

  /** Returns reference to the node from which this branch segment emanates **/
  public PhyloNode getSourceNode() {
   return sourceNode;   
  }
  
  /** Returns the phylo node from which this phylo branch emanates **/
  public PhyloNode getSourceNodeForBranch() {
    return sourceNode;
  }
  
  /** Returns whether or not this branch can be selected **/
  public boolean isSelectable() {return SELECTABLE;}
  
  /** On double click or meta-click reports this branch to the parent panel; on single click selects the subclade of the source node **/
  public void mouseClicked( MouseEvent e) {
    // Only the branch under the cursor reacts, since all branches receive the same click.
    if (ACTIVE) {
      if (!e.isConsumed()) {
        // In AWT, META_MASK is also set for the third mouse button. A single meta-click has a
        // click count of 1, so it reaches both this call and the selection below.
        if ((e.getClickCount() == 2) || ((e.getModifiers()&e.META_MASK)==e.META_MASK)) {
          ((PhylogramTreeView)parentPANEL).branchDoubleClicked( this);
          e.consume();
        }
        if (e.getClickCount() == 1) {
          this.setActive();
          ((PhylogramTreeView)parentPANEL).selectPhyloBranchSubClade( sourceNode);
          e.consume();
        }
      }
    }
  }

  public void mouseDragged( MouseEvent e) {
  }

  /** Treated like a mouse move **/
  public void mouseEntered( MouseEvent e) {mouseMoved( e);}

  /** Treated like a mouse move **/
  public void mouseExited( MouseEvent e) {mouseMoved( e);}

  /** Activates this branch while the cursor is over its shape and deactivates it otherwise **/
  public void mouseMoved( MouseEvent e) {
   // The cheap rectangle test runs before the polygon test. A consumed event means another branch
   // has already claimed this position.
   if (BOUNDS.contains( e.getX(), e.getY()) && !e.isConsumed()) {
     // ask if this node is associated with passed mouse event, aka, if cursor<x,y> is located on the vertical branch (or circular node area) this branch<x,y> represents
     int x = e.getX() - BOUNDS.x;
     int y = e.getY() - BOUNDS.y;
     boolean currentState = SHAPE.contains( x, y);
     // Mouse moves never activate an unselectable branch, so it never consumes moves or reacts to
     // clicks this way.
     if ((ACTIVE != currentState) && (SELECTABLE)) setState( currentState);
     if (ACTIVE) e.consume();
     return;
   }
   // Reached when the cursor is outside the grown bounds, or inside them after another branch
   // consumed the event.
   if (ACTIVE) setState( false);
  }

  public void mousePressed( MouseEvent e) {}

  public void mouseReleased( MouseEvent e) {}

  /** Overrides Component paint method and fills in region with the active or inactive color **/
  public void paint( Graphics g) {
   g.setColor( (ACTIVE) ? ActiveCOLOR : InactiveCOLOR); 
   g.fillPolygon( SHAPE);
  }

  /** Overrides JComponent paintComponent method and fills in region with the active or inactive color **/
  public void paintComponent( Graphics g) {
  g.setColor( (ACTIVE) ? ActiveCOLOR : InactiveCOLOR);
  g.fillPolygon( SHAPE);
  }

  /** Sets branch segment to active **/
  public void setActive () { ACTIVE = true; }

  /** Sets color of inactive region, as ActiveCOLOR is set to the "opposite" of passed color **/
  public void setColor( Color newColor) {
   if (newColor == null) return; 
   InactiveCOLOR = newColor;
   // getRGB carries alpha 0xFF in its top byte, so an opaque color gives a negative int and the
   // next branch always applies. Color(int) then keeps only the low 24 bits. Example: black gives
   // -16777216, then -16777471, then 16777726 = 0x010001FE, which yields RGB (0,1,254).
   int newColorInt = newColor.getRGB();
   newColorInt -= 255; 
   if (newColorInt < 0) newColorInt = 255 - newColorInt; 
   ActiveCOLOR = new Color( newColorInt); 
  }

  /**
   * Sets branch segment state to active or inactive, depending on value of passed <code>on</code> boolean argument, and repaints component.
   *
   * @param on if <code>true</code>, the colored region is painted with <code>ActiveCOLOR</code> otherwise, with <code>InactiveCOLOR</code>
  **/
  private void setState( boolean on) {
   // repaint is only queued, so the later paint already sees the flag set below.
   this.repaint();
   if (ACTIVE != on) {ACTIVE = on; return;}
   else return;
  }  
}
