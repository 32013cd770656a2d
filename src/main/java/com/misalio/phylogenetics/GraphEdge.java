/*
 * Holds one edge joining two PhyloNodes as source (A) and terminus (B), with a length and weight
 * that start at 0.0; of these only the length can be read back.
 */
package com.misalio.phylogenetics;

public class GraphEdge {

  private double length = 0.0;
  private double weight = 0.0;
  private String label = null;
  private PhyloNode NodeA = null;
  private PhyloNode NodeB = null;

  public GraphEdge() {

  }

  public double getLength() {
    return length;
  }

  public void setLength(double bl) {
    length = bl;
  }

  public void setNodeA(PhyloNode source) {
    NodeA = source;
  }

  public void setNodeB(PhyloNode terminus) {
    NodeB = terminus;
  }

  public void setWeight(double w) {
    weight = w;
  }

}
