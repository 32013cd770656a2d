package com.misalio.retromap;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Prints a component on one page, shrunk to the page's imageable area when it
 * is larger, keeping its aspect ratio.
 */
public class JComponentVista implements Printable {

	private JComponent component = null;
	private PageFormat pageFormat = null;

	public JComponentVista(JComponent comp, PageFormat pf) {
		component = comp;
		pageFormat = pf;
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / component.getWidth(),
				pf.getImageableHeight() / component.getHeight()));
		g2d.scale(scale, scale);
		component.paint(g2d);
		return Printable.PAGE_EXISTS;
	}
}
