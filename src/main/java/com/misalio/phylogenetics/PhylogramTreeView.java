package com.misalio.phylogenetics;

import com.misalio.retromap.HitGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that displays a Phylogram (a visualization of a phylogenetic tree)
 * built from PhyloBranch components and JLabel taxa names, and lets the user
 * select a subclade and assign group information to it.
 */
public class PhylogramTreeView extends JPanel
{
	/*************
	 * Variables *
	 *************/
	/* The baseSize variable is the minimum dimension for the component */
	private Dimension baseSIZE = null;
	/* The MaxTaxaName Height/Width is the maximum height/width of an item
	 * in the set of taxa */
	private double MaxTaxaNameHEIGHT = 0, MaxTaxaNameWIDTH = 0;
	
	/**
	 * The model must be set before layout. makeTree() stops when it is null or empty, and
	 * setBaseBounds() throws when it is null.
	 */
	private PhyloTree MODEL = null;
	
	/*
	 * scale factor = actual region drawn in window / model bounds
	 */
	private double scaleFACTOR = 1;
	
	/* Fonts for taxa names and node weight labels */
	private Font taxaFONT = new Font("Arial", Font.BOLD, 12);
	private Font weightFONT = new Font("Arial", Font.PLAIN, 10);

	/* The thickness of the branch, that is, the "Y variation". */
	private int branchGIRTH = 4;
	/* The decimal precision used with branch weights */
	private int DECIMAL_PRECISION = 2;

	/* The bounds of the parent container at the last layout, used by
	 * componentSizeChanged() to decide whether the tree must be rebuilt */
	private Dimension lastParentBounds = null;

	/* The maximum depth of the tree model */
	private int MAX_DEPTH = -1;

	/* The reason for the PhylogramTreeView instance keeping a reference 
	 * to it's parent application is to access information and methods 
	 * that are common to the whole application */
	private PhyloView parentApp = null;

	/* A Vector to hold a collection of grouped or selected PhyloBranch's 
	 * and JLabel's */
	private Vector selectedCOMPONENTS = null;
	/* A Vector to hold selected PhyloNodes */
	private Vector selectedNODES = null;

	/**
	 * This flag, and TAXA_VISIBLE below, is only read while building, so changes show after the
	 * next rebuild, for example via forceRebuild().
	 */
	private boolean SHOW_WEIGHTS = true;
	private boolean TAXA_VISIBLE = true;

	/**
	 * X_OFFSET and Y_OFFSET hold the current drawing position; setupInternalNodeLabel() reads
	 * them. Both are -1 until the first layout.
	 */
	private int X_OFFSET = -1;
	private int Y_OFFSET = -1;
	
	/***************
	 * Constructors
	 ***************/
	public PhylogramTreeView()
	{
	}
	
