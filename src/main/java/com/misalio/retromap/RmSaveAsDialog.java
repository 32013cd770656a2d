/*
 * Builds an internal Swing form that lets the user choose which output files to write for the
 * current hit data, then writes them on Continue. setup() lays out the form from the application's
 * file chooser selection. actionPerformed keeps the file-name labels and BaseFileName in step with
 * the chosen output file. Continue writes the attached files first (.tdf, hit sequence .fan, LTR
 * .fan files) and the .hmx XML files last. All writers read hits, reference sequences, groups and
 * the FASTA index through appLink, and they share DefOutFile and BaseFileName to place every file
 * in the same directory with the same stem.
 */
package com.misalio.retromap;

import com.misalio.sequtils.FastaFileInfo;
import com.misalio.sequtils.FastaFormatReader;
import com.misalio.sequtils.SeqManip;
import com.misalio.utility.Utilities;
import com.misalio.utility.XmlFileWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A popup form to allow the user to specify additional details regarding the
 * file(s) to save.
 */
public class RmSaveAsDialog extends JInternalFrame implements ActionListener {

	private static final long serialVersionUID = 4024002668228604483L;
	/**
	 * Set by saveHitSeq when the user declines to pick a FASTA file, so Continue can stop before
	 * writing the remaining files; Continue resets it to false right after it reads it.
	 */
	private boolean USER_CANCELLED = false;
	/**
	 * Owning application window; every data list, the file chooser, the status bar and the log are
	 * reached through it, so most methods need it to be non-null.
	 */
	private RetroMapGui appLink = null;
	private JLabel DefOutFNameL = null; //save file name
	private JButton CancelB = null; //user cancel button
	private JButton ContinueB = null; //user continue button
	private JButton outFileB = null;
	private JRadioButton TdfRB = null;
	private JLabel TdfL = null;
	/**
	 * Main .hmx output file; its parent directory is where every other output file goes. It stays
	 * null until setup finds a selected file, the user picks one, or Continue builds a default.
	 */
	private File DefOutFile = null;
	/**
	 * Stem shared by every output file name, e.g. "run1" gives run1.tdf, run1_5LTR.fan and
	 * run1_solo.hmx; it stays "default" until a file name is known.
	 */
	private String BaseFileName = "default";
	private JLabel OnlyLtrL = null;
	private JRadioButton OnlyLtrRB = null;
	private JLabel hitSeqL = null;
	private JRadioButton hitSeqRB = null;
	/**
	 * Cached FASTA reader, filled lazily by getFastaReader.
	 */
	private FastaFormatReader ffr = null;
	/**
	 * Created lazily by the sequence writers; used only to reverse complement minus strand
	 * sequences.
	 */
	private SeqManip manip = null;

	// new LTR save options
	private JLabel bothLTRsL = null;
	private JRadioButton bothLTRsRB = null;
	private JLabel fiveLTRL = null;
	private JRadioButton fiveLTRRB = null;
	private JLabel treLTRL = null;
	private JRadioButton treLTRRB = null;
	private JLabel soloLTRL = null;
	private JRadioButton soloLTRRB = null;
	/**
	 * When selected, saveXml writes empty HitData-FoundByNames elements instead of one query name
	 * per finding sequence.
	 */
	private JRadioButton blockFoundByTraceRB = null;

	/**
	 * Controls whether Continue writes the full .hmx file; the LTR-only _solo.hmx file is governed
	 * by OnlyLtrRB instead.
	 */
	private JRadioButton opHmxRB = null;
	/**
	 * Minimum hit length for the LTR-only XML file; saveXml parses its text only when writing that
	 * file.
	 */
	private JTextField minSoloSizeTF = null;

	/**
	 * Constructor for apps which use this as an extension
	 */
	public RmSaveAsDialog() {
	}

	/**
	 * Constructor
	 * <p>
	 * 
	 * @param hmg
	 */
	public RmSaveAsDialog(RetroMapGui hmg) {
		// Frame is resizable and closable but neither maximizable nor iconifiable; appLink must be
		// set before setup() runs because setup reads all of its data through it.
		super("Save as...", true, true, false, false);
		appLink = hmg;
		setup();
	}

	/**
	 * Constructor for apps which use this as an extension
	 * <p>
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 * @param hmg
	 */
	public RmSaveAsDialog(String title, boolean resizable, boolean closable,
			boolean maximizable, boolean iconifiable, RetroMapGui hmg) {
		// This constructor does not store hmg or call setup(), so appLink stays null and the form
		// is not built here.
		super(title, resizable, closable, maximizable, iconifiable);
	}

