/*
 * Stores an automaton as arrays that callers supply through the set...Array methods. It keeps
 * per-vertex terminal flags, suffix links, lengths and positions, plus target and shift tables
 * laid out row by row with edgeNumber/vertexNumber entries per vertex. setVertexNumber and
 * setEdgeNumber must be called before the indexed accessors, because the guards and row offsets
 * use them. Getters return -1, or false for isTerminal, when the array is unset or the vertex is
 * not below vertexNumber, and setters skip such writes without a signal. getNextVertex hands out
 * vertex numbers from a counter set by setVertexCounter.
 */
package com.misalio.stringsearch;

public class Graph{

    /**
     * Total slots in the target and shift tables; dividing it by vertexNumber gives the row width
     * per vertex.
     */
    private int            edgeNumber;
    private int            initial;
    private boolean[]      terminalAry;
    private int[]          targetAry;
    private int[]          suffixLinkAry;
    private int[]          vertexLengths;
    private int vertexNumber;
    private int vertexCounter;
    private int[]          positionAry;
  private int[]          shiftAry;

    public Graph() {
        super();
    }

    public void copyVertex(int target, int source){
      if ((target < this.vertexNumber) && (source <this.vertexNumber)){
    // Row width. For example, 20 edges over 4 vertices give 5 slots per vertex, so copying vertex
    // 1 into vertex 3 moves entries 5 to 9 into 15 to 19; single-value arrays copy one entry, and
    // unset arrays are skipped.
    int ratio = (edgeNumber / vertexNumber);
    if(this.targetAry != null){
      for (int i = 0; i < ratio; i++){
        this.targetAry[target * ratio + i] = this.targetAry[source*ratio + i];
      }
    }
    if(this.shiftAry != null){
      for (int i = 0; i < ratio; i++){
        this.shiftAry[target * ratio + i] = this.shiftAry[source*ratio + i];
      }
    }
    if(this.terminalAry != null){
      this.terminalAry[target] = this.terminalAry[source];
    }
    if(this.suffixLinkAry != null){
      this.suffixLinkAry[target] = this.suffixLinkAry[source];
    }
    if(this.vertexLengths != null){
      this.vertexLengths[target] = this.vertexLengths[source];
    }
    if(this.positionAry != null){
      this.positionAry[target] = this.positionAry[source];
    }
      }
    }

    public int getInitial(){
        return this.initial;
    }

    public int getNextVertex(){
      // Returns the counter and then increments it. The test admits vertexNumber itself, so with 3
      // vertices and a counter of 0 it hands out 0, 1, 2 and 3 before returning -1.
      if (this.vertexCounter <= this.vertexNumber){
              return vertexCounter++;
      }
      return -1;
    }

    public int getPosition(int v){
        if((this.positionAry != null) && (v < this.vertexNumber)){
            return this.positionAry[v];
        }
        return -1;
    }

    public int getShift(int v, char c){
      if((this.shiftAry != null) && (v < this.vertexNumber) && ((v*c) < this.edgeNumber)){
        // The char is used as its numeric value, an offset within the vertex's row. For example,
        // with a row width of 5, vertex 2 and char value 3 read slot 13.
        return this.shiftAry[(v * (edgeNumber / vertexNumber)) + c];
      }
      return -1;
    }

    public int getSuffixLink(int v){
        if((this.suffixLinkAry != null) && (v < this.vertexNumber)){
            return this.suffixLinkAry[v];
        }
        return -1;
    }

    public int getTarget(int v, char c){
      if((this.targetAry != null) && (v < this.vertexNumber) && ((v*c) < this.edgeNumber)){
        return this.targetAry[(v * (edgeNumber / vertexNumber)) + c];
      }
      return -1;
    }

    public int getVertexLength(int v){
        if((this.vertexLengths != null) && (v < this.vertexNumber)){
            return this.vertexLengths[v];
        }
        return -1;
    }


    boolean isTerminal(int v){
        if((this.terminalAry != null) && (v < this.vertexNumber)){
            return this.terminalAry[v];
        }
        return false;
    }

    /** once the automaton is instantiated
    and we know how many characters are in its alphabet
    then that multiplied by the number of vertices in 
    the graph tells us exactly how many edges it has.
     */
    public void setEdgeNumber(int numEdges){
      this.edgeNumber = numEdges;
    }

    public void setInitial(int value){
      this.initial = value;
    }

    public void setPosition(int v, int p){
        if((positionAry != null) && (v < this.vertexNumber)){
            this.positionAry[v] = p;
        }
    }

    /**
     * The array is stored by reference, and its length is not checked against vertexNumber or
     * edgeNumber.
     */
    public void setPositionArray(int[] newPosition){
      this.positionAry = newPosition;
    }

  public void setShift(int v, char c, int s){
    if((shiftAry != null) && (v < this.vertexNumber) && ((v*c) <= this.edgeNumber)){
        this.shiftAry[(v * (edgeNumber / vertexNumber)) + c] = s;
    }
  }

    public void setShiftArray(int[] newShift){
      this.shiftAry = newShift;
    }

    public void setSuffixLink(int v, int s){
        // Both the vertex and the vertex it links to must be below vertexNumber, or nothing is
        // stored.
        if((this.suffixLinkAry != null) && (v < this.vertexNumber) && (s < this.vertexNumber)){
            this.suffixLinkAry[v] = s;
        }
    }

    public void setSuffixLinkArray(int[] newSufLink){
      this.suffixLinkAry = newSufLink;
    }


    public void setTarget(int v, char c, int t){
        // A target is stored only when it is a vertex number below vertexNumber.
        if((this.targetAry != null) && (v < this.vertexNumber) && ((v*c) <= this.edgeNumber) && (t < this.vertexNumber)){
            this.targetAry[(v * (edgeNumber / vertexNumber)) + c] = t;
        }
    }

    public void setTargetArray(int[] newTarget){
      this.targetAry = newTarget;
    }


    /**
     * This only ever marks a flag true; a false flag comes only from the supplied array or from
     * copyVertex.
     */
    public void setTerminal(int v){
        if((this.terminalAry != null) && (v < this.vertexNumber)){
            this.terminalAry[v] = true;
        }
    }

    public void setTerminalArray(boolean[] newTerminal){
      this.terminalAry = newTerminal;
    }

    public void setVertexCounter(int counter){
      this.vertexCounter = counter;
    }

    void setVertexLength(int v, int ell){
        if((this.vertexLengths != null) && (v < this.vertexNumber)){
            this.vertexLengths[v] = ell;
        }
    }


    /** once the automaton is instantiated
    then one of the things we can immediately
    find is the number of vertices in the graph.
    The vertex counter is checked against this number
    when handing out the next vertex.
     */
    public void setVertexNumber(int numVertices){
      this.vertexNumber = numVertices;
    }


    public void setVerticeLengths(int[] newLength){
      this.vertexLengths= newLength;
    }
}
