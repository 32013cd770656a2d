package com.misalio.retromap;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Forwards list clicks to the child component, such as a checkbox or colour chooser, of the
 * clicked cell's panel.
 */
public class ListItemListener implements MouseListener {
	private JList pList = null;
	public ListItemListener(JList l){
		pList = l;
	}
	
	public void mouseClicked(MouseEvent e){
		if(SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()){
			rightMouseClicked(e);   //system dependent right mouse stuff
			e.consume();
			return;
		}
		// Uses the selection, which the list has already updated for this click. Every list value
		// must be a JPanel, or the cast throws.
		JPanel listItem = (JPanel) pList.getSelectedValue();  //pull out list item
		if(listItem == null) {
			e.consume();
			return;
		}
		int i = pList.getSelectedIndex();
		Rectangle r = pList.getCellBounds(i, i);
		Point p = e.getPoint();
		// The cell panel has no parent once painted, so the point is made relative to the
		// cell's bounds by hand.
		listItem.setBounds(r);
		p = new Point(p.x - r.x, p.y - r.y);
		Component c = listItem.getComponentAt(p); // get checkbox/colorChoosers
		if(c == null){ //event outside of comp
			e.consume();
			return;
		}
		AWTEvent ae = new MouseEvent(listItem, MouseEvent.MOUSE_CLICKED, e.getWhen(),
				e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
		c.dispatchEvent(ae);
		// The row panel has no parent, so its own repaint reaches nothing.
		pList.repaint(r);
		return;
	}
	
	public void mouseEntered(MouseEvent e){
		
	}
	
	public void mouseExited(MouseEvent e){
		
	}
	
	public void mousePressed(MouseEvent e){
		
	}
	
	public void mouseReleased(MouseEvent e){
		
	}
	
	/**
	 * A popup appears only for HitListItem values. Other right clicks are consumed with no action.
	 */
	private void rightMouseClicked(MouseEvent mev){
		if(pList.getSelectedValue() instanceof HitListItem){
			HitListPopupMenu hpm = new HitListPopupMenu(pList);
			hpm.show(pList, mev.getX(), mev.getY());
			return;
		}
	}
}
