/*
 * A RedBlackTree subclass with no behaviour of its own; each constructor passes its argument, if
 * any, to the matching superclass constructor.
 */
package com.misalio.retromap;

import com.misalio.utility.RedBlackTree;

import java.util.Collection;
import java.util.Comparator;

public class MergeRBTrees extends RedBlackTree {

  public MergeRBTrees(){
    super();
  }

  public MergeRBTrees(Collection c){
    super(c);
  }

  public MergeRBTrees(Comparator comp){
    super(comp);
  }
}
