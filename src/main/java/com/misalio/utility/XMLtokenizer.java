package com.misalio.utility;

import java.io.BufferedReader;
import java.io.IOException;

/**This class is a simple, read-only XML tokenizer. The data and attributes within XML tokens will be taken at node-values;
 * All delims like '=' '"' '/' '>' '<' along with most comments will be absent from all XMLtokens read.
 * The input is supplied through the BufferedReader constructor.
 *
 * This class does no tree building or direction navigation meaning this class does not know what node is the root node.
 * If you want to chop and hash an xmlfile by accing each node one at a time
 * then you code needs to include that sort of algorithim in its implementation.
 * Such an algorithim could be as simple as building a recursive algorithim that accepts a <b>XMLtoken</b>
 * and does all delegation there-after.
 *
 * One last note: This class does not support XML tag attributes that aren't within quote marks ( or some escape tag)
 */
public class XMLtokenizer {

/*****instance variables***************************************************************/

    private BufferedReader bufR                 = null;  //stream source
    /**
     * State carried between calls. inTag means the last call stopped just after a '<', so the next
     * call begins inside that tag. sawEOF latches once input ends.
     */
    private XMLtoken       curToken             = null;  //stores current-building/current node data
    private boolean        inTag                = false;
    private boolean        sawEOF               = false;
    /**
     * Compared by reference in nextToken. This works because a token's type is always one of the
     * XMLtoken constants.
     */
    private String         lastTokType          = XMLtoken.UNDEFINED;
    private boolean        ignoreWhitespace     = true;
    private String         WhitespaceCharacters = null;

/*****methods***************************************************************************/
    public XMLtokenizer() { }

    /**Reads tokens from the given reader; a null reader is ignored. */
    public XMLtokenizer( BufferedReader in ) { if( in == null ) { return; } bufR = in; }

    /**
     * nextToken clears the field first, so each call returns a fresh token object.
     */
    private XMLtoken getCurToken() { if( curToken == null ) { curToken = new XMLtoken(); } return( curToken ); }

    /**@return a string containing all characters recognized as whitespace within a string if <b>setIgnoreWhitespace( boolean )</b> was set to true. */
    public String getWhitespaceCharacters() {
        // The default set is space, newline, tab and carriage return. Setting null restores this
        // default on the next call.
        if( WhitespaceCharacters == null ) { WhitespaceCharacters = " \n\t\r"; }
        return( WhitespaceCharacters );
    }//end getWhitespaceCharacters()

    private boolean isWhitespace( char c ) {
        char[] whites = getWhitespaceCharacters().toCharArray();
        for( int i=whites.length-1; i > -1; i-- ) { if( c == whites[i] ) { return( true ); } }
        return( false );
    }//end isWhitespace( char )

