/*
 * Swing internal frame that asks the user which FASTA file holds each reference sequence with hits
 * and which output formats to write, then starts element extraction. run() builds the panels
 * through setup(), and the frame is the listener for its own buttons, so actionPerformed does the
 * work. A radio toggle edits outputOptions, a file button indexes the chosen file through ffi and
 * refreshes every row, and Continue checks that each refseq with hits has a file before calling
 * rmt.extractLtrElementsForHits. The rows in obLinks are shared between setup and the handlers. An
 * instance built with a null gui keeps null fields, so run() needs the second constructor with a
 * real gui.
 */
package com.misalio.retromap;

import com.misalio.sequtils.FastaFileInfo;
import com.misalio.sequtils.FastaRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A simple GUI for specifying where the original seq for the
 * hits stored in a hitDataVec can be found, and which output formats
 * should be written. An error message is produced if a reference
 * sequence with hits has no source file.
 *
 */

public class FindFullElementsDialog extends JInternalFrame
	    implements Runnable, ActionListener{

    private RetroMapGui appLink = null;
    private JFileChooser choose = null; //the file chooser of the gui
    private FastaFileInfo ffi   = null;
    private RmTools rmt         = null;

    private JButton   outputBut        = null;
    private JButton   continueBut      = null;
    private JButton   cancelBut        = null;

    private JCheckBox   fileImportChkBut = null;
    private JLabel      fileImportLbl    = null;

    private JCheckBox   getSeqFlankingLTRsChkBut = null;
    private JTextField  upLengthTF     = null;
    private JTextField  dnLengthTF     = null;

    /**
     * Header labels use the bold 12-point font, sequence names bold 10-point and paths plain
     * 10-point.
     */
    Font HEADERS_FONT   = new Font(null, Font.BOLD,  12);
    Font SEQNAMES_FONT  = new Font(null, Font.BOLD,  10);
    Font NORMAL_FONT    = new Font(null, Font.PLAIN, 10);

    /**
     * Holds the tokens "fullL", "BLAST_SEQS" and "ORIG_HIT" while their radio buttons are
     * selected; the list is passed as-is to extractLtrElementsForHits.
     */
    Vector<String> outputOptions  = new Vector<String>();//The output options selected with the radio buttons

    private Vector hVec         = null; //the hit datavec
    private ButtonGroup LTRbutGrp      = null;
    /**
     * Row i matches rVec index i and the button named "fBut"+i; the extra last row, at index
     * rVec.size(), holds only the output-file label in column 1.
     */
    private Object[][] obLinks         = null; //[rvec idx][refseqdata; file path label; file button]

    private Vector rVec = null; // The vec that has the refseq data

    public FindFullElementsDialog() { super(); }

    /**
     * Constructor.
     * @param title
     * @param resizable
     * @param closable
     * @param maximizable
     * @param iconifiable
     * @param hmgui the gui that contains this object
     */
    public FindFullElementsDialog(String title, boolean resizable, boolean closable, boolean maximizable,
        				    boolean iconifiable, RetroMapGui hmgui){

	super(title, resizable, closable, maximizable, iconifiable);

	// With no gui every field stays null, so the frame can be built but not set up.
	if(hmgui == null) return;

	appLink   = hmgui;
	choose    = appLink.getFileChooser();
	hVec      = appLink.getHitDataVec();
	rVec      = appLink.getRefSeqDataVec();
	rmt       = new RmTools(appLink);
	ffi       = hmgui.getFastaInfo();
    }

    /**
     * Dispatches on the source component's name, so these names must stay in step with the ones
     * set in setup().
     */
    public void actionPerformed(ActionEvent e) {
	if(e.getSource() instanceof JRadioButton){

	    JRadioButton rad = (JRadioButton)e.getSource();

	    // The radio buttons share no ButtonGroup, so each one toggles on its own; selecting
	    // appends its token and deselecting removes the first match, keeping at most one copy.
	    if(rad.getName().equals("fullL")){
		if(rad.isSelected() == false) {
		    for(int i=0;i<outputOptions.size();i++){
			if(outputOptions.get(i).equalsIgnoreCase("fullL")){
			    outputOptions.remove(i);
			    break;
			}
		    }
		} else {
		    outputOptions.add("fullL");
		}

		rad.repaint();
		return;

	    } else if(rad.getName().equals("BMSrad")){
		if(rad.isSelected() == false) {
		    for(int i=0;i<outputOptions.size();i++){
			if(outputOptions.get(i).equalsIgnoreCase("BLAST_SEQS")){
			    outputOptions.remove(i);
			    break;
			}
		    }
		} else {
		    outputOptions.add("BLAST_SEQS");
		}

		rad.repaint();
		return;

	    } else if(rad.getName().equals("OriRad")){
		if(rad.isSelected() == false) {
		    for(int i=0;i<outputOptions.size();i++){
			if(outputOptions.get(i).equals("ORIG_HIT")){
			    outputOptions.remove(i);
			    break;
			}
		    }
		} else {
		    outputOptions.add("ORIG_HIT");
		}

		rad.repaint();
		return;
	    }
	}
	if(e.getSource() instanceof JButton){
	    JButton but = (JButton)e.getSource();

	    if(but.getName().startsWith("fBut")){

		// Strips the four-character "fBut" prefix, so "fBut3" gives 3, which is both the rVec
		// index and the obLinks row.
		int tmpLblIdx = Integer.valueOf(but.getName().substring(4)).intValue();
		choose.setDialogTitle("Choose source seq file for " + ((RefSeqData)rVec.get(tmpLblIdx)).getName() + "...");
		File f = null;

		// A dialog error result leaves f null.
		int result = choose.showOpenDialog(appLink);
		if(result == JFileChooser.CANCEL_OPTION) return;
		if(result == JFileChooser.APPROVE_OPTION) f = choose.getSelectedFile();

		//make and show a progress bar in the status bar
		appLink.getStatusBar().setCenterComponent(appLink.getFastaInfo().getGenerator().getProgressBar());
		// Shows the generator's progress bar in the status bar while the file is indexed.
		appLink.getStatusBar().getCenterComponent().setVisible(true);
		appLink.repaint();

		appLink.getStatusBar().setLeftText("Indexing " + f.getName());
		appLink.getStatusBar().repaint();

		// Indexes the chosen file; the refresh that follows walks every row, so one file that
		// holds several sequences updates all of their rows.
		ffi.generateInfo(false, f);

		appLink.getStatusBar().removeCenterComponent();
		appLink.getStatusBar().setLeftText("Completed indexing of " + f.getName() + " sequence contents");
		appLink.getLogWindow().addMessage("Indexed sequence contents of" + f.getName());

		((JLabel)(obLinks[tmpLblIdx][1])).setText(f.getPath());
		((RefSeqData)obLinks[tmpLblIdx][0]).setRefSeqFile(f);

		// Runs after the chosen file is set on this row, so where the index has a record for the
		// name, the indexed record's file replaces the user's choice.
		setupSeqLabelText();
		revalidate();
		repaint();

		return;
	    }

	    if(but.getName().equals("outFileB")){
		choose.setDialogTitle("Set output file");
		File filename = null;

		int result = choose.showSaveDialog(appLink);
		// Cancel and error both leave the current output file unchanged.
		if(result != JFileChooser.APPROVE_OPTION) return;

		appLink.repaint();

		filename = choose.getSelectedFile();
		rmt.setOutputFile(filename);

		((JLabel)(obLinks[rVec.size()][1])).setText("Output file: " + filename.getPath());
		revalidate();
		repaint();

	    } else if(but.getName().equals("ContinueBt")){

		//set the default output file, maybe
		if(rmt.defaultOutputFileIsSet() == false) rmt.setOutputFile(new File("output"));

		RefSeqData rDat = null;

		// double-check all refseqdata objects to see if appropriate file args have been set
		for(int i=0;i<rVec.size();i++){
		    rDat = (RefSeqData)rVec.get(i);
		    // Refseqs without hits never got a row and need no file, so they are skipped here as
		    // in setup().
		    if(rDat.getNumHits() < 1)  continue;

		    // One missing file stops the whole run, and the dialog stays open so the user can fix
		    // it.
		    if(rDat.hasFileInfo() == false){
			JOptionPane.showMessageDialog(null, "You must select a file for every reference sequence before this program can continue!",
						      "Alert!", JOptionPane.ERROR_MESSAGE);
			return;
		    }
		}

		// Runs on the event thread, so the frame stays up until extraction returns.
		rmt.extractLtrElementsForHits(outputOptions); //actually pass verified user's inputs

		// Removes the frame from the desktop before disposing, and repaints so no trace of it is
		// left behind.
		appLink.getDesktop().remove(this);
		this.dispose();

		appLink.getDesktop().repaint();
	    }
	}
    }

    // Updates the file labels and buttons from the indexed fasta records
    private void setupSeqLabelText(){

	FastaRecord frec = null;
	RefSeqData  rdat = null;

	String refPath  = null;
	String frecPath = null;

	// Runs after every indexing so that all rows match the current state of ffi.
	for(int i=0;i<obLinks.length;i++){

	    // Rows for refseqs with no hits and the output row have no RefSeqData.
	    if(obLinks[i][0] == null) continue;

	    rdat  = (RefSeqData)obLinks[i][0];
	    frec = ffi.getRecordFor(rdat.getName());
	    // Names the index still lacks keep their "Source sequence unknown" text.
	    if(frec == null) continue;

	    frecPath = frec.getSourceFile().getAbsolutePath();

	    ((JLabel)(obLinks[i][1])).setText(frecPath);
	    ((JButton)(obLinks[i][2])).setText("Change file");

	    // The indexed record's file wins over any file set earlier, so a refseq always ends up
	    // pointing at the file the index found it in.
	    if(rdat.getRefSeqFile() == null) rdat.setRefSeqFile(frec.getSourceFile());
	    else{

		refPath   = rdat.getRefSeqFile().getAbsolutePath();
		// if the path is different from the indexed record's file, use the indexed record's file
		if(refPath.equals(frecPath) == false) rdat.setRefSeqFile(frec.getSourceFile());
	    }
	}
    }

    //build and show the dialog
    public void run(){

	// The no-argument constructor leaves rmt null, so it is made here.
	if(rmt == null) rmt = new RmTools(appLink);

	setup();
    }

    /**
     * Builds the source file and output option panels and shows the dialog.
     */
    private void setup() {

	setBounds(200, 150, 390, 450);
	java.net.URL location;

	// Loads the frame icon as a class-path resource below the application's image directory.
	String imgURL = appLink.getAppImageDir() + "RetroMapIF.gif";
	location = appLink.getClass().getResource(imgURL);
	this.setFrameIcon(new ImageIcon(location));

	this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

	JPanel setupRefsP = new JPanel(new BorderLayout(2, 2));
	setupRefsP.setBorder(new TitledBorder("Setup source files for sequences"));

		// The three one-column grids hold names, paths and buttons; they add one cell each per
		// refseq, which keeps the columns lined up row by row.
		JPanel lRseqP = new JPanel(new GridLayout(0,1));
		JPanel cRseqP = new JPanel(new GridLayout(0,1));
		JPanel rRseqP = new JPanel(new GridLayout(0,1));

	setupRefsP.add(lRseqP, BorderLayout.WEST);
	setupRefsP.add(cRseqP, BorderLayout.CENTER);
	setupRefsP.add(rRseqP, BorderLayout.EAST);

	getContentPane().add(setupRefsP);

		int numtmpLbls = rVec.size();
		int numOpts    = 1; //for the outputFile
		// One row per refseq plus one for the output label, so four refseqs give rows 0 to 3 and
		// row 4.
		obLinks = new Object[numtmpLbls + numOpts][3];

		JLabel tmpLbl = new JLabel("Name");
		tmpLbl.setFont(HEADERS_FONT);
		lRseqP.add(tmpLbl);

		tmpLbl = new JLabel("File Path");
		tmpLbl.setFont(HEADERS_FONT);
		cRseqP.add(tmpLbl);

		tmpLbl = new JLabel(" ");
		rRseqP.add(tmpLbl);

		RefSeqData rDat = null;
		JButton   but  = null;
		//[][stores ref to this seqdat; stores ref to textbox col2; stores ref to button]
		for(int i=0; i < numtmpLbls; i++){
		    rDat = (RefSeqData)rVec.get(i);
		    if(rDat.getNumHits() < 1)  continue;

		    tmpLbl = new JLabel(rDat.getName());
		    tmpLbl.setFont(SEQNAMES_FONT);
		    tmpLbl.setBackground(Color.white);
		    tmpLbl.setBorder(new LineBorder(new Color(0,128,0)));
		    tmpLbl.setOpaque(true);
		    obLinks[i][0] = rDat;
		    lRseqP.add(tmpLbl);

		    // Sets up one of three states: the sequence is not indexed, it is indexed with a file
		    // that exists, or it is indexed with a file that no longer exists, which is then
		    // cleared.
		    if(appLink.getFastaInfo().hasSeq(rDat.getName()) == false) {
			tmpLbl = new JLabel("Source sequence unknown");
			tmpLbl.setFont(NORMAL_FONT);
			but = new JButton("Select file");
		    } else {
			// Uses the indexed record's source file when no file has been set yet.
			if(rDat.getRefSeqFile() == null)
			 rDat.setRefSeqFile(appLink.getFastaInfo().getRecordFor(rDat.getName()).getSourceFile());

			if(rDat.getRefSeqFile().exists()) {
			    tmpLbl = new JLabel(rDat.getRefSeqFile().getPath());
			    tmpLbl.setFont(NORMAL_FONT);
			    but = new JButton("Change file");
			}
			else{
			    // Clearing the missing file makes hasFileInfo() false, presumably, so Continue
			    // will ask for a new one.
			    rDat.setRefSeqFile(null);
			    tmpLbl = new JLabel("Source sequence unknown");
			    tmpLbl.setFont(NORMAL_FONT);
			    but = new JButton("Select file");
			}
		    }

		    tmpLbl.setBackground(Color.white);
		    tmpLbl.setBorder(new LineBorder(new Color(0,128,0)));
		    tmpLbl.setOpaque(true);
		    obLinks[i][1] = tmpLbl;
			  obLinks[i][2] = but;
		    cRseqP.add(tmpLbl);

		    // name the button as the same as the index of this, it makes it somewhat easier to access
		    but.setName("fBut" + i);
		    but.addActionListener(this);
		    rRseqP.add(but);
		}

	JPanel outputP    = new JPanel(new BorderLayout(2, 2));
	outputP.setBorder(new TitledBorder("Output option setup"));
	getContentPane().add(outputP);

		tmpLbl = new JLabel("Output filename not set!");
		tmpLbl.setName("outputLbl");
		tmpLbl.setFont(NORMAL_FONT);
		tmpLbl.setBackground(Color.white);
		tmpLbl.setOpaque(true);
		obLinks[rVec.size()][1] = tmpLbl;

		JPanel panel = new JPanel(new BorderLayout(2,0));
	    	panel.add(tmpLbl, BorderLayout.CENTER);

		but = new JButton("setup output");
		but.setName("outFileB");
		but.addActionListener(this);
		panel.add(but, BorderLayout.EAST);

	    	outputP.add(panel, BorderLayout.NORTH);

		//create the output format radio buttons
		JRadioButton      rad    = null;

	    	JPanel radioP = new JPanel();
		radioP.setLayout(new BoxLayout(radioP, BoxLayout.Y_AXIS));
	    	radioP.setBorder(new TitledBorder("Output Formats"));

	    	outputP.add(radioP, BorderLayout.CENTER);

	    		rad = new JRadioButton("Save full length elements? (*_FE.fan)");
	    		rad.setName("fullL");
	    		rad.addActionListener(this);
			radioP.add(rad);

    		rad = new JRadioButton("Save DNA seq for original hits for which LTRs are found? (*_Ori.fan)");
    		rad.setName("OriRad");
    		rad.addActionListener(this);
		radioP.add(rad);

		// The BLAST match sequence option is offered only when BLAST results were imported into
		// the gui.
		if(appLink.BlastImportHash != null){
    		    rad = new JRadioButton("Save original BLAST Match Seqs for full-length elementselements? (*_BMS.*)");
    		    rad.setName("BMSrad");
    		    rad.addActionListener(this);
		    radioP.add(rad);
		}

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		but = new JButton("Continue");
		but.setName("ContinueBt");
		but.addActionListener(this);
		panel.add(but);

		but = new JButton("Cancel");
		but.setName("CancelBt");
		// Cancel has its own listener because actionPerformed has no branch for "CancelBt"; it
		// closes the frame without extracting.
		but.addActionListener(new ActionListener(){

		    public void actionPerformed(ActionEvent e) {
			appLink.getDesktop().remove(FindFullElementsDialog.this);
			FindFullElementsDialog.this.dispose();
			appLink.getDesktop().repaint();
		    }
		});
		panel.add(but);
		panel.setName("ControlPanel");
	    getContentPane().add(panel);

	// The frame is added to the desktop before pack and setVisible so it is shown inside the gui.
	appLink.getDesktop().add(this);
	pack();
	setVisible(true);
    }
}
