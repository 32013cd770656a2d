package com.misalio.utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * ColorButton is a modified JButton whose background can be
 * easily modified by the user by selecting a new one through
 * the JColorChooser. This makes it ideal for programs that
 * visualize data by color.
 *
 */
public class ColorButton extends JButton implements ActionListener{

    private static final long serialVersionUID = 3690760604868685877L;
    
    private JColorChooser CCHOOSER = null;
    
    /**
     * Only this and the JColorChooser constructor register the button as its own listener. Buttons
     * made from text or an icon open no dialog when clicked.
     */
    public ColorButton() {
        super();
        setPreferredSize(new Dimension(15, 15));
        addActionListener(this);
    }
    
    public ColorButton(String text) {
        super(text);
    }
    
    public ColorButton(String text, Icon icon) {
        super(text, icon);
    }
    
    public ColorButton(Icon icon) {
        super(icon);
    }
    
    public ColorButton(JColorChooser choose) {
        super();
        CCHOOSER = choose;
        addActionListener(this);
    }
    
    /**
     * gets a new color from a JColorChooser when the button is
     * clicked.
     */
    public void actionPerformed(ActionEvent e) {
        if(CCHOOSER == null) {
            CCHOOSER = new JColorChooser();
        }
        // The dialog always opens on white, not on the current background.
        Color newColor = 
		JColorChooser.showDialog(this,
					 "Select a new color",
					 Color.white);
	// A null result means the dialog was cancelled, so the current colour stays.
	if (newColor != null) {
	    setBackground(newColor);
	    repaint();
	}
    }
    
    public Color getCurrentColor() {
        return getBackground();
    }
    
    public void setColor(Color newColor) {
        // Null is ignored, so this never clears the background.
        if(newColor == null) return;
        setBackground(newColor);
        repaint();
    }
    
    public void setColorChooser(JColorChooser choose) {
        if(choose == null) return;
        if (CCHOOSER != null) {
            CCHOOSER = null;
        }
        CCHOOSER = choose;
    }
}