	/**
	 * Respond to button clicks
	 * <p>
	 * 
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae) {
		// Each option button only refreshes its label: selected shows the file name the option
		// will create from BaseFileName, deselected clears it. Nothing is written until Continue.
		if (ae.getSource() == OnlyLtrRB) {
			if (OnlyLtrRB.isSelected() == true) {
				OnlyLtrL.setText(BaseFileName + "_solo.hmx");
			} else {
				OnlyLtrL.setText("");
			}
			return;
		}
		if (ae.getSource() == TdfRB) {
			if (TdfRB.isSelected() == true) {
				TdfL.setText(BaseFileName + ".tdf");
			} else {
				TdfL.setText("");
			}
			return;
		}
		if (ae.getSource() == hitSeqRB) {
			if (hitSeqRB.isSelected() == true) {
				hitSeqL.setText(BaseFileName + ".fan");
			} else {
				hitSeqL.setText("");
			}
			return;
		}
		if (ae.getSource() == soloLTRRB) {
			if (soloLTRRB.isSelected() == true) {
				soloLTRL.setText(BaseFileName + "_SLTR.fan");
			} else {
				soloLTRL.setText("");
			}
			return;
		}
		if (ae.getSource() == fiveLTRRB) {
			if (fiveLTRRB.isSelected() == true) {
				fiveLTRL.setText(BaseFileName + "_5LTR.fan");
			} else {
				fiveLTRL.setText("");
			}
			return;
		}
		if (ae.getSource() == bothLTRsRB) {
			if (bothLTRsRB.isSelected() == true) {
				bothLTRsL.setText(BaseFileName + "_LTR.fan");
			} else {
				bothLTRsL.setText("");
			}
			return;
		}
		if (ae.getSource() == treLTRRB) {
			if (treLTRRB.isSelected() == true) {
				treLTRL.setText(BaseFileName + "_3LTR.fan");
			} else {
				treLTRL.setText("");
			}
			return;
		}
		if (ae.getSource() == ContinueB) {
			// With no chosen file, the .hmx goes to the chooser's current directory as
			// BaseFileName + ".hmx", e.g. "default.hmx".
			if (DefOutFile == null) {
				//user did not supply set the output file name
				DefOutFile = new File(appLink.getFileChooser()
						.getCurrentDirectory()
						+ File.separator + BaseFileName + ".hmx");
			}

			//save attached output files first
			if (TdfRB.isSelected() == true) {
				// The .tdf is written before the sequence files, so a cancel during saveHitSeq
				// leaves the .tdf on disk while the later files and the XML are not written.
				saveTdf();
			}
			if (hitSeqRB.isSelected() == true) {
				saveHitSeq();
				// A cancelled FASTA selection returns here with the form still open, so the user
				// can choose again or press Cancel.
				if (USER_CANCELLED == true) {
					USER_CANCELLED = false;
					return;
				}
			}
			// One call writes every selected LTR sequence file; writeLTRseqFile reads the four
			// option buttons itself.
			if (bothLTRsRB.isSelected() == true || soloLTRRB.isSelected() == true
					|| fiveLTRRB.isSelected() == true
					|| treLTRRB.isSelected() == true) {
				writeLTRseqFile();
			}

			//now save data files
			if(opHmxRB.isSelected() == true) {
				// Each XML writer derives its own file name: false writes DefOutFile, true writes
				// BaseFileName + "_solo.hmx" beside it.
				saveXml(false);
			}
			if (OnlyLtrRB.isSelected() == true) {
				saveXml(true);
			}
			// The frame is removed from the desktop before dispose, and the application repaints
			// so the closed frame disappears from view.
			appLink.getDesktop().remove(this);
			this.dispose();
			appLink.repaint();
			return;
		}
		if (ae.getSource() == CancelB) {
			appLink.getDesktop().remove(this);
			this.dispose();
			appLink.repaint();
			return;
		}
		if (ae.getSource() == outFileB) {
			// The save filter is added only for this dialog and removed on both paths, so the
			// shared chooser returns to its earlier filters.
			HMapSaveFilter filt = new HMapSaveFilter();

			//bring up a dialog to allow the user to supply the name of the output file
			JFileChooser fchooser = appLink.getFileChooser();
			fchooser.setFileFilter(filt);
			fchooser.setDialogTitle("Setup default save file...");
			int result = fchooser.showSaveDialog(appLink);
			if (result != JFileChooser.APPROVE_OPTION) {
				fchooser.removeChoosableFileFilter(filt);
				appLink.repaint();
				return;
			}
			appLink.repaint();
			DefOutFile = fchooser.getSelectedFile();
			fchooser.removeChoosableFileFilter(filt);

			// Without an extension the name is the stem and ".hmx" is added, so "run1" becomes
			// run1.hmx. Otherwise the stem ends at the first dot, so "run1.v2.hmx" gives
			// BaseFileName "run1".
			if(DefOutFile.getName().indexOf('.') < 0) {
				String path = DefOutFile.getPath();
				BaseFileName = DefOutFile.getName();
				File newF = new File(path + ".hmx");
				DefOutFile = newF;
			} else {
				BaseFileName = DefOutFile.getName().substring(0,DefOutFile.getName().indexOf('.'));
			}
			// After the path label is updated, each option button is clicked twice below. Each
			// doClick fires actionPerformed, so the labels are rebuilt from the new BaseFileName
			// while the two toggles leave every selection as it was.
			DefOutFNameL.setText(DefOutFile.getPath());

			//update the labels of all other controls
			OnlyLtrRB.doClick();
			OnlyLtrRB.doClick();
			bothLTRsRB.doClick();
			bothLTRsRB.doClick();
			fiveLTRRB.doClick();
			fiveLTRRB.doClick();
			treLTRRB.doClick();
			treLTRRB.doClick();
			soloLTRRB.doClick();
			soloLTRRB.doClick();
			TdfRB.doClick();
			TdfRB.doClick();
			hitSeqRB.doClick();
			hitSeqRB.doClick();

			// Labels may have grown longer, so the frame is resized to fit them.
			pack();
			return;
		}
	}

	/**
	 * Returns the fasta file reader
	 * <p>
	 * 
	 * @return
	 */
	private FastaFormatReader getFastaReader() {
		// The reader comes from the application's FastaFileInfo on first use and is reused for
		// every later sequence fetch.
		if (ffr == null) {
			ffr = appLink.getFastaInfo().getFastaReader();
		}
		return ffr;
	}

	/**
	 * Returns the RefSeqData File.
	 * <p>
	 * 
	 * @param refDat
	 * @return null if the File can't be found
	 */
	private File getRefSeqFile(RefSeqData refDat) {
		// May return null when the reference has no file recorded.
		File f = refDat.getRefSeqFile();
		return f;
	}

