package com.misalio.utility;

import java.io.File;

/**This class, while a bit of a waste basket for where code made it to, is clearly a BIOI-centric code library of shared utility methods.
 * Most of the methods of this class are therefore static.
 */
public class Utilities {

    /**This method returns a seperate filename with and extension [ the extension can be null ].
     * @param f [file]: The file to get the name and extension from
     * @return [String[]]:
     *   1. The filename with the rightmost extension <b>removed</b>. ie. "bgram"
     *   2. The rightmost extension. This can be null. ie. "idx"
     *   NOTE: This method will return null if the param is null.
     */
    public static String[] parseFileExtension( File f ) {
        if( f == null ) { return( null ); }

        String  ext = null;
        String  s   = f.getName();
        // With no null File, the name is never null.
        if( s == null ) { return( null ); }

        int     i   = s.lastIndexOf('.');
        String  pre = null;

        // i > 0 keeps a leading-dot name such as ".profile" whole. i < length-1 keeps "name."
        // whole with a null extension. For "a.b.idx" the result is "a.b" and "idx".
        if( i > 0 && i < s.length()-1 ) {
            pre = s.substring(0,i);
            ext = s.substring(i+1);
        }
        else {
            pre = s;
        }

        String[] result = new String[2];
        result[0] = pre;
        result[1] = ext;

        return( result );
    }//end parseFileExtension( File )


    /**This method returns the nearest rounded value of the supplied value based on the supplied rounding interval.
     * @param valToRound The value to round.
     * @param roundIncrement The number to round the supplied <i>valToRound</i> to the nearest.
     * @return The rounded value of the supplied value or -1 if the params are invalid.
     */
    public static long roundToNearest( long valToRound, long roundIncrement ) {
        // Results of valid calls are never negative, so -1 cannot be confused with a real rounded
        // value.
        if( valToRound < 0 || roundIncrement < 1 ) { return( -1 ); }

        // Example: 17 with increment 5 gives base 15 and remainder 2. Since 2 < 2.5, the result is
        // 15, while 18 gives 20. An exact half rounds up, so 5 with increment 10 gives 10.
        long baseVal     = (valToRound / roundIncrement) * roundIncrement;
        long remainder   = valToRound % roundIncrement;

        if( remainder >= ((double)roundIncrement/(double)2) ) {
            baseVal += roundIncrement;
        }

        return( baseVal );
    }//end roundToNearest( long, long)


}
