package com.misalio.utility;

/*
 * An Interval is a simple class which implements the Comparable interface,
 * and consists of a span, or a begin and an end
 *
 */
public class Interval implements Comparable{
    /*
     * beg - the comparable beginning of the interval
     * end - the comparable ending of the interval
     */
    
    private Comparable beg = null;
    private Comparable end = null;
    
    public Interval() {
    }
    
    /**
     * Begin and end are not checked against each other, so begin may sort after end.
     */
    public Interval(Comparable start, Comparable end) {
        this.beg = start;
        this.end = end;
    }
    
    /*
     * This comparison method first compares to the first elements of each interval
     * and then next to the second element.
     * @param o the object to compare with
     * @return a negative value if this interval is 'less' than o, 0 if they are equal and a positive value otherwise
     */
    public int compareTo(Object o) {
        if(!(o instanceof Interval)) {
            // Any other type raises an Error, not a ClassCastException.
            throw new Error("Tried to compare a non-Interval object with an Interval object");
        }
        Interval that = (Interval)o;
        int result = 0;
        // Ordering is by begin, then by end: [1,5] sorts before [2,3], and [1,3] before [1,5]. A
        // null endpoint, as left by the empty constructor, throws NullPointerException.
        result = this.getBeg().compareTo(that.getBeg());
        if(result != 0) {
            return result;
        }
        result = this.getEnd().compareTo(that.getEnd());
        if(result != 0) {
            return result;
        }        
        return 0;
    }
    
    /**
     * @return the begin object of the interval
     */
    public Comparable getBeg() {
        return beg;
    }
    
    /**
     * @return the end object of the interval
     */
    public Comparable getEnd() {
        return end;
    }
    
    /*
     * Sets the first (begining object)
     * @param i the comparable to set
     */
    public void setBeg(Comparable i) {
        this.beg = i;
    }
    
    /*
     * Sets the end (last object)
     * @param i the comparable object to set
     */
    public void setEnd(Comparable i) {
        this.end = i;
    }
}
