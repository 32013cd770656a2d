/*
 * A status bar with a text label on the left, another on the right, and a swappable component
 * filling the centre, all laid out with a BorderLayout. The centre starts as an empty JPanel
 * created on first request. setCenterComponent removes the current centre before adding the new
 * one.
 */
package com.misalio.commongui;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends  JPanel 
{

	private static final long serialVersionUID = 3545799875255154743L;
	private JLabel LeftTextLb = null;
	private JLabel RightTextLb = null;
	private JComponent CenterComponent = null;

	public StatusBar() 
	{
		super();
		initialize();
	}

	/**
	 * This constructor and the next two build the labels too; initialize lays them out with a
	 * BorderLayout, which replaces the layout given here.
	 */
	public StatusBar(LayoutManager layout) {
		super(layout);
		initialize();
	}

	public StatusBar(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initialize();
	}

	public StatusBar(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initialize();
	}

	public JComponent getCenterComponent() 
	{
		// Created lazily. After removeCenterComponent, the next call makes a fresh panel but does
		// not add it to the bar.
		if (CenterComponent == null) {
			CenterComponent = new JPanel();
		}
		return CenterComponent;
	}

	private void initialize() 
	{
		LeftTextLb = new JLabel();
		RightTextLb = new JLabel();
        setLayout(new BorderLayout(0,0));
        add(LeftTextLb,java.awt.BorderLayout.WEST);
        add(RightTextLb, java.awt.BorderLayout.EAST);
        add(getCenterComponent(),java.awt.BorderLayout.CENTER);
		setVisible(true);
	}
	
	public void removeCenterComponent() {
		if (CenterComponent != null) {
			remove(CenterComponent);
			CenterComponent = null;
		}
		// Revalidates and repaints so the layout reflects the removal right away.
		validate();
		repaint();
	}
	
	public void setCenterComponent(JComponent newCenterComponent) 
	{
		// A null component is rejected before anything is removed.
		if (newCenterComponent == null) 
		{
			throw new NullPointerException("Attempted to add a null object to the StatusBar");
		}	
		removeCenterComponent();
		CenterComponent = newCenterComponent;
        add(CenterComponent,java.awt.BorderLayout.CENTER);
		validate();
		repaint();
	}
	
	public void setLeftText(String text) {
		LeftTextLb.setText(text);
	}

	public void setRightText(String text) {
		RightTextLb.setText(text);
	}

}
