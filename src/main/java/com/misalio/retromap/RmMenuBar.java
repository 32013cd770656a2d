/*
 * Builds the application's menu bar and sends every menu choice on to the top-level application it
 * was given. The constructor stores that application link and, for the MASTER type, adds the File,
 * Tools, Window, Tree and Help menus. Each menu and item is created lazily by its getter and
 * cached in a field. Most items register this bar as their listener, so actionPerformed finds the
 * chosen item by comparing the event source to those cached fields. The Window and Tree items use
 * their own inner listeners instead. Longer jobs such as neighbour-file creation and print preview
 * run on new threads, so the menu event returns at once.
 */
package com.misalio.retromap;

import com.misalio.commongui.FileHistory;
import com.misalio.commongui.swgFileChooser;
import com.misalio.commongui.swgFileMenu;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * <p>Title: RmMenuBar</p>
 * <p>Implements the JMenuBar functionality</p>
 * <p>Description: sets up, registers, and handles menu events for all JMenuItems.</p>
 */

public class RmMenuBar extends JMenuBar implements ActionListener {

      private static final long serialVersionUID = 4315652721812092036L;

      /**
       * The only menu type the constructor acts on; any other value leaves the bar with no menus.
       */
      public static final int MASTER = 0;

/** refers back to the top level app */
      private RetroMapGui appLink = null;

      /**
       * Created by getFileMenu; the import branch of actionPerformed also reads its file history.
       */
      private swgFileMenu FileMenu_m = null;
      /**
       * Each item field below is filled once by its getter, and actionPerformed matches event
       * sources against these exact instances.
       */
      private JMenuItem aboutMI = null;
      private JMenuItem exitMI_mf = null;
      private JMenuItem ImportMI_mf = null;
      private JMenuItem newMI_mf = null;
      private JMenuItem printPreviewMI_mf = null;
      private JMenuItem SaveMI_mf = null;
      private JMenu HelpM = null;
      private JMenuItem HelpContentsMI = null;

      private JMenu toolsMenu_m = null;
      private JMenuItem extractLTRelementsForHitsMI_mt = null;
      private JMenuItem flankingSeqForHitsMI_mt = null;
      private JMenuItem hitNeighborInfoMI_mt = null;

      private JMenu WindowMenu = null;
      private JMenuItem showLTRsMI = null;

      private JMenu TreeMenu = null;
      private JMenuItem LoadTreeMI = null;
    
/**
 *  public constructor
 * @param parentApp top level app that instantiates this class
 * @param MenuType type of menu to be built: MASTER  = "Master Menu"
 * @see RetroMapGui
 */
      public RmMenuBar(RetroMapGui parentApp, int MenuType) {
            // The link is stored before the null check, so a bar built with a null app keeps a
            // null link.
            appLink = parentApp;
            // Returning here leaves the bar empty; every getter that builds the master menu uses
            // appLink, for example to find image directories.
            if (appLink == null) return;
            if (MenuType == MASTER) newMasterMenuBar();
      }
/**
 * action listener that handles all JMenuItem and JMenu selection events
 * @param ae the action event
 */
      public void actionPerformed(ActionEvent ae) {
            // Source checks run in order and most branches return, so one event triggers at most
            // one action.
            if (ae.getSource() == aboutMI) {
                  String message = "RetroMap version " + appLink.getVersion() + "\n"
                          + "Alex Sample, PhD.  (c) 2004";
                  JOptionPane optP = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                          appLink.getInternalFrameIcon());

                  // JOptionPane.createDialog gives a modal dialog, so setVisible blocks until the
                  // About box is closed.
                  JDialog dialog = optP.createDialog(appLink.getDesktop(), "About RetroMap");
                  dialog.setVisible(true);
                  return;
            }

