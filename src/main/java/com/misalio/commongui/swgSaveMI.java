/*
 * A menu item whose constructors pass their arguments straight to JMenuItem and add nothing; in
 * the (String, int) form the int is the mnemonic key code.
 */
package com.misalio.commongui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class swgSaveMI extends JMenuItem{

  private static final long serialVersionUID = 3386724445825512659L;

  public swgSaveMI() {
    super();
  }

  public swgSaveMI(String s) {
    super(s);
  }

  public swgSaveMI(String s, int i) {
    super(s, i);
  }

  public swgSaveMI(Action a) {
    super(a);
  }

  public swgSaveMI(Icon i) {
    super(i);
  }

  public swgSaveMI(String s, Icon i) {
    super(s, i);
  }
}
