package com.misalio.utility;

import java.util.Iterator;
import java.util.Vector;

/**This class is simply a data-housing wrapper for one XML token. A utility for including as part of a larger Parsing scheme.
 */
public class XMLtoken {

/*****instance variables***************************************************************/
    //constant values
    private String      tokenType   = UNDEFINED;
    /**
     * setType compares types by reference. Only these constants, or literals that share them, are
     * accepted. An equal string built at run time becomes UNDEFINED.
     */
    public  static final String DATA        = "DATA";
    public  static final String START       = "START";
    public  static final String STOP        = "STOP";
    public  static final String EXCLAMATION = "EXCLAMATION";
    public  static final String COMMENT     = "COMMENT";
    public  static final String QUESTION    = "QUESTION";
    public  static final String EMPTY       = "EMPTY";
    public  static final String DOCTYPE     = "DOCTYPE";
    public  static final String UNDEFINED   = "UNDEFINED";

    //storage
    private String      name            = null;
    private String      content         = null;
    private Vector      attributesV     = null;

/*****methods***************************************************************************/
    /**This method sets the next attribute/value in this token and returns true IF both input params are non-null. */
    public boolean addAttribute( String label, String value ) {
        // A pair with a null label or value is refused and nothing is stored.
        if( label == null || value == null ) { return( false ); }

        if( attributesV == null ) { attributesV = new Vector(); }
        String[] pair = new String[2];
        pair[0] = label;
        pair[1] = value;
        // Pairs stay in insertion order and repeated labels are all kept. getAttribValue returns
        // the first match.
        attributesV.add(pair);

        return(true);
    }//end addAttribute( String, String )

    /**Returns a Vector containing all attribs as [name, value] string pairs [ if there are any ], null if there were none.
     * The String[] at each element will be size of 2, index0 = name, index1 = value */
    public Vector getAttributes() {
        // The live vector is returned, so changes made through it change this token.
        if( attributesV == null ) { return( null ); }
        else { return( attributesV ); } 
    }//end getAttributes()

    /**The method will return the attribute value matching the specified attribute name. NULL is returned if none match, if the key is null or if there are no attributes.
     * THIS METHOD DOES NOT DO CASE SENSITIVITY */
    public String getAttribValue( String key ) {
        if( key == null || getAttributes() == null ) { return( null ); }

        Iterator it = getAttributes().iterator();
        String[] pair = null;

        while( it.hasNext() ) {
            pair = (String[])it.next();
            // The match ignores case, and the first pair in insertion order wins.
            if( pair[0].equalsIgnoreCase(key) ) { return( pair[1] ); }
        }//endwhile{next attribute}

        return( null );
    }//end getAttribValue( String )

    public String getContent() {  return( content );   }
    /**
     * An unset name reads as the text "null" rather than null.
     */
    public String getName()    {  if(name==null) { return("null"); } else { return( name ); } }
    public String getType()    {  return( tokenType ); }

    public void setContent( String data ) { content = data; }
    public void setName( String newName ) { name = newName; }
    public void setType( String type    ) {
        // The check uses == on purpose to match the constants by identity, so anything else stores
        // UNDEFINED.
        if( type == DATA || type == START || type == STOP || type == UNDEFINED
        ||  type == EXCLAMATION || type == QUESTION || type == COMMENT
        ||  type == DOCTYPE || type == EMPTY
        ) {
            tokenType = type;
        }
        else {
            tokenType = UNDEFINED;
        }
    }//end setType( String )

    /***@return a string represenation of this entire token*/
    public String toString() {
        // Output looks like "START,item,attribs:(id,7),null": type, name, the pairs, then the
        // content.
        StringBuffer sb = new StringBuffer();
        sb.append( getType() + "," );
        sb.append( name + "," );
        if( attributesV != null ) {
            //build the string          
            Iterator it = getAttributes().iterator();
            String[] pair = null;
            sb.append("attribs:");
            while( it.hasNext() ) {
                pair = (String[])it.next();
                sb.append( "(" + pair[0] + "," + pair[1] + ")" );
            }
            sb.append( "," );
        }
        else {
            sb.append( "attribs:null," );
        }
        sb.append( content );

        return( sb.toString() );
    }//end toString()
}
