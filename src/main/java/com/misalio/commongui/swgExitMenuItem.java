/*
 * A menu item that, whichever constructor builds it, becomes "Exit" with mnemonic X, a Ctrl+Q
 * accelerator, and a listener that ends the JVM with status 0.
 */
package com.misalio.commongui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class swgExitMenuItem extends JMenuItem {


	private static final long serialVersionUID = -2129517813038842970L;

	public swgExitMenuItem() {
		super();
		init();
	}

	public swgExitMenuItem(String text) {
		super(text);
		init();
	}

	public swgExitMenuItem(String text, int mnemonic) {
		super(text, mnemonic);
		init();
	}

	public swgExitMenuItem(Action a) {
		super(a);
		init();
	}

	public swgExitMenuItem(Icon icon) {
		super(icon);
		init();
	}

	public swgExitMenuItem(String text, Icon icon) {
		super(text, icon);
		init();
	}

	/**
	 * Runs after the superclass constructor, so the fixed text here replaces any text or Action
	 * label passed in.
	 */
	private void init() {
		setName("exitMI");
		setText("Exit");
		setMnemonic('X');
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		setActionCommand("Exit");
		ActionListener	menuListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				java.lang.System.exit(0);
			}
		};
		addActionListener(menuListener);
	}

}
