/*
 * Builds and shows a modal Swing dialog that collects the options for a BLAST import: a default
 * output file, save-sequence and solo LTR checkboxes, a minimum solo LTR size and a maximum
 * percent size difference for merged hits. The constructor calls setup(), which ends with
 * setVisible(true), so on a modal dialog the constructor does not return until the dialog is
 * hidden or disposed. Each component is built lazily by its getter, and the getters for checkboxes
 * and buttons register this dialog as the listener, so every event goes through actionPerformed.
 * Afterwards the caller reads the cancelled flag, the noMaxSize flag and the maximum difference
 * field.
 */
package com.misalio.retromap;

import com.misalio.utility.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**Options dialog for the BLAST import:
 * 1) default output filename
 * 2) saving all and merged blast db match sequences
 * 3) solo LTR import and minimum post-merge solo LTR length
 * 4) maximum merged hit size difference
 * 
 */
public class BlastParseOptionDialog extends JDialog implements ActionListener {

	private RetroMapGui applink = null;
	private JCheckBox opMatchesCB = null;
	private JButton SetOPFileB=null;
	private JCheckBox opMergedMatchesCB = null;
	private JLabel SelectedFileL = null;
	private JCheckBox asSoloCB = null;
	private JCheckBox noOverlargeMergesCB = null;
	private JButton okB = null;
	private JButton cancelB=null;
	
	
	private Vector optionResults = null;
	/**
	 * Set either in getSelectedFileL from the chooser's current selection or by the Select
	 * Filename button. It stays null if neither succeeds.
	 */
	private File DefaultOutputFile = null;
	private String BaseFileName=null;
	private JTextField minPostMergeSoloLTRSizeTF=null;
	private JTextField maxMergedHitSizeDiffTF = null;
	private boolean cancelled = false;
	/**
	 * Starts true to match the unchecked limit box. Each action on that box flips it, so it stays
	 * the inverse of the box's state only while the user is the one changing it.
	 */
	private boolean noMaxSize=true;
	
	/**
	 * The third argument makes the dialog modal and owned by the main window. This matters because
	 * setup() shows the dialog, so the constructor blocks until the dialog closes.
	 */
	public BlastParseOptionDialog(String title,RetroMapGui rmg) {
		super(rmg,title,true);
		applink = rmg;
		setup();
	}
	
	/**action capture*/
	public void actionPerformed(ActionEvent ae) {
		
		// These checkbox branches only repaint and return. The checked state itself is kept by the
		// box.
		if (ae.getSource()==asSoloCB){ getAsSoloCB().repaint(); return; }
		if (ae.getSource()==noOverlargeMergesCB){ 
			if (noMaxSize) noMaxSize=false;
			else noMaxSize=true;
			getNoOverlargeMergesCB().repaint(); 
			return; 
		}
		
		if (ae.getSource()==opMatchesCB){ getOpMatchesCB().repaint(); return; }
		if (ae.getSource()==opMergedMatchesCB){ getOpMergedMatchesCB().repaint(); return;}
		if (ae.getSource() == SetOPFileB) {
		
			HMapSaveFilter filt = new HMapSaveFilter();
			JFileChooser fchooser = applink.getFileChooser();
			fchooser.setFileFilter(filt);
			fchooser.setDialogTitle("Setup default save file...");
			// Only an approved choice changes DefaultOutputFile, BaseFileName and the label. On
			// any other result the filter is removed and the handler returns with nothing changed.
			if (fchooser.showSaveDialog(applink)==JFileChooser.APPROVE_OPTION) {
				applink.repaint();
				DefaultOutputFile =fchooser.getSelectedFile();
				fchooser.removeChoosableFileFilter(filt);
				//no extension given: append the default save extension
				 if (DefaultOutputFile.getName().indexOf('.')<0) {
					String path = DefaultOutputFile.getPath();
					BaseFileName = DefaultOutputFile.getName();
					// For example, a chosen file named run1 gives BaseFileName run1 and a file
					// run1.hmx in the same folder.
					File newF = new File(new StringBuilder(path).append(".hmx").toString());
					DefaultOutputFile = newF;
				 }else {
					 // A name that already has a dot keeps its path, and BaseFileName becomes
					 // element 0 of the parsed name.
					 BaseFileName = Utilities.parseFileExtension(DefaultOutputFile)[0];
				 }
				SelectedFileL.setText(DefaultOutputFile.getPath());
				// Re-packs so the dialog widens to fit the new path in the label.
				pack();
			}else {
				fchooser.removeChoosableFileFilter(filt);
				applink.repaint();
				return;
			}
		}else if (ae.getSource()==cancelB) {
			// Cancel, like closing the window, sets the cancelled flag; OK just disposes.
			applink.getDesktop().remove(this);
			this.dispose();
			cancelled=true;
			applink.repaint();
			return;
		}else if (ae.getSource()==okB) {
			// OK closes the dialog without touching cancelled, so callers read it as accepted.
			dispose();
			return;
		}
	}
	

	
	private JCheckBox getAsSoloCB() {
		if (asSoloCB == null) {
			asSoloCB = new JCheckBox();
			asSoloCB.setName("asSoloCB");
			asSoloCB.setToolTipText("Imports the BLAST results as being Solo LTR information");
			asSoloCB.addActionListener(this);
		}
		return asSoloCB;
	}
	private JButton getCancelB(){
		if (cancelB == null) {
			cancelB = new JButton("Cancel");
			cancelB.setName("cancelB");
			cancelB.addActionListener(this);
		}
		return cancelB;
	}
	
