/*
 * Keeps a most-recently-used list of file paths, shown as numbered items after a separator at the
 * end of a given JMenu. Two parallel lists hold display names and paths in the same order, most
 * recent first. Menu positions are worked out from the menu's item count, on the assumption that
 * the history items are the menu's last items. The constructor seeds the list from existing files
 * only. insertPathname moves a path to the top or adds it there, then rebuilds the items. Choosing
 * an item notifies observers with its path, forwards the event to each supplied listener, and then
 * moves that path to the top.
 */
package com.misalio.commongui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FileHistory extends Observable 
{
	private static final int MAX_ITEM_LEN = 50;
	private static final String FILE_SEPARATOR_STR = System.getProperty("file.separator");
	/**
	 * These are static, so every instance shares them and each constructor call overwrites them.
	 */
	private static String[] passedHistory = null;
	private static int max_itemnames;
	
	ArrayList<String> itemnameHistory = new ArrayList<String>(max_itemnames);	
	private ArrayList<String> pathnameHistory = new ArrayList<String>(max_itemnames);
	
	private ActionListener[] mi_listeners = null;
	
	private JMenu fileMenu;
	
	public FileHistory(JMenu parentM, int maxnames, String[] initialFiles, ActionListener[] aListeners) 
	{
		max_itemnames = maxnames;
		// Any value below 1 falls back to a limit of nine entries.
		if (max_itemnames < 1) max_itemnames = 9;
		fileMenu = parentM;
		passedHistory = initialFiles;
		initFileMenuHistory();
		// This check runs after the menu has been filled. A null array prints a message and ends
		// the JVM with status 1.
		if (aListeners == null)
		{
			System.out.println("There was an error initializing FileHistory");
			java.lang.System.exit(1);
		}
		mi_listeners = aListeners;
	}
	
	protected final void initFileMenuHistory() 
	{
		
		if (passedHistory != null) 
  		{
  			try 
  			{
  				int itemnameCount = passedHistory.length;
  				if (itemnameCount > max_itemnames) itemnameCount = max_itemnames;
  				// The separator is added whenever at least one path was passed, even if none of
  				// those files exists.
  				if (itemnameCount > 0) fileMenu.addSeparator();
  				File tst = null;
  				FileHistoryMenuItem item = null;
				for(int i=0; i < itemnameCount; i++) 
				{	
					tst = new File(passedHistory[i]);
					// Paths whose file does not exist are skipped.
					if (tst.exists()) 
					{
						itemnameHistory.add(tst.getName());
						pathnameHistory.add(tst.getAbsolutePath());
						item = new FileHistoryMenuItem((i+1) + ": " + 
  										 itemnameHistory.get(i), tst);
  						item.setToolTipText(pathnameHistory.get(i));
  						// (i+1)+48 is the character code of the digit i+1, so the first nine items
  						// get the keys '1' to '9' and later items get no mnemonic.
  						if (i < 9) item.setMnemonic((i+1) + 48); 
  						item.addActionListener(new ItemListener(i));
						fileMenu.add(item);
					}
				}
  			} catch (Exception e) 
  				{
  					System.err.println("Trouble reading file history entries: " + e);
  					e.printStackTrace();
  				}
  		}
	}
	
	public String[] getHistoryEntries() 
	{
		try 
		{
			int itemnameCount = itemnameHistory.size();
			String[] entries = new String[itemnameCount];
			for (int i=0; i < itemnameCount; i++) 
			{
				entries[i] = pathnameHistory.get(i);
			}
			return entries;
		} catch (Exception e) 
			{
				e.printStackTrace();
			}
		return null;
	}
	
	public final void insertPathname(String pathname) 
	{
		
		for (int k=0; k < pathnameHistory.size(); k++) 
		{
			// item already exists - move it to top of list
			if (pathnameHistory.get(k).equals(pathname)) 
			{	
				// History items sit at the end of the menu. For example, with 12 menu items, 3
				// entries and k=1, the index is 12 - 3 + 1 = 10.
				int index = (fileMenu.getItemCount() - (itemnameHistory.size()) + k);
				fileMenu.remove(index);
				pathnameHistory.remove(k);
				itemnameHistory.remove(k);
				if (itemnameHistory.isEmpty()) 
				{
					// If this was the only entry, the separator directly before it goes too.
					fileMenu.remove(index-1); // remove separator
				}
				// The path is now absent from the lists, so the recursive call takes the
				// add-at-top path below.
				insertPathname(pathname); // call ourself
				return;
			}
		}
		
		if (!itemnameHistory.isEmpty()) 
		{
			// Removes every history item from the end of the menu before they are rebuilt.
			int i = fileMenu.getItemCount() - 1;
			for (int j=0; j < itemnameHistory.size(); j++) 
			{
				fileMenu.remove(i); // remove last menu item
				i--;
			}
		} else 
		{
   			fileMenu.addSeparator(); // if no history, need separator
		}	
		// When the list is full, the oldest entry (the last one) is dropped to make room.
		if (itemnameHistory.size() == max_itemnames) 
		{
			itemnameHistory.remove(max_itemnames-1); // remove last entry
			pathnameHistory.remove(max_itemnames-1); 
		}
		itemnameHistory.add(0, getItemname(pathname)); // add first entry
		pathnameHistory.add(0, pathname); 
		// Every item is rebuilt, so numbers, mnemonics and listener indexes follow the new order.
		for (int i=0; i < itemnameHistory.size(); i++) 
		{
			FileHistoryMenuItem item = new FileHistoryMenuItem((i+1) + ": " + 
						itemnameHistory.get(i), new File(pathnameHistory.get(i)));
			if (i < 9) item.setMnemonic((i+1) + 48);
			item.setToolTipText(pathnameHistory.get(i));
			item.addActionListener(new ItemListener(i));
			fileMenu.add(item);
		}
	}
	
	protected String getItemname(String pathname) 
	{
		char FILE_SEPARATOR = FILE_SEPARATOR_STR.charAt(0);
		int pathnameLen = pathname.length();
		
		// Paths of 50 characters or fewer, and paths with at most one separator, are shown
		// unchanged.
		if (pathnameLen <= MAX_ITEM_LEN) return pathname; 
		if (pathname.indexOf(FILE_SEPARATOR_STR) == 
			pathname.lastIndexOf(FILE_SEPARATOR_STR)) return pathname;
		final int ABBREVIATED_PREFIX_LEN = 6;
		final int MAX_PATHNAME_LEN = MAX_ITEM_LEN - ABBREVIATED_PREFIX_LEN; 
		int firstFileSeparatorIndex = 0;
		
		// Scans the last 44 characters and keeps the leftmost separator found there. For a
		// 60-character path with separators at 20 and 40, the window is 16 to 59 and index 20
		// wins, so the result is the first three characters, "..", then the 40-character tail.
		for (int i=pathnameLen-1; i >= pathnameLen-MAX_PATHNAME_LEN; i--) 
		{
			if (pathname.charAt(i) == FILE_SEPARATOR) 
			{
				firstFileSeparatorIndex = i; 
			}
		}
		if (firstFileSeparatorIndex > 0) 
		{
			return pathname.substring(0,3) + ".." + 
				pathname.substring(firstFileSeparatorIndex, pathnameLen);
		}
		
		// When no separator falls in the window, the result is the first three characters, "..", a
		// separator, "..", and then the last 44 characters.
		return pathname.substring(0,3) + ".." + FILE_SEPARATOR_STR + ".." +
			pathname.substring(pathnameLen-MAX_PATHNAME_LEN	, pathnameLen);
	}
	
 	/**
 	*
 	* Inner class FileHistoryMenuItem that stores the File object of the entry
 	*
 	*/
	public final class FileHistoryMenuItem extends JMenuItem {

		private static final long serialVersionUID = -2435314945171966879L;
		
		private File f = null;

  		public FileHistoryMenuItem(String text, File filename) 
  		{
			super(text);
			f = filename;
  		}
  		
		public File getFile() 
		{
			return f;
  		}
  		
		/**
		 * Places the tooltip at the top of the item, 20 pixels in plus the width of a sample
		 * number prefix. The prefix has two digits once there are more than nine entries.
		 */
		@Override
		public Point getToolTipLocation(MouseEvent e) 
		{
			Graphics g = getGraphics();
			FontMetrics metrics = g.getFontMetrics(g.getFont());
			String prefix = "8: ";
			if (itemnameHistory.size() > 9) prefix = "88: ";
			int prefixWidth = metrics.stringWidth(prefix);
			int x = 20 + prefixWidth;
			return new Point(x, 0);
  		}

  	}
  		
  	private final class ItemListener implements ActionListener 
  	{
		int itemNbr;
		ItemListener(int itemNbr) 
		{
			this.itemNbr = itemNbr;
		}
		public void actionPerformed(ActionEvent e) 
		{
	  		// setChanged is required first; without it notifyObservers informs no one.
	  		setChanged(); // notify all observers
	  		notifyObservers(pathnameHistory.get(itemNbr));
	  		for (int i=0; i < mi_listeners.length; i++) 
	  		{
	  			mi_listeners[i].actionPerformed(e);
	  		}
	  		JMenuItem item = (JMenuItem) e.getSource();
	  		// The tooltip holds the full path. Reinserting it rebuilds every history item,
	  		// including the one just chosen.
	  		insertPathname(item.getToolTipText());
		}
  	}

}
