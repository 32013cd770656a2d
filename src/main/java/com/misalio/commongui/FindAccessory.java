package com.misalio.commongui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A file chooser accessory that finds files whose names contain a given
 * text in the chooser's current folder and its sub-folders. The search runs
 * on its own thread; choosing a result selects it in the chooser.
 */
public class FindAccessory extends JPanel implements Runnable, ActionListener,
		ListSelectionListener, FindFilterFactory, FindProgressCallback {

	private static final long serialVersionUID = 1L;
	private JFileChooser chooser = null;
	private JTextField nameTF = null;
	private JButton findB = null;
	private JButton stopB = null;
	private DefaultListModel<File> results = new DefaultListModel<File>();
	private JLabel progressLbl = null;
	private Thread searcher = null;
	private volatile boolean stopped = false;

	public FindAccessory() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Find"));
		JPanel top = new JPanel(new GridLayout(0, 1));
		top.add(new JLabel("Name contains"));
		top.add(getNameTF());
		JPanel buttons = new JPanel();
		buttons.add(getFindB());
		buttons.add(getStopB());
		top.add(buttons);
		add(top, BorderLayout.NORTH);
		JList<File> resultLst = new JList<File>(results);
		resultLst.addListSelectionListener(this);
		JScrollPane sp = new JScrollPane(resultLst);
		sp.setPreferredSize(new Dimension(180, 150));
		add(sp, BorderLayout.CENTER);
		add(getProgressLbl(), BorderLayout.SOUTH);
	}

	public FindAccessory(JFileChooser parent) {
		this();
		chooser = parent;
	}

	private JTextField getNameTF() {
		if (nameTF == null) {
			nameTF = new JTextField(12);
			nameTF.addActionListener(this);
		}
		return nameTF;
	}

	private JButton getFindB() {
		if (findB == null) {
			findB = new JButton("Find");
			findB.addActionListener(this);
		}
		return findB;
	}

	private JButton getStopB() {
		if (stopB == null) {
			stopB = new JButton("Stop");
			stopB.addActionListener(this);
		}
		return stopB;
	}

	private JLabel getProgressLbl() {
		if (progressLbl == null) {
			progressLbl = new JLabel(" ");
		}
		return progressLbl;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == stopB) {
			stopped = true;
			return;
		}
		// Find, or Enter in the name field, starts a new search
		if (chooser == null || (searcher != null && searcher.isAlive())) return;
		stopped = false;
		results.clear();
		searcher = new Thread(this);
		searcher.start();
	}

	/**
	 * Searches the chooser's current folder and its sub-folders.
	 */
	public void run() {
		FindFilter filter = createFindFilter();
		search(chooser.getCurrentDirectory(), filter);
		final String done = stopped ? "Stopped: " : "Done: ";
		// Counted on the event thread, after the additions queued by search
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressLbl().setText(done + results.getSize() + " found");
			}
		});
	}

	private void search(File dir, FindFilter filter) {
		File[] files = (dir == null) ? null : dir.listFiles();
		if (files == null) return;
		for (int i = 0; i < files.length && !stopped; i++) {
			if (filter.accept(files[i], this)) {
				final File match = files[i];
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						results.addElement(match);
					}
				});
			}
			if (files[i].isDirectory()) {
				search(files[i], filter);
			}
		}
	}

	/**
	 * @return a filter that accepts files whose names contain the text of the
	 *         name field, whatever the case
	 */
	public FindFilter createFindFilter() {
		final String part = getNameTF().getText().toLowerCase();
		return new FindFilter() {
			private long checked = 0;

			public boolean accept(File file, FindProgressCallback callback) {
				checked++;
				if (!callback.reportProgress(this, file, checked, checked)) return false;
				return file.isFile() && file.getName().toLowerCase().contains(part);
			}
		};
	}

	/**
	 * Shows the file being looked at.
	 * @return false once the user pressed Stop
	 */
	public boolean reportProgress(FindFilter matcher, File file, long currentFile, long totalFile) {
		final String text = currentFile + ": " + file.getName();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressLbl().setText(text);
			}
		});
		return !stopped;
	}

	/**
	 * Selects the chosen result in the chooser, so Open takes it.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		JList lst = (JList) lse.getSource();
		File f = (File) lst.getSelectedValue();
		if (f == null || chooser == null) return;
		chooser.setCurrentDirectory(f.getParentFile());
		chooser.setSelectedFile(f);
	}
}
