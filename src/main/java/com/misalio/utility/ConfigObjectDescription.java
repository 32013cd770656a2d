package com.misalio.utility;

/**
 * ConfigObjectDescription stores information about a
 * single object described in a ConfigFileManager
 * 
 * Every object is described by it's name and a number of
 * attributes stored as a 2-d String.  This is a bit of
 * overkill because the ConfigFileManager doesn't really
 * need a 2-d array, but the class is generic enough, that it
 * might be useful in the future.
 *
 * Object descriptions are stored in the order they were found in the data
 * source, so one has to know what they are looking for in order to use
 * the data stored in a description.
 *
 */
public class ConfigObjectDescription {
    /*
     * sourceName - the name of the java class of this object; corresponds to <class>xxx</class>
     *  in the configFile
     * attributes - a 2-d array of (String) Strings containing attributes for the object in 
     * the configFile
     */
    
    String sourceName = null;
    String[][] attributes = null;
    
    private int nextAttrib = 0;
    private int numAttributes = 0;    
    
    /**
     * creates a new Object description, with it's name attribute set to
     * the passed in String
     *
     * @param objName
     */
    public ConfigObjectDescription(String objName) {
        this.sourceName = objName;
    }
    
    /**
     * stores the value of "key"
     * @param key the key attribute of this attrib
     * @param value the value of the attribute
     */
    public void addAttribute(String key, String value){
        // Each call copies every stored pair into an array one row longer, so n additions copy
        // about n²/2 rows. Duplicate keys are kept as separate rows.
        String[][] newAttrib = new String[numAttributes + 1][2];
        for(int i = 0; i < numAttributes; i++) {
            newAttrib[i][0] = this.getAttributes()[i][0];
            newAttrib[i][1] = this.getAttributes()[i][1];
        }
        newAttrib[numAttributes][0] = key;
        newAttrib[numAttributes][1] = value;
        attributes = newAttrib;
        numAttributes++;
    }
    
    private String[][] getAttributes() {
        // Only reached with no pairs stored. Loops are bounded by numAttributes, so this
        // placeholder row is never read as data.
        if(attributes == null) attributes = new String[1][2];
        return attributes;
    }
    
    public String getAttribute(String key) {
        for(int i = 0; i < numAttributes; i++) {
            // Keys match ignoring case, and the earliest added duplicate wins. A null key throws
            // once any pair is stored.
            if(key.equalsIgnoreCase(this.getAttributes()[i][0])) {
                return this.getAttributes()[i][1];
            }
        }
        return null;
    }
    
    public int getNumberOfAttributes() {
        return numAttributes;
    }
    
    public String[] nextAttribute() {
        if(this.nextAttrib < this.getNumberOfAttributes()) {
            String[] result = new String[2];
            result[0] = this.getAttributes()[nextAttrib][0];
            result[1] = this.getAttributes()[nextAttrib][1];
            this.nextAttrib++;
            return result;
        }
        // After the last pair, one null is returned and the cursor rewinds, so the next call
        // starts over from the first pair.
        nextAttrib = 0;
        return null;
    }
    
}
