/*
 * Shows log messages in a closable, resizable internal frame: the constructor lays out a scrolling
 * text area above an empty bottom panel, and addMessage adds each line to the area's document.
 */
package com.misalio.retromap;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class HMLogWindow extends JInternalFrame
{

 private JTextArea MessageArea = null;
 private JPanel controlPanel = null;
 
 
 public HMLogWindow()
 {
  super();
  setup();
 }


 public void addMessage(String text)
 {
  // Inserting at offset 0 puts the newest entry first, so after adding "a" then "b" the area shows
  // "b" above "a". A BadLocationException is only printed, and that message is dropped.
  PlainDocument doc = (PlainDocument) getMessageArea().getDocument();
  
  try
  {
   doc.insertString(0, text+"\n", null);
  }
  catch(BadLocationException ble)
  {
   ble.printStackTrace();
  }
  repaint();
 }

 /**
  * @return the controlPanel
  */
 private JPanel getControlPanel()
 {
  if(controlPanel == null)
  {
   controlPanel = new JPanel(new BorderLayout(0, 0));
  }
  return controlPanel;
 }

 
 /**
  * @return the MessageArea
  */
 private JTextArea getMessageArea()
 {
  if(MessageArea == null)
  {
   // Built once and then reused, so setup and addMessage work on the same document.
   MessageArea = new JTextArea(new PlainDocument());
  }
  return MessageArea;
 }

 private void setup()
 {
  Dimension dim = new Dimension(300, 150);
  setSize(dim);
  setMinimumSize(dim);
  setResizable(true);
  setClosable(true);
  setIconifiable(true);
  setMaximizable(true);
  setClosable(true);
  setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
  setTitle("RetroMap Log");
  getContentPane().setLayout(new BorderLayout(1, 1));
  setOpaque(true);
  setVisible(true);
  
  getContentPane().add(new JScrollPane(getMessageArea()), BorderLayout.CENTER);  
  getContentPane().add(getControlPanel(), BorderLayout.SOUTH);  
  repaint();

 
 }

}