            if (ae.getSource() == exitMI_mf) {
                  // Configuration is written first because System.exit ends the JVM and nothing
                  // after it runs.
                  appLink.writeConfigData();
                  System.exit(0);

            }
            if (ae.getSource() == extractLTRelementsForHitsMI_mt) {
                  try {

                        //PARAMS MUST BE SET UP
                        Thread ffedT = new Thread(new FindFullElementsDialog("Find full elements parameter setup...", true, true, true, true, appLink));
                        // Calling run rather than start runs the parameter setup on the current
                        // thread, so it finishes before the hits are condensed below.
                        ffedT.run();

                        Importer importer = new Importer();
                        importer.setAppLink(appLink);
                        // Records the hit count before condensing; for example 120 before and 95
                        // after gives "25 hits were eliminated." and "95 hits are visible".
                        int numElim = appLink.getHitDataVec().size();
                        importer.condenseHitDats();
                        appLink.getStatusBar().setLeftText(Integer.toString(numElim - appLink.getHitDataVec().size()) + " hits were eliminated.");
                        appLink.getStatusBar().setRightText(Integer.toString(appLink.getHitDataVec().size()) + " hits are visible");
                        appLink.repaint();

                  } catch (Exception ex) {
                        // Any failure in setup or condensing is printed, and the status bar is not
                        // updated.
                        ex.printStackTrace();
                  }

                  return;
            }
            if (ae.getSource() == flankingSeqForHitsMI_mt) {
                  // The flanking dialog is an internal frame: it is sized, added to the app's
                  // desktop, brought to the front and then selected.
                  FlankingSeqDialog flankDia = new FlankingSeqDialog("Flanking sequence retrieval setup", true, true, true, true, appLink);
                  flankDia.setBounds(20, 20, 500, 400);
                  flankDia.setFrameIcon(appLink.getInternalFrameIcon());
                  flankDia.setVisible(true);
                  appLink.getDesktop().add(flankDia);
                  flankDia.toFront();
                  try {
                        // setMaximum and setSelected may throw a veto exception; this catch only
                        // prints it, so the frame stays open.
                        flankDia.setMaximum(false);
                        flankDia.setSelected(true);
                  } catch (Exception ex) {
                        ex.printStackTrace();
                  }
                  // A zero delay asks Swing to repaint the app as soon as it can.
                  appLink.repaint(0);
                  return;
            }
            if (ae.getSource() == HelpContentsMI) {
                  appLink.getHelpF();

                  return;
            }
            if (ae.getSource() == hitNeighborInfoMI_mt) {
                  // The neighbour-file job runs on its own thread so the menu event does not wait
                  // for it.
                  Thread runner = new Thread() {
                        public void run() {

                              RmTools hmt = new RmTools(appLink);
                              hmt.getHitAnnotatedNeighborsFromXML();
                        }
                  };
                  runner.start();
                  return;
            }
            if (ae.getSource() == this.ImportMI_mf) {
                  File filename = null;
                  // Assumes the app's file chooser is a swgFileChooser; any other type would make
                  // this cast throw.
                  swgFileChooser sfc = (swgFileChooser) appLink.getFileChooser();
                  sfc.setDialogTitle("Select a file to import");
                  // The find accessory is added just before the dialog opens and removed just
                  // after it closes.
                  sfc.addFileFindAccessory();
                  sfc.rescanCurrentDirectory();
                  // The size is taken before the dialog opens so that a resize by the user can be
                  // spotted after it closes.
                  java.awt.Dimension dim = sfc.getSize();
                  java.awt.Point prevLocation = null;
                  if (sfc.getPreferredfLocation() != null) {
                        prevLocation = sfc.getPreferredfLocation();
                  } else {
                        prevLocation = sfc.getLocation();
                  }
                  // showOpenDialog is modal, so the result is known when this line returns.
                  int result = appLink.getFileChooser().showOpenDialog(appLink);
                     
                  // If the user resized the chooser, its new size becomes the preferred size the
                  // next time it opens.
                  if (appLink.getFileChooser().getWidth() != dim.getWidth() || appLink.getFileChooser().getHeight() != dim.getHeight()) appLink.getFileChooser().setPreferredSize(appLink.getFileChooser().getSize());
                  java.awt.Point loc = sfc.getPreferredfLocation();
                  // The Find panel is only for this dialog, so it goes whatever the result.
                  sfc.removeFileFindAccessory();
                  // Cancelling returns here, before anything reaches the history or the importer.
                  if (result == JFileChooser.CANCEL_OPTION) {
                        appLink.repaint();
                        return;
                  } else if (result == JFileChooser.APPROVE_OPTION) {
                        // Only an approved choice sets filename; the chooser's selected file is
                        // then used for the history and for the import.
                        filename = appLink.getFileChooser().getSelectedFile();
                        appLink.repaint();
                  }
                  // The path is added to the history only when the file menu has one enabled.
                  if (FileMenu_m.getFileHistory() != null) FileMenu_m.getFileHistory().insertPathname(filename.getAbsolutePath());
                  // The import goes through the app, the same path that history items use below.
                  appLink.importFile(filename);
                  return;
            }