	/**returns the maximum % difference parameter, 20 if the field is empty
	 * 
	 */
	public int getMaximumDifference() {
		int result = 0;
		String val = getMaxMergedHitSizeDiffTF().getText();
		// An empty field gives 20 and "35" gives 35. Text that is not an integer makes parseInt
		// throw NumberFormatException to the caller.
		if (val.length() < 1) result =  20;
		else result =  Integer.parseInt(val);
		
		return result;
	}
	
	private JTextField getMaxMergedHitSizeDiffTF() {
		if (maxMergedHitSizeDiffTF==null) {
			// Starts as "20", the same value getMaximumDifference falls back to when the field is
			// empty.
			maxMergedHitSizeDiffTF = new JTextField("20",3);
			maxMergedHitSizeDiffTF.setName("maxMergedHitSizeDiffTF");
			maxMergedHitSizeDiffTF.setToolTipText("maximum % length difference from identifying query sequence(s) to allow");
			// Setting minimum, preferred and maximum to the same size stops the Box layout from
			// stretching the field across the row.
			Dimension dim = new Dimension(30,15);
			maxMergedHitSizeDiffTF.setPreferredSize(dim);
			maxMergedHitSizeDiffTF.setMinimumSize(dim);
			maxMergedHitSizeDiffTF.setMaximumSize(dim);
		}
		
		return maxMergedHitSizeDiffTF;
	}
	
	
	private JTextField getMinPostMergeSoloLTRSizeTF() {
		if (minPostMergeSoloLTRSizeTF==null) {
			// Starts empty, which the row label describes as no limit.
			minPostMergeSoloLTRSizeTF = new JTextField(3);
			minPostMergeSoloLTRSizeTF.setName("minPostMergeSoloLTRSizeTF");
			minPostMergeSoloLTRSizeTF.setToolTipText("enter a value representing the minimum size of solo LTR to allow for this import");
			Dimension dim = new Dimension(30,15);
			minPostMergeSoloLTRSizeTF.setPreferredSize(dim);
			minPostMergeSoloLTRSizeTF.setMinimumSize(dim);
			minPostMergeSoloLTRSizeTF.setMaximumSize(dim);
		}
		
		return minPostMergeSoloLTRSizeTF;
	}
	private JCheckBox getNoOverlargeMergesCB() {
		if (noOverlargeMergesCB == null) {
			noOverlargeMergesCB = new JCheckBox();
			noOverlargeMergesCB.setName("noOverlargeMergesCB");
			noOverlargeMergesCB.setToolTipText("impose a maximum limit on size differences between query length and imported hit length");
			noOverlargeMergesCB.addActionListener(this);
		}
		
		return noOverlargeMergesCB;
	}
	private JButton getOkB(){
		if (okB == null) {
			okB = new JButton("OK");
			okB.setName("OkB");
			okB.addActionListener(this);
		}
		return okB;
	}

	
	private JCheckBox getOpMatchesCB() {
	
		if (opMatchesCB == null) {
			opMatchesCB = new JCheckBox();
			opMatchesCB.setToolTipText("Saves the portion of the database sequence matching a query in the BLAST results to the output file for every hit");
			opMatchesCB.setName("opMatchesCB");
			opMatchesCB.addActionListener(this);
		}
		return opMatchesCB;
	}
	
	
	private JCheckBox getOpMergedMatchesCB() {
		
		if (opMergedMatchesCB == null) {
			opMergedMatchesCB = new JCheckBox();
			opMergedMatchesCB.setName("opMergedMatchesCB");
			opMergedMatchesCB.setToolTipText("saves the post-import non-redundant BLAST DB match sequences, updated for each hit merge");
			opMergedMatchesCB.addActionListener(this);
			
		}
		return opMergedMatchesCB;
	}
	
