/*
 * Builds one row of an LTR list as a white, opaque panel. The left side holds a name label and a
 * label showing identity or age. The right side holds a color button and a visibility radio
 * button. The header constructor instead puts bold column titles in the same layout. The private
 * getters create each component on first use, so the constructors can fill them in before
 * initialize() places them. mouseClicked sends clicks that reach the two inner panels to the child
 * under the pointer and then to actionPerformed, which opens a color dialog or flips the radio
 * button. A chosen color goes to the HitPlotter, which recomputes and repaints.
 */
package com.misalio.retromap;

import com.misalio.utility.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.Box;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LTRlistItem extends JPanel implements ActionListener, MouseListener {
    private javax.swing.JRadioButton visibleRB = null;
    private ColorButton colorBut = null; 
    private JLabel nameLbl = null;
    private JLabel identityLbl = null;
    /**
     * The LTR this row shows; its type name, percent identity, age and parent hit feed the labels
     * and the plotter.
     */
    private LTRinfo sourceLTR = null;
    private JColorChooser chooser = null;
    /**
     * Receives new colors for the source's parent hit; only the constructor taking a HitPlotter
     * sets it.
     */
    private HitPlotter plotter = null;

	/**
	 * This is the default constructor
	 */
	public LTRlistItem() {
		super();
		initialize();
	}
	
	public LTRlistItem(LTRinfo source, Color color, boolean visible) {
        super ();
        sourceLTR = source;
        // The setters can run before initialize() because each getter creates its component on
        // first use; initialize() later adds those same instances to the panels.
        setLTRname(getSourceLTR().getTypeOfLTR());
        setLTRidentity(getSourceLTR().getPercentIdentity());
        setLTRcolor(color);
        setLTRvisibility(visible);
        
        initialize();	    
	}
	
    
    public LTRlistItem(LTRinfo source, boolean visible, JColorChooser cchoose, HitPlotter plot) {
        super ();
        sourceLTR = source;
        chooser = cchoose;
        plotter = plot;
        setLTRname(getSourceLTR().getTypeOfLTR());
        setLTRidentity(getSourceLTR().getPercentIdentity());
        setLTRvisibility(visible);
        
        initialize();       
    }
    

	/**
	 * Unlike the constructors that take an LTRinfo, this one and the next do not call
	 * initialize(), so the row starts empty with the given layout.
	 */
	public LTRlistItem(LayoutManager layout) {
		super(layout);
	}

	public LTRlistItem(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	
	/**
	 * This constructor is used for LTRList header.
	 */
	public LTRlistItem(boolean isHeaderItem, int type) {
	    super();
	    if (isHeaderItem) {
	        final JPanel Lpanel = new JPanel(new BorderLayout(1,1));
	        final JPanel Rpanel = new JPanel(new BorderLayout(1,1));
	        JLabel tmpLabel = new JLabel();
	        final Font headerF = new Font(null, Font.BOLD, 12);
	        tmpLabel.setOpaque(false);
	        tmpLabel.setFont(headerF);
	        tmpLabel.setText("LTR Name");
	        Lpanel.add(tmpLabel, BorderLayout.WEST);
	        Lpanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER); 
	        tmpLabel = new JLabel();
	        tmpLabel.setFont(headerF);
	        tmpLabel.setOpaque(false);
	        // Type 0 titles the value column for identity and 1 for age, matching what showAge can
	        // display; any other type leaves the title blank.
	        if (type == 0)
	            tmpLabel.setText("Identity");
	        else if (type == 1)
	                tmpLabel.setText("Age(MY)");
	        Lpanel.add(tmpLabel, BorderLayout.EAST);
	        final JPanel tmpPanel = new JPanel();
	        tmpPanel.setOpaque(false);
	        // Transparent filler that reserves width in the right column, where item rows hold
	        // their color button and radio button.
	        tmpPanel.setPreferredSize(new Dimension(37, 20));
	        tmpPanel.setMinimumSize(new Dimension(37,20));
	        Rpanel.add(tmpPanel, BorderLayout.WEST);
	        Rpanel.add(tmpPanel, BorderLayout.EAST);
	        Lpanel.setOpaque(false);
	        Rpanel.setOpaque(false);
	        this.setLayout(new BorderLayout(0, 0));
	        this.add(Lpanel, BorderLayout.CENTER);
	        this.add(Rpanel, BorderLayout.EAST);
	        this.setBackground(Color.white);
	        this.setOpaque(true);
	    }
	}

	public void actionPerformed(ActionEvent ae) {
	    if (ae.getSource() == colorBut) {
	        //pop up a color chooser and set background to chosen color
	        final Color chosenColor = JColorChooser.showDialog(this, "Select a custom color", Color.white); 
	        if (chosenColor != null) {
                colorBut.setBackground(chosenColor);
                // The plotter is told the color first, then recomputes its paint data, and only
                // then repaints, so the plot draws with the new color.
                plotter.registerNewHitColor(sourceLTR.getParentHit(), chosenColor);
                plotter.calcStuffForPaint();
                plotter.repaint();
                colorBut.repaint();
	        }
	        return;
	    }
	    
	    if (ae.getSource() == visibleRB) {
	        // Inverts the current selection and repaints the row.
	        if (visibleRB.isSelected()) {
                visibleRB.setSelected(false);
                this.repaint();
	        }
	        else {
	            visibleRB.setSelected(true);
                this.repaint();
	        }
	        return;
	    }
	}
	
	private ColorButton getColorBut() {
	    if (colorBut == null) {
	        colorBut = new ColorButton();
	    }
	    return colorBut;
	}

	public HitPlotter getHitPlotter() {
	    return plotter;
	}
	
	public JLabel getIdentityLbl() {
	    if (identityLbl == null) {
	        identityLbl = new JLabel();
	        identityLbl.setOpaque(false);
	    }
	    return identityLbl;
	}
	
	private JLabel getNameLbl() {
	    if (nameLbl == null) {
	        nameLbl = new JLabel();
	        nameLbl.setOpaque(false);
	    }
	    return nameLbl;
	}
	
    public LTRinfo getSourceLTR() {
        return sourceLTR;
    }

    private JRadioButton getVisibleRB() {
        if (visibleRB == null) {
            visibleRB = new JRadioButton();
            visibleRB.setOpaque(false);
        }
        return visibleRB;
    }

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
	    final JPanel Lpanel = new JPanel(new BorderLayout(1,1));
	    Lpanel.addMouseListener(this);
	    final JPanel Rpanel = new JPanel(new BorderLayout(1,1));
	    Rpanel.addMouseListener(this);
	    Lpanel.add(getNameLbl(), BorderLayout.WEST);
	    Lpanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER); 
	    Lpanel.add(getIdentityLbl(), BorderLayout.EAST);
        Rpanel.add(getColorBut(), BorderLayout.WEST);
        Rpanel.add(getVisibleRB(), BorderLayout.EAST);
        Lpanel.setOpaque(false);
        Rpanel.setOpaque(false);
        this.setLayout(new BorderLayout(0, 0));
	    this.add(Lpanel, BorderLayout.CENTER);
	    this.add(Rpanel, BorderLayout.EAST);
	    this.setBackground(Color.white);
		this.setOpaque(true);
	}
	
    public void mouseClicked(MouseEvent me) {
        // The point is taken into this row's coordinates, whether the event comes from the row or
        // from one of its panels.
        Point p = javax.swing.SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), this);
        // getComponentAt gives the direct child under the point (Lpanel or Rpanel), the row itself
        // when no child is there, or null when the point lies outside the row.
        Component c = this.getComponentAt(p);
        if (c == null)
            return;
        if (c instanceof JPanel) {
        // The point moves into that panel's coordinates to find its child, such as the name label
        // or color button, which then receives the original click.
        p = javax.swing.SwingUtilities.convertPoint(this, p, c);
        c = c.getComponentAt(p);
        c.dispatchEvent(me);    
        }
        // The component found becomes the action source; actionPerformed acts only when it is the
        // color button or the radio button.
        actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
        me.consume();
    }

    public void mouseEntered(MouseEvent me) {   
    }

    public void mouseExited(MouseEvent me) {    
    }

    public void mousePressed(MouseEvent me) {   
    }

    public void mouseReleased(MouseEvent me) {  
    }

    public void setColorChooser(JColorChooser Cchoose) {
	    getColorBut().setColorChooser(Cchoose);
	}
	
	private void setLTRcolor(Color color) {
	    getColorBut().setColor(color);
	}
	
	private void setLTRidentity(double id) {
	    // Five decimals plus a percent sign: 97.123456 becomes "97.12346%".
	    getIdentityLbl().setText(roundText(id, 5)+"%");
	}
	
	/**
	 * Rounds the decimal text of value half up to precision decimals, carrying into the higher
	 * digits (29.996 gives 30.00 at 2). Text with precision or fewer decimals is shown unchanged.
	 */
	static String roundText(double value, int precision) {
	    // BigDecimal cannot hold NaN or infinity, so these come back as the plain Double.toString
	    // text.
	    if (Double.isNaN(value) || Double.isInfinite(value))
	        return Double.toString(value);
	    // Building from Double.toString uses the shortest decimal text of the double, so scale
	    // counts the digits that text shows and not the digits of the full binary value.
	    BigDecimal bd = new BigDecimal(Double.toString(value));
	    if (bd.scale() > precision)
	        bd = bd.setScale(precision, RoundingMode.HALF_UP);
	    // toPlainString writes no exponent: a value printed as 1.5E7 has scale -6, stays unrounded
	    // and comes out as "15000000".
	    return bd.toPlainString();
	}
	
	void setLTRname(String newName){
	    getNameLbl().setText(newName);
	}
    
	private void setLTRvisibility(boolean val) {
	    getVisibleRB().setSelected(val);
	}
	
    public void setSourceLTR(LTRinfo newSourceLTR) {
        sourceLTR = newSourceLTR;
    }
    
    /**
     * Switches the value label between age and identity; the age text carries no percent sign, and
     * the else branch puts back the identity text with its "%".
     */
    public void showAge(boolean value) {
        if (value == true) {
            // Age is divided by one million so it reads in the "Age(MY)" header's units. Example:
            // 2345678 becomes 2.345678, which rounds to "2.35".
            String val = roundText(getSourceLTR().getAge() / 1E06, 2);
            getIdentityLbl().setText(val);       
        }
        else
            setLTRidentity(getSourceLTR().getPercentIdentity());
    }
}