            if (ae.getSource() == this.newMI_mf) {
                  // A new session is handled entirely by the app's reset.
                  appLink.reset();
                  return;
            }

            if (ae.getSource() == this.printPreviewMI_mf) {
                  // The preview is built on a separate thread; a wait cursor is shown while it is
                  // built and the default cursor is restored afterwards.
                  Thread runner = new Thread() {
                        public void run() {
                              PageFormat pf = new PageFormat();
                              // The preview page uses landscape orientation before the map
                              // component is wrapped for printing.
                              pf.setOrientation(PageFormat.LANDSCAPE);
                              appLink.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                              JComponentVista jv = new JComponentVista(appLink.getHMAP(), pf);
                              PrintPreview pp = new PrintPreview(jv, "Preview");
                              appLink.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                              return;
                        }
                  };
                  runner.start();
                  return;
            }

            if (ae.getSource() == this.SaveMI_mf) {
                  // The save-as frame is added to the desktop and then placed relative to the
                  // app's size.
                  RmSaveAsDialog hsad = new RmSaveAsDialog(appLink);
                  if (hsad == null) return;
                  appLink.getDesktop().add(hsad);
                  java.awt.Dimension dim = appLink.getSize();
                  java.awt.Dimension dim2 = hsad.getSize();
                  // Centres the frame horizontally and puts its top a quarter of the way down; an
                  // 1000x800 app with a 400x300 frame gives x=300 and y=200.
                  hsad.setBounds(0 + (dim.width - dim2.width) / 2, (int) (0.00 + dim.height * 0.25), dim2.width, dim2.height);
                  hsad.toFront();
                  hsad.grabFocus();
                  hsad.repaint();
                  return;
            }

            // History entries are created by the file menu rather than stored in fields, so they
            // are matched by type and not by identity; this check comes after every identity
            // check.
            if (ae.getSource() instanceof FileHistory.FileHistoryMenuItem) {
                  FileHistory.FileHistoryMenuItem fh = (FileHistory.FileHistoryMenuItem) ae.getSource();
                  appLink.importFile(fh.getFile());
                  return;
            }
      }
