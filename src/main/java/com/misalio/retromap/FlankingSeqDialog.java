package com.misalio.retromap;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used to show the flanking sequence save options.
 *
 * Like SaveSeqForHitsDialog it requests the output file and the files of
 * the reference sequences; instead of the output format it asks how many
 * bases to take on the 5' and 3' side of each hit.
 */
public class FlankingSeqDialog extends SaveSeqForHitsDialog {
    private static final long serialVersionUID = 1L;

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
    public FlankingSeqDialog(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, RetroMapGui rmGui) {
        super(title, resizable, closable, maximizable, iconifiable, rmGui);
    }

    /**
     * Handles Continue; the other buttons as SaveSeqForHitsDialog does.
     *
     * @param ae an event object
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() != continueBut) {
            super.actionPerformed(ae);
            return;
        }
        if (optionsAreSet() == false) return;

        Vector options = new Vector();
        try {
            options.add("upTF:" + Integer.parseInt(upLengthTF.getText().trim()));
            options.add("dnTF:" + Integer.parseInt(dnLengthTF.getText().trim()));
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(null, "The flank lengths must be whole numbers of bases!", "Alert!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (hmt.getFlankingSeqForHits(appLink, options) == false) {
            // did not work
            return;
        }

        appLink.getStatusBar().setLeftText("Saved flanking seqs to " + hmt.getOutputFile().getPath());
        this.dispose();
    }

    /**
     * Adds the fields for the 5' and 3' flank lengths.
     */
    protected void setupFormatPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.setName("lengthsPnl");
        panel.setBorder(new TitledBorder(new EtchedBorder(), "Flank lengths (nt):"));

        upLengthTF = new JTextField("100");
        panel.add(new JLabel("5' flank"));
        panel.add(upLengthTF);

        dnLengthTF = new JTextField("100");
        panel.add(new JLabel("3' flank"));
        panel.add(dnLengthTF);

        this.getContentPane().add(panel);
    }
}
