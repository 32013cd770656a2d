package com.misalio.commongui;

import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;

/*
 Initialise the FileHistory;
 Create a limited Open menu item with a action listener to add files to the FileHistory
 */
public class swgFileMenu extends JMenu
                         implements Observer {

  /**
   * Every constructor runs init() last, so any text passed to the superclass is replaced by
   * "File".
   */
  private static final long serialVersionUID = 1595289067214781893L;

  FileHistory fileHist;

  swgOpenMI openMI;

  JFrame appLink;

  swgSaveMI saveMI;

  public swgFileMenu() {
    super();
    openMI = null;
    saveMI = null;
    fileHist = null;

    appLink = null;

    init();
  }

  public swgFileMenu(String s) {
    super(s);
    openMI = null;
    saveMI = null;
    fileHist = null;

    appLink = null;

    init();
  }

  public swgFileMenu(String s, boolean b) {
    super(s, b);
    openMI = null;
    saveMI = null;
    fileHist = null;

    appLink = null;

    init();
  }

  public swgFileMenu(Action a) {
    super(a);
    openMI = null;
    saveMI = null;
    fileHist = null;

    appLink = null;

    init();
  }

  /**
   * disableFileHistory operation
   */
  public void disableFileHistory() {
    // Needs enableFileHistory to have run first, since fileHist stays null until then.
    String[] currHist = fileHist.getHistoryEntries();
  }

  private void disableImport() {
  }

  /**
   * disableOpen operation
   */
  private void disableOpen() {
    if (openMI != null) {
      // Clearing the field lets a later enableOpen build and add a fresh item.
      remove(openMI);
      openMI = null;
    }

  }

  private void disableNew() {
  }

  private void disableSave() {
  }

  private void disableSaveAs() {
  }

  /**
   * enableFileHistory operation
   */
  public void enableFileHistory(int maxToShow, String[] prevFileNames, ActionListener[] lisner) {
    // Only the first call creates the history; later calls change nothing.
    if (fileHist == null) {
      // With no listeners given, the history reuses those on the Open item, so enableOpen should
      // come first or the list is empty.
      if (lisner == null) {
        //  better to scab listener from the open item
        fileHist = new FileHistory(this, maxToShow, prevFileNames, getOpenMI().getActionListeners());
      }
      else {
        fileHist = new FileHistory(this, maxToShow, prevFileNames, lisner);
      }
    }
  }

  public swgOpenMI getOpenMI() {
    if (openMI == null) {
      openMI = new swgOpenMI();
    }
    return openMI;
  }

  private void enableImport() {
  }

  /**
   * enableOpen operation
   */
  public void enableOpen(ActionListener lis, String menuItemName) {
    // The item is named, given the listener and added once, even when getOpenMI or
    // enableFileHistory created it earlier.
    if (!isMenuComponent(getOpenMI())) {
      getOpenMI().setName(menuItemName);
      getOpenMI().addActionListener(lis);
      add(getOpenMI());
    }
  }

  private void enableNew() {
  }

  private void enableSave() {
  }

  private void enableSaveAs() {
  }

  /**
   * init operation
   */
  private void init() {
    setText("File");
    setName("fileM");
    setMnemonic('F');
  }

  public FileHistory getFileHistory() {
    return fileHist;
  }

  /**
   * update operation
   */
  public void update(Observable obs, Object obj) {

    boolean isHistory = (obs instanceof FileHistory);
  }
}
