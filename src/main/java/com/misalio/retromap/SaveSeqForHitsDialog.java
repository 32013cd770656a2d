package com.misalio.retromap;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used to show the sequence save options.
 *
 * The dialog requests the path of the default output file and the output
 * format. It is also used to associate reference sequences with their
 * file paths.
 */
public class SaveSeqForHitsDialog extends JInternalFrame implements Runnable, ActionListener {
    // reference to the main application
    RetroMapGui appLink = null;
    JFileChooser choose = null;

    /**
     * Holds RefSeqData objects. Their positions are the indices used in the "but", "panel", "name"
     * and "path" component names.
     */
    Vector refInfo = null;
    Vector hitInfo = null;
    RmTools hmt = null;

    // control buttons
    private JButton outputBut = null;
    // continue or cancel buttons
    protected JButton continueBut = null;
    private JButton cancelBut = null;

    private ButtonGroup formatButGrp = null;

    Font HEADERS_FONT = new Font(null, Font.BOLD, 12);
    Font SEQNAMES_FONT = new Font(null, Font.BOLD, 10);
    Font NORMAL_FONT = new Font(null, Font.PLAIN, 10);

    // a vector of strings that represent the options the user has selected
    Vector outputOptions = new Vector();

    protected JTextField dnLengthTF = null;
    protected JTextField upLengthTF = null;

    /**
     * The default constructor.
     */
    public SaveSeqForHitsDialog() {
    }

    /**
     * Creates the dialog box.
     *
     * @param title title of dialog box
     * @param resizable is the dialog resizable?
     * @param closable is the dialog closable?
     * @param maximizable is the dialog maximizable?
     * @param iconifiable is the dialog iconifiable?
     * @param rmGui the main application
     */
    public SaveSeqForHitsDialog(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, RetroMapGui rmGui) {
        super(title, resizable, closable, maximizable, iconifiable);
        // With no main application, the constructor returns here. The frame is then neither built
        // nor shown, and its fields stay null.
        if (rmGui == null) return;  // must have a link
        appLink = rmGui;  // set the link

        choose   = appLink.getFileChooser();
        hitInfo  = appLink.getHitDataVec();
        refInfo  = appLink.getRefSeqDataVec();
        hmt = new RmTools(appLink);
        // run() is called directly rather than on a new thread, so the frame is built and shown
        // before the constructor returns.
        this.run();
    }

