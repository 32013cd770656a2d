/*
 * A DefaultStyledDocument subclass whose two constructors each register a KeyAdapter in the
 * document's own listener list; insertString and toString pass straight through to the superclass.
 */
package com.misalio.sequtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

/**
 * Currently, a clone of the Swing DefaultStyledDocument design, the design for this class
 * is currently under consideration.
 */
public class SeqDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 3258407313978176816L;

    public SeqDocument()
    {
        // Stored in the listenerList inherited from AbstractDocument under KeyListener.class,
        // where getListeners(KeyListener.class) can return it.
        KeyListener list = new KeyAdapter()
        {
            // Returns early for VK_ENTER; any other key falls through to KeyAdapter's keyTyped,
            // which does nothing.
            public void keyTyped(KeyEvent ev )
            { if( ev.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER )
                return;
                super.keyTyped( ev ); };
        };

        this.listenerList.add( KeyListener.class, list );

    }
    public SeqDocument( AbstractDocument.Content content, StyleContext styles )
    {
        // Uses the supplied content and styles, as SeqStore.setSeqs does with a pre-filled
        // GapContent; the listener setup matches the no-argument constructor.
        super( content, styles );
        KeyListener list = new KeyAdapter()
        {
            public void keyTyped(KeyEvent ev )
            { if( ev.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER )
                return;
                super.keyTyped( ev ); };
        };

        this.listenerList.add( KeyListener.class, list );

    }

    public void insertString( int offs, String str, AttributeSet a )
    throws BadLocationException
    {
        super.insertString(offs, str, a);
    }

    public String toString()
    {
        return super.toString();
    }
}
