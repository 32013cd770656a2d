/*
 * A fixed 48 by 48 pixel Swing panel that registers itself as a drop target for copy or move
 * drops, accepts drops that carry plain text, and paints a ripple-style target icon. The panel is
 * its own DropTargetListener, and drop is the only callback that does any work. It also answers
 * flavor queries for its own flavor, and for that flavor the data it returns is the panel itself.
 * A default drag source is fetched during setup and kept in a field.
 */
package com.misalio.commongui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class DropPad 
	extends JPanel 
	implements DropTargetListener 
{
	private static final long serialVersionUID = 133124757336252430L;
	/**
	 * A flavor whose representation class is DropPad; getTransferData hands back this panel when
	 * asked for it.
	 */
	public static DataFlavor dropPadFlavor = new DataFlavor(DropPad.class, "DropPad");
		
	DragSource dragSrc = null;
			
	/**
	 * 
	 * Constructor for DropPad.
	 */
	public DropPad() 
	{
		
		super();
		init();
	}
		
	private void init() 
	{
		// Preferred, maximum and minimum are set to the same size so layouts keep the panel at 48
		// pixels, which the geometry in paintComponent is sized for.
		Dimension dim = new Dimension(48, 48);
		
		setPreferredSize(dim);
		setMaximumSize(dim);
		setMinimumSize(dim);

		// The DropTarget constructor attaches itself to this component, so the instance does not
		// need to be stored.
		new DropTarget(this, 
					DnDConstants.ACTION_COPY_OR_MOVE, 
					this);
			
		setBorder(new EtchedBorder(EtchedBorder.RAISED));
		dragSrc = DragSource.getDefaultDragSource();
		setToolTipText("Drop Target: drag things you want this program to handle such as files or text onto this drop pad to have the application read them in");
	
	}
		
	/**
	 * Only drops that offer DataFlavor.stringFlavor are accepted; any other drop is rejected. The
	 * drop is accepted before its data is read.
	 */
	public void drop(DropTargetDropEvent e) 
	{
		try 
		{
			DataFlavor df = DataFlavor.stringFlavor;
				
			Transferable tr = e.getTransferable();
			// Under the drag-and-drop protocol, acceptDrop must come before getTransferData. Drops
			// without a string flavor are rejected outright.
			if (e.isDataFlavorSupported(df))
			{
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String filename = (String) tr.getTransferData(df);
				// Reports a successful transfer back to the drag source.
				e.dropComplete(true);
			} 
			else 
			{
				e.rejectDrop();
			}
		} catch(IOException ioe) 
			{
				ioe.printStackTrace();
			} catch(UnsupportedFlavorException ufe) 
			{
				ufe.printStackTrace();
			}

	}
		
	public Object getTransferData(DataFlavor flavor) {
		// Any other flavor yields null rather than an exception.
		if (flavor.equals(dropPadFlavor)) 
		{
			return this;
		}
		return null; 
	}
		
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = {dropPadFlavor};
		return flavors;
	}
		
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(dropPadFlavor);
	}

	public void dragDropEnd(DragSourceDropEvent event) 
	{
	}

	public void dragEnter(DragSourceDragEvent event) 
	{
	}

	public void dragExit(DragSourceEvent event) 
	{
	}

	public void dragEnter(DropTargetDragEvent e) 
	{
	}

	public void dragExit(DropTargetEvent e) 
	{
	}

	public void dragOver(DropTargetDragEvent e) 
	{
	}
	
	public void dropActionChanged(DropTargetDragEvent e) 
	{
	}

	public void dragOver(DragSourceDragEvent event) 
	{
	}

	public void dropActionChanged(DragSourceDragEvent event) 
	{
	}

  /**
   * Paint the drop target icon onto the component.
   *
   * @param  g            the GC to use for drawing
   */
  @Override
  public void paintComponent(Graphics g)
  {
    // A copy of the graphics, so disposing it below leaves Swing's own for the border.
    Graphics2D g2d = (Graphics2D) g.create();

		// The background is filled only when the panel is opaque; otherwise the parent shows
		// through the corners.
		if (isOpaque())
      		{
			g2d.setColor(getBackground());
			g2d.setPaint(getBackground());
			g2d.fillRect(0,0,getWidth(),getHeight());
      		}

    //  Calc'ate some variables
    int center = getWidth() / 2;
    // Leaves a 2-pixel margin inside the panel. With a width of 48, center is 24, radius is 22 and
    // diam is 44.
    int radius = center - 2;
    int diam = radius * 2;

    // With a radius of 22 this gives 225 / 22 = 10. Each ring is therefore 10 gray levels darker
    // and 10 pixels narrower than the one before it.
    int steps = 225 / (radius);
		int maxGray = 225;
    	// Starts one step above 225 because the loop subtracts before painting, so the first ring
    	// is gray 225.
    	int curGray = maxGray + steps;

    //  Draw the "spreading ripple"
    int offset = 0;
	for(int i=0;i<(steps-1);i++) 
	{
      		curGray -= steps;
      		g2d.setPaint(new Color(curGray, curGray, curGray));
      		// The offset grows by half the shrink so each oval stays centred. For example, i=0
      		// gives offset 2 and size 44, and i=1 gives offset 7 and size 34.
      		offset = center - (radius) + (steps * i / 2);
      		g2d.fillOval(offset, offset, diam-(steps*i), diam-(steps*i));
    	}
    	
    //  Draw the center dot
    g2d.setPaint(Color.black);
    // Centres a dot steps pixels wide. With steps 10 it sits at 24 - 5 = 19 with size 10.
    offset = center - steps/2;
    g2d.fillOval(offset, offset, steps, steps);

    //  Draw the outer ring
    offset = center - radius;
    // Antialiasing is switched on only here, so it applies to the outline but not to the fills
    // drawn above.
    g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.drawOval(offset, offset, diam, diam);

    // Releases the copy made at the top of the method.
    g2d.dispose();

  }
        
}
