/*
 * Opens a read-only HTML help window at half the screen size, centered on the screen. Its text
 * pane loads the home page named by the system property, or the built-in default. Activated links
 * load in that same pane. refresh returns the pane to the home page.
 */
package com.misalio.retromap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML help window.
 */
public class RmHelpFrame extends JFrame {
	
	private static final long serialVersionUID = 5196914424492332348L;
	JTextPane browse = null;
	// The system property retromap.help may point the frame at another copy of the help pages.
	String helpHomePage = System.getProperty("retromap.help",
			"http://www.retromap-help.example/bioi/RetroMapHome.html");
	
	public RmHelpFrame(){
		super();
		initialize();
	}
	
	public RmHelpFrame(String title){
		super(title);
		initialize();
	}

	/**
	 * builds the help window and loads the help home page
	 */
	private void initialize(){
		
		URL location = this.getClass().getResource("/images/RetroMap.gif");
		ImageIcon AppIcon = new ImageIcon(location);
		this.setIconImage(AppIcon.getImage());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Each side is half the screen, truncated to int: a 1920x1080 screen gives 960x540, placed
		// at (480,270).
		Dimension sizer = new Dimension((int)(screenSize.width*0.5), (int)(screenSize.height*0.5));
		this.setSize(sizer);
		Dimension frameSize = this.getSize();
		// The clamps keep the centering offsets from going negative.
		if(frameSize.height > screenSize.height){frameSize.height = screenSize.height;}
		if(frameSize.width > screenSize.width){frameSize.width = screenSize.width;}
		//center the window on the screen	
		this.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
		
		this.getContentPane().setLayout(new BorderLayout(1,1));
		browse = new JTextPane();
		browse.setEditorKit(new HTMLEditorKit());
		browse.setEditable(false);
		try {
			// If the page cannot be read, only a console message is printed; the frame still opens
			// with an empty pane.
			browse.setPage(helpHomePage);
		} catch (IOException ioe) {
			System.out.println("Couldn't load the starting help web page.  The server may be down, please try again Later");
		}
		browse.addHyperlinkListener(
			    new HyperlinkListener() {
			        public void hyperlinkUpdate(HyperlinkEvent e) {
						// Only clicks (ACTIVATED) change the page; hover events (ENTERED, EXITED)
						// are ignored.
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
							URL location = e.getURL();
							// A link with no usable URL leaves the current page in place.
							if(location==null) {return;}
							try {
								browse.setPage(location);
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
			        }
			    }
		);
		JScrollPane sp = new JScrollPane(browse);
		this.getContentPane().add(sp,BorderLayout.CENTER);
		this.setVisible(true);
	}
	
	/**
	 * Relies on initialize having created browse, which both constructors do.
	 */
	public void refresh(){
		try {
			browse.setPage(helpHomePage);
		} catch (IOException ioe) {
			System.out.println("Couldn't load the starting help web page.  The server may be down, please" +
					"try again Later");
			return;
		}		
	}
}