    /**This will search for the next XMLtoken. Once the end of the input stream has been reached, null is RETURNED AND NO EXCEPTION IS THROWN. */
    public XMLtoken nextToken() {
        StringBuffer sb = new StringBuffer();
        // Clearing the token before the EOF check means every call after end of input returns
        // null.
        setCurToken( null );

        // With no reader there is no input, as at end of input.
        if(sawEOF || bufR == null) { return(null);  }
        // A token begun by a '<' from the last call starts as START. Characters inside the tag may
        // change it to STOP, QUESTION, EXCLAMATION, DOCTYPE or EMPTY.
        if(inTag)  { getCurToken().setType(XMLtoken.START); }

        //misc. State vars
        String attLbl      = null;
        String attVal      = null;
        char   c           = ' ';
        char   lastChar    = (char)-1;
        boolean GO         = true;
        boolean haveName   = false;
        boolean sawEq      = false;
        boolean grabbingVal= false;
        char   quoteChar   = ' ';       //the quote that opened the value being grabbed
        boolean isDoctype  = false;     //"<!DOCTYPE xyz" offsets the type to DOCTYPE
        int charInt        = -1;
        int idx            = 0;

        try {
            while( GO ) {
                charInt = bufR.read();

                // At end of input, the token built so far is still returned, even one with nothing
                // in it, which stays UNDEFINED. Only the next call returns null.
                if( charInt < 0 ) {  GO = false; sawEOF = true;  }
                else {
                    c=(char)charInt;
                
                    if( inTag ) {
                        // idx counts characters since the '<'. A value of 1 means the first
                        // character after it.
                        idx++;
                        // Inside a quoted value every character but its own closing quote is
                        // text, so '=', '?', '/' and the other quote kind stay in the value.
                        if( grabbingVal && c != quoteChar ) { sb.append(c); lastChar = c; continue; }
                        switch( c ) {
                            case ' ': {
                                // The first space ends the tag name. For "<!DOCTYPE html>", the
                                // word DOCTYPE sets the type and clears the name, so "html"
                                // becomes the name at '>'.
                                if( !haveName ) {
                                    haveName = true;
                                    getCurToken().setName( sb.toString() );
                                    sb.setLength(0);
                                    if( (!isDoctype) && getCurToken().getName().equalsIgnoreCase("doctype") ) {
                                        getCurToken().setType(XMLtoken.DOCTYPE);
                                        isDoctype = true;
                                        haveName  = false;
                                        getCurToken().setName(null);
                                    }
                                }
                                break;
                            }//end case space
                            case '=': {
                                sawEq   = true;
                                attLbl  = sb.toString();  //we get here only when grabbing the attribute label
                                sb.setLength(0);
                                break;
                            }//end case equals
                            case '/': {
                                // A slash right after '<' marks a closing tag. Later slashes stay
                                // in the text, and lastChar records them so that "/>" can be seen.
                                if( idx > 1 ) { //not the first char in the tag
                                    sb.append(c);
                                }
                                else {
                                    getCurToken().setType(XMLtoken.STOP);
                                }
                                lastChar = c;
                                break;
                            }//end case slash
                            // Either quote kind opens a value, and the next quote of the same kind
                            // closes it.
                            case '"': case '\'': {
                                //is it opening or closing quote
                                if( grabbingVal ) {
                                    grabbingVal = false;
                                    attVal = sb.toString();
                                    getCurToken().addAttribute(attLbl, attVal);   //we get here only when just finished grabbing the attribute's value
                                    attLbl = attVal = "null";
                                    sb.setLength(0);
                                }
                                else { grabbingVal = true; quoteChar = c; }
                                lastChar = c;
                                break;
                            }//end case quote char
                            case '?': {
                                getCurToken().setType(XMLtoken.QUESTION);
                                lastChar = c;
                                break;
                            }//end case question mark
                            case '!': {
                                getCurToken().setType(XMLtoken.EXCLAMATION);
                                lastChar = c;
                                break;
                            }//end case exclamation point
                            case '>': {
                                // A '/' just before '>' turns the token into EMPTY whatever type
                                // it had, and is no part of the name or content.
                                if( lastChar == '/' ) {
                                    getCurToken().setType(XMLtoken.EMPTY);
                                    if( sb.length() > 0 && sb.charAt(sb.length()-1) == '/' ) { sb.setLength(sb.length()-1); }
                                }
                                // A tag with no space is all name. Otherwise, text left after the
                                // last attribute becomes the content.
                                if( !haveName ) { getCurToken().setName( sb.toString() ); }
                                else            { getCurToken().setContent( sb.toString() ); }
                                sb.setLength(0);
                                GO = false;
                                // The '>' is consumed here, so the next call starts outside any
                                // tag.
                                inTag = false;
                                lastChar = c;
                                break;
                            }//end case right arrow
                            default: { sb.append(c); lastChar = c; } //all text and whitespace
                        }//end switch{ gather tag's attributes and values }
                    }//endif{inTag}
                    else if( c == '<' ) {
                        if( sb.length() > 0 ) {
                            //depending on the last type of token, this content could be associated with a <!..> or <? code
                            if( lastTokType == XMLtoken.QUESTION || lastTokType == XMLtoken.DOCTYPE || lastTokType == XMLtoken.EXCLAMATION ) {
                                getCurToken().setType(XMLtoken.START);
                                inTag   = true;
                                sb.setLength(0);
                                lastChar = c;
                                idx      = 0;
                            }
                            else {
                                // The '<' has already been read, so inTag makes the next call
                                // resume inside that tag.
                                getCurToken().setType(XMLtoken.DATA);
                                getCurToken().setContent( sb.toString() );
                                GO = false;
                                inTag = true;
                                lastChar = c;
                                idx      = 0;
                            }
                        }//endif{encountered normal data}
                        else {
                            getCurToken().setType(XMLtoken.START);
                            inTag = true;
                            lastChar = c;
                            idx      = 0;
                        }
                    }
                    else {
                        if( ignoreWhitespace && isWhitespace(c) ) {
                            // When ignoring whitespace, line breaks are always dropped, and other
                            // whitespace is kept only after some text. For example, "  a b\n<"
                            // gives "a b". The '\f' test matters only if it is added to the
                            // whitespace set.
                            if( c != '\n' && c != '\r' && c != '\f' && sb.length() > 0 ) { sb.append(c); } //line breaks and leading whitespace are dropped
                        }
                        else {
                            sb.append( c );
                            lastChar = c;
                        }
                    }
                }//endelse{did not encounter eof}
            }//endwhile{GO}
        }//end try
        catch( IOException ioe ) {
            // A read error ends the input: the partial token is dropped and null is returned.
            System.out.println("Error was in XMLtokenizer.nextToken()");
            sawEOF = true;
            return( null );
        }

        // Remembered so the next call can tell whether text before a '<' belongs to a '<?' or '<!'
        // token.
        lastTokType = getCurToken().getType();
        return( getCurToken() );
    }//end  nextToken()

    private void setCurToken( XMLtoken newCurToken ) { curToken = newCurToken; }

    public void setIgnoreWhitespace( boolean val ) { ignoreWhitespace = val; }

    /**This method takes one set of white-space characters to be ignored as one contiguous collection */
    public void setWhitespaceCharacters( String newWhitespaceCharacters ) { WhitespaceCharacters = newWhitespaceCharacters; }

    /***@return always null. */
    public String toString() {
        return( null );
    }//end toString()

}//end class XMLtokenizer
