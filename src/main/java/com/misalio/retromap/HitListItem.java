package com.misalio.retromap;

import com.misalio.utility.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

/**
 * One entry in the list of query sequences and their hits. All items have
 * as a minimum a query name, a hit marker color (and the ability to change it),
 * and a radio button to show/hide the hits.
 */
public class HitListItem extends JPanel implements ActionListener, MouseListener {
	private static final long serialVersionUID = 3979271352207422004L;
    private JLabel qryNameLbl = null;
	private Color hitColor = null; // Maintained for clarification purposes, but is the same as colorButton's color
	private ColorButton colorButton = null; // For changing hit's color
	private JRadioButton viewHits = null; // For showing/hiding all hits jointly
	private JColorChooser chooser = null;
	private HitPlotter plotter = null;
	private JPanel centerPanel = null;
	private JPanel eastPanel = null;
	
	private Vector hitDats = null; // Not null if this hit is made out of a group
	private HitData hitDat = null;

	private JLabel groupIDlabel = null; // Group's user identifier
	
	/**
	 * Constructor
	 */
	public HitListItem() {
	}

	/**
	 * Constructor builds the hit entry for the given hit, and sets its plotting
	 *    color.
	 * @param hit The hit data shown by this entry
	 * @param choose Color chooser for the color button
	 * @param plot The plotter drawing the hits
	 */
	public HitListItem(HitData hit, JColorChooser choose, HitPlotter plot) {
		setup();

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		Font myFont = new Font(null, Font.BOLD, 10);

		// Set up text label with name and font details
		qryNameLbl = new JLabel(hit.getName());
		qryNameLbl.setBackground(Color.lightGray);
		qryNameLbl.setFont(myFont);

		// Widths and heights are measured with the label's bold 10-point font, not the panel's own
		// font.
		FontMetrics fm = getFontMetrics(myFont);
		int preferredWidth = fm.stringWidth(hit.getName());
		int preferredHeight = fm.getHeight();
		
		hitDat = hit; // User input data on the given hit
		chooser = choose;
		plotter = plot;

		
		// groupIDlabel starts null and nothing earlier in this constructor assigns it, so this
		// branch runs on every call. Inside the branch it is set to an empty label.
		if (groupIDlabel == null) { // A regular item in the list (e.g. not a group)
			// Define color that hits will be drawn in
			groupIDlabel = new JLabel();
			hitColor = plot.getRegisteredHitColor(hitDat);
			Dimension ColorBoxSize = new Dimension(15,15);
			// A text height below the 15-pixel color box is raised to 19, the box plus 4 pixels of
			// padding. A font height of 13 becomes 19, while a height of 15 or more is kept as is.
			if (preferredHeight < ColorBoxSize.height)
				preferredHeight = ColorBoxSize.height + 4;
			// The color box width is added to the name width here, and 30 more is added just
			// before sizing.
			preferredWidth += ColorBoxSize.width;
			// Set up push-button that opens dialog to change hit color when activated
			colorButton = new ColorButton(chooser);
			colorButton.setColor(hitColor);
			colorButton.setSize(ColorBoxSize);
			colorButton.setMinimumSize(ColorBoxSize);
			colorButton.setMaximumSize(ColorBoxSize);
			colorButton.setPreferredSize(ColorBoxSize);
			colorButton.addActionListener(this);
			// Clicks on the color button and the radio button also reach mouseClicked, which turns
			// them into action events.
			colorButton.addMouseListener(this);
			// Set up button that enables show/hiding of hits when activated
			viewHits = new JRadioButton();
			viewHits.setOpaque(false);
			viewHits.setSelected(true);
			viewHits.setToolTipText("Shows or hides all hits found with this query sequence");
			viewHits.addActionListener(this);
			viewHits.addMouseListener(this);
			// Add push-button and show/hide hits button to the item's panel
			add(qryNameLbl);
			add(Box.createHorizontalGlue());
			add(Box.createRigidArea(new Dimension(5, 5)));
			add(colorButton);
			add(Box.createRigidArea(new Dimension(5, 5)));
			add(viewHits);
			// For example, a name 60 pixels wide gives 60 + 15 + 30 = 105 pixels.
			preferredWidth += 30; // Correct for slight size increase of the color box and the radio button, compared to label
			// Size, preferred size and maximum size are all pinned to the computed values, so a
			// BoxLayout parent does not stretch the item.
			setSize(preferredWidth, preferredHeight);
			setPreferredSize(getSize());
			setMaximumSize(getSize());
		}
	}//EndConstructor()
	//**************************************************************************
	/* Constructor assigns the hit entry a specific query name, and sets plotting
	   colors.
	   @param name The sequence's query name
	   @param choose Color chooser for the color button
	   @param plot The plotter drawing the hits
	*/
	public HitListItem(String name, JColorChooser choose, HitPlotter plot) {
		setup();
		
		Font myFont = new Font(null, Font.BOLD, 10);

		// Set up text label with name and font details
		qryNameLbl = new JLabel(name);
		qryNameLbl.setBackground(Color.lightGray);
		qryNameLbl.setFont(myFont);

		// hitDat is not assigned in this constructor, so there is no registered color to look up
		// and the row keeps its default color.
		if (hitDat != null) {
			hitColor = plot.getRegisteredHitColor(hitDat);
		}
		chooser = choose;
		plotter = plot;

		Dimension ColorBoxSize = new Dimension(15,15);
		// Set up push-button that opens dialog to change hit color when activated
		colorButton = new ColorButton(chooser);
		colorButton.setBackground(hitColor);
		colorButton.setSize(ColorBoxSize);
		colorButton.setMinimumSize(ColorBoxSize);
		colorButton.setMaximumSize(ColorBoxSize);
		colorButton.setPreferredSize(ColorBoxSize);
		colorButton.addActionListener(this);

		// Set up button that enables show/hiding of hits when activated
		viewHits = new JRadioButton();
		viewHits.setSelected(true);
		viewHits.setToolTipText("Shows or hides all hits found with this query sequence");
		viewHits.addActionListener(this);
		viewHits.setMinimumSize(new Dimension(15,15));

		// Add push-button and show/hide hits button to the item's panel
		add(qryNameLbl);
		add(Box.createHorizontalGlue());
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(colorButton);
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(viewHits);
		setSize(getPreferredSize());
		setPreferredSize(getSize());
	}//EndConstructor()
	//**************************************************************************
	//**************************************************************************
	/**
	 * Handles action from the colorButton and its compadre viewHits.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorButton) { // User wants to change color
			// The dialog opens at white, not at the current hit color. It returns null when
			// cancelled, and then nothing changes.
			Color chosenColor = JColorChooser.showDialog(this,
														"Select a custom color",
														Color.white);
    	    if (chosenColor != null) {
	    		hitColor = chosenColor;
	    		colorButton.setBackground(hitColor);
				// The color is registered with the plotter under hitDat, and the plot is
				// recalculated before repainting so the hits redraw in the new color.
				plotter.registerNewHitColor(hitDat, hitColor);
				plotter.calcStuffForPaint();
				plotter.repaint();
	    		repaint();
	    	}
			return;
		}
		if (e.getSource() == viewHits) { // User wants to show/hide a group of hits
			// The handler flips the radio button itself. If it reads selected, it is deselected
			// and the hits are hidden; otherwise the reverse.
			if (viewHits.isSelected()) { // Was selected, now de-selected. Therefore hide this group of hits
				viewHits.setSelected(false);
				// The plotter is only recalculated when the visibility actually changes. An item
				// built from a name alone has no hit to hide or show.
				if (hitDat != null && ! hitDat.isHidden()) {
					hitDat.setVisible(false);
					plotter.calcStuffForPaint();
					plotter.repaint();
				}
				repaint();
			}
			else { // Was deselected, now selected -> show hits
				viewHits.setSelected(true);
				if (hitDat != null && hitDat.isHidden()) {
					hitDat.setVisible(true);
					plotter.calcStuffForPaint();
					plotter.repaint();
				}
				repaint();
			}
			return;
		}
	}//EndActionPerformed
	//**************************************************************************
	/**
	 * 
	 * @return The color picker button
	 */
	public ColorButton getColorButton() { return colorButton; }
	//**************************************************************************
	/**
	 * 
	 * @return the HitData assigned to this entry, or null if it is a group entry.
	 */
	public HitData getHitData() { 
		if (hitDat == null) { // Indicates that there is more than one sequence that belong to this group.
			return null;
		}
		return hitDat; 
	}//EndGetHitData()
	//**************************************************************************
	/**
	 * 
	 * @return Returns the plotter used for this entry
	 */
	public HitPlotter getHitPlotter() { return plotter; }
	//**************************************************************************
	/**
	 * 
	 * @return Returns the query name assigned to this entry
	 */
	public String getQryName() { return qryNameLbl.getText(); }
	//**************************************************************************
	/**
	 * 
	 * @return Returns the JRadioButton that is used to view or hide hits.
	 */
	public JRadioButton getViewHits() { return viewHits; }
	//**************************************************************************
	public void mouseClicked(MouseEvent e) {
		// Initialize a new dummy ActionEvent to pass to
		// buttons if needed.  
		Component c = getComponentAt(e.getPoint());
		// getComponentAt returns null when the point lies outside this panel. A point on no child
		// returns the panel itself, which actionPerformed ignores.
		if (c == null)
			return;
		// ACTION_FIRST has the same value as ACTION_PERFORMED. Sources other than colorButton and
		// viewHits pass through actionPerformed with no effect.
		actionPerformed(new ActionEvent(c, ActionEvent.ACTION_FIRST, ""));
		// The click is consumed so later listeners see it as handled.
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
	//**************************************************************************
	/**
	 * Changes the query name assigned to this list entry
	 * @param newName A string with the assigned query name
	 */
	public void setQryName(String newName) { qryNameLbl.setText(newName); }
	//**************************************************************************
	/**
	 * Sets the item's border.
	 */
	private void setup() {
		setBorder(new LineBorder(new Color(0,128,0)));
	}//EndSetup()
	//**************************************************************************
}