	/** write the sequences associated with the current data set to a *.fan file */
	private void saveHitSeq() {
		// The file is opened in append mode when it exists, so saving twice to the same stem adds
		// a second copy of each record rather than replacing the file.
		if (manip == null) {
			manip = new SeqManip();
		}

		try {

			boolean append = true;
			FileWriter seqFW = null;
			File f = new File(DefOutFile.getParent() + File.separator
					+ BaseFileName + ".fan");
			if (f.exists()) {
				seqFW = new FileWriter(f.getAbsolutePath(), append);
			} else {
				seqFW = new FileWriter(f);
			}

			// get sequences from fasta file and save each hit to the *.fan file
			int numRefSeqs = appLink.getRefSeqDataVec().size();
			// Both counts are taken once; numHits includes hidden hits, which the write loop below
			// skips.
			int numHits = appLink.getHitDataVec().size();
			RefSeqData rsd = null;
			HitData hd = null;
			File rf = null;
			int result = -1;
			// bring up a dialog to allow the user to supply the name of the fasta file
			JFileChooser choose = appLink.getFileChooser();
			FastaFileInfo ffi = appLink.getFastaInfo();

			// First pass makes sure every reference sequence is indexed before any hit sequence is
			// fetched, so the second pass can read from the FASTA index.
			for (int i = 0; i < numRefSeqs; i++) {
				rsd = appLink.getRefSeqDataVec().get(i);
				rf = rsd.getRefSeqFile();

				// check that we have indexed sequences
				if (ffi.hasSeq(rsd.getName()) == false) {
					// Only when the recorded file is missing is the user asked to pick one; an
					// existing file is indexed straight away.
					if (rf == null || (rf.exists() == false)) {
						//fasta file does not exist, ask for an alternate location
						choose.setDialogTitle("Please select source for "
								+ rsd.getName());
						result = choose.showOpenDialog(this);
						// Cancelling any one reference aborts the whole sequence save and sets
						// USER_CANCELLED. The output file has already been opened at this point.
						if (result == JFileChooser.CANCEL_OPTION) {
							JOptionPane
									.showMessageDialog(
											this,
											"RetroMap is too stupid to know"
													+ " what to do w/o a filename for each "
													+ "Reference Sequence, please supply one",
											"Error", JOptionPane.ERROR_MESSAGE);
							USER_CANCELLED = true;
							return;
						} else if (result == JFileChooser.APPROVE_OPTION) {
							rf = choose.getSelectedFile();
						}
						// The chosen file is kept on the reference, so later saves and the XML
						// RSD-LastKnownFile tag use it.
						rsd.setRefSeqFile(rf);
					}

					//the file exists, parse it and index sequences
					appLink.getStatusBar().setCenterComponent(
							ffi.getGenerator().getProgressBar());
					// A progress bar from the index generator is shown during indexing and removed
					// once generateInfo returns.
					appLink.getStatusBar().setLeftText(
							"Indexing " + rf.getName());
					appLink.getStatusBar().repaint();
					ffi.generateInfo(false, rf);

					//when done, remove progress bar from status bar
					appLink.getStatusBar().removeCenterComponent();
					appLink.getStatusBar().setLeftText(
							"Completed indexing of " + rf.getName()
									+ " sequence contents");
					appLink.getLogWindow().addMessage(
							"Indexed sequence contents of" + rf.getName());
				}
			}

			// we have sequences available for each reference seq so save them
			String seq = null;
			int beg = 0, end = 0, length = 0;

			// Second pass writes one FASTA record per visible hit; hits whose sequence cannot be
			// read are logged and skipped.
			for (int i = 0; i < numHits; i++) {
				hd = appLink.getHitDataVec().get(i);

				//skip hits that are not displayed
				if (hd.isHidden() == true) {
					continue;
				}

				rsd = hd.getSourceRefSeqData();
				beg = hd.getHitBegin();
				end = hd.getHitEnd();

				// handle negative strand hits
				if (hd.getStrand() == '-') {
					// Minus strand hits store begin above end, so the two are swapped to read
					// forward. Example: begin 500, end 401 gives beg 401, end 500 and length 100.
					beg = end;
					end = hd.getHitBegin();
				}
				length = end - beg + 1;
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), beg,
						length);
				// A null sequence means the reader found no sequence for this range in the indexed
				// FASTA file.
				if (seq == null) {
					appLink
							.getLogWindow()
							.addMessage(
									"Could not retrieve sequence for hit: "
											+ hd.getName()
											+ " from the sequence for "
											+ rsd.getName()
											+ ".  Are you sure the fasta file contains the sequence?\n");
				} else {
					// The forward range is reverse complemented so a minus strand hit is written
					// in its own orientation.
					if (hd.getStrand() == '-') {
						seq = manip.reverseComplement(seq); //reverse complement minus strand hits
					}
					// The header keeps the hit's original begin and end, so a minus hit reads e.g.
					// "+... - strand 500-401 length: 100nt".
					seqFW.write(">" + hd.getName() + " in " + rsd.getName()
							+ " " + hd.getStrand() + " strand " + hd.getHitBegin()
							+ "-" + hd.getHitEnd() + " length: " + length
							+ "nt" + "\n");
					seqFW.write(seq + "\n");
				}
			}
			// The log and status bar report numHits, the full list size, including any hidden hits
			// that were skipped.
			seqFW.close();
			appLink.getLogWindow().addMessage(
					"Wrote " + numHits + " hit sequences to " + f.getName());
			appLink.getStatusBar().setRightText(
					"Wrote " + numHits + " hit sequences to " + f.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** saves the hit data and LTR info to a *.tdf file */
	private void saveTdf() {
		try {
			// With append false an existing .tdf is overwritten, unlike the .fan writers, which
			// append.
			boolean append = false;
			FileWriter fw = null;
       // The stem is cut at the first dot unless the dot is the first character, so ".hits" keeps
       // its full name.
       String name = DefOutFile.getName();
       int idx = name.indexOf('.');
       if(idx > 0) {
       	name = name.substring(0,idx);
       }

			//file handling code
			File TDF = new File(DefOutFile.getParent() + File.separator + name
					+ ".tdf");
			if (TDF.exists()) {
				fw = new FileWriter(TDF.getAbsolutePath(), append);
			} else {
				fw = new FileWriter(TDF);
			}

			//write the hit table header
			if (appLink.getCurrentNucleotideSubstitutionRate() > -1.0) {
				// When a substitution rate above -1.0 is known, it is put into the AgeEst column
				// heading, e.g. "AgeEst(1.3E-8)".
				fw.write("HitName"+"\t"+"RefSeq"
						+"\t"+"Strand"+"\t"+"HitBeg"+"\t"+"HitEnd"+"\t"+"HitLength"+"\t"+"LTR"+"\t"+"LTRbeg"+"\t"+"LTRend"+"\t"+"Tandem"+"\t"+"Internal"+"\t"
						+"LTRscore"+"\t" +"LTRlength"+"\t" +"numID"+"\t" +"totalCompared"+"\t" +"%ID"+"\t" +"AgeEst("+appLink.getCurrentNucleotideSubstitutionRate()+")"+"\t"+ "ElementLength");
			} else {
				fw.write("HitName"+"\t"+"RefSeq"
					+"\t"+"Strand"+"\t"+"HitBeg"+"\t"+"HitEnd"+"\t"+"HitLength"+"\t"+"LTR"+"\t"+"LTRbeg"+"\t"+"LTRend"+"\t"+"Tandem"+"\t"+"Internal"+"\t"
					+"LTRscore"+"\t" +"LTRlength"+"\t" +"numID"+"\t" +"totalCompared"+"\t" +"%ID"+"\t" +"AgeEst"+"\t"+ "ElementLength");
			}

			Iterator<HitData> it = null;
			HitData hd = null;
			HitGroup grp = null;
			HashMap<String, Integer> grpHM = new HashMap<String, Integer>();
			int length = 0;
			int totGrps = appLink.getGroupDataVec().size();
			LTRinfo[] ltrs = (LTRinfo[]) null;
			String grpData = null;
			String[] groupsA = new String[totGrps];
			HitGroup_Comparator hgc = new HitGroup_Comparator(HitGroup_Comparator.NAME);
			// Groups are sorted by name so the header columns and the grpHM indexes follow the
			// same order.
			Collections.sort(appLink.getGroupDataVec(), hgc);

			//write group header data
			for (int i = 0; i < appLink.getGroupDataVec().size(); i++) {
				grp = appLink.getGroupDataVec().get(i);
				// The group named "default" gets no column; the match ignores case.
				if (grp.getGroupName().equalsIgnoreCase("default") == false) {
					fw.write("\t" + "grp:" + grp.getGroupName());
					// Each non-default group gets the next column index, e.g. sorted groups A,
					// default, B give A→0 and B→1.
					grpHM.put(grp.getGroupName(), new Integer(grpHM.size()));
				}
			}
			fw.write("\n");

			HitData_Comparator comp = new HitData_Comparator(HitData_Comparator.NAME); //compare on hit name
			// Hits are written sorted by name.
			Collections.sort(appLink.getHitDataVec(), comp);
			RefSeqData rsd = null;
			int hitL = 0;
			// Padding for hits without LTR data: five tabs leave LTR, LTRbeg, LTRend and Tandem
			// empty before Internal, and seven tabs leave the seven columns from LTRscore to
			// ElementLength empty.
			String fivetab = "\t\t\t\t\t";
			String seventab = "\t\t\t\t\t\t\t";

			//write hit data
			String rNmStrHbHeL = null;
			it = appLink.getHitDataVec().iterator();
			while (it.hasNext() == true) {
				hd = it.next();
				if (hd.isHidden() == true) {
					continue;
				}
				rsd = hd.getSourceRefSeqData();
				// Hit length is counted inclusively in either orientation, e.g. + strand 401-500
				// and - strand 500-401 both give 100.
				if (hd.getStrand() == '+') {
					hitL = hd.getHitEnd() - hd.getHitBegin() + 1;
				} else {
					hitL = hd.getHitBegin() - hd.getHitEnd() + 1;
				}

				//prepare info for all entries of hit
				rNmStrHbHeL = "\t" + rsd.getName() + "\t" + hd.getStrand()
						+ "\t" + hd.getHitBegin() + "\t" + hd.getHitEnd() + "\t"
						+ hitL;

				//reset out data strings; a hit in no group gets empty columns
				Arrays.fill(groupsA, "\t");
				//sort group membership data
				if (hd.getGroups() != null && hd.getGroups().size() > 0) {
					// Sorting the hit's own groups uses the same name comparator as the header.
					Collections.sort(hd.getGroups(), hgc);

					// The group row is filled by column index, so the order of this loop does not
					// change where names land.
					for (int i = hd.getGroups().size() - 1; i > -1; i--) {
						grp = hd.getGroups().get(i);
						if (grp.getGroupName().equalsIgnoreCase("default")) {
							continue;
						}
						// The column index comes from grpHM, built from the sorted group list
						// above. Each slot is one tab, followed by the name in the group's own
						// column, so the name lands under its header.
						groupsA[grpHM.get(grp.getGroupName()).intValue()] = "\t"
								+ grp.getGroupName();
					}
				}

				// The joined group string holds one tab per slot and a name only in the hit's
				// groups, and ends the row with a newline.
				grpData = "";
				for (String str : groupsA) {
					grpData += str;
				}

				grpData += "\n";

				//check for a hit without LTR data
				if (hd.hasLTRdata() == false) {
					// A hit without LTR data still gets a row, with its Internal flag and empty
					// LTR columns, so every visible hit appears in the table.
					fw.write(hd.getName() + rNmStrHbHeL + fivetab
							+ hd.isInternal() + seventab + grpData);
					continue;
				}

				//write LTR data
				ltrs = hd.getLtrs(); //make a quick reference to the LTRinfo array
				// A solo LTR hit takes one row; its identity columns are fixed to 0 and -1, -1, -1
				// because no second LTR exists to compare.
				if (hd.getLtrs()[0].getTypeOfLTR() == LTRinfo.SOLO) {
					//hit is a LTR fragment
					fw.write(hd.getName()
							+ rNmStrHbHeL
							+ "\t"
							+ ltrs[0].getTypeOfLTR()
							+ "\t"
							+ ltrs[0].getStartLocation()
							+ "\t"
							+ ltrs[0].getStopLocation()
							+ "\t"
							+ ltrs[0].isTandem()
							+ "\t"
							+ hd.isInternal()
							+ "\t"
							+ ltrs[0].getScore()
							+ "\t"
							+ ltrs[0].getLength() + "\t" + "0" + "\t-1\t-1\t-1"
							+ "\t" + hd.length() + grpData);
				} else {
					//hit describes a complete long LTR retrotransposon or similar
					//write 5' LTR data
					fw.write(hd.getName()
							+ "_5LTR"
							+ rNmStrHbHeL
							+ "\t"
							+ ltrs[0].getTypeOfLTR()
							+ "\t"
							+ ltrs[0].getStartLocation()
							+ "\t"
							+ ltrs[0].getStopLocation()
							+ "\t"
							+ ltrs[0].isTandem()
							+ "\t"
							+ hd.isInternal()
							+ "\t"
							+ ltrs[0].getScore()
							+ "\t"
							+ ltrs[0].getLength()
							+ "\t"
							+ ltrs[0].getIdenticalNucCount()
							+ "\t"
							+ ltrs[0].getBasesCompared()
							+ "\t"
							+ ltrs[0].getPercentIdentity()
							+ "\t"
							+ ltrs[0].getAge()
							+ "\t" + hd.length() + grpData);
					// A long LTR element takes two rows, suffixed _5LTR and _3LTR, which share the
					// hit's location and group columns and differ in their LTR columns; ltrs[1]
					// must be non-null here.
					fw.write(hd.getName()
							+ "_3LTR"
							+ rNmStrHbHeL
							+ "\t"
							+ ltrs[1].getTypeOfLTR()
							+ "\t"
							+ ltrs[1].getStartLocation()
							+ "\t"
							+ ltrs[1].getStopLocation()
							+ "\t"
							+ ltrs[0].isTandem()
							+ "\t"
							+ hd.isInternal()
							+ "\t"
							+ ltrs[1].getScore()
							+ "\t"
							+ ltrs[1].getLength()
							+ "\t"
							+ ltrs[1].getIdenticalNucCount()
							+ "\t"
							+ ltrs[1].getBasesCompared()
							+ "\t"
							+ ltrs[1].getPercentIdentity()
							+ "\t"
							+ ltrs[1].getAge()
							+ "\t" + hd.length() + grpData);
				}
			}
			// The writer is closed only on success; any exception is printed and the partly
			// written file remains.
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * save data to disk in XML format
	 * @param isLTRdata true to save the hits as LTRs (_solo.hmx)
	 */
	private void saveXml(boolean isLTRdata) {
		// DefOutFile is the base for both XML file names, so nothing is written without it.
		if (DefOutFile == null) {
			return;
		}

		File filename = null;
		// The LTR-only file sits beside the main file, e.g. /data/run1.hmx gives
		// /data/run1_solo.hmx.
		if (isLTRdata == true) {
			filename = new File(DefOutFile.getParent() + File.separator
					+ BaseFileName + "_solo.hmx");
		} else {
			filename = DefOutFile;
		}

		// An existing file is deleted first, so the XML always starts from an empty file.
		if (filename.exists() == true) {
			filename.delete();
		}

		// A name without a dot gets ".hmx" added, so "run1" is written as run1.hmx.
		if(filename.getName().indexOf('.') < 0) {
			String path = filename.getPath();
			File newF = new File(path + ".hmx");
			filename = newF;
		}

		try {

			XmlFileWriter xw = new XmlFileWriter(filename);

			//write the doc type tag
			xw.writeDocTypeTag("RetroMap");
			// The size box is read only for the LTR-only file; an empty box keeps the minimum of
			// 1. Non-numeric text makes Integer.parseInt throw NumberFormatException, which the
			// IOException handler below does not catch.
			String s = minSoloSizeTF.getText(); // stores text from a box
			int minSoloLTRlength = 1;
			if (isLTRdata == true && s != null && s.length() > 0) {
				minSoloLTRlength = Integer.parseInt(s);
			}

			Iterator it = null;
			Iterator it2 = null;
			HitData hitDat = null;

			// write query sequence data if present
			if (appLink.getQuerySeqDataVec().size() > 0) {
				// Elements are written in a fixed order: query sequences, groups, then one RSD
				// element per reference sequence containing its hits.
				it = appLink.getQuerySeqDataVec().iterator();
				QrySeqData qDat = null;
				xw.writeOpenTag("QuerySeqData", true);
				while (it.hasNext() == true) {
					qDat = (QrySeqData) it.next();
					xw.writeOpenTag("QSD", true); //WriteOpenTag(String Label,true/false) true=embedded tag


					xw.writeOpenTag("QSD-Name", false);
					xw.writeData(qDat.getName());
					xw.writeCloseTag("QSD-Name", false);

					xw.writeOpenTag("QSD-NucLength", false);
					xw.writeData("" + qDat.getLengthInNuc());
					xw.writeCloseTag("QSD-NucLength", false);

					xw.writeOpenTag("QSD-SeqType", false);
					xw.writeData("" + qDat.getSeqType());
					xw.writeCloseTag("QSD-SeqType", false);

					xw.writeCloseTag("QSD", true);
				}
				xw.writeCloseTag("QuerySeqData", true);
			}

			//write group data
			if (appLink.getGroupDataVec().size() > 0) {
				it = appLink.getGroupDataVec().iterator();
				HitGroup grp = null;
				xw.writeOpenTag("Groups", true);
				while (it.hasNext() == true) {
					grp = (HitGroup) it.next();
					xw.writeOpenTag("Group", true);
					xw.writeOpenTag("Group-Name", false);
					xw.writeData(grp.getGroupName());
					xw.writeCloseTag("Group-Name", false);
					xw.writeOpenTag("Group-Type", false);
					// Group type is written by the static HitGroup.getGroupType and the colour as
					// one packed RGB integer from Color.getRGB.
					xw.writeData("" + HitGroup.getGroupType(grp));
					xw.writeCloseTag("Group-Type", false);
					xw.writeOpenTag("Group-Color", false);
					xw.writeData("" + grp.getGroupColor().getRGB());
					xw.writeCloseTag("Group-Color", false);

					//member info
					if (grp.getMemberCount() > 0) {
						xw.writeOpenTag("Group-Members", true);
						// Members are written only by hit name.
						it2 = grp.getAllMembers().iterator();
						while (it2.hasNext() == true) {
							hitDat = (HitData) it2.next();
							xw.writeOpenTag("Group-MemberName", false);
							xw.writeData(hitDat.getName());
							xw.writeCloseTag("Group-MemberName", false);
						}
						xw.writeCloseTag("Group-Members", true);
					}
					xw.writeCloseTag("Group", true);
				}
				xw.writeCloseTag("Groups", true);

			}

			// now get all other data on a per source seq basis
			RefSeqData refDat = null;
			it = appLink.getRefSeqDataVec().iterator();
			while (it.hasNext() == true) {
				refDat = (RefSeqData) it.next();
				xw.writeOpenTag("RSD", true);
				xw.writeOpenTag("RSD-Name", false);
				xw.writeData(refDat.getName());
				xw.writeCloseTag("RSD-Name", false);

				xw.writeOpenTag("RSD-Length", false);
				xw.writeData("" + refDat.getLength());
				xw.writeCloseTag("RSD-Length", false);

				// The file path is written only when one is known, so a reference without a file
				// has no RSD-LastKnownFile element.
				if (refDat.getRefSeqFile() != null) {
					xw.writeOpenTag("RSD-LastKnownFile", false);
					xw.writeData(refDat.getRefSeqFile().getPath());
					xw.writeCloseTag("RSD-LastKnownFile", false);
				}

				xw.writeOpenTag("RSD-NumHits", false);
				xw.writeData("" + refDat.getNumHits());
				xw.writeCloseTag("RSD-NumHits", false);

				// Each extra info string must hold a colon: the text before it names the tag and
				// the rest is its value, so "Species:X" becomes RSD-Species holding "X".
				if (refDat.hasOtherInfo() == true) {
					Iterator it3 = refDat.getOtherInfoVec().iterator();
					while (it3.hasNext() == true) {
						s = (String) it3.next();
						int idx = s.indexOf(':');
						xw
								.writeOpenTag(
										"RSD-" + s.substring(0, idx),
										false);
						xw.writeData(s.substring(idx + 1));
						xw.writeCloseTag("RSD-" + s.substring(0, idx),
								false);
					}
				}

				// Hits of each reference are sorted by begin position before writing, which also
				// reorders the list returned by getChildHits.
				HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.BEGIN);
				Collections.sort((refDat.getChildHits()), hcomp);

				// write hit data for this source sequence
				it2 = refDat.getChildHits().iterator();
				while (it2.hasNext() == true) {
					hitDat = (HitData) it2.next();
					// Filtering applies only to the LTR-only file and only for a positive minimum,
					// e.g. a minimum of 300 drops a 250 nt hit; 0 or a negative number keeps every
					// hit.
					if (isLTRdata == true && minSoloLTRlength > 0) {
						if (hitDat.length() < minSoloLTRlength) {
							// Short hits are left out of this file only; the session keeps them.
							continue;
						}
					}

					xw.writeOpenTag("HitData", true);

					xw.writeOpenTag("HitData-Name", false);
					xw.writeData(hitDat.getName());
					xw.writeCloseTag("HitData-Name", false);

					xw.writeOpenTag("HitData-Strand", false);
					xw.writeData("" + hitDat.getStrand());
					xw.writeCloseTag("HitData-Strand", false);

					xw.writeOpenTag("HitData-Start", false);
					xw.writeData("" + hitDat.getHitBegin());
					xw.writeCloseTag("HitData-Start", false);

					xw.writeOpenTag("HitData-Stop", false);
					xw.writeData("" + hitDat.getHitEnd());
					xw.writeCloseTag("HitData-Stop", false);

					//write hit 'found by' data
					xw.writeOpenTag("HitData-FoundByNames", true);
					// The FoundByNames element is always written, empty when blocking is selected,
					// so the element order per hit stays the same.
					if (blockFoundByTraceRB.isSelected() == false) {
						for (int i = 0; i < hitDat.getFoundByQrySeqDataVec()
								.size(); i++) {
							xw.writeOpenTag("HitData-QryName", false);
							xw
									.writeData(hitDat
											.getFoundByQrySeqDataVec().get(i).getName());
							xw.writeCloseTag("HitData-QryName", false);

						}
					}
					xw.writeCloseTag("HitData-FoundByNames", true);

					//write LTR info
					xw.writeOpenTag("HitData-LTRs", true);
					// The full file writes each non-null entry of the two-slot LTR array.
					if (isLTRdata == false) {
						//save the complete hit
						for (int i = 0; i < 2; i++) {
							if (hitDat.getLtrs()[i] != null) {
								xw.writeOpenTag("LTR", true);
								xw.writeOpenTag("LTR-Type", false);
								xw.writeData(""
										+ hitDat.getLtrs()[i].getTypeOfLTR());
								xw.writeCloseTag("LTR-Type", false);

								xw.writeOpenTag("LTR-Start", false);
								xw
										.writeData(""
												+ hitDat.getLtrs()[i]
														.getStartLocation());
								xw.writeCloseTag("LTR-Start", false);

								xw.writeOpenTag("LTR-Stop", false);
								xw
										.writeData(""
												+ hitDat.getLtrs()[i]
														.getStopLocation());
								xw.writeCloseTag("LTR-Stop", false);

								xw.writeOpenTag("LTR-Score", false);
								xw.writeData(""
										+ hitDat.getLtrs()[i].getScore());
								xw.writeCloseTag("LTR-Score", false);

								//only write % Id data for long LTR-retro hits
								if (hitDat.getLtrs()[0].getTypeOfLTR() != LTRinfo.SOLO) {
									xw.writeOpenTag("LTR-IdenticalBases", false);
									xw
											.writeData(""
													+ hitDat.getLtrs()[i]
															.getIdenticalNucCount());
									xw.writeCloseTag("LTR-IdenticalBases", false);

									xw.writeOpenTag("LTR-BasesCompared", false);
									xw
											.writeData(""
													+ hitDat.getLtrs()[i]
															.getBasesCompared());
									xw.writeCloseTag("LTR-BasesCompared", false);
								}
								xw.writeCloseTag("LTR", true);
							}
						}
					} else {
						//save only the solo ltr info
						xw.writeOpenTag("LTR", true);
						xw.writeOpenTag("LTR-Type", false);
						xw.writeData("SOLO");
						xw.writeCloseTag("LTR-Type", false);

						xw.writeOpenTag("LTR-Start", false);
						xw.writeData(hitDat.getHitBegin() + "");
						xw.writeCloseTag("LTR-Start", false);

						xw.writeOpenTag("LTR-Stop", false);
						xw.writeData(hitDat.getHitEnd() + "");
						xw.writeCloseTag("LTR-Stop", false);

						xw.writeOpenTag("LTR-Score", false);
						xw.writeData("0");
						xw.writeCloseTag("LTR-Score", false);
						xw.writeCloseTag("LTR", true);
					}
					xw.writeCloseTag("HitData-LTRs", true);
					xw.writeCloseTag("HitData", true);
				}
				xw.writeCloseTag("RSD", true);
			}
			xw.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		//update the filechooser to show the save file and repaint the application
		appLink.getFileChooser().rescanCurrentDirectory();
		// The chooser rescans its directory so the new file shows up in later open and save
		// dialogs.
		appLink.repaint();
	}

	/**
	 * Sets up to display the form
	 */
	private void setup() {
		// Without an application or with no hits or no reference sequences, setup returns before
		// building anything, so the frame is never made visible.
		if (appLink == null) {
			return;
		}
		if (appLink.getHitDataVec().size() < 1
				|| appLink.getRefSeqDataVec().size() < 1) {
			return;
		}

		//produce the form
		String imgPath = appLink.getAppImageDir() + "RetroMapIF.gif";
		// The frame icon is loaded from the application's image directory as a class resource.
		URL location = appLink.getClass().getResource(imgPath);
		setFrameIcon(new ImageIcon(location));
		getContentPane().setLayout(new BorderLayout(1, 1));
		JPanel tmpP = new JPanel(new BorderLayout(1, 1));
		File f = appLink.getFileChooser().getSelectedFile();
		// When a file extension is found, its first part becomes the stem and DefOutFile is set
		// from it; otherwise DefOutFile stays null and the label shows default.hmx in the
		// chooser's current directory.
		String[] sA = Utilities.parseFileExtension(f);
		if (sA == null) {
			DefOutFNameL = new JLabel(appLink.getFileChooser()
					.getCurrentDirectory().getPath()
					+ "/" + "default.hmx");
		} else {
			DefOutFNameL = new JLabel(f.getParent() + File.separator + sA[0]
					+ ".hmx");
			BaseFileName = sA[0];
			DefOutFile = new File(f.getParent() + File.separator
					+ BaseFileName + ".hmx");
		}

		// Opaque white labels with borders make the file names stand out from the panel
		// background.
		DefOutFNameL.setBackground(Color.white);
		DefOutFNameL.setOpaque(true);
		DefOutFNameL.setBorder(new LineBorder(Color.black));
		tmpP.add(DefOutFNameL, BorderLayout.WEST);
		outFileB = new JButton("Change file");
		outFileB.setName("outFileB");
		outFileB.addActionListener(this);
		tmpP.add(outFileB, BorderLayout.EAST);

		JPanel pan = new JPanel(new BorderLayout(1, 1));
		// The two .hmx options are not registered as action listeners, so they have no label;
		// Continue reads their state directly.
		opHmxRB = new JRadioButton("Save HitMapper(.hmx) data");
		pan.add(opHmxRB,BorderLayout.WEST);
		blockFoundByTraceRB = new JRadioButton("block 'found by' data output (reduces .hmx filesize greatly)");
		pan.add(blockFoundByTraceRB,BorderLayout.EAST);
		tmpP.add(pan,BorderLayout.SOUTH);

		getContentPane().add(tmpP, BorderLayout.NORTH);

		//create the group of data labels and associated options
		JPanel op = new JPanel(new BorderLayout(1, 1));
		op.setBorder(new TitledBorder("Output Options"));
		JPanel lblP = new JPanel(new GridLayout(0, 1));
		JPanel optP = new JPanel(new GridLayout(0, 1));

		// Labels and option buttons go into two one-column grids, added in the same order, so each
		// label sits beside its button.
		TdfL = new JLabel("");
		TdfL.setBackground(Color.white);
		TdfL.setOpaque(true);
		lblP.add(TdfL);
		TdfRB = new JRadioButton("Tab delimited data file");
		TdfRB.addActionListener(this);
		optP.add(TdfRB);

		OnlyLtrL = new JLabel("");
		OnlyLtrL.setBackground(Color.white);
		OnlyLtrL.setOpaque(true);
		lblP.add(OnlyLtrL);
		OnlyLtrRB = new JRadioButton("Save hits as LTRs");
		OnlyLtrRB.addActionListener(this);
		optP.add(OnlyLtrRB);

		JLabel tmpL = new JLabel("Minimum solo LTR size to save");
		// Three columns wide, for a short number such as a minimum LTR length.
		minSoloSizeTF = new JTextField(3);
		tmpP = new JPanel(new BorderLayout());
		tmpP.add(Box.createHorizontalBox(), BorderLayout.EAST);
		tmpP.add(tmpL, BorderLayout.WEST);
		tmpP.add(minSoloSizeTF, BorderLayout.CENTER);
		optP.add(tmpP);

		// save ltr files option radio buttons
		lblP.add(new JLabel(" "));

		bothLTRsL = new JLabel("");
		bothLTRsL.setBackground(Color.white);
		bothLTRsL.setOpaque(true);
		lblP.add(bothLTRsL);
		bothLTRsRB = new JRadioButton("Save all LTRs");
		bothLTRsRB.addActionListener(this);
		optP.add(bothLTRsRB);

		fiveLTRL = new JLabel("");
		fiveLTRL.setBackground(Color.white);
		fiveLTRL.setOpaque(true);
		lblP.add(fiveLTRL);
		fiveLTRRB = new JRadioButton("Save 5'LTRs");
		fiveLTRRB.addActionListener(this);
		optP.add(fiveLTRRB);

		treLTRL = new JLabel("");
		treLTRL.setBackground(Color.white);
		treLTRL.setOpaque(true);
		lblP.add(treLTRL);
		treLTRRB = new JRadioButton("Save 3' LTRs");
		treLTRRB.addActionListener(this);
		optP.add(treLTRRB);

		soloLTRL = new JLabel("");
		soloLTRL = new JLabel("");
		soloLTRL.setBackground(Color.white);
		soloLTRL.setOpaque(true);
		lblP.add(soloLTRL);
		soloLTRRB = new JRadioButton("Save solo LTRs");
		soloLTRRB.addActionListener(this);
		optP.add(soloLTRRB);

		hitSeqL = new JLabel("");
		hitSeqL.setBackground(Color.white);
		hitSeqL.setOpaque(true);
		lblP.add(hitSeqL);
		hitSeqRB = new JRadioButton("Save seq for hits");
		hitSeqRB.addActionListener(this);
		optP.add(hitSeqRB);

		// Labels go to the east and options to the west of the titled panel.
		op.add(lblP, BorderLayout.EAST);
		op.add(optP, BorderLayout.WEST);
		this.getContentPane().add(op, BorderLayout.CENTER);

		// build the button panel & display things
		tmpP = new JPanel(new BorderLayout(1, 1));
		ContinueB = new JButton("Continue");
		ContinueB.setName("ContinueB");
		ContinueB.addActionListener(this);
		
		// Enter triggers Continue as the default button.
		this.getRootPane().setDefaultButton(ContinueB);
		
		tmpP.add(ContinueB, BorderLayout.WEST);
		CancelB = new JButton("Cancel");
		CancelB.setName("CancelB");
		CancelB.addActionListener(this);
		tmpP.add(CancelB, BorderLayout.EAST);
		JPanel jp = new JPanel(new BorderLayout(1, 1));
		jp.add(tmpP, BorderLayout.EAST);
		this.getContentPane().add(jp, BorderLayout.SOUTH);

    // add a key listener to allow ESC key to hide the form
    ActionListener escapeListener = new ActionListener() {
      // Escape only hides the frame; unlike Cancel, it neither removes it from the desktop nor
      // disposes it.
      public void actionPerformed(ActionEvent ae) {
        setVisible(false);
      }
    };
    KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component inside the frame has focus.
    this.getRootPane().registerKeyboardAction(escapeListener, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);		

		// pack and setVisible run last, once all components are in place, so the frame opens at
		// its full size.
		ContinueB.requestFocusInWindow();
		pack();
		setVisible(true);
	}

	/**
	 * Writes LTR sequence data to disk
	 */
	private void writeLTRseqFile() {

		// decide what to write
		boolean op5Pltr = fiveLTRRB.isSelected();
		// The four flags also decide which writers are opened below; each later write and close is
		// guarded by the same flag as its writer.
		boolean op3Pltr = treLTRRB.isSelected();
		boolean opBoth = bothLTRsRB.isSelected();
		boolean opSolo = soloLTRRB.isSelected();
		HitData hd = null;
		RefSeqData rsd = null;

		// Created here as well as in saveHitSeq, since either method may run first.
		if (manip == null) {
			manip = new SeqManip();
		}

		try {

			// Existing .fan files are appended to, so repeated saves under the same stem add
			// duplicate records.
			boolean append = true;
			FileWriter bothFW = null;
			FileWriter treFW = null;
			FileWriter pentaFW = null;
			FileWriter soloFW = null;
			File bothF = null, pentaF = null, treF = null, soloF = null;
			// Files are named from the shared stem, e.g. run1_5LTR.fan, run1_3LTR.fan,
			// run1_LTR.fan and run1_SLTR.fan.
			if (op5Pltr == true) {
				// pentaprime file handling
				pentaF = new File(DefOutFile.getParent() + File.separator
						+ BaseFileName + "_5LTR.fan");
				if (pentaF.exists()) {
					pentaFW = new FileWriter(pentaF.getAbsolutePath(), append);
				} else {
					pentaFW = new FileWriter(pentaF);
				}
			}
			if (op3Pltr == true) {
				// prime3 file handling
				treF = new File(DefOutFile.getParent() + File.separator
						+ BaseFileName + "_3LTR.fan");
				if (treF.exists()) {
					treFW = new FileWriter(treF.getAbsolutePath(), append);
				} else {
					treFW = new FileWriter(treF);
				}
			}
			if (opBoth == true) {
				// both file handling
				bothF = new File(DefOutFile.getParent() + File.separator
						+ BaseFileName + "_LTR.fan");
				if (bothF.exists()) {
					bothFW = new FileWriter(bothF.getAbsolutePath(), append);
				} else {
					bothFW = new FileWriter(bothF);
				}

			}
			if (opSolo == true) {
				// solo file handling
				soloF = new File(DefOutFile.getParent() + File.separator
						+ BaseFileName + "_SLTR.fan");
				if (soloF.exists()) {
					soloFW = new FileWriter(soloF.getAbsolutePath(), append);
				} else {
					soloFW = new FileWriter(soloF);
				}

			}

			// Records are written in hit-name order. Hidden hits are not skipped here.
			HitData_Comparator comp = new HitData_Comparator(HitData_Comparator.NAME); //sort on hit name
			Collections.sort(appLink.getHitDataVec(), comp);
			Iterator it = appLink.getHitDataVec().iterator();

			LTRinfo[] ltrs = (LTRinfo[]) null;
			// Reset for every hit, because each hit sets it again from its own strand.
			boolean isSenseHit = true;
			boolean noRefSeq = false;
			String seq = null;

			while (it.hasNext() == true) {
				hd = (HitData) it.next();
				rsd = hd.getSourceRefSeqData();
				// Hits without LTR data produce no records in any of the LTR files.
				if (hd.hasLTRdata() == true) {
					// a reference whose FASTA is not indexed cannot be read
					if (appLink.getFastaInfo().hasSeq(rsd.getName()) == false) {
						noRefSeq = true;
						continue;
					}
					// ltrs[0] is the 5' or solo LTR and ltrs[1] the 3' LTR; a solo hit may leave
					// ltrs[1] null, which the 3' branches check.
					ltrs = hd.getLtrs();

					// minus strand hits are written reverse complemented
					if (hd.getStrand() == '-') {
						// Plus strand LTRs are read forward from their start location; minus
						// strand LTRs are read from their stop location and then reverse
						// complemented.
						isSenseHit = false;
					} else {
						isSenseHit = true;
					}

					// if hit IS sense strand
					if (isSenseHit == true) {
						// Solo hits go only to the solo file and the combined file; long elements
						// go to the 5', 3' and combined files.
						if (opSolo == true
								&& (ltrs[0].getTypeOfLTR() == LTRinfo.SOLO)) {
							soloFW
									.write(">"
											+ hd.getName()
											+ " source:"
											+ rsd.getName()
											+ " length:"
											+ ltrs[0].getLength()
											+ " strand:"
											+ hd.getStrand()
											+ "\n");
							// Arguments are the reference name, a first position and a length, as
							// in saveHitSeq.
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[0].getStartLocation(),
									ltrs[0].getLength());
							soloFW.write(seq + "\n");
							// As on the minus strand, a solo hit goes on to the combined file.
						}

						// 5' headers add percent identity, identical bases over bases compared,
						// and the LTR score, e.g. "ID:95.0 190/200 RM_Score:...".
						if (op5Pltr == true
								&& (ltrs[0].getTypeOfLTR() != LTRinfo.SOLO)) {
							pentaFW.write(">" + hd.getName() + "_5'LTR"
									+ " source:" + rsd.getName() + " length:"
									+ ltrs[0].getLength() + " strand:"
									+ hd.getStrand() + " ID:"
									+ ltrs[0].getPercentIdentity() + " "
									+ ltrs[0].getIdenticalNucCount() + "/"
									+ ltrs[0].getBasesCompared() + " RM_Score:"
									+ ltrs[0].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[0].getStartLocation(),
									ltrs[0].getLength());
							pentaFW.write(seq + "\n");
						}

						// handle the 3' LTR
						if (op3Pltr == true && (ltrs[1] != null)) {
							// The 3' header uses the same fields as the 5' header but takes its
							// values from ltrs[1].
							treFW.write(">" + hd.getName() + "_3'LTR"
									+ " source:"
									+ hd.getSourceRefSeqData().getName()
									+ " length:" + ltrs[1].getLength()
									+ " strand:" + hd.getStrand() + " ID:"
									+ ltrs[1].getPercentIdentity() + " "
									+ ltrs[1].getIdenticalNucCount() + "/"
									+ ltrs[1].getBasesCompared() + " RM_Score:"
									+ ltrs[1].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[1].getStartLocation(),
									ltrs[1].getLength());
							treFW.write(seq + "\n");
						}

						// handle the Both option
						if (opBoth == true) {
							// For the combined file a solo hit writes a single record without the
							// identity fields, then moves to the next hit.
							if (ltrs[0].getTypeOfLTR() == LTRinfo.SOLO) {
								// 5' solo LTR
								bothFW
										.write(">"
												+ hd.getName()
												+ " source:"
												+ hd.getSourceRefSeqData()
														.getName()
												+ " length:"
												+ ltrs[0].getLength()
												+ " strand:"
												+ hd.getStrand()
												+ "\n");
								seq = getFastaReader()
										.getSeqFromFastaFile(
												rsd.getName(),
												ltrs[0].getStartLocation(),
												ltrs[0].getLength());
								bothFW.write(seq + "\n");
								// This continue only skips the long LTR records below; every other
								// file for this hit has already been written above.
								continue;
							}
							// 5' Long_LTR
							bothFW.write(">" + hd.getName() + "_5'LTR"
									+ " source:"
									+ hd.getSourceRefSeqData().getName()
									+ " length:" + ltrs[0].getLength()
									+ " strand:" + hd.getStrand() + " ID:"
									+ ltrs[0].getPercentIdentity() + " "
									+ ltrs[0].getIdenticalNucCount() + "/"
									+ ltrs[0].getBasesCompared() + " RM_Score:"
									+ ltrs[0].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[0].getStartLocation(),
									ltrs[0].getLength());
							bothFW.write(seq + "\n");
							// 3' Long_LTR
							if (ltrs[1] != null) {
								bothFW.write(">" + hd.getName() + "_3'LTR"
										+ " source:"
										+ hd.getSourceRefSeqData().getName()
										+ " length:" + ltrs[1].getLength()
										+ " strand:" + hd.getStrand() + " ID:"
										+ ltrs[1].getPercentIdentity() + " "
										+ ltrs[1].getIdenticalNucCount() + "/"
										+ ltrs[1].getBasesCompared()
										+ " RM_Score:" + ltrs[1].getScore()
										+ "\n");
								seq = getFastaReader().getSeqFromFastaFile(
										rsd.getName(),
										ltrs[1].getStartLocation(),
										ltrs[1].getLength());
								bothFW.write(seq + "\n");
							}
						}
					} else { // if hit IS minus strand...

						// handle the SOLO LTRs if option marked
						if (opSolo == true
								&& (ltrs[0].getTypeOfLTR() == LTRinfo.SOLO)) {
							soloFW
									.write(">"
											+ hd.getName()
											+ " source:"
											+ hd.getSourceRefSeqData()
													.getName()
											+ " length:"
											+ ltrs[0].getLength()
											+ " strand:"
											+ hd.getStrand()
											+ "\n");
							// For a minus strand solo LTR, the read starts at the stop location
							// for the LTR length and the sequence is then reverse complemented.
							seq = getFastaReader()
									.getSeqFromFastaFile(
											rsd.getName(),
											ltrs[0].getStopLocation(),
											ltrs[0].getLength());
							// Reverse complementing gives the sequence in the hit's own
							// orientation.
							seq = manip.reverseComplement(seq);
							soloFW.write(seq + "\n");
						}

						if (op5Pltr == true
								&& (ltrs[0].getTypeOfLTR() != LTRinfo.SOLO)) {
							pentaFW.write(">" + hd.getName() + "_5'LTR"
									+ " source:"
									+ hd.getSourceRefSeqData().getName()
									+ " length:" + ltrs[0].getLength()
									+ " strand:" + hd.getStrand() + " ID:"
									+ ltrs[0].getPercentIdentity() + " "
									+ ltrs[0].getIdenticalNucCount() + "/"
									+ ltrs[0].getBasesCompared() + " RM_Score:"
									+ ltrs[0].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[0].getStopLocation(),
									ltrs[0].getLength());
							seq = manip.reverseComplement(seq);
							pentaFW.write(seq + "\n");
						}

						// handle the 3' LTR
						if (op3Pltr == true && (ltrs[1] != null)) {
							treFW.write(">" + hd.getName() + "_3'LTR"
									+ " source:"
									+ hd.getSourceRefSeqData().getName()
									+ " length:" + ltrs[1].getLength()
									+ " strand:" + hd.getStrand() + " ID:"
									+ ltrs[1].getPercentIdentity() + " "
									+ ltrs[1].getIdenticalNucCount() + "/"
									+ ltrs[1].getBasesCompared() + " RM_Score:"
									+ ltrs[1].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[1].getStopLocation(),
									ltrs[1].getLength());
							seq = manip.reverseComplement(seq);
							treFW.write(seq + "\n");
						}

						// handle the Both option
						if (opBoth == true) {
							// Same layout as the plus strand combined output, but every sequence
							// is reverse complemented.
							if (ltrs[0].getTypeOfLTR() == LTRinfo.SOLO) {
								// 5' solo LTR
								bothFW
										.write(">"
												+ hd.getName()
												+ " source:"
												+ hd.getSourceRefSeqData()
														.getName()
												+ " length:"
												+ ltrs[0].getLength()
												+ " strand:"
												+ hd.getStrand()
												+ "\n");
								seq = getFastaReader()
										.getSeqFromFastaFile(
												rsd.getName(),
												ltrs[0].getStopLocation(),
												ltrs[0].getLength());
								seq = manip.reverseComplement(seq);
								bothFW.write(seq + "\n");
								// Ends this hit's output once its solo record is written.
								continue;
							}
							// 5' Long_LTR
							bothFW.write(">" + hd.getName() + "_5'LTR"
									+ " source:"
									+ hd.getSourceRefSeqData().getName()
									+ " length:" + ltrs[0].getLength()
									+ " strand:" + hd.getStrand() + " ID:"
									+ ltrs[0].getPercentIdentity() + " "
									+ ltrs[0].getIdenticalNucCount() + "/"
									+ ltrs[0].getBasesCompared() + " RM_Score:"
									+ ltrs[0].getScore() + "\n");
							seq = getFastaReader().getSeqFromFastaFile(
									rsd.getName(),
									ltrs[0].getStopLocation(),
									ltrs[0].getLength());
							seq = manip.reverseComplement(seq);
							bothFW.write(seq + "\n");
							// 3' Long_LTR
							if (ltrs[1] != null) {
								bothFW.write(">" + hd.getName() + "_3'LTR"
										+ " source:"
										+ hd.getSourceRefSeqData().getName()
										+ " length:" + ltrs[1].getLength()
										+ " strand:" + hd.getStrand() + " ID:"
										+ ltrs[1].getPercentIdentity() + " "
										+ ltrs[1].getIdenticalNucCount() + "/"
										+ ltrs[1].getBasesCompared()
										+ " RM_Score:" + ltrs[1].getScore()
										+ "\n");
								seq = getFastaReader().getSeqFromFastaFile(
										rsd.getName(),
										ltrs[1].getStopLocation(),
										ltrs[1].getLength());
								seq = manip.reverseComplement(seq);
								bothFW.write(seq + "\n");
							}
						}
					}
				}
			}
			// Each writer is closed only if its flag was set, the same condition under which it
			// was opened.
			if (opBoth == true) {
				bothFW.close();
			}
			if (op3Pltr == true) {
				treFW.close();
			}
			if (op5Pltr == true) {
				pentaFW.close();
			}
			if (opSolo == true) {
				soloFW.close();
			}
			// One warning covers all skipped hits, shown after the files are closed, because hits
			// whose reference sequence is not indexed were passed over without any record.
			if (noRefSeq == true) {
				JOptionPane
						.showMessageDialog(
								this,
								"At least one hit source sequence was unknown and therefore "
										+ "it is unlikely that all LTR sequences were output",
								"Possible Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
