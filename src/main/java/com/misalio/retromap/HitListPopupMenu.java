/*
 * Right-click menu for the hit list that applies Show, Hide, Set color and Group edit to the
 * JList's selected HitListItem entries. The show, hide and color actions read the selected
 * indices, take the plotter from the list's first element, and wrap their per-item changes between
 * setUpdatingNumerousValues(true) and setUpdatingNumerousValues(false) on that plotter before
 * repainting the list. The group editor is built on first use from the list's root window and
 * reused afterwards.
 */
package com.misalio.retromap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The GUI component controlled by right-clicking on the Hit List's JList.
 * Controls the <code>HitListItem</code> entries.
 */
public class HitListPopupMenu extends JPopupMenu implements ActionListener {
	/**
	 * Every action reads this list's selection and casts its elements to HitListItem.
	 */
	private JList pList = null;
	private JMenuItem hideMI = null;
	private JMenuItem showMI = null;
	private JMenuItem setColorMI = null;
	private JMenuItem setGrpInfoMI = null;
	/**
	 * Created on the first Group edit click and kept for later clicks.
	 */
	private GroupEditorPopup grpEditor = null;
	
	/**
	 * Constructor
	 */
	public HitListPopupMenu(){
	}
	//**************************************************************************
	/**
	 * Constructor
	 * @param source The JList that will be affected by this popupmenu
	 */
	public HitListPopupMenu(JList source) {
		pList = source;
		
		setup();
	}
	//**************************************************************************
	public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == hideMI) {
        	int selectedItems[] = pList.getSelectedIndices();
        	if (selectedItems.length < 1)
        		return;
        	// The plotter comes from element 0 rather than a selected entry, so the entries are
        	// assumed to share one plotter; the empty-selection check above guarantees the list
        	// has an element 0.
        	HitListItem hli = (HitListItem)pList.getModel().getElementAt(0);
    		HitPlotter hp = hli.getHitPlotter();
    		hp.setUpdatingNumerousValues(true); // Make the hideMI.setSelected() etc calls not result in instant repaint
        	for (int i=selectedItems.length-1; i>-1; i--) {
        		hli = (HitListItem)pList.getModel().getElementAt(selectedItems[i]);
        		hli.getHitData().setVisible(false);
        		// The radio button is updated along with the hit so the row matches the hidden
        		// state; setSelected does not fire an ActionEvent, so HitListItem.actionPerformed
        		// does not toggle it back.
        		hli.getViewHits().setSelected(false);
        	}
    		// Pairs with the true call above; the plotter stays in batch mode until this runs.
    		hp.setUpdatingNumerousValues(false);
        	pList.repaint();
        	return;
        }
        if (ae.getSource() == showMI) {
        	int selectedItems[] = pList.getSelectedIndices();
        	if (selectedItems.length < 1)
        		return;
        	HitListItem hli = (HitListItem)pList.getModel().getElementAt(0);
    		HitPlotter hp = hli.getHitPlotter();
    		hp.setUpdatingNumerousValues(true); // Make the hideMI.setSelected() etc calls not result in instant repaint
        	for (int i=selectedItems.length-1; i>-1; i--) {
        		hli = (HitListItem)pList.getModel().getElementAt(selectedItems[i]);
        		hli.getHitData().setVisible(true);
        		hli.getViewHits().setSelected(true);
        	}
    		hp.setUpdatingNumerousValues(false);
        	pList.repaint();
        	return;
        }
        if (ae.getSource() == setColorMI) {
        	int selectedItems[] = pList.getSelectedIndices();
        	if (selectedItems.length < 1)
        		return;
        	HitListItem hli = (HitListItem)pList.getModel().getElementAt(0);
    		HitPlotter hp = hli.getHitPlotter();
    		// Cancelling the dialog returns null, and the method then leaves every entry
    		// unchanged.
    		Color chosenColor = JColorChooser.showDialog(null,
					"Select a custom color",
					Color.white);
    		if (chosenColor == null)
    			return;
    		int numSelected = selectedItems.length;
    		hp.setUpdatingNumerousValues(true);
        	// Each selected entry gets the color in two places: its own button and the plotter's
        	// registered color for its hit.
        	for (int i=0; i<numSelected; i++) {
        		hli = (HitListItem)pList.getModel().getElementAt(selectedItems[i]);
            	hli.getColorButton().setColor(chosenColor);
        		hp.registerNewHitColor(hli.getHitData(), chosenColor);
        	}
    		hp.setUpdatingNumerousValues(false);
        	pList.repaint();
        	return;
        }
        if (ae.getSource() == setGrpInfoMI) {
        	getGrpInfoEditor();
        	return;
        }
	}
	//**************************************************************************
	// Gets the group editor instance to be used, or constructs a new instance if necessary
	private void getGrpInfoEditor() {
        if (grpEditor == null) {
        	RetroMapGui applink = null;
        	try {
        		// The cast throws ClassCastException if the list's top-level window is not a
        		// RetroMapGui; the catch prints it and leaves applink null, so no editor is built
        		// or shown.
        		applink = (RetroMapGui)SwingUtilities.getRoot(pList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (applink == null) {
				return;
			}

			HitPlotter hp = ((HitListItem)pList.getModel().getElementAt(0)).getHitPlotter();
			grpEditor = new GroupEditorPopup(applink, pList, hp, false);
        }
        
        // Every Group edit click shows the same editor instance.
        grpEditor.setVisible(true);	
	}//EndGetGrpInfoEditor
	//**************************************************************************
	private void setup() {
		// The vertical layout stacks the items in the order they are added below.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorderPainted(true);
		
		showMI = new JMenuItem("Show");
		showMI.setToolTipText("Shows the selected hit(s)");
		showMI.addActionListener(this);
		add(showMI);
		hideMI = new JMenuItem("Hide");
		hideMI.setToolTipText("Hides the selected hit(s)");
		hideMI.addActionListener(this);
		add(hideMI);
		setColorMI = new JMenuItem("Set color");
		setColorMI.addActionListener(this);
		add(setColorMI);
		setGrpInfoMI = new JMenuItem("Group edit");
		setGrpInfoMI.addActionListener(this);
		add(setGrpInfoMI);
	}//EndSetup
	//**************************************************************************
}
