package com.misalio.commongui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * File chooser that tracks its own return value and reopens its dialog where it was last closed.
 */
public class swgFileChooser extends JFileChooser {

	private static final long serialVersionUID = 3819975912282023855L;
	FindAccessory findAcc = null;
	Point prefLocation = null;
	/**
	 * Starts as ERROR_OPTION. It is changed only by approve, cancel or closing the window.
	 */
	int returnVal = JFileChooser.ERROR_OPTION;
	JDialog dialog = null;

	public swgFileChooser() {
		super();
	}

	/**
	 * @param currentDirectory
	 */
	public swgFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	/**
	 * @param currentDirectoryPath
	 */
	public swgFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	/**
	 * @param fsv
	 */
	public swgFileChooser(FileSystemView fsv) {
		super(fsv);
	}

	/**
	 * @param currentDirectory
	 * @param fsv
	 */
	public swgFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	/**
	 * @param currentDirectoryPath
	 * @param fsv
	 */
	public swgFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

	public boolean addFileFindAccessory() {
		findAcc = new FindAccessory(this);
		setAccessory(findAcc);
		return true;
	}

	public FindAccessory getFindAcc() {
		// Created lazily on first request.
		if (findAcc == null) findAcc = new FindAccessory();
		return findAcc;
	}

	public Point getPreferredfLocation() {
		return prefLocation;
	}

	public boolean removeFileFindAccessory() {
		setAccessory(null);
		return true;
	}

	public void setPreferredLocation(Point newLocation) {
		prefLocation = newLocation;
	}
	
	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
	    // Falls back to the nearest Frame ancestor, which is null if none exists; JDialog accepts
	    // a null owner.
	    Frame frame = (parent instanceof Frame) ?
			(Frame) parent :
			(Frame)SwingUtilities.getAncestorOfClass(Frame.class,parent);
	    String title = getUI().getDialogTitle(this);

    	getAccessibleContext().setAccessibleDescription(title);

    	// Modal, so setVisible(true) in showDialog blocks until the dialog is hidden.
    	JDialog dialog = new JDialog(frame, title, true);
	    Container contentPane = dialog.getContentPane();
	    contentPane.setLayout(new BorderLayout());
	    contentPane.add(this, BorderLayout.CENTER);
		
	    if (JDialog.isDefaultLookAndFeelDecorated()) {
	        boolean supportsWindowDecorations =
		    UIManager.getLookAndFeel().getSupportsWindowDecorations();
	        if (supportsWindowDecorations) {
		    dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
	        }
	    }
		
		// Packed before positioning, so setLocationRelativeTo centres it using its final size.
		dialog.pack();
		
		// A remembered location wins over centring on the parent.
		if (getPreferredfLocation() != null) 
		{
			dialog.setLocation(getPreferredfLocation());
		} else 
		{
			dialog.setLocationRelativeTo(parent);
		}
		return dialog;
	}

	@Override
	public int showDialog(Component parent, String approveButtonText)
	        throws HeadlessException 
	{
	    if (approveButtonText != null) 
	    {
	        setApproveButtonText(approveButtonText);
	        setDialogType(JFileChooser.CUSTOM_DIALOG);
	    }
	    // Kept in a field so approveSelection and cancelSelection can hide it. Cleared afterwards,
	    // so later calls only fire events.
	    dialog = createDialog(parent);
	    dialog.addWindowListener(new WindowAdapter() 
	    {
            @Override
			public void windowClosing(WindowEvent e) 
			{
				// Closing the window from its title bar counts as cancel.
				returnVal = CANCEL_OPTION;
	        }
	    });
	    // Reset on every show so a result from an earlier show is not returned.
	    returnVal = ERROR_OPTION;
	    rescanCurrentDirectory();
	    dialog.setVisible(true);
	    // The position is read before dispose and reused the next time the dialog opens.
	    setPreferredLocation(dialog.getLocation());
	    dialog.dispose();
	    dialog = null;
	    return returnVal;
	}
	
	/**
	 * Called by the UI when the user hits the Approve button
	 * (labeled "Open" or "Save", by default). This can also be
	 * called by the programmer.
	 * This method causes an action event to fire
	 * with the command string equal to
	 * <code>APPROVE_SELECTION</code>.
	 *
	 * @see #APPROVE_SELECTION
	 */
    @Override
	public void approveSelection() 
	{ 
		// Set before hiding, so showDialog sees APPROVE_OPTION once setVisible returns.
		returnVal = APPROVE_OPTION;
		if(dialog != null){
		dialog.setVisible(false);
	    }
		fireActionPerformed(JFileChooser.APPROVE_SELECTION);
	    }
	
	/**
	 * Called by the UI when the user hits the Cancel button
	 * (labeled "Cancel", by default). This can also be
	 * called by the programmer.
	 * This method causes an action event to fire
	 * with the command string equal to
	 * <code>CANCEL_SELECTION</code>.
	 *
	 * @see #CANCEL_SELECTION
	 */
    @Override
	public void cancelSelection() 
	{
		// Set before hiding, so showDialog sees CANCEL_OPTION once setVisible returns.
		returnVal = CANCEL_OPTION;
		if(dialog != null){
		dialog.setVisible(false);
	    }
		fireActionPerformed(JFileChooser.CANCEL_SELECTION);
	}

}