/**
 *
 <h3>get aboutMI property.</h3>
 * @return  aboutMI
 */
      private JMenuItem getAboutMI() {
            // The null check makes repeated calls return the same instance, which the identity
            // checks in actionPerformed depend on.
            if (aboutMI == null) {
                  try {
                        aboutMI = new JMenuItem();
                        aboutMI.setName("AboutMI");
                        aboutMI.setText("About");
                        aboutMI.setMnemonic('A');
                        aboutMI.setActionCommand("About");
                        aboutMI.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        // Any throwable during setup is printed, and whatever is in the field is
                        // still returned.
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return aboutMI;
      }
/**
 * accessor for FileMenu
 * @return fileMenu swing component
 */
      public swgFileMenu getFileMenu() {
            // The menu is built only once; its item order here is the order shown in the File
            // menu.
            if (FileMenu_m == null) {
                  try {
                        FileMenu_m = new swgFileMenu();

                        FileMenu_m.add(getnewMI_mf());
                        FileMenu_m.add(getImportMI_mf());
                        FileMenu_m.add(getSaveMI_mf());
                        FileMenu_m.addSeparator();
                        FileMenu_m.add(getPrintPreviewMI_mf());

                        FileMenu_m.addSeparator();

                        FileMenu_m.add(getExitMI_mf());
                        // Gives this bar, through getHistoryListener, as the only listener, so
                        // choosing a history entry reaches the FileHistoryMenuItem branch of
                        // actionPerformed.
                        FileMenu_m.enableFileHistory(5, null, getHistoryListener());

                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                        ex.printStackTrace();
                  }
            }
            return FileMenu_m;
      }

      /**
       * accessor for a listener for the file history item selection
       * @return an array of size1 (holding this object as a listener for the file history menu events)
       */
      private ActionListener[] getHistoryListener() {
            // The listener array holds exactly one entry, this bar.
            ActionListener[] hist = new ActionListener[1];
            hist[0] = this;
            return hist;
      }
/**
 *
 <h3>get exitMI_mf property.</h3>
 * @return  exitMI_mf
 */
      private JMenuItem getExitMI_mf() {
            if (exitMI_mf == null) {
                  try {
                        exitMI_mf = new JMenuItem();
                        exitMI_mf.setName("ExitMI");
                        exitMI_mf.setText("Exit");
                        exitMI_mf.setMnemonic('X');
                        // Ctrl+X is wired to this item, which leads to the config write and
                        // System.exit in actionPerformed.
                        exitMI_mf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
                        exitMI_mf.setActionCommand("Exit");
                        exitMI_mf.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                        ex.printStackTrace();
                  }
            }
            return exitMI_mf;
      }
/**
 *
 <h3>get HelpContentsMI property.</h3>
 * @return  HelpContentsMI
 */
      private JMenuItem getHelpContentsMI() {
            if (HelpContentsMI == null) {
                  try {
                        HelpContentsMI = new JMenuItem();
                        HelpContentsMI.setName("HelpContentsMI");
                        HelpContentsMI.setText("Contents");
                        HelpContentsMI.setToolTipText("shows the help window");
                        HelpContentsMI.setMnemonic('H');
                        // Ctrl+H opens the help through the HelpContentsMI branch of
                        // actionPerformed.
                        HelpContentsMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
                        HelpContentsMI.setActionCommand("Contents");
                        HelpContentsMI.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return HelpContentsMI;
      }
/**
 *
 <h3>get HelpM property.</h3>
 * @return  HelpM
 */
      private JMenu getHelpM() {
            if (HelpM == null) {
                  try {
                        HelpM = new JMenu();
                        HelpM.setName("HelpM");
                        HelpM.setText("Help");
                        // About comes first and Contents second in the Help menu.
                        HelpM.add(getAboutMI());
                        HelpM.add(getHelpContentsMI());
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                        ex.printStackTrace();
                  }
            }
            return HelpM;
      }
/**
 *
 <h3>get ImportMI_mf property.</h3>
 * @return  ImportMI_mf
 */
      private JMenuItem getImportMI_mf() {
            if (ImportMI_mf == null) {
                  try {
                        ImportMI_mf = new JMenuItem();
                        ImportMI_mf.setName("ImportMI");
                        ImportMI_mf.setText("Import");
                        ImportMI_mf.setMnemonic('I');
                        ImportMI_mf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
                        // The icon path is made from the app's image directory and resolved
                        // against this class with getResource.
                        String imgURL = appLink.getAppImageDir() + "open.gif";
                        java.net.URL location = getClass().getResource(imgURL);
                        // If the resource is not found, the throwable that results is caught below
                        // and the item is returned in whatever state it has reached.
                        ImageIcon icon = new ImageIcon(location);
                        ImportMI_mf.setIcon(icon);
                        ImportMI_mf.setActionCommand("Import");
                        ImportMI_mf.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                        ex.printStackTrace();
                  }
            }
            return ImportMI_mf;
      }
/**
 *
 <h3>get newMI_mf property.</h3>
 * @return  newMI_mf
 */
      private JMenuItem getnewMI_mf() {
            if (newMI_mf == null) {
                  try {
                        newMI_mf = new JMenuItem();
                        newMI_mf.setName("newMI");
                        newMI_mf.setText("New Session");
                        newMI_mf.setMnemonic('n');
                        newMI_mf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
                        newMI_mf.setActionCommand("New");
                        newMI_mf.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        ex.printStackTrace();
                  }
            }
            return newMI_mf;
      }
/**
 *
 <h3>get printPreviewMI_mf property.</h3>
 * @return  printPreviewMI_mf
 */
      private JMenuItem getPrintPreviewMI_mf() {
            if (printPreviewMI_mf == null) {
                  try {
                        printPreviewMI_mf = new JMenuItem();
                        printPreviewMI_mf.setName("printPreviewMI");
                        printPreviewMI_mf.setText("Print Preview");
                        printPreviewMI_mf.setMnemonic('P');
                        printPreviewMI_mf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
                        printPreviewMI_mf.setActionCommand("Print");
                        printPreviewMI_mf.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                        ex.printStackTrace();
                  }
            }
            return printPreviewMI_mf;
      }
/**
 *
 <h3>get SaveMI_mf property.</h3>
 * @return  SaveMI_mf
 */
      private JMenuItem getSaveMI_mf() {
            try {
                  // Here the null check sits inside the try, and only Exception is caught, not
                  // Throwable as in the other getters.
                  if (SaveMI_mf == null) {
                        SaveMI_mf = new JMenuItem("Save...");
                        SaveMI_mf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
                        // Like the import icon, the save icon is found under the app's image
                        // directory.
                        String imgPath = appLink.getAppImageDir() + "save.gif";
                        java.net.URL location = getClass().getResource(imgPath);
                        ImageIcon icon = new ImageIcon(location);
                        SaveMI_mf.setIcon(icon);
                        SaveMI_mf.setMnemonic('s');
                        SaveMI_mf.addActionListener(this);
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return SaveMI_mf;
      }
/**
 *
 <h3>get SaveSelectedMI property.</h3>
 * @return  null
 */
      private JMenuItem getSaveSelectedMI() {
            return null;
      }
/**
 *
 <h3>get showLTRsMI property.</h3>
 * @return  showLTRsMI
 */
      private JMenuItem getShowLTRsMI() {
            if (showLTRsMI == null) {
                  showLTRsMI = new JMenuItem("LTR Map");
                  showLTRsMI.setToolTipText("Shows a window which displays LTR information");
                  // This item uses its own listener, so its events never reach this bar's
                  // actionPerformed.
                  showLTRsMI.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                              // Choosing LTR Map only asks the app for its LTR map window.
                              appLink.getLMAP();
                        }
                  });

            }
            return showLTRsMI;
      }
/**
 *
 <h3>get toolsMenu_m property.</h3>
 * @return  toolsMenu_m
 */
      JMenu getToolsMenu_m() {
            if (toolsMenu_m == null) {
                  try {
                        toolsMenu_m = new JMenu();
                        toolsMenu_m.setName("ToolsMenu");
                        toolsMenu_m.setText("Tools");
                        toolsMenu_m.setMnemonic('T');
                        // Tools menu order: complete-element search, flanking sequences, then the
                        // neighbour-feature file.
                        toolsMenu_m.add(getExtractLTRelementsForHitsMI_mt());
                        toolsMenu_m.add(getFlankingSeqForHitsMI_mt());
                        toolsMenu_m.add(this.getHitNeighborInfoMI_mt());
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return toolsMenu_m;
      }

      /**
       * Get the item to find flanking sequence for the displayed hits (identified by name)
       * @return menu item which calls the flanking sequence dialog
       */
      private JMenuItem getFlankingSeqForHitsMI_mt() {
            if (flankingSeqForHitsMI_mt == null) {
                  try {
                        flankingSeqForHitsMI_mt = new JMenuItem();
                        flankingSeqForHitsMI_mt.setName("getFlankingSeqForHitsMI");
                        flankingSeqForHitsMI_mt.setText("Get Flanking Sequences");
                        flankingSeqForHitsMI_mt.setToolTipText("Allows you to retrieve and save sequences flanking the displayed hits.");
                        flankingSeqForHitsMI_mt.setMnemonic('v');
                        flankingSeqForHitsMI_mt.setActionCommand("Get Flanking Sequences");
                        flankingSeqForHitsMI_mt.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return flankingSeqForHitsMI_mt;
      }
/**
 *
 <h3>get hitNeighborInfoMI_mt property.</h3>
 * @return  hitNeighborInfoMI_mt
 */
      private JMenuItem getHitNeighborInfoMI_mt() {
            if (hitNeighborInfoMI_mt == null) {
                  // Uses the JMenuItem constructor that takes a mnemonic key code, instead of
                  // setting the mnemonic separately.
                  hitNeighborInfoMI_mt = new JMenuItem("Create Neighbor Feature File (Experimental!DO NOT USE)", KeyEvent.VK_N);
                  hitNeighborInfoMI_mt.setToolTipText("Generates a tab-delimited file containing information about the nearest annotated features in the "
                          + "reference sequence hits belong to if annotation is available.");
                  hitNeighborInfoMI_mt.addActionListener(this);
            }
            return hitNeighborInfoMI_mt;
      }
/**
 *
 <h3>get extractLTRelementsForHitsMI_mt property.</h3>
 * @return  extractLTRelementsForHitsMI_mt
 */
      private JMenuItem getExtractLTRelementsForHitsMI_mt() {
            if (extractLTRelementsForHitsMI_mt == null) {
                  try {
                        extractLTRelementsForHitsMI_mt = new JMenuItem();
                        extractLTRelementsForHitsMI_mt.setName("identifyLTReForHitsMI");
                        extractLTRelementsForHitsMI_mt.setText("Identify complete elements");
                        extractLTRelementsForHitsMI_mt.setMnemonic('e');
                        extractLTRelementsForHitsMI_mt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
                        extractLTRelementsForHitsMI_mt.setActionCommand("getFullElements");
                        extractLTRelementsForHitsMI_mt.addActionListener(this);
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return extractLTRelementsForHitsMI_mt;
      }

      /**
       * method to get the names of the files in the file menu's file history list
       * @return String array of filenames
       */
      String[] getFileHistoryFilenames() {
            // Calling getFileMenu builds the file menu on first use, so this works before the menu
            // bar is shown.
            return getFileMenu().getFileHistory().getHistoryEntries();
      }

/**
 *
 <h3>get WindowMenu property.</h3>
 * @return  WindowMenu
 */
      private JMenu getWindowMenu() {
            if (WindowMenu == null) {
                  // The Window menu holds only the LTR Map item.
                  WindowMenu = new JMenu("Window");
                  WindowMenu.setName("WindowMenu");
                  WindowMenu.add(getShowLTRsMI());
            }
            return WindowMenu;
      }
/**
 *
 <h3>get TreeMenu property.</h3>
 * @return  TreeMenu
 */
      private JMenu getTreeMenu() {
            if (TreeMenu == null) {
                  try {
                        // The Tree menu is created empty; newMasterMenuBar adds the load item to
                        // it.
                        TreeMenu = new JMenu();
                        TreeMenu.setName("TreeMenu");
                        TreeMenu.setText("Tree");
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return TreeMenu;
      }
/**
 *
 <h3>get LoadTreeMI property.</h3>
 * @return  LoadTreeMI
 */
      private JMenuItem getLoadTreeMI() {
            if (LoadTreeMI == null) {
                  try {
                        LoadTreeMI = new JMenuItem();
                        LoadTreeMI.setName("LoadTreeMI");
                        LoadTreeMI.setText("Load Tree");
                        LoadTreeMI.setMnemonic('I');
                        LoadTreeMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
                        // This icon path starts with a slash, so getResource looks it up from the
                        // classpath root and not from the app's image directory.
                        java.net.URL location = getClass().getResource("/images/open.gif");
                        ImageIcon icon = new ImageIcon(location);
                        LoadTreeMI.setIcon(icon);
                        LoadTreeMI.setActionCommand("LoadTree");
                        // Tree loading has its own listener instead of going through
                        // actionPerformed.
                        LoadTreeMI.addActionListener(new ActionListener() {

                              public void actionPerformed(ActionEvent e) {
                                    appLink.repaint();
                                    // Observers are told that tree import has begun before the
                                    // tree viewer opens a file, and that it has ended after
                                    // openFile returns.
                                    appLink.getHMeventer().setChangeType("TREE_IMPORT_BEGUN");
                                    appLink.getHMeventer().notifyObservers();
                                    appLink.getPHY_VW().openFile();
                                    appLink.getHMeventer().setChangeType("TREE_IMPORT_ENDED");
                                    appLink.getHMeventer().notifyObservers();
                              }
                        });
                  } catch (java.lang.Throwable ex) {
                        System.out.print(ex); //to do: handle exception
                  }
            }
            return LoadTreeMI;
      }
/**
 *  initializes the master menu bar
 */
      private void newMasterMenuBar() {
            //initialize
            this.add(this.getFileMenu());
            // The order of add calls sets the left-to-right menu order: File, Tools, Window, Tree,
            // Help.
            this.add(getToolsMenu_m());
            this.add(this.getWindowMenu());
            // getTreeMenu sets the TreeMenu field here, which the next line reads directly.
            getTreeMenu().add(getLoadTreeMI());
            this.add(TreeMenu);
            this.add(getHelpM());

            return;


      }
}