    /**
     * Handles events from the various buttons.
     *
     * @param ae an event object
     */
    public void actionPerformed(ActionEvent ae) {
        String classname = "unknown";
        String source = "unknown";

        classname = ae.getSource().getClass().getName();
        if (classname == null) return;
        if (classname.equalsIgnoreCase("javax.swing.JButton")) {
            JButton tmpbut = (JButton) ae.getSource();
            source = tmpbut.getName();
        }

        // Only the per-reference buttons have names starting with "but" ("but0", "but1", ...). The
        // output, Continue and Cancel buttons are named "outputBut", "ContinueBt" and "CancelBt",
        // so they fall through to the identity checks below. A source that is not a JButton keeps
        // the name "unknown" and matches none of the branches.
        if (source.substring(0, 3).equalsIgnoreCase("but")) {
            // button to set sequence file was clicked
            File filename = null;
            int result = -1;
            int j, k, tmpLblIdx;
            RefSeqData refDat = null;
            Component [] comp = null;

            // The suffix after "but" is the button's index into refInfo, as set in
            // setupRefSeqInfoPanels, so "but3" selects refInfo.get(3).
            tmpLblIdx = Double.valueOf(source.substring(3)).intValue();
            refDat = (RefSeqData) refInfo.get(tmpLblIdx);
            choose.setDialogTitle("Choose source seq file for " + refDat.getName());
            result = choose.showOpenDialog(appLink);

            if (result == JFileChooser.CANCEL_OPTION) {
                return;
            }
            else if (result == JFileChooser.APPROVE_OPTION) {
                filename = choose.getSelectedFile();
            }
            appLink.getStatusBar().setLeftText("Indexing " + filename.getName());
            appLink.getFastaInfo().generateInfo(false, filename);
            appLink.getStatusBar().setLeftText("Completed indexing of " + filename.getName() + " sequence contents");

            // update the relevant label with the new filename
            comp = this.getContentPane().getComponents();  // get the GUI components
            String refname = null;
            for (j=0;j<comp.length;j++) {
                if (comp[j].getName()==null) continue;  // ignore unnamed
                // The strip panel for reference i is named "panel" + i, so it shares its suffix
                // with the button that was clicked.
                if (comp[j].getName().equalsIgnoreCase("panel" + source.substring(3))) {
                    // found the right panel
                    JPanel tmpPanel = (JPanel) this.getContentPane().getComponent(j);
                    // Strip components are added in a fixed order: 0 is the name label, 1 is the
                    // path label and 2 is the button. Changing that order in setupRefSeqInfoPanels
                    // breaks these casts.
                    JLabel tmpLabel = (JLabel) tmpPanel.getComponent(1);  // the path field
                    tmpLabel.setText(filename.getPath());

                    refname = ((JLabel)tmpPanel.getComponent(0)).getText();  // get name

                    // associate this filename with the reference sequence referred to 
                    // in this panel
                    for (k=0;k<refInfo.size();k++) {
                        // The clicked strip's own reference receives the file, even when another
                        // reference shares its name.
                        if (refInfo.get(k) == refDat) {
                            ((RefSeqData)refInfo.get(k)).setRefSeqFile(filename);
                            break;
                        }
                    }
                }
            }
            this.revalidate();  // update the appearance
            appLink.repaint(0);
        }
        else if (ae.getSource() == outputBut) { // handle output file Browse
            File filename = null;
            int result = -1;
            int j = 0;
            Component [] comp;

            choose.setDialogTitle("Set output file and/or filename");
            result = choose.showSaveDialog(appLink);

            // Cancel, close or error all leave the current output file and label unchanged.
            if (result != JFileChooser.APPROVE_OPTION) return;
            appLink.repaint();  // removes the dialog box

            filename = choose.getSelectedFile();
            hmt.setOutputFile(filename);

            comp = this.getContentPane().getComponents();

            while (j < comp.length) {
                if (comp[j].getName() == null) {
                    j++;
                    continue;  // ignore unnamed components
                }
                if (comp[j].getName().equalsIgnoreCase("outputPnl")) {
                    // get the label
                    JPanel tmpPanel = (JPanel) (this.getContentPane().getComponent(j));
                    // Component 0 of "outputPnl" is the "Output file:" label added first in
                    // setupOutputPanel.
                    JLabel tmpLabel = (JLabel) (tmpPanel.getComponent(0));
                    tmpLabel.setText("Output file: " + filename.getPath());
                    this.revalidate();
                    this.repaint();
                    break;
                }
                j++;
            }
        }
        else if (ae.getSource() == continueBut) {
            // handle continue button, perform the requested operation
            // check to make sure the user selected all of the relevant options
            if (optionsAreSet() == false) return;

            // The action command is "nucleotide" or "aa", as set in setupOutputPanel. It is
            // appended on every Continue press, including repeats after a failed save.
            ButtonModel bm = formatButGrp.getSelection();
            if (bm == null) {
                JOptionPane.showMessageDialog(null, "You must select an output format before this program can continue!", "Alert!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            outputOptions.add(bm.getActionCommand());

            // On a false result the dialog stays open so the user can change the choices and press
            // Continue again.
            if (hmt.getSeqForHits(appLink, outputOptions) == false) {
                // did not work
                return;
            }

            appLink.getStatusBar().setLeftText("Saved seqs to " + hmt.getOutputFile().getPath());
            appLink.regenAppViews();

            // remove this Dialog box
            this.dispose();
        }
        else if (ae.getSource() == cancelBut) {
            // handle cancel button
            this.dispose();
        }
    }

    /**
     * Checks that the output file and a file for every reference sequence are
     * set, telling the user what is missing.
     *
     * @return true when both are set
     */
    protected boolean optionsAreSet() {
        if (hmt.defaultOutputFileIsSet() == false) {
            JOptionPane.showMessageDialog(null, "You must select an output file before this program can continue!", "Alert!", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Every reference must have a file. With no references this loop passes at once.
        for (int i=0;i<refInfo.size();i++) {
            if (((RefSeqData)refInfo.get(i)).hasFileInfo() == false) {
                JOptionPane.showMessageDialog(null, "You must select a file for every reference sequence before this program can continue!", "Alert!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the GUI.
     */
    public void run() {
        // A size set by the caller before run() is kept. Only an unsized frame gets the default
        // bounds.
        if (this.getWidth() == 0) {  // resize
            this.setBounds(20, 20, 500, 450);
        }

        GridLayout gl = new GridLayout(0, 1);  // rows columns
        this.getContentPane().setLayout(gl);

        // The no-argument constructor never creates the tools object, so it is created here.
        if (hmt == null) hmt = new RmTools(appLink);
        setupDefaultOptions();

        this.setVisible(true);
    }

    /**
     * Determines whether the user selected a given option
     *
     * @param optionToCheck name of the option
     * @return boolean of whether the option is selcted (true) or not (false).
     */
    private boolean seeIfOptionIsSet(String optionToCheck) {
        // Returns false for a null option or an empty list. Otherwise the check is
        // case-insensitive, and repeated entries give the same answer.
        if (optionToCheck == null || outputOptions == null || 
            outputOptions.size() < 1) {
            return false;
        }
        String option = null;
        for (int i=0;i<outputOptions.size();i++) {
            option = (String) outputOptions.get(i);
            if (optionToCheck.equalsIgnoreCase(option)) {
                return true;  // found it set
            }
        }
        return false;
    }

    /**
     * Creates the control panel that holds the Continue and Cancel buttons
     */
    private void setupControlPanel() {
        // shows the control buttons (continue and cancel)

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // add a continue button
        continueBut = new JButton("Continue");
        continueBut.setName("ContinueBt");
        continueBut.addActionListener(this);
        panel.add(continueBut);

        // add a cancel button
        cancelBut = new JButton("Cancel");
        cancelBut.setName("CancelBt");
        cancelBut.addActionListener(this);
        panel.add(cancelBut);

        panel.setName("ControlPanel");
        this.getContentPane().add(panel);
        this.setVisible(true);
    }


    /**
     * Creates the default panels that deal with the output file and format
     * and the reference file names.
     */
    private void setupDefaultOptions() {
        // set up the control panel
        GridLayout gl = new GridLayout(0, 1);  // rows columns
        // GridLayout(0, 1) gives one column with as many rows as components. Rows appear in the
        // order added: output header, output panel, format panel, reference header, one strip per
        // reference, then the control panel.
        this.getContentPane().setLayout(gl);

        setupOutputPanel();

        // With no reference sequences, no strips or reference header are added.
        if (this.refInfo != null && this.refInfo.size() > 0) {
            // setup strips for each reference sequence
            setupRefSeqInfoPanels();
        }

        setupControlPanel();
    }

    /**
     * Creates the output panel that enables the user to set the output file
     * and the output format.
     */
    private void setupOutputPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setName("outputPnl");

        JLabel tmpLbl = new JLabel("Output file setup:");
        tmpLbl.setName("outInstructLbl");
        tmpLbl.setFont(HEADERS_FONT);
        // This header goes straight into the content pane, so it takes its own row above the
        // output panel.
        this.getContentPane().add(tmpLbl);

        tmpLbl = new JLabel("Output file:");
        tmpLbl.setName("outputLbl");
        tmpLbl.setFont(SEQNAMES_FONT);
        tmpLbl.setBackground(Color.white);
        tmpLbl.setOpaque(true);
        panel.add(tmpLbl);

        outputBut = new JButton("set output file");
        outputBut.setName("outputBut");
        outputBut.addActionListener(this);
        panel.add(this.outputBut);

        this.getContentPane().add(panel);
        setupFormatPanel();
        this.revalidate();
    }

    /**
     * Adds a panel that enables users to choose the output format
     * (nucleotide or amino acid).
     */
    protected void setupFormatPanel() {
        JPanel panel = new JPanel();
        panel.setName("formatsPnl");

        panel.setLayout(new GridLayout(0,2));  // 2 columns
        panel.setBorder(new TitledBorder(new EtchedBorder(),"Output Format:"));
        formatButGrp = new ButtonGroup();
        JRadioButton nucSeqRBut = new JRadioButton("nucleotide");
        nucSeqRBut.setActionCommand("nucleotide");
        nucSeqRBut.getModel().setGroup(formatButGrp);
        panel.add(nucSeqRBut);
        formatButGrp.add(nucSeqRBut);

        JRadioButton aaSeqRBut = new JRadioButton("amino acid");
        // "aa" is the value passed on in outputOptions, not the visible "amino acid" text.
        aaSeqRBut.setActionCommand("aa");
        aaSeqRBut.getModel().setGroup(formatButGrp);
        panel.add(aaSeqRBut);
        formatButGrp.add(aaSeqRBut);

        this.getContentPane().add(panel);
    }

    /**
     * Creates the option strips for each reference sequence.
     */
    private void setupRefSeqInfoPanels() {
        JLabel tmpLbl = null;
        RefSeqData refDat = null;  // reference sequence data

        // setup the headers
        int numtmpLbls = refInfo.size();

        // display header
        tmpLbl = new JLabel("sequence");
        tmpLbl.setName("seqHeaderLbl");
        tmpLbl.setFont(HEADERS_FONT);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setName("headerPanel");
        panel.add(tmpLbl);
        tmpLbl = new JLabel("File Path");
        tmpLbl.setFont(HEADERS_FONT);
        tmpLbl.setName("refSeqFilePathLbl");
        panel.add(tmpLbl);
        this.getContentPane().add(panel);

        JButton button = null;

        for (int i=0;i<numtmpLbls;i++) {
            // add a label
            refDat = (RefSeqData) refInfo.get(i);
            tmpLbl = new JLabel(refDat.getName());
            tmpLbl.setFont(SEQNAMES_FONT);
            tmpLbl.setBackground(Color.white);
            tmpLbl.setOpaque(true);
            panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tmpLbl.setName("name" + i);

            panel.add(tmpLbl);

            if (refDat.getRefSeqFile() == null) {
                tmpLbl = new JLabel("sequence source unknown");
                tmpLbl.setFont(NORMAL_FONT);
            }
            else {
                tmpLbl = new JLabel(refDat.getRefSeqFile().getPath());
                tmpLbl.setFont(NORMAL_FONT);
            }
            // The "path" label must stay second in the panel, because actionPerformed reads
            // component 1 as the path.
            tmpLbl.setName("path" + i);
            tmpLbl.setBackground(Color.white);
            tmpLbl.setOpaque(true);
            panel.add(tmpLbl);

            if (refDat.getRefSeqFile() == null) {
                button = new JButton("Select file");
            }
            else {
                button = new JButton("Change file");
            }
            // The index in this name is parsed back in actionPerformed. It must stay equal to the
            // position in refInfo and to the "panel" suffix below.
            button.setName("but" + i);
            button.addActionListener(this);
            panel.add(button);

            panel.setName("panel" + i);
            this.getContentPane().add(panel);
        }
    }

}