	private JLabel getSelectedFileL(){
		
		if (SelectedFileL == null) {
			SelectedFileL = new JLabel();
			SelectedFileL.setBackground(Color.white);
			SelectedFileL.setOpaque(true);
			SelectedFileL.setBorder(new LineBorder(Color.black));
			
			// The label is seeded from the application's shared chooser, so it reflects whatever
			// file was last selected there. The first call comes from setup(), before any button
			// action.
			File f = applink.getFileChooser().getSelectedFile();
			String[] sA = Utilities.parseFileExtension(f);
			if (sA == null) {
				// When the selection cannot be parsed, the label shows the chooser's current
				// directory and DefaultOutputFile is left unset.
				SelectedFileL.setText(new StringBuilder(applink.getFileChooser().getCurrentDirectory().getPath()).append("\\Ouput").toString());
			}else {
				BaseFileName = sA[0];
				// The label shows the parent folder plus the base name and a trailing asterisk,
				// while DefaultOutputFile gets the same path without the asterisk and without any
				// extension.
				SelectedFileL.setText(new StringBuilder(String.valueOf(f.getParent())).append(File.separator).append(BaseFileName).append("*").toString());
				DefaultOutputFile = new File(new StringBuilder(String.valueOf(f.getParent())).append(File.separator).append(BaseFileName).toString());
			}
			
			
		}
		return SelectedFileL;
	}
	
	
	/**Contains the option flags that will be used for the analysis
	 * 
	 */
	public Vector getSelections() {
		if (optionResults == null) optionResults = new Vector();
		return optionResults;
	}
	
	private JButton getSetOPFileB(){
		
		if (SetOPFileB == null) {
			SetOPFileB= new JButton("Select Filename");
			SetOPFileB.setName("SetOPFileB");
			SetOPFileB.setToolTipText("Select this to change the default filename that will be used for any files generated during this run.");
			SetOPFileB.addActionListener(this);
		}
		return SetOPFileB;
	}
	
	/**@return the state of the cancelled flag, indicating that the user cancelled this dialog*/
	public boolean isCancelled(){return cancelled;}
	
	/**@return the value of noMaxSize, which indicates if a maximum size limit is to be imposed for hit merges*/
	public boolean isNoMaximumSize(){
	
		return this.noMaxSize;
	}
	
