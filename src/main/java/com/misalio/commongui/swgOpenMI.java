/*
 * A menu item for opening files: the no-argument constructor labels it "Open...", gives it
 * mnemonic O and the Ctrl+O accelerator, and loads its icon from the classpath resource
 * /images/open.gif; the Action and text-and-icon constructors skip these defaults.
 */
package com.misalio.commongui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class swgOpenMI extends JMenuItem {

  private static final long serialVersionUID = 2219023023760285232L;

  private File defFile;

  private swgFileChooser fch;

  public swgOpenMI() {
    super();
    defFile = null;
    fch = null;
    init();
  }

  public swgOpenMI(Action a) {
    super(a);
    defFile = null;
    fch = null;
  }

  public swgOpenMI(String s, Icon i) {
    super(s, i);
    defFile = null;
    fch = null;
  }

  private void init() {
    try {
      if (getName()==null) {
        setName("OpenMI");
      }
      setText("Open...");
      setMnemonic('O');
      setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
      // A missing resource leaves u null, the ImageIcon constructor then throws, and the catch
      // below prints the error, so the item keeps its text and keys without an icon.
      URL u = getClass().getResource("/images/open.gif");
      ImageIcon ii = new ImageIcon(u);
      setIcon(ii);
    }
    catch (Throwable t) {
      System.out.print(t);
    }

  }
}