	public PhylogramTreeView(PhyloTree treeToShow)
	{
		// Children are positioned with setBounds; a layout manager would move them.
		setLayout(null);
		setBackground(Color.white);
		setForeground(Color.black);
		setOpaque(true);
		setVisible(true);
		MODEL = treeToShow;

		this.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
      {
      	componentSizeChanged();
      }
  	});

		if (getParent() != null)
		{
			makeTree();
		}
	}

	/******************
	 * public methods *
	 ******************/
	
	/** Called when the user double clicks on a branch.
	 * Asks the user for group information with a LineageAssignmentDialog and
	 * assigns the chosen color and group to the selected subclade. */
	public void branchDoubleClicked(PhyloBranch branch)
	{
		/* if user did not single-click on the branch to be selected... */
		if (selectedCOMPONENTS == null || selectedNODES == null)
		{
			// Without a prior single click, the selection is made here, so selectedCOMPONENTS and
			// selectedNODES are non-null for the loops below.
			this.selectPhyloBranchSubClade(branch.getSourceNode());
		}
		
		LineageAssignmentDialog lad = new LineageAssignmentDialog(
				this.getParentApplication(),
				"Set group information for selected taxa",
				true //modal, so blocks the interface while waiting for user response
				);

		String lineage = null;
		Color linColor = null;

		if (lad.okPressed())
		{
			linColor = lad.getSelectedColor();
			lineage = lad.getLineageName();

			this.increaserTextContrast(linColor, this.getBackground());
						
			/* color the branch and all selected branches */
			branch.setColor(linColor);
			Object obj = null;
			for (int i = 0; i < selectedCOMPONENTS.size(); i++)
			{
				obj = selectedCOMPONENTS.get(i);
				// The class is matched by name suffix. JLabel entries in the selection are skipped
				// and keep their inverted colors.
				if (obj.getClass().getName().endsWith("PhyloBranch"))
				{
					((PhyloBranch)obj).setColor(linColor);
				}

			}

			/********************************************
			 * Create a new HitGroup object using the name
			 * for the group
			 ********************************************/
			HitGroup grp = new HitGroup();
			/* get a new ID for the currently selected group */
			grp.setGroupID(parentApp.getGrpIDmgr().newID());
			grp.setGroupType(HitGroup.PHYLOGENETIC);
			grp.setGroupColor(linColor);
			grp.setGroupName(lineage);
			grp.setDataType(HitGroup.TAXA_NAMES);

			/* assign the group to each selected node */
			for (int i = 0; i < selectedNODES.size(); i++)
			{
				((PhyloNode)selectedNODES.get(i)).setGroup(grp);
			}

			parentApp.updateTaxaInfoPanel(selectedNODES);
		}
		lad = null;
		this.repaint();
	}
	
	/*******************
	 * private methods
	 ******************/
	/** Note, this method assumes the following coordinate system:
	 * <pre>
	 *         (0,0) _________ (+x,0)
	 *               |        |
	 *        (0,+y) |________| (+x,+y)
	 * </pre>
	 * This method calculates the shape polygon for the specified PhyloNode.
	 * The method assumes no branch exists if the node is the root, and for
	 * all other nodes a branch exists because each node is the same as the 
	 * edge leading to the node */
	private Polygon calcBranchShape(PhyloNode curNode, int Xorigin, int Yorigin)
	{
		if (curNode == null)
		{
			return null;
		}

		// Returns null for the root, which has no incoming edge; callers must handle null.
		if (!curNode.hasParent())
		{
			return null;
		}

		// The length is truncated. For example, an edge of 0.5 at a scale of 200 gives L = 100.
		int L = (int) (curNode.getEdge().getLength() * scaleFACTOR);
		/*
		 * declare a Polygon to be drawn for this branch. 4 is the
		 * number of points.
		 */
		int[] xpts = new int[4], ypts = new int[4];
		int numpts = 4;

		xpts[0] = Xorigin - L;
		// The bottom edge lies half a name height plus half a girth below Yorigin. For example,
		// Yorigin 50, a name height of 14 and a girth of 4 give 59, with the top at 55.
		ypts[0] = Yorigin + (int)(this.MaxTaxaNameHEIGHT / 2) + branchGIRTH / 2;
		
		xpts[1] = xpts[0];
		ypts[1] = ypts[0] - branchGIRTH;

		xpts[3] = Xorigin;
		ypts[3] = ypts[0];

		xpts[2] = xpts[3];
		ypts[2] = ypts[1];

		return new Polygon(xpts, ypts, numpts);
	}
	
	private void calcTreeForPaint()
	{	
	}
	
	/* Builds a vertical branch of branchGIRTH width starting at Xoffset.
		 Yorigin and height are in pixels */
	private Polygon calcVerticalBranchShape(int Yorigin, int height, int Xoffset)
	{
		int[] xp = {Xoffset, Xoffset, Xoffset + this.branchGIRTH, Xoffset + this.branchGIRTH},
		yp = {Yorigin, Yorigin + height, Yorigin + height, Yorigin};
		Polygon p = new Polygon(xp, yp, 4);
		return p;
	}
	
	/** Determines if the parent container has been resized since the last
	 * layout (or if no layout has been done yet), in which case the tree
	 * has to be re-created. */
	private boolean componentSizeChanged()
	{
		// With no parent this reports no change, so makeTree() does nothing until the panel has
		// been added.
		if (getParent() != null)
		{
			// A null value means no layout has happened yet, or forceRebuild() reset it, which
			// forces a rebuild.
			if (lastParentBounds == null)
			{
				return true;
			}

			// The parent's size is compared, not this panel's.
			Dimension test = new Dimension((int)getParent().getBounds().getWidth(), (int)getParent().getBounds().getHeight());

			if (test.getWidth() != lastParentBounds.getWidth() || test.getHeight() != lastParentBounds.getHeight())
			{
				return true;
			}

		}

		/* if no change, return false */
		return false;
	}
	
	/**
	 * Only one axis decides the factor. For example, with a current size of 400x300 and a base of
	 * 800x600: maxW=800 and maxH=600, so scaleFACTOR = 400/800 = 0.5. When the panel is larger
	 * than the base on both axes, the factor is 1.
	 */
	private void determineScalefactor()
	{
		// Nothing can be computed before setBaseBounds() has set baseSIZE.
		if (baseSIZE == null)
		{
			return;
		}

		Dimension dim = this.getSize();
		double cW = dim.getWidth(), bW = baseSIZE.getWidth(), cH = dim.getHeight(), bH = baseSIZE.getHeight();

		/* the 1 value will be used whenever no scaling is needed. */
		if (cW == bW && cH == bH)
		{
			this.setScaleFactor(1);
			return;
		}

		double maxW, maxH;

		if (cW > bW)
		{
			maxW = cW;
		}
		else
		{
			maxW = bW;
		}

		if (cH > bH)
		{
			maxH = cH;
		}
		else
		{
			maxH = bH;
		}

		if (maxW > maxH)
		{
			scaleFACTOR = cW / maxW;
		}
		else
		{
			scaleFACTOR = cH / maxH;
		}
		
	}
	
	/**
	 * This method draws the root node and the branches to its children.
	 * @return a Vector object holding, for each non-leaf child still to be drawn,
	 * the node, its X offset, its Y offset and its number of descendant leaves.
	 */
	private Vector drawRootAndItsChildren()
	{
		PhyloNode curNode = null;
		PhyloBranch pb = null;
		Vector stack = new Vector();
		int HfPrevVertSp = -1, Yorigin = 5,
		Xorigin = 5, X_OFFSET = Xorigin, i = -1;
		double minChildLength = -1;
		int lchildLeaves = 0, rchildLeaves = 0, numDescTaxa = -1;

		Polygon shape = null;
		/* small default triangle used when a branch is too short to draw */
		int[] xp = new int[3], yp = new int[3];
		// The default triangle has the points (0,0), (0,5) and (5,3).
		xp[2] = 5;
		yp[1] = 5;
		yp[2] = 3;
		Polygon defShape = new Polygon(xp, yp, 3);

		JLabel nameLbl = null;

		// This centers the branch vertically. For example, a base height of 210 with a girth of 4
		// gives 103.
		Y_OFFSET = (int)((baseSIZE.getHeight() / 2.0) - (branchGIRTH / 2));
		// The children are visited from last to first, recording the shortest child edge.
		// rchildLeaves comes from the last child; lchildLeaves comes from child 0, and only when
		// the root has more than one child. A leaf child 0 then counts as one leaf, so every
		// child is laid out by the loop below.
		for (i = MODEL.getRoot().getNumberOfChildren() - 1; i > -1; i--)
		{
			curNode = MODEL.getRoot().getChild(i);

			/* get the length as specified by the model */
			double length = curNode.getEdge().getLength();
			/* if an edge does not have length information, use a default
			 * length based on the available width and the tree depth */
			if (length <= 0)
			{
				// For example, a width of 600, a name width of 98 and a depth of 5 give (600 - 98
				// + 2) / 5 = 100.8.
				length = (baseSIZE.getWidth() - MaxTaxaNameWIDTH + 2) / MAX_DEPTH;
			}

			if (minChildLength == -1)
			{
				minChildLength = length;
			}
			else if (length < minChildLength)
			{
				minChildLength = length;
			}

			/* get only the leaves for the last child */
			if (i == MODEL.getRoot().getNumberOfChildren() - 1)
			{
				rchildLeaves = MODEL.getNumberOfDescendantLeaves(curNode);
			}

			if (i == 0 && MODEL.getRoot().getNumberOfChildren() > 1)
			{
				lchildLeaves = Math.max(1, MODEL.getNumberOfDescendantLeaves(curNode));
			}
		}
		/* half of the shortest child branch length */
		int halfL = (int) (Math.ceil(minChildLength / 2.0 * scaleFACTOR));
		/* draw the root node */
		curNode = MODEL.getRoot();
		
		/* keep a minimum left margin */
		if (X_OFFSET < 5)
		{
			X_OFFSET = 5;
		}

		/* if the distance to the first child is so small, set drawing the branch
		 * shape to a point shape. */
		if (halfL < 5)
		{
			// Polygon.translate moves the polygon in place, so each call on defShape adds to the
			// earlier shifts.
			defShape.translate(X_OFFSET - 5, Y_OFFSET - 3);
			pb = new PhyloBranch(this, curNode, defShape);
		}
		else
		{
			xp = new int[] {X_OFFSET, X_OFFSET, X_OFFSET + halfL,
					X_OFFSET + halfL};
			yp = new int[] {Y_OFFSET, Y_OFFSET + branchGIRTH, Y_OFFSET + branchGIRTH,
					Y_OFFSET};
			shape = new Polygon(xp, yp, 4);
			pb = new PhyloBranch(this, curNode, shape);
		}

		add(pb);
		if (TAXA_VISIBLE)
		{
			if (curNode.getNodeName() != null)
			{
				nameLbl = new JLabel(curNode.getNodeName());
			}
			else
			{
				nameLbl = new JLabel("root");
			}
			nameLbl.setFont(taxaFONT);
			nameLbl.setForeground(Color.black);
			nameLbl.setVisible(true);

			nameLbl.setBounds(X_OFFSET + 2, Y_OFFSET - (int)(MaxTaxaNameHEIGHT + 1),
				(int)MaxTaxaNameWIDTH, (int)MaxTaxaNameHEIGHT);
			add(nameLbl);
		}
		// The children start at the midpoint of the shortest child edge.
		X_OFFSET += halfL;

		/* if the first child has leaves as descendants, then draw a
		 * vertical branch. */
		if (lchildLeaves > 0)
		{
			// For example, with Yorigin 5, rchildLeaves 3 and a name height of 14, topPoint = 5 +
			// 21 = 26.
			int topPoint = (int) (Yorigin + (rchildLeaves * MaxTaxaNameHEIGHT / 2.0));
			// For example, with 10 taxa and lchildLeaves 2, botPt = 140 - 14 = 126.
			int botPt = (int)Math.ceil(MODEL.getNumberOfTaxa() * MaxTaxaNameHEIGHT) - 
				(int)(Math.ceil(lchildLeaves * MaxTaxaNameHEIGHT / 2.0));

			shape = this.calcVerticalBranchShape(topPoint, botPt - topPoint, X_OFFSET);
			pb = new PhyloBranch(this, curNode, shape,
					false);
			add(pb);

			Y_OFFSET = topPoint;

			boolean firstIt = true;

			int brL = -1;
			for (i = MODEL.getRoot().getNumberOfChildren() - 1; i > -1; i--)
			{
				curNode = MODEL.getRoot().getChild(i);
				/* Note: each successive branch begins at the left end (cur. value of 
				 * X_OFFSET) and what varies is how much (brL) the branch extends 
				 * toward the right. */
				/* the same default length as in the first pass for edges without length */
				double length = curNode.getEdge().getLength();
				if (length <= 0)
				{
					length = (baseSIZE.getWidth() - MaxTaxaNameWIDTH + 2) / MAX_DEPTH;
				}
				brL = (int)Math.ceil((length * scaleFACTOR - halfL));

				numDescTaxa = MODEL.getNumberOfDescendantLeaves(curNode);

				if (!firstIt)
				{
					// Each sibling moves down by half of the previous child's extent plus half of
					// its own. With a name height of 14, a 2-leaf child after a 3-leaf child moves
					// down 21 + 14 = 35.
					Y_OFFSET = Y_OFFSET + HfPrevVertSp + (int)(numDescTaxa *
																										 MaxTaxaNameHEIGHT / 2.0);
				}

				if ((halfL * scaleFACTOR) < 5)
				{
					defShape.translate(X_OFFSET, Y_OFFSET);
					pb = new PhyloBranch(this, curNode, defShape);
				}
				else
				{
					xp = new int[] {X_OFFSET, X_OFFSET, X_OFFSET + brL,
							X_OFFSET + brL};
					yp = new int[] {Y_OFFSET, Y_OFFSET + branchGIRTH, Y_OFFSET + branchGIRTH,
							Y_OFFSET};
					shape = new Polygon(xp, yp, 4);
					// This branch's source node is the root, not curNode. Selecting it therefore
					// selects the subclade below the root.
					pb = new PhyloBranch(this, curNode.getParent(), shape);
				}
				add(pb);
				
				/* CASE: if the node is a leaf: set the name label */
				if (curNode.isLeafNode() && TAXA_VISIBLE)
				{
				  if (curNode.getNodeName() != null)
				  {
					  nameLbl = new JLabel(curNode.getNodeName());
					  nameLbl.setFont(taxaFONT);
					  nameLbl.setForeground(Color.black);
					  nameLbl.setVisible(true);

						nameLbl.setBounds(X_OFFSET + brL + 2, /* get to the right end */
					                    Y_OFFSET - (int)(MaxTaxaNameHEIGHT / 2.0),
				 														  (int)MaxTaxaNameWIDTH, (int)MaxTaxaNameHEIGHT);
						add(nameLbl);
				  }
				}
				else /* otherwise add the node to the stack */
				{
					// Entries must be added in the order makeTree() removes them: node, X, Y, leaf
					// count.
					stack.add(curNode);
					stack.add(new Integer((int)Math.ceil(X_OFFSET + brL)));
					stack.add(new Integer(Y_OFFSET));
					stack.add(new Integer(numDescTaxa));
				}

				// This half extent is kept for positioning the next sibling.
				HfPrevVertSp = (int)Math.ceil(numDescTaxa * MaxTaxaNameHEIGHT / 2.0);

				firstIt = false;
			}
		}
		else /* the root has one child, so draw a marker for the root and
		      * the branch to the root's 0th child */
		{
			xp = new int[4];
			yp = new int[4];
			// A diamond marker. With a girth of 4 it reaches 5 px left, right and above the point,
			// and 7 px below it.
			xp[0] = X_OFFSET;
			xp[1] = xp[0] + (branchGIRTH / 2 + 3);
			xp[2] = xp[0];
			xp[3] = xp[0] - (branchGIRTH / 2 + 3);

			yp[0] = Y_OFFSET - (branchGIRTH / 2 + 3);

			yp[1] = Y_OFFSET;
			yp[2] = Y_OFFSET + (branchGIRTH + 3);
			yp[3] = yp[1];

			shape = new Polygon(xp, yp, 4);
			pb = new PhyloBranch(this, curNode, shape, false);
			add(pb);
	    
			/* the following parameters are for drawing the 0th child of 
			 * the root node, that is for drawing the first PhyloBranch */
			curNode = MODEL.getRoot().getChild(0);

			xp = new int[] {X_OFFSET, X_OFFSET, X_OFFSET + halfL,
					X_OFFSET + halfL};
			yp = new int[] {Y_OFFSET, Y_OFFSET + branchGIRTH, Y_OFFSET + branchGIRTH,
					Y_OFFSET};
			shape = new Polygon(xp, yp, 4);
			pb = new PhyloBranch(this, curNode, shape);
			add(pb);

			/* the root has no other children to queue */
			if (!curNode.isLeafNode())
			{
				stack.add(curNode);
				stack.add(new Integer((int)Math.ceil(X_OFFSET + halfL)));
				stack.add(new Integer(Y_OFFSET));
				stack.add(new Integer(MODEL.getNumberOfDescendantLeaves(curNode)));
			}
		}

		return stack;
	}
	
	/** Forces this PhylogramTreeView to re-layout itself. */
	public void forceRebuild()
	{
		/* reset the component size changed indicator, then call the
		 * makeTree() method (makeTree() first calls componentSizeChanged()) */
		this.lastParentBounds = null;
		this.makeTree();
	}

	/**
	 * @return the reference to the application that instantiated this object
	 */
	public PhyloView getParentApplication()
	{
		return this.parentApp;
	}
	
	/**
	 * Compares the summed RGB components of the text and background colors.
	 * 
	 * @param textColor - the text color
	 * @param backgroundColor - the background color
	 * @return true if the summed components differ by less than 150 (low contrast),
	 * false otherwise or if either color is null
	 */
	private boolean increaserTextContrast(Color textColor, Color backgroundColor)
	{
		if (textColor == null || backgroundColor == null)
		{
			return false;
		}

		int tRed = textColor.getRed();
		int tGreen = textColor.getGreen();
		int tBlue = textColor.getBlue();
		int bRed = backgroundColor.getRed();
		int bGreen = backgroundColor.getGreen();
		int bBlue = backgroundColor.getBlue();

		boolean red = false, green = false, blue = false;
		int bgSum = bRed + bGreen + bBlue, tSum = tRed + tBlue + tGreen;
		
		// The channel sums range from 0 to 765. White (765) against yellow (510) differs by 255,
		// which gives false. White against (220,220,200) = 640 differs by 125, which gives true.
		if (Math.abs(bgSum - tSum) < 150)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns a new Color having the inverse color value as the input
	 * 
	 * @param toInvert - Color to invert
	 * @return a Color object having the inverse of the input Color
	 */
	private Color invertColor(Color toInvert)
	{
		if (toInvert == null)
		{
			return null;
		}

		// The table maps i to 255 - i, for example 200 to 55.
		int[] invert = new int[256];

		/* the alpha value is kept as is */
		for (int i = 0; i < 256; i++)
		{
			invert[i] = 255 - i;
		}

		int red = toInvert.getRed();
		int blue = toInvert.getBlue();
		int green = toInvert.getGreen();
		// Alpha is carried over unchanged.
		int alpha = toInvert.getAlpha();

		red = invert[red];
		blue = invert[blue];
		green = invert[green];

		return new Color(red, green, blue, alpha);
	}
	
	/** Rebuilds the tree if the parent's size has changed:
	 * 1. clears this panel
	 * 2. computes the base bounds
	 * 3. sets up the branches and the labels for the phylogenetic tree */
	private void makeTree()
	{
		/* since the layout is a nuisance, disallow it if there has been no 
		 * change */
		if (!componentSizeChanged())
		{
			// Returning here keeps the components built earlier.
			return;
		}

		/* if the model doesn't exist or does not have enough nodes,
		 * don't even try */
		if (MODEL == null || MODEL.size() < 1)
		{
			return;
		}

		if (getComponentCount() > 0)
		{
			/* each branch listens on this panel; the old branches stop listening */
			for (Component c : getComponents())
			{
				if (c instanceof PhyloBranch)
				{
					removeMouseListener((PhyloBranch)c);
					removeMouseMotionListener((PhyloBranch)c);
				}
			}
			this.removeAll();
		}

		// The depth is computed once for the model and not refreshed on later rebuilds.
		if (MAX_DEPTH < 0)
		{
			MAX_DEPTH = MODEL.getMaximumDepth();
		}

		// setBaseBounds() also stores the parent's current size in lastParentBounds. Because
		// paintComponent calls makeTree() on every paint, this is what stops the next paint, at
		// the same parent size, from rebuilding all components again.
		setBaseBounds();
		
		/* first set the preferred size to the base size */
		setPreferredSize(baseSIZE);

		setMinimumSize(new Dimension(10, 10));
		
       /* the following variables are used by both drawing the root and
        * the non-root nodes. */
		int nodeCtr = 0;
		JLabel nameLbl = null;

		PhyloBranch pb = null;
		Polygon shape = null;

		PhyloNode curNode = null;

		Vector stack = null;

		// In a rooted tree the root and its children are drawn specially. Otherwise the root is
		// queued like any other node.
		if (MODEL.isRootedTree())
		{
			stack = drawRootAndItsChildren();
			nodeCtr = MODEL.getRoot().getNumberOfChildren() + 1;
		}
		else
		{
			stack = setupPolyphyleticTreeStack();
		}

		int HfPrevVertSp = -1;
		
		// The Vector works as a FIFO queue of four-entry records: node, X offset, Y offset, leaf
		// count. remove(0) takes from the front even when the queue is the Stack from
		// setupPolyphyleticTreeStack(), so nodes are laid out breadth-first.
		while (stack.size() > 0)
		{
			/* the stack contains:
			 * 1. the node to be added
			 * 2. the node's X-offset integer
			 * 3. the node's Y-offset integer
			 * 4. the number of leaves the node has as descendants */
			curNode = (PhyloNode) stack.remove(0);
			// These assignments overwrite the fields, and setupInternalNodeLabel() reads them.
			// They must be set before any internal label is positioned.
			X_OFFSET = ((Integer) stack.remove(0)).intValue();
			Y_OFFSET = ((Integer) stack.remove(0)).intValue();

			// This is the leaf count of the node itself, as pushed by its parent.
			int momsLeafCount = ((Integer) stack.remove(0)).intValue();
			
			/* if display the taxa labels... */
			if (TAXA_VISIBLE)
			{
				/* CASE: if this node is named, create its label */
				if (curNode.getNodeName() != null)
				{
					nameLbl = new JLabel(curNode.getNodeName());
					nameLbl.setForeground(Color.black);
					
					nameLbl.setVisible(true);

					/* SUBCASE: if the node is a leaf, then draw the label for the
					 * node */
					if (curNode.isLeafNode())
					{
						nameLbl.setFont(taxaFONT);
						nameLbl.setBounds(X_OFFSET + 2, Y_OFFSET -
							(int)(MaxTaxaNameHEIGHT / 2.0), (int)MaxTaxaNameWIDTH,
							(int)MaxTaxaNameHEIGHT);
						add(nameLbl);

						nodeCtr++;
						// A named leaf has no children to lay out, so the connector and child code
						// is skipped.
						continue; /* go to the next node preparation */
					}
					else
					{
						/* if the node has a label and we show edge weight labels */
						if (SHOW_WEIGHTS)
						{
							nameLbl.setFont(weightFONT);
							/* the internal label is somewhat more complicated due to
							 * positioning for best appearance */
							this.setupInternalNodeLabel(curNode, nameLbl);
							add(nameLbl);
						}
					}
				} /* end if node label exists if */
				/* a leaf without a name has no label and no children either */
				if (curNode.isLeafNode())
				{
					nodeCtr++;
					continue;
				}
			}
			else /* if TAXA_VISIBLE */
			{
				if (curNode.isLeafNode())
				{
					/* increment the id and continue */
					nodeCtr++;
					// With taxa hidden, leaves draw nothing more.
					continue;
				}
				else
				{
					if (curNode.getNodeName() != null
					    && SHOW_WEIGHTS)
					{
						nameLbl = new JLabel(curNode.getNodeName());
						nameLbl.setForeground(Color.black);
						nameLbl.setVisible(true);
						nameLbl.setFont(weightFONT);
						this.setupInternalNodeLabel(curNode, nameLbl);
						add(nameLbl);
					}
				}
			}

			/* Calculate and draw the vertical branch. */
			/* upper and lower bounds of the whole subtree on the Y axis */
			int upDescBounds = Y_OFFSET - (
					(int)((double)momsLeafCount * MaxTaxaNameHEIGHT / 2.0));

			int botDescBounds = Y_OFFSET + ((int)(momsLeafCount * MaxTaxaNameHEIGHT / 2.0));
			/* calculate top */
			/* get the "rightmost" child - the last one */
			int numDescTaxa = MODEL.getNumberOfDescendantLeaves(curNode.getChild(
					curNode.getNumberOfChildren() - 1));

			/* if no leaves are subtended by a child, treat like a leaf, which
			 * is actually the numDescTaxa value for a leaf node */
			if (numDescTaxa == 0)
			{
				// A child with no leaves still takes one row. For example, with the values above,
				// topY = 70 + 7 = 77.
				numDescTaxa = 1;
			}
			
			/* the top bound for the vertical branch */
			int topY = upDescBounds + 
			   ((int)((double)numDescTaxa * MaxTaxaNameHEIGHT / 2.0));

			/* calculate bottom from the 0th child */
			numDescTaxa = MODEL.getNumberOfDescendantLeaves(curNode.getChild(0));

			if (numDescTaxa == 0)
			{
				numDescTaxa = 1;
			}

			// For example, if child 0 has 1 leaf, botY = 130 - 7 = 123, so the connector spans
			// 77..123.
			int botY = botDescBounds - 
			   ((int)(numDescTaxa * MaxTaxaNameHEIGHT / 2.0));

			shape = calcVerticalBranchShape(topY, botY - topY, X_OFFSET);
			// The vertical connector uses child 0 as its source node, so selecting it selects
			// child 0's subclade.
			pb = new PhyloBranch(this, curNode.getChild(0), shape,
					false);
			add(pb);

			/* now draw the horizontal branch to each child */
			for (int i = curNode.getNumberOfChildren() - 1; i > -1; i--)
			{
				/* Need the numDescTaxa value to 
				 * 1. know what to add to the Yoffset value
				 * 2. push it with the child for its own subtree layout */
				numDescTaxa = MODEL.getNumberOfDescendantLeaves(curNode.getChild(i));

				if (numDescTaxa == 0)
				{
					numDescTaxa = 1;
				}

				if (i == curNode.getNumberOfChildren() - 1)
				{
					// The last child lines up with the top of the vertical connector.
					Y_OFFSET = topY;
				}
				else
				{
					/* move down by half of the previous child's extent plus half
					 * of this child's extent */
					Y_OFFSET = Y_OFFSET + HfPrevVertSp + (int)Math.floor((numDescTaxa * MaxTaxaNameHEIGHT / 2.0));
				}

				/* this is the X variation */
				int curBranchL = (int) Math.ceil(curNode.getChild(i).getEdge().getLength() * scaleFACTOR);
				
				// Without edge length information the width is split by depth and then scaled. For
				// example, (600 - 98 + 2) / 5 = 100.8, and at a scale of 1 that is 100 px.
				if (curBranchL <= 0)
				{
					curBranchL = (int)((baseSIZE.getWidth() - MaxTaxaNameWIDTH + 2)
					                   / MAX_DEPTH * scaleFACTOR);
				}
				
				int[] xp = {X_OFFSET, X_OFFSET, X_OFFSET + curBranchL,
						X_OFFSET + curBranchL},
				yp = {Y_OFFSET, Y_OFFSET + branchGIRTH, Y_OFFSET + branchGIRTH,
						Y_OFFSET};
				shape = new Polygon(xp, yp, 4);

				pb = new PhyloBranch(this, curNode.getChild(i), shape);
				add(pb);

				// These entries are pushed in the same four-entry order that the loop removes
				// them.
				stack.add(curNode.getChild(i));
				stack.add(new Integer((int)Math.ceil(X_OFFSET + curBranchL)));
				stack.add(new Integer(Y_OFFSET));
				stack.add(new Integer(numDescTaxa));
				
				HfPrevVertSp = (int) Math.floor(numDescTaxa * MaxTaxaNameHEIGHT / 2.0);
			} /* end for all the children of curNode loop */
			nodeCtr++;
		} /* end while nodes remain on stack loop */
	}
	
	
	/* Rebuilds the tree (if the parent's size changed) whenever the panel
	 * is painted.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g)
	{
		// The background is cleared first. Components are rebuilt only when the parent's size has
		// changed.
		super.paintComponent(g);

		if (getParent() != null)
		{
			makeTree();
		}	
	}
	
	/**
	 * Selects the subtree subtending this branch node 
	 * @param branchNode the node that connects the subtree to the rest of the tree
	 */
	public void selectPhyloBranchSubClade(PhyloNode branchNode)
	{
		/* set loop variables to the node who's branch was activated */
		PhyloNode tempNode = branchNode;
		
		// A null node leaves the previous selection untouched.
		if (tempNode == null)
		{
			return;
		}		

		/* start new selection vectors */
		this.selectedCOMPONENTS = new Vector();
		this.selectedNODES = new Vector();

    /* the stack holds the nodes still to be visited; leaves collects the
     * leaf nodes whose labels need to be selected */
		Stack stack = new Stack(), leaves = new Stack();

		if (tempNode == null)
		{
			return;
		}

		boolean leafBranch = false;

		// For a leaf only its own label is selected; no children are traversed.
		if (tempNode.isLeafNode())
		{
			leaves.push(tempNode);
			leafBranch = true;
		}
		else
		{
			/* append all the node's children (depth first traversal) */ 
			stack.addAll(tempNode.getChildren());
		}

		/********************
		 * Collect the branches and labels of this panel for searching
		 ********************/
    int numComponents = this.getComponentCount();
		Vector branches = new Vector(), labels = new Vector();
		Object obj = null;

		/* for each component, add it to the right vect */
		for (int i = 0; i < numComponents; i++)
		{
			obj = this.getComponent(i);
			if (obj.getClass().getName().endsWith("PhyloBranch"))
			{
				branches.add((PhyloBranch) obj);
			}
			else if (obj.getClass().getName().endsWith("JLabel"))
			{
				labels.add((JLabel) obj);
			}
		}

		/* first set the activation state of all components correctly */
		PhyloBranch pb = null;
		// pop() takes the newest entry, so the subtree is walked depth-first.
		while (stack.size() > 0)
		{
			tempNode = (PhyloNode) stack.pop();
			/*  if any children add to the stack */
			if (!tempNode.isLeafNode())
			{
				stack.addAll(tempNode.getChildren());
			}
			else
			{
				leaves.add(tempNode);
			}

			/* search for the corresponding branch */
			for (int i = 0; i < branches.size(); i++)
			{
				pb = (PhyloBranch) branches.get(i);
				if (pb.getSourceNode().equals(tempNode))
				{
					// Non-selectable branches stay in the branches list, so a later node with the
					// same source can match them again. Selectable ones are removed once taken.
					if (!pb.isSelectable())
					{
						pb.setActive();
						selectedCOMPONENTS.add(pb);
					}
					else
					{
						if (tempNode.isLeafNode())
						{
							leaves.push(tempNode);
						}
						
						/* we own the branches Vector, so remove
						 * it since activation is okay, and then
						 * add it to the active list. */
						selectedCOMPONENTS.add(branches.remove(i));
						pb.setActive();
						// Stepping back compensates for the removal, so the element shifted into
						// index i is not skipped.
						i--; /* since the list's size is reduced. */
					}
				}
			}
		} /* end while */

		/* Now, handle the labels of the leaves and their colors */
		JLabel lab = null;
		Color back = null, fore = null;
		for (int i = 0; i < labels.size(); i++)
		{
			lab = (JLabel) labels.get(i);
      for (int leafIdx = 0; leafIdx < leaves.size(); leafIdx++)
			{
				// Names are compared without regard to case. The matched leaf is removed, so two
				// leaves with the same name claim two separate labels.
				if (lab.getText().equalsIgnoreCase(((PhyloNode) leaves.get(leafIdx)).getNodeName()))
				{
					/* move the leaf to the selected nodes */
					selectedNODES.add(leaves.remove(leafIdx));
					// A non-opaque label first gets the panel's background, so the inverted
					// background is visible. On a white panel it becomes black.
					if (!lab.isOpaque())
					{
						lab.setOpaque(true);
						lab.setBackground(this.getBackground());
					}

					// Inversion maps each channel c to 255 - c, so doing it twice restores the
					// colors. Selecting an already selected label again flips it back.
					lab.setBackground(invertColor(lab.getBackground()));
					lab.setForeground(invertColor(lab.getForeground()));
						
					/* add it to the selection list */
					selectedCOMPONENTS.add(lab);
					/* label has been handled, get the next label */
					break;
				}
			} /* end for leaves (inner) */
		} /* end for labels (outer) */
		this.repaint();
	}
	
	/**
	 * This method should only be called after the parent Component object for a 
	 * PhylogramTreeView has been set.
	 * @throws NullPointerException if the MODEL object or the taxa font was null
	 */
	public void setBaseBounds() throws NullPointerException
	{
		/* sanity check # 1 */
		if (MODEL == null)
		{
			throw new NullPointerException("The model has not been set for this PhylogramTreeView object.  Therefore, cannot set it's bounds.");
		}

		FontMetrics fm = null;

		/* sanity check # 2 */
		if (MODEL.size() < 1)
		{
			return;
		}

		MODEL.getNumberOfTaxa();

		if (taxaFONT == null)
		{
			throw new NullPointerException("the font for taxa names was null");
		}
		
		fm = this.getFontMetrics(taxaFONT);

		/* now get the maximum width in pixels */
		Rectangle2D r2d = getParent().getBounds();
		Dimension screenSize = new Dimension((int)r2d.getWidth(), (int) r2d.getHeight());

		// This is the only place lastParentBounds is updated. componentSizeChanged() compares the
		// parent's size against this value.
		lastParentBounds = screenSize;
		String[] taxa;

		taxa = MODEL.getTaxaNames();

		/* find the widest and highest taxa names and the summed height */
		Rectangle2D rect = null;
		Graphics g = this.getGraphics();
		double sum = 0, largestHeight = 0, largestWidth = 0;

		for (int i = 0; i < taxa.length; i++)
		{
			// A leaf without a name still takes a row.
			rect = fm.getStringBounds(taxa[i] == null ? "" : taxa[i], g);
			// The summed name heights make the panel height. For example, 10 names of 14 px give
			// 140 + 10 = 150.
			sum += rect.getHeight();
			
			if (rect.getWidth() > largestWidth)
			{
				largestWidth = rect.getWidth();
			}

			if (rect.getHeight() > largestHeight)
			{
				largestHeight = rect.getHeight();
			}
		}

		double longestPathLength = MODEL.getLengthSumOfLongestPath();

		/* if no branch length information exists, use the available width */
		if (longestPathLength <= 0)
		{
			// This fallback applies when there are no edge lengths. For example, a parent width of
			// 830 and a name width of 98 give 742.
			longestPathLength = screenSize.getWidth() - largestWidth + 10;
		}
		
		int height = (int)Math.ceil(sum + 10);

		// For example, a path of 200 plus a name width of 98 plus 12 gives 310.
		int width = (int)Math.ceil(longestPathLength + largestWidth + 12);
		this.MaxTaxaNameHEIGHT = largestHeight;
		this.MaxTaxaNameWIDTH = largestWidth;

		/* if the tree model spans less (horizontally) than the
		 * space allotted to it, then scale it up */
		if (width < screenSize.width - 30)
		{
			// This scales up narrow trees. For example, with a parent width of 830 the target is
			// 800; a longest path of 2.0 gives scaleFACTOR 400.
			setScaleFactor((screenSize.width - 30) / longestPathLength);
			System.out.println("scalefactor was: "+this.scaleFACTOR);
		}
		else
		{
			// a wide tree is drawn unscaled, whatever an earlier, wider parent had set
			setScaleFactor(1);
		}

    /* leave a 30 pixel margin of the parent's width */
		baseSIZE = new Dimension(screenSize.width - 30, height);
		setPreferredSize(baseSIZE);
	}

	private Rectangle setInternalNodeLabelBounds(PhyloNode curNode)
	{
		return null;
	}

	/**
	 * Sets the object reference to the application that instantiated this PhylogramTreeView object.
	 * 
	 * @param parent - the object reference to the application that instantiated this PhylogramTreeView object.
	 */
	public void setParentAplication(PhyloView parent)
	{
		this.parentApp = parent;
	}

	/**
	 * Sets the scaleFactor for this PhylogramTreeView
	 * @param newScaleVal - the new scale factor for branch length resolution
	 */
	public void setScaleFactor(double newScaleVal)
	{
		scaleFACTOR = newScaleVal;
	}

	private void setupInternalNodeLabel(PhyloNode curNode, JLabel theLabel)
	{
		theLabel.setFont(weightFONT);

		String label = curNode.getNodeName();
		/* get at most decimal precision # of digits for a number following a decimal */
		int decIdx = -1;
		if ((decIdx = label.indexOf(".")) != -1)
		{
			if (label.length() > decIdx + 1)
			{
				if (label.length() > (decIdx + PhylogramTreeView.this.DECIMAL_PRECISION))
				{
					// The value is truncated, not rounded. With a precision of 2, "0.98765" has
					// its dot at index 1 and becomes substring(0, 4) = "0.98". "12." is kept as is
					// because nothing follows the dot.
					label = label.substring(0,  (decIdx + PhylogramTreeView.this.DECIMAL_PRECISION + 1));
				}
			}
		}
		
		theLabel.setText(label);
		
		FontMetrics fm = null;
		if (this.weightFONT != null)
		{
			fm = this.getFontMetrics(this.weightFONT);
		}
		else
		{
			throw new NullPointerException("the font for node weights was null");
		}

		Graphics g = this.getGraphics();

		Rectangle2D rect = fm.getStringBounds(label, g);

		// The label is placed right of the vertical branch at X_OFFSET and centered vertically on
		// Y_OFFSET.
		theLabel.setBounds(X_OFFSET + branchGIRTH + 3, (int) (Y_OFFSET - rect.getHeight() / 2.0 + branchGIRTH / 2),
			(int) rect.getWidth(), (int) rect.getHeight());
	}
	
	/**
	 * Sets up the initial stack of Object items before the method enters it's iteration loop
	 * @return the initialized stack object
	 */
	private Stack setupPolyphyleticTreeStack()
	{
		/* Remember, the stack's entries must be added in the order:
		 * 1. PhyloNode
		 * 2. X offset
		 * 3. Y offset
		 * 4. number of leaves the node has as descendants
		 */
		Stack stack = new Stack();

		Y_OFFSET = (int)((baseSIZE.getHeight() / 2.0) - (branchGIRTH / 2));
		X_OFFSET = 5;
		// The entries follow the four-entry order expected by makeTree().
		stack.add(MODEL.getRoot());
		stack.add(new Integer(X_OFFSET));
		stack.add(new Integer(Y_OFFSET));
		stack.add(new Integer(MODEL.getNumberOfDescendantLeaves(MODEL.getRoot())));
		
		return stack;
	}

	public void showTaxaLabels(boolean value)
	{
		this.TAXA_VISIBLE = value;
	}

	public void showWeightLabels(boolean value)
	{
		this.SHOW_WEIGHTS = value;
	}
}