	private void setup(){
		// Without a parent window no components are built and the dialog is never shown.
		if (applink == null) return;
	
		Dimension dim = null;
		
		//1) default output filename
		Box main = Box.createVerticalBox();
		getContentPane().add(main);
		
		Box b = Box.createHorizontalBox();
		JLabel tmpL = new JLabel("Default output filename");
		// This one Dimension is reused as the spacer size for the whole layout. Each rigid area
		// takes the value current at the moment it is added.
		dim=new Dimension(15,15);
		b.add(tmpL);
		
		b.add(Box.createHorizontalGlue());
		b.add(getSetOPFileB());
		b.add(Box.createRigidArea(dim));
		b.add(getSelectedFileL());
		main.add(b);
		
		//2) options to save the hit sequence matches from the BlastDB for any hit and for any hit that gets merged
		b = Box.createHorizontalBox();
		tmpL = new JLabel("Save ALL BLAST DB match sequences to file");
		b.add(tmpL);
		b.add(Box.createHorizontalGlue());
		b.add(getOpMatchesCB());
		main.add(b);
		
		b = Box.createHorizontalBox();
		tmpL = new JLabel("Save MERGED BLAST DB match sequences to file");
		b.add(tmpL);
		
		b.add(Box.createHorizontalGlue());
		b.add(getOpMergedMatchesCB());
		main.add(b);
	
		b = Box.createHorizontalBox();
		tmpL = new JLabel("NOTE: slows the import process significantly!");
		dim = new Dimension(25,15);
		b.add(Box.createRigidArea(dim));
		b.add(tmpL);
		b.add(Box.createHorizontalGlue());
		main.add(b);
	
		//5)
		//user may determine if the data imported is representative of solo LTRs.
		b = Box.createHorizontalBox();
		tmpL = new JLabel("Import BLAST results as Solo LTR data");
		b.add(tmpL);
		b.add(Box.createHorizontalGlue());
		b.add(getAsSoloCB());
		main.add(b);
		
		//5.1)
		//minimum size of merged solo LTRs.
		b = Box.createHorizontalBox();
		tmpL = new JLabel("Minimum size of post-merged solo LTRs to import (leave empty for unlimited)");
		dim = new Dimension(25,15);
		b.add(Box.createRigidArea(dim));
		b.add(tmpL);
		// This 15x15 value is the spacer used in the size-limit row below.
		dim = new Dimension(15,15);
		b.add(Box.createHorizontalGlue());
		b.add(getMinPostMergeSoloLTRSizeTF());
		main.add(b);
		
		//6)
		//optional limit on the size difference between merged hits and their query sequence
		b = Box.createHorizontalBox();
		tmpL = new JLabel("Imported hit size cannot be X% larger than the identifying query sequence to survive the import.");
		b.add(tmpL);
		b.add(Box.createRigidArea(dim));
		
		b.add(Box.createHorizontalGlue());
		b.add(getNoOverlargeMergesCB());
		main.add(b);
		
		b=Box.createHorizontalBox();
		tmpL = new JLabel("maxium percent difference allowed (Default is 20%)");
		dim = new Dimension(25,15);
		b.add(Box.createRigidArea(dim));
		b.add(tmpL);
		
		b.add(Box.createHorizontalGlue());
		// This 15x15 value also sets the gap between the OK and Cancel buttons.
		dim = new Dimension(15,15);
		b.add(getMaxMergedHitSizeDiffTF());
		main.add(b);
		        
		//7)
		b = Box.createHorizontalBox();
		b.add(Box.createHorizontalGlue());
		b.add(getOkB());
		b.add(Box.createRigidArea(dim));
		b.add(getCancelB());
		
		main.add(b);
		
		//8)make sure that the just-made window is defaulted as the OK button receives focus.
		addWindowListener(new WindowAdapter() {
			// Focus is requested on every activation, not just the first, so OK is the focused
			// button whenever the dialog comes to the front.
			public void windowActivated(WindowEvent we){
				getOkB().requestFocusInWindow();
			}
			// Closing the window counts as Cancel.
			public void windowClosing(WindowEvent we){
				// Together with HIDE_ON_CLOSE, closing the window hides the dialog, which ends the
				// modal wait, and leaves cancelled true for the caller.
				cancelled=true;
			}
		});
		
		//size the dialog.
		dim = new Dimension(450,300);
		setSize(dim);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);		
		setResizable(true);
		// The position is a fraction of the parent's size. For example, an 800x600 parent gives
		// x=200 and y=90.
		setLocation((int)(applink.getWidth()*.25),(int)(applink.getHeight()*.15));
		setModal(true);
		getOkB().requestFocusInWindow();
		// pack() replaces the 450x300 set above with the layout's preferred size.
		pack();
		// This must stay last: on a modal dialog it blocks until the dialog is disposed or hidden,
		// so every component and listener has to exist before this call.
		setVisible(true);
	
		
	}
	
}
