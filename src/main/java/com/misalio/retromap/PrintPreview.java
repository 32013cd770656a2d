/*
 * Renders page 0 of the vista into a white, page-sized image and shows it in a scrolling window,
 * with the same vista and page format handed to a printer job when Print is pressed. The preview
 * is drawn once at construction, so later changes to the component are not shown until a new
 * preview is opened.
 */
package com.misalio.retromap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window that shows the page a JComponentVista prints, with Print and
 * Close buttons.
 */
public class PrintPreview extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JComponentVista vista = null;
	private JButton printB = null;
	private JButton closeB = null;

	public PrintPreview(JComponentVista jv, String title) {
		super(title);
		vista = jv;
		PageFormat pf = vista.getPageFormat();
		// The image is one pixel per point of the full page, so the margins the vista skips show
		// as blank space.
		BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		// A new TYPE_INT_RGB image starts black, so it is painted white before printing.
		g.setColor(Color.white);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		vista.print(g, pf, 0);
		g.dispose();

		JPanel buttons = new JPanel();
		buttons.add(getPrintB());
		buttons.add(getCloseB());
		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(page))), BorderLayout.CENTER);
		pack();
		setVisible(true);
	}

	private JButton getPrintB() {
		if (printB == null) {
			printB = new JButton("Print");
			printB.addActionListener(this);
		}
		return printB;
	}

	private JButton getCloseB() {
		if (closeB == null) {
			closeB = new JButton("Close");
			closeB.addActionListener(this);
		}
		return closeB;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == printB) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(vista, vista.getPageFormat());
			// Printing happens only when the dialog is confirmed; a cancel prints nothing.
			if (job.printDialog()) {
				try {
					job.print();
				} catch (PrinterException pe) {
					JOptionPane.showMessageDialog(this, pe.getMessage());
				}
			}
			return;
		}
		if (ae.getSource() == closeB) {
			dispose();
		}
	}
}
