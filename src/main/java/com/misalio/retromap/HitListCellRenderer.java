/*
 * Draws list cells whose values are themselves JPanels. The renderer recolours the value and
 * returns it as the cell, so any entry that is not a JPanel throws ClassCastException.
 */
package com.misalio.retromap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;

public class HitListCellRenderer implements ListCellRenderer 
{
      public Component getListCellRendererComponent( JList list, // the list
        Object value, // value to display
        int index, // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus) // does the cell have focus
       {
         // A selected cell gets a yellow background and a 2-pixel red border. Other cells take the
         // list's background and a 1-pixel green border.
         if(isSelected)
         {
          ((JPanel)value).setBackground(Color.yellow);
          ((JPanel)value).setBorder(BorderFactory.createLineBorder(Color.red, 2));          
         }
         else
         {
          ((JPanel)value).setBackground(list.getBackground());          
          ((JPanel)value).setBorder(new LineBorder(new Color(0,128, 0), 1));          
         }

         return (Component)value;
       }
}
