package com.misalio.retromap;

import com.misalio.utility.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

/**
 * One entry in a list of hit groups: the group's name and member count, a
 * color box to change the group's color and a radio button to show/hide it.
 * Clicks reach it through ListItemListener, like those of HitListItem.
 */
public class GroupDataPanel extends JPanel implements ActionListener, MouseListener {
	private static final long serialVersionUID = 1L;
	private HitGroup group = null;
	private HitPlotter plotter = null;
	private JLabel grpNameLbl = null;
	private ColorButton colorButton = null; // For changing the group's color
	private JRadioButton viewGrp = null; // For showing/hiding the group

	/**
	 * Constructor builds the entry for the given group.
	 * @param grp The group shown by this entry
	 * @param plot The plotter drawing the group, may be null
	 */
	public GroupDataPanel(HitGroup grp, HitPlotter plot) {
		group = grp;
		plotter = plot;
		setBorder(new LineBorder(new Color(0,128,0)));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Font myFont = new Font(null, Font.BOLD, 10);
		String name = grp.getGroupName() + " (" + grp.getMemberCount() + ")";
		grpNameLbl = new JLabel(name);
		grpNameLbl.setFont(myFont);
		FontMetrics fm = getFontMetrics(myFont);

		Dimension ColorBoxSize = new Dimension(15,15);
		colorButton = new ColorButton();
		colorButton.setColor(grp.getGroupColor());
		colorButton.setMinimumSize(ColorBoxSize);
		colorButton.setMaximumSize(ColorBoxSize);
		colorButton.setPreferredSize(ColorBoxSize);
		colorButton.addMouseListener(this);

		viewGrp = new JRadioButton();
		viewGrp.setOpaque(false);
		viewGrp.setSelected(grp.isVisible());
		viewGrp.setToolTipText("Shows or hides the hits of this group");
		viewGrp.addMouseListener(this);

		add(grpNameLbl);
		add(Box.createHorizontalGlue());
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(colorButton);
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(viewGrp);
		setSize(fm.stringWidth(name) + ColorBoxSize.width + 30,
				Math.max(fm.getHeight(), ColorBoxSize.height + 4));
		setPreferredSize(getSize());
		setMaximumSize(getSize());
	}//EndConstructor()

	/**
	 * Handles the color box and the radio button.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorButton) {
			Color chosenColor = JColorChooser.showDialog(this,
					"Select a group color", group.getGroupColor());
			if (chosenColor == null)
				return;
			group.setGroupColor(chosenColor);
			colorButton.setColor(chosenColor);
		} else if (e.getSource() == viewGrp) {
			group.setVisible(!group.isVisible());
			viewGrp.setSelected(group.isVisible());
		} else {
			return;
		}
		if (plotter != null) {
			plotter.calcStuffForPaint();
			plotter.repaint();
		}
		repaint();
	}//EndActionPerformed

	/**
	 * Shows the group's member count as it is when the entry is drawn.
	 */
	protected void paintComponent(Graphics g) {
		grpNameLbl.setText(group.getGroupName() + " (" + group.getMemberCount() + ")");
		super.paintComponent(g);
	}

	/**
	 * @return the group shown by this entry
	 */
	public HitGroup getGroup() { return group; }

	public void mouseClicked(MouseEvent e) {
		Component c = getComponentAt(e.getPoint());
		if (c == null)
			return;
		actionPerformed(new ActionEvent(c, ActionEvent.ACTION_FIRST, ""));
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
