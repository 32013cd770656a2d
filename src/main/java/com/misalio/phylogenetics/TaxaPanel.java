/*
 * Shows one taxon as a horizontal row: a small colour button, an editable name field and a lineage
 * label pushed to the right end. Pressing the button opens a colour dialog and, when a different
 * colour is picked, recolours the button. setTaxaColor lets other code set the colour directly,
 * and the getters expose the name field and label for others to read or update.
 */
package com.misalio.phylogenetics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TaxaPanel extends JPanel implements ActionListener {
	private JButton			COLORBUTTON		= null;
	private JLabel			LINEAGE_LBL		= null;
	private Color			GROUP_COLOR		= Color.gray;
	private JColorChooser	CCHOOSER		= null;
	private ButtonGroup		butgroup		= null;
	private int				TAXA_ID			= -1;
	private PhyloBranch		PHYLOBRANCH_LINK	= null;
	private JTextField		TAXANAME_TF		= null;

	/**
	 * Builds no child components, so the getters return null; only the four-argument constructor
	 * creates the row.
	 */
	public TaxaPanel() {
		super();
	}

	/**
	 * Null arguments keep the defaults: an empty name, grey colour, blank label and a new colour
	 * chooser.
	 */
	public TaxaPanel(String name, Color color, String lineage, JColorChooser choose) {
		initialize();
		if (name != null) {
			this.getTaxaTextField().setText(name);
			}
		if (color != null) {
			this.setTaxaColor(color);
			}
		if (lineage != null) {
			this.getLineageLabel().setText(lineage);
			}
		if (choose != null){
			this.CCHOOSER = choose;
			}else{
				this.CCHOOSER = new JColorChooser();
			}
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == this.COLORBUTTON) {
			// show color chooser and get new color
			Color chosenColor = JColorChooser.showDialog(this,
					"Select a custom color", Color.white);

			if (chosenColor != null) {
				// Comparing getRGB includes alpha, so only a real change of colour triggers a
				// repaint.
				if (this.GROUP_COLOR.getRGB() != chosenColor.getRGB()) {
					// if the color has changed
					// repaint button
					this.GROUP_COLOR = chosenColor;
					this.COLORBUTTON.setBackground(this.GROUP_COLOR);
					this.repaint();
				}
			}
			return;
		} // end of pressedcolorbutton
	} // end of action performed

	public JLabel getLineageLabel() {
		return this.LINEAGE_LBL;
	}

	public JTextField getTaxaTextField() {
		return this.TAXANAME_TF;
	}

	private void initialize() {
		// setup buttons
		Dimension ColorBoxSize = new Dimension(15, 15);
		this.COLORBUTTON = new JButton();
		this.COLORBUTTON.setBackground(this.GROUP_COLOR);
		this.COLORBUTTON.setSize(ColorBoxSize);
		this.COLORBUTTON.setMinimumSize(ColorBoxSize);
		this.COLORBUTTON.setMaximumSize(ColorBoxSize);
		this.COLORBUTTON.setPreferredSize(ColorBoxSize);
		this.COLORBUTTON.addActionListener(this);

		// setup textfield with taxanamer
		this.TAXANAME_TF = new JTextField();

		// setup Lineage label/field
		this.LINEAGE_LBL = new JLabel();
		
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(this.COLORBUTTON);
		this.add(Box.createHorizontalStrut(10));
		this.add(this.TAXANAME_TF);
		this.add(Box.createHorizontalStrut(10));
		// The glue takes up the spare width, placing the lineage label at the right edge of the
		// row.
		add(Box.createHorizontalGlue());
		this.add(this.LINEAGE_LBL);

	}

	public void linkToPhyloBranch(PhyloBranch phyBr) {
		this.PHYLOBRANCH_LINK = phyBr;
	}

	public void setTaxaColor(Color newColor) {
		// Null is ignored and the current colour is kept.
		if (newColor == null) {
			return;
		}

		this.GROUP_COLOR = newColor;
		this.COLORBUTTON.setBackground(this.GROUP_COLOR);
		this.repaint();
	}
}
