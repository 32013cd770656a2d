package com.misalio.utility;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;

/**
 * Writes XML indented two spaces per open element. Tag and data writes need writeDocTypeTag first.
 * Their errors are printed to standard output, not thrown, and nothing is written.
 */
public class XmlFileWriter extends FileWriter {
    /*---- instance vars -----------------------------------------------------------------*/
    private Stack   tagStack        = new Stack();
    private boolean DocTypeIsSet    = false;

    /*---- methods ---------------------------------------------------------------------*/
    public XmlFileWriter( File file ) throws IOException {
        super(file);

        if( file == null ) { throw new NullPointerException("The File passed to XmlFileWriter was null"); }
        // Only this constructor writes the XML declaration. The others start with empty output.
        writeXmlVersionTag("1.0");
    }//end constructor( File )

    public XmlFileWriter( FileDescriptor fd ) { super(fd); }
    public XmlFileWriter( String fileName ) throws IOException    { super(fileName);         }
    public XmlFileWriter( String file, boolean append ) throws IOException { super(file, append);  }

    /**
     * Tags are tracked by their first space-separated word, so "item id='3'" is stored as "item".
     */
    private String getFirstWord( String s ) {

        try {
            if( s == null ) { throw new NullPointerException("getFirstWord was passed a null string to parse"); }

            int i = s.indexOf(' ');
            if( i < 0 ) { return(s);               }
            else        { return(s.substring(0,i));}
        }
        catch( Exception e ) { System.out.println(e.getMessage()); }

        return(null);
    }//end getFirstWord( String )

    /** The two params tell this method what the contents of the tag are and are identical content to writeOpenTag's respective params
     * @param tagContent the tag content
     * @param enclosedMultiLineData whether the child data expands across multiple lines
     */
    public void writeCloseTag( String tagContent, boolean enclosedMultiLineData ) {
        try {
            if( !DocTypeIsSet ) {
                throw new Exception("The document type was not set properly prior to invoking writeCloseTag(String)");
            }
            if( tagContent == null ) {
                throw new NullPointerException("writeCloseTag was passed a null value for the contents of the tag");
            }

            // The top name is popped before the comparison, so a mismatched close still removes
            // it. Popping an empty stack throws, and that is caught and printed.
            String test = (String)tagStack.pop();
            if( !( getFirstWord(tagContent).equalsIgnoreCase(test) ) ) {
                throw new Exception("writeCloseTag(String,boolean): This close tag didn't match the open tag it should have.");
            }

            //if there is elements on the tagStack other than the root element, we need to insert formatting spaces
            int L = tagStack.size();
            String pre=null;
            if( L > 0 ) {
                char[] spaces = new char[L*2];
                for( int i=0; i < spaces.length; i++ ) { spaces[i] = ' '; }
                pre = new String(spaces);
            }
            else { pre = new String(); }

            // Single-line data ends with the close tag on the same line, so no indent is written.
            if( enclosedMultiLineData ) { write(pre+"</"+test+">\n"); }
            else {  write(  "</"+test+">\n"  ); }
        }//endtry
        catch(Exception e) { System.out.println( e.getMessage() ); }
    }//end writeCloseTag( String, boolean )

    /**This method simply writes a data string; xml formatting is still the responsible role of the client.
        If the String is null, nothing happens.
    */
    public void writeData( String data ) {
        try {
            if( !DocTypeIsSet ) { throw new Exception("The document type was not set properly prior to invoking writeOpenTag(String)"); }
            // The data is written exactly as given, with no escaping of '<' or '&'.
            if( data == null  ) { return; }
            write(data);
        }
        catch( Exception e ) { System.out.println(e.getMessage()); }

    }//end writeData( String )

    /** Sets a doc-type whereby this object believes that the rest of the document will follow descriptively
     * @param doctype the name simple string that follows the leading "<!DOCTYPE " part
     */
    public void writeDocTypeTag( String doctype ) {
        // A null doctype writes nothing and leaves tag writes blocked.
        if( doctype == null ) { return; }
        try { write("<!DOCTYPE "+doctype+">\n"); } catch(IOException ioe) { ioe.printStackTrace(); }
        // The flag is set even if the write failed.
        DocTypeIsSet = true;
    }//end writeDocTypeTag( String )

    /** Adds this tag contents to the xml file and adds the calculated Tag name to the current tag stack.
        If null is passed in, or writeDocTypeTag(String) was not called before this method, an error message is printed and nothing is written.
        @param tagContent String reflecting the xml tag's contents.
        @param childDataSpansMultiLines Whether the child data for, this Tag, will extend across multiple lines.
    */
    public void writeOpenTag( String tagContent, boolean childDataSpansMultiLines ) {
        try {
            if( !DocTypeIsSet ) { throw new Exception("The document type was not set properly prior to invoking writeOpenTag(String)"); }
            if( tagContent == null ) { throw new NullPointerException("writeOpenTag was passed a null value for the contents of the tag"); }

            //if there is elements on the tagStack other than the root element, we need to insert formatting spaces
            int L = tagStack.size();
            String pre=null;
            if( L > 0 ) {
                char[] spaces = new char[L*2];
                for( int i=0; i < spaces.length; i++ ) { spaces[i] = ' '; }
                pre = new String(spaces);
            }
            else { pre = new String(); }

            // For multi-line children, a newline follows the tag. Otherwise the data and close tag
            // continue on this line.
            if( childDataSpansMultiLines ) { write(pre+"<"+tagContent+">\n"); }
            else {  write(pre+"<"+tagContent+">"  ); }
            // The tag is pushed only after its write succeeded, so a failed write leaves the stack
            // unchanged.
            tagStack.push( getFirstWord(tagContent) );
        }//endtry
        catch(Exception e) { System.out.println( e.getMessage() ); }
    }//end writeOpenTag( String,  boolean )

    private void writeXmlVersionTag( String versionNum ) {
        // versionNum is inserted as given, between double quotes.
        try { write("<?xml version=\""+versionNum+"\"?>\n"); } catch(IOException ioe) { ioe.printStackTrace(); }
    }//end writeXmlVersionTag( String )

}//end class XmlFileWriter
