package com.misalio.retromap;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and RetroMap session files (*.hmx) in a file chooser.
 */
public class HMapSaveFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".hmx");
	}

	public String getDescription() {
		return "RetroMap session (*.hmx)";
	}
}
