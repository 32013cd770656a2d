package com.misalio.phylogenetics;

import com.misalio.utility.ColorButton;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that allows users to enter the abbreviated name of a lineage as well as specify the color that corresponds to it.
 **/

public class LineageAssignmentDialog extends JDialog implements ActionListener {
  /** Cancel button **/
  private JButton CANCEL_BT = null;
  /** OK button **/
  private JButton OK_BT = null;
  /** Reference to the owning PhyloView frame **/
  private PhyloView APPLINK = null;
  /** Color button used to select lineage color **/
  private ColorButton COLORBUTTON = null;
  /** Label prompting for lineage name **/
  private JLabel lineageLbl = null;
  /** Label prompting for lineage color **/
  private JLabel colorLbl = null;
  /** Text entry field where lineage name is (potentially) entered **/
  private JTextField LINEAGE_TF = null;
  /** Panel holding the text entry field and prompt label **/
  private JPanel namePanel = null;
  /** Panel holding the color button and prompt label **/
  private JPanel colorPanel = null;
  /** Panel holding the ok/cancel buttons **/
  private JPanel controlPanel = null;
  /** Reference to parent/caller of this dialog **/
  private Object callingPARENT = null;
  /** Whether the OK button was pressed **/
  private boolean CONTINUE = false;

  /** Allocate this dialog WITHOUT calling run() **/
  public LineageAssignmentDialog() {}

  /** Allocate this dialog and promptly call run() to display its GUI **/
  public LineageAssignmentDialog( Frame owner, String title, boolean modal) {
   super( owner, title, modal);
   // The owner must be a PhyloView, or this cast throws ClassCastException; run() builds the color
   // button from that PhyloView's color chooser.
   APPLINK = (PhyloView) owner;
   // When modal, run() ends in setVisible(true), which blocks until OK or Cancel hides the dialog,
   // so the caller can read the results right after construction.
   run();
  }

  /** Hides the dialog when OK or Cancel is pressed, recording whether OK was chosen **/
  public void actionPerformed( ActionEvent e) {
   if (e.getSource() == CANCEL_BT) {
     this.hide();
     try {
       throw new InterruptedException();
     }
     catch (InterruptedException ex) {return;}
   }
   if (e.getSource() == OK_BT) {
     // Nothing resets this flag, so once OK is pressed okPressed() stays true for the life of this
     // dialog.
     CONTINUE = true;
     this.hide();
     try {
       throw new InterruptedException();
     }
     catch (InterruptedException ex) {return;}
   }
  }

  /** Returns the lineage name assigned by user **/
  public String getLineageName() {return LINEAGE_TF.getText();}

  /** Returns the selected color with which name will be associated **/
  public Color getSelectedColor() {return COLORBUTTON.getCurrentColor();}

  /** Returns whether the OK button has been pressed, in which case variables need to be checked for NonNullity **/
  public boolean okPressed() {
    if (CONTINUE) return true;
    else return false;
  }

  /** Builds the dialog's components, lays them out and shows the dialog **/
  public void run() {
   // A dialog made with the no-argument constructor has no APPLINK, so nothing is built and the
   // getters would hit null fields.
   if (APPLINK == null) return;
   //build everything
   if (lineageLbl == null) lineageLbl = new JLabel( "Lineage name: ");
   if (colorLbl == null) colorLbl = new JLabel( "Lineage color: ");
   if (OK_BT == null) OK_BT = new JButton( "OK");
   if (CANCEL_BT == null) CANCEL_BT = new JButton( "Cancel");
   if (COLORBUTTON == null) COLORBUTTON = new ColorButton( APPLINK.getColorChooser());
   if (LINEAGE_TF == null) LINEAGE_TF = new JTextField( 20);
   if (namePanel == null) namePanel = new JPanel();
   namePanel.add( lineageLbl);
   namePanel.add( LINEAGE_TF);
   if (colorPanel == null) colorPanel = new JPanel();
   colorPanel.add( colorLbl);
   // Fixing preferred and maximum size keeps the button a 15x15 swatch, because the panel's
   // default flow layout sizes it from its preferred size.
   COLORBUTTON.setSize( 15, 15);
   COLORBUTTON.setPreferredSize(COLORBUTTON.getSize());
   COLORBUTTON.setMaximumSize(COLORBUTTON.getSize());
   COLORBUTTON.setVisible(true);
   COLORBUTTON.setOpaque( true);
   colorPanel.add( COLORBUTTON);
   if (controlPanel == null) controlPanel = new JPanel();
   OK_BT.addActionListener( this);
   CANCEL_BT.addActionListener( this);
   controlPanel.add( OK_BT);
   controlPanel.add( CANCEL_BT);
   // Zero rows and one column stack the three panels vertically: name, color, then buttons.
   this.getContentPane().setLayout( new GridLayout( 0, 1));
   this.getContentPane().add( namePanel);
   this.getContentPane().add( colorPanel);
   this.getContentPane().add( controlPanel);
   // With three rows, each row gets about a third of the 200 pixel height.
   this.setSize( 300, 200);
   this.setVisible( true);
   this.repaint();
  }
}
