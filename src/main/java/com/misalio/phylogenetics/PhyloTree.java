package com.misalio.phylogenetics;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class performs no data validation! That is supposed to be done by the
 * calling method.
 * 
 * 
 */

public class PhyloTree
{
    /** place holder var for the sequence of nodes */
    private PhyloNode[] tree = null;
    /** store root node instead of searching for it each time it's needed */
    private PhyloNode root = null;
    /** stores the data to be used to build the actual tree */
    public Vector treeBuilder = null;
    /** flags for known tree types */
    public static final int ROOTED = 0;
    public static final int UNROOTED = 1;
    public static final int POLYPHYLETIC = 2;
    /** store the tree form this instance represents */
    public int TREE_TYPE = -1;
    /** used when getTaxaNames() is called to retreive rooted trees root taxa. */
    private boolean rootIsActual = false;
    /** number of terminal nodes(leaves) in the tree */
    private int leafCOUNT = 0;
    /** total nodes in tree includes root and direct children of root */
    private int nodeCOUNT = 0;
    /** tracks taxa names */
    private Vector TAXA = null;

    /**
     * method adds the given PhyloNode to a holding temp vector to be used in
     * the construction of an actual tree at a later time when data parcing is
     * finished.
     * 
     * @param newNode -
     *            a PhyloNode
     */
    public void addNode(PhyloNode newNode)
    {
        // A null node is ignored and is not counted in nodeCOUNT.
        if(newNode!=null)
        {
            if(treeBuilder==null)
                treeBuilder = new Vector();
            //store theencountered node
            treeBuilder.add(newNode);
            //increase up the tree size when shallow build method returns
            nodeCOUNT++;
        }//end if
        return;
    }//end addNode(PhyloNode)

    /**
     * Builds the node array from the nodes collected by addNode(PhyloNode).
     * 
     * Each collected fragment is walked from its topmost node downward,
     * picking up all children of a parent, then moving on to the node placed
     * right after that parent, so each generation is placed whole before the
     * next. If more than one fragment is found, a new root is created and the
     * tree is marked as unrooted.
     */
    public void buildTree()
    {
    	// With nothing collected, the existing tree and counters are left unchanged.
    	if(treeBuilder == null || treeBuilder.size() == 0){
    		System.out.println("HitMapper attempted to build a tree in PhyloTree.buildTree() with out any data to build with!");
    		return;
    	}
    	
        //stores terminal nodes to rebuild the gernerations for logic checks
        Vector terminalNodes = new Vector();
        Vector builder = new Vector();
        PhyloNode tempRoot = new PhyloNode(), tempNode=null,
                      parent=null;
        int parentIdx=-1, leafCtr=0;
        
		try{
		    // Each pass takes one whole fragment out of treeBuilder, so the loop ends once every
		    // collected node has been placed.
		    while(treeBuilder.size()> 0)
		    {
		        //will go all way up, this traversale is for the case of finding a root
		        //in the case of [most of the time] non-monophylic data, the loop actually
		        //short circuts, no root is found.
		        tempNode = (PhyloNode)treeBuilder.get(0);
		        // Climbs to the top of the fragment that holds the first remaining node. That top
		        // must still be in treeBuilder for the remove below.
		        while(tempNode.hasParent())
		            tempNode= tempNode.getParent();
		        //remove and set the next node for tree traversal
		        tempRoot = (PhyloNode)treeBuilder.remove(treeBuilder.indexOf(tempNode));
		        //setup pointers
		        tempRoot.setRoot(true);
		        if(tempRoot.isLeafNode())
		            leafCtr++;
		        //must use the builder instead of the temp as we will
		        //be dealing with indexes
		        builder.add(tempRoot);
		        // Records the index in builder of each fragment's top. The first fragment's top
		        // always lands at index 0.
		        parentIdx = builder.size()-1;
		        terminalNodes.add(new Integer(parentIdx));
		        
		        //NOTE:this inner loop will pickup all branches of the current current root
		        //NOTE:	generation by generation, in the order the nodes were placed: each
		        //NOTE:	placed node is the next parent, so cousins are placed whole before the
		        //NOTE:	next generation. The fragment is done when no placed node is left.
		        while((parentIdx < builder.size()) && (treeBuilder.size()>0))
		        {
		            parent = (PhyloNode)builder.get(parentIdx);
		            //pick up all children of this parent
		            for(int i=0; i<parent.getNumberOfChildren(); i++)
		            {
		                tempNode = parent.getChild(i);
		                // Every child reached here must have been passed to addNode. Otherwise
		                // indexOf gives -1, remove throws, and the catch below ends the build with
		                // only what was collected so far.
		                tempNode = (PhyloNode)treeBuilder.remove(treeBuilder.indexOf(tempNode));
		                if(tempNode.isLeafNode())
		                    leafCtr++;
		                builder.add(tempNode);
		            }//end for each child of this generation
		            
		            //ALL children are picked up, now move on to the next placed node
		            parentIdx++;
		        }//end while parent has childrent
		    }//end while still nodes unsorted in the list
		}catch(Exception e)
		{
		    e.printStackTrace();
		    System.out.println("treeBuilder size: "+treeBuilder.size()+" builder size: "+builder.size());
		}        	
    
        //  ROOT CLEAN UP AND VERIFY
    	//reset tmp
    	treeBuilder = null;
    	leafCOUNT = leafCtr;
    	
    	int tempInt = -1;
    	// More than one fragment top means no single root exists. A new unnamed node adopts every
    	// top and is inserted at index 0.
    	if(terminalNodes.size()>1)
    	{
    	    TREE_TYPE=UNROOTED;
    	    root = new PhyloNode();
    	    for(int i=0; i<terminalNodes.size();i++)
    	        root.addChild((PhyloNode)builder.get((Integer)terminalNodes.get(i)));
    	    root.setRoot(true);
    	    builder.insertElementAt(root, 0);
    	} else
    	{
    	    TREE_TYPE=ROOTED;
    	    //get the single root
        	tempInt = ((Integer)terminalNodes.firstElement()).intValue();
        	root = (PhyloNode)builder.get(tempInt);
        	root.setRoot(true);
        	//move the root to index 0, put the former first node in its place
        	builder.set(tempInt, (builder.set(0,root)));
    	}//end else there is one root
    	
    	//INITIALIZE AND REASSEMBLE TREE ARRAY 
        Iterator it = builder.iterator();
        this.tree = new PhyloNode[builder.size()];
        //moves it to a container that will be referenced from a static location
        int ctr = 0;
        while(it.hasNext())
        {
            this.tree[ctr] = ((PhyloNode)it.next());
            // Removing while copying empties builder as the array fills.
            it.remove();
            ctr++;
        }//end while not at container
        //reset old builder, big mother
        builder = null;
        // This includes the added root when the tree is unrooted.
        nodeCOUNT=this.tree.length;
        return;
    }//end buildTree()

	/**
	 * Same method as build tree just modified to use a passed in node as the
	 * root node. Since this method both stores and reposition the root in the 
	 * passed in vector, there should be no need to have buildNewick do the same.
	 * 
	 * <p>
	 * The passed in root is swapped to index 0 of the vector before the
	 * nodes are moved into the tree array.
	 * </p>
	 * 
	 * @param nodesForTree
	 * @param theroot is the root as determined by the parser. If null, nothing
	 *            is built.
	 */
	public void buildTree2(Vector nodesForTree, PhyloNode theroot)
    {
		if(nodesForTree == null || nodesForTree.size() == 0){
    		System.out.println("HitMapper attempted to build a tree in PhyloTree.buildTree2(Vector, PhyloNode) with out any data to build with!");
    		return;
    	}
		int leafCtr = 0;
		int swapIdx = -1;
		PhyloNode swapNode = null;
		
		if(theroot != null){
			//add it to the tree
			setRoot(theroot);
	        //is the tree rooted or not - it's rooted only when an actual node is passed in
			if(theroot.getNodeName().equalsIgnoreCase("logicalRoot")){
				rootIsActual = false;
				// This must come after setRoot above, because setRoot always sets TREE_TYPE to
				// ROOTED. A root named "logicalRoot" (in any letter case) marks a polyphyletic
				// tree whose root is not a taxon.
				TREE_TYPE = POLYPHYLETIC;
			}else{
				rootIsActual = true;
				TREE_TYPE = ROOTED;
			}
		}else{
			System.out.println("there was no root node passed to buildTree2(Vector,PhyloNode)");
			return;
		}
		
		if(!rootIsActual)
			try{root.setName("");}catch(Exception e){e.printStackTrace();}
		
		//swap out the correct root for index 0 in the vector
		swapIdx = nodesForTree.indexOf(theroot);
		swapNode = (PhyloNode)nodesForTree.get(0);
		//set the index 0 to the root node
		nodesForTree.set(0, nodesForTree.get(swapIdx));
		//restore the correct node to the place where the root came from
		nodesForTree.set(swapIdx, swapNode);
		//total number of nodes kept track of
		nodeCOUNT = nodesForTree.size();
    	tree = new PhyloNode [nodeCOUNT];
    	//insert into array
    	int ctr = 0;
		// This empties the caller's vector. The nodes end up only in the tree array, in vector
		// order, with the root first.
		while(nodesForTree.size()>0)
		{
		    tree[ctr] = (PhyloNode)nodesForTree.remove(0);
		    // The root is never counted as a leaf here, even when it has no children.
		    if(tree[ctr].isLeafNode() && !tree[ctr].isRootNode())
		        leafCtr++;
		    ctr++;
		}
		leafCOUNT = leafCtr;
        return;
    }//end buildTree2(Vector,PhyloNode)

    /** not implemented, always returns null */
    public PhyloNode[] getChildren(PhyloNode aParent)
    {
        //TODO: getChildren - method stub
        return null;
    }//end getChildren

    /**
     * Walks all leaves of the tree and returns the leaf with the longest
     * path from the root. startNode is not used. returns null if
     * root == null or root has no children.
     */
    PhyloNode getClosestRelative(PhyloNode startNode)
    {
        if(root == null)
            return null;
        //var to hold leaf with longes path
        double maxPathLength = 0.0;
        PhyloNode maxLengthLeaf = null, 
                  closestLeaf = null;
        //the branch length from the starting node 
        PhyloNode tempNode = root;
        int leafCtr=0;
        Vector pairStack = new Vector();
        double tmpDbl=0.0;
        Double tmpLength = new Double(0.0);
        
        tempNode = root;
        //NOTE:kinda hackish but get it to compile and run for now
        //->probably a good idea to do some checking for being root if
        //->shit hits the fan here
        if(tempNode.hasChildren())
        {
            //first pair is inert and is meant to represent the root
            pairStack.add(new Double(0.0));
            pairStack.add(new Double(0.0));
            //traverse to the first leaf
            //KEY:
            //	tmpLength->keep track of branch distance as going down
            //	tempNode->pointer to each new node in the descent
            while(!tempNode.isLeafNode())
            {
                tempNode = tempNode.getChild(0);
                if(pairStack.size()>2)
                {
                 pairStack.add(new Double(0.0));
                 // The new index slot is already added, so size-2 now points at the previous
                 // node's summed length.
                 tmpDbl = ((Double)pairStack.get(pairStack.size()-2)).doubleValue()
                 		+tempNode.getEdge().getLength();
                 tmpLength=new Double(tmpDbl);
                 pairStack.add(tmpLength);
                }else{
                 pairStack.add(new Double(0.0));
                 pairStack.add(new Double(tempNode.getEdge().getLength()));
                }//end length is tracked
            }//end while 
            //the leaf has no child index, mark its slot as null
            pairStack.set(pairStack.size()-2, null);
            
            while(leafCtr < this.leafCOUNT)
            {
                leafCtr++;
                //this should not happen, more leaves exist than registered in
                //leafCOUNT var. Therefore no next leaf, fall out of loop
                //and return currnet max leaf
                if(tempNode==null)
                    break;
                //max path length check for this leaf
                //since edges may be 0 -> second, no >=
                tmpDbl=((Double)pairStack.lastElement()).doubleValue();
                // A strict test keeps the first leaf on ties. If every path is 0, no leaf is ever
                // picked and null is returned.
                if(maxPathLength < tmpDbl)
                {
                    maxLengthLeaf = tempNode;
                    maxPathLength = tmpDbl;
                }//end if new max
                tempNode = nextLeaf(tempNode, pairStack);
            }//end while not fallen off the end of stored leaves
            return maxLengthLeaf;
        }//end if root has children
        return null;
    }//end getClosestRelative(PhyloNode)
    
    /**
     * returns the number of nodes between node and the root.
     * 
     * @return the depth of node, -1 if node or root is null.
     */
    public int getDepth(PhyloNode node)
    {
        if(node == null || root == null)
            return -1;
        int depth = 0;
        PhyloNode tempNode = node;
        // The walk stops at a node flagged as root or at one with no parent, whichever comes
        // first.
        while((!tempNode.isRootNode()) && tempNode.hasParent())
        {
            depth++;
            tempNode = tempNode.getParent();
        }//end while
        //the root is 0 and all its children 1, need to correct
        if(rootIsActual)
            return depth;
        else
            return depth-1;
    }

    /**
     * returns the pointer to the first leaf in the tree, which is the root's
     * left most descendant, decend left until a leaf is reached.
     * 
     * <p>
     * Get leaf works well for leaves in already correctly rooted tree structures.
     * </p>
     * 
     * @return the first leaf in the tree
     */
    public PhyloNode getFirstLeaf()
    {
        PhyloNode tempNode = root;
        // root must be set here, since this reads it without a null check.
        if(tempNode.hasChildren())
        {
            //traverse to the first leaf
            while(!tempNode.isLeafNode())
                tempNode = tempNode.getChild(0);
            return tempNode;
        }//end if root has children
        return null;
   }//end getFirstLeaf()
   

   /**
    * This method returns a <code>double</code> representing the largest sum
    * of edge lengths on a path from the root to a leaf. -1 if there is no
    * root or the root has no children.
    */
   double getLengthSumOfLongestPath()
   {
       if(root == null)
           return -1;
       //var to hold leaf with longes path
       double maxPathLength = 0.0;
       PhyloNode maxLengthLeaf = null;
       PhyloNode tempNode = root;
       int leafCtr=0;
       Vector pairStack = new Vector();
       double tmpDbl=0.0;
       Double tmpLength = new Double(0.0);
       
       tempNode = root;
       //NOTE:kinda hackish but get it to compile and run for now
       //->probably a good idea to do some checking for being root if
       //->shit hits the fan here
       if(tempNode.hasChildren())
       {
           //first pair is inert and is meant to represent the root
           pairStack.add(new Double(0.0));
           pairStack.add(new Double(0.0));
           //traverse to the first leaf
           //KEY:
           //	tmpLength->keep track of branch distance as going down
           //	tempNode->pointer to each new node in the descent
           while(!tempNode.isLeafNode())
           {
               tempNode = tempNode.getChild(0);
               if(pairStack.size()>2)
               {
               pairStack.add(new Double(0.0));
               tmpDbl = ((Double)pairStack.get(pairStack.size()-2)).doubleValue()+tempNode.getEdge().getLength();
               tmpLength=new Double(tmpDbl);
               pairStack.add(tmpLength);
               }else{
               pairStack.add(new Double(0.0));
               pairStack.add(new Double(tempNode.getEdge().getLength()));
               }//end length is tracked
           }//end while 
           //the leaf has no child index, mark its slot as null
           pairStack.set(pairStack.size()-2, null);
           
           while(leafCtr < this.leafCOUNT)
           {
               leafCtr++;
               //this should not happen, more leaves exist than registered in
               //leafCOUNT var. Therefore no next leaf, fall out of loop
               //and return currnet max leaf
               if(tempNode==null)
                   break;
               //max path length check for this leaf
               //since edges may be 0 -> second, no >=
               tmpDbl=((Double)pairStack.lastElement()).doubleValue();
               // A strict test keeps the first leaf on ties. If every path length is 0, the result
               // stays 0.0.
               if(maxPathLength < tmpDbl)
               {
                   maxLengthLeaf = tempNode;
                   maxPathLength = tmpDbl;
               }//end if new max
               tempNode = nextLeaf(tempNode, pairStack);
           }//end while not fallen off the end of stored leaves
           //returns the longest path
           return maxPathLength;
       }//end if root has children
       return -1;

   }//end getLengthSumOfLongestPath()
   
    /**
     * Returns the largest possible depth from the root at index 0 of
     * the tree to the trees terminal nodes.
     */
    public int getMaximumDepth()
    {
        if(nodeCOUNT > 0 && getRoot() != null)
        {
            int depth=0;
            int maxDepth=0;
            PhyloNode tempNode = getFirstLeaf();                
            // The root has no children, so the tree has depth 0.
            if(tempNode == null)
            	return 0;
            do
            {
                depth = getDepth(tempNode);
                if(depth>maxDepth)
                    maxDepth = depth;
            } while((tempNode=nextLeaf(tempNode))!=null);
            // getDepth subtracts one when the root is not an actual taxon. For POLYPHYLETIC trees
            // that level is added back.
            if(getTreeType()==PhyloTree.POLYPHYLETIC){
            	maxDepth++;
            	return maxDepth;
            }
            return maxDepth;
        }//end if tree has nodes and is valid
        return -1;
    }//end getMaximumDepth()
    
	/** Returns the number of direct/indirect terminal children of ancestor. */
	public int getNumberOfDescendantLeaves(PhyloNode ancestor){
	    Vector stack = new Vector();
	    int leafCounter = 0;
	    
	    if(ancestor==null){
	        return -1;
	    }
	    // A leaf has no descendants, so it gives 0. A null ancestor gives -1.
	    if(ancestor.isLeafNode()){
	     return 0;   
	    }
	    PhyloNode tempNode = ancestor;
	    stack.addAll(tempNode.getChildren());
	    // Breadth-first order: children are appended and taken from the front.
	    while(stack.size()>0)
	    {
	        tempNode =  (PhyloNode) stack.remove(0);
	        if(tempNode.isLeafNode()){
	            leafCounter++;
	        }else{
	            stack.addAll(tempNode.getChildren());
	        }	        
	    }//end while stack has items
	    return leafCounter;
	}//end getNumberOfDescendantLeaves(PhyloNode)
	
    /** getNumberOfTaxa
     *  <p>
     *  Get the total number of taxa represented at terminal nodes in 
     *  the current tree.
     *  </p>
     *
     * @return <code>int</code> representing the total number of taxa 
     * 		   objects at leaves on the current tree, plus one if the root
     * 		   is an actual taxon, and -1 if there is an error.
     *
     ***************************************************************************************/
    public int getNumberOfTaxa()
    {
        //TODO: might want to count the tree here- then again, just call size
        if(leafCOUNT>=0)
            if(rootIsActual)
                return leafCOUNT+1;//have an actual root accounted for
            else
                return leafCOUNT;
        return -1;
    }//end getNumberOfTaxa() 
    

    /**
     * used to return the branch length for a query given its node. How far from
     * the root is it?
     * <p>
     * This muthod is really only usefull for tracing the correct traceing of
     * the branch length number in the newick string. It simple traces the path
     * from parent to parent keeping track of the edge length at each node.
     * </p>
     * @return length of all converging branches with nodeToCalc as the
     *         origin(terminal node).
     */
    public double getPathLength(PhyloNode nodeToCalc)
    {
        if(nodeToCalc==null)
            return -1;
        double pathL = 0.0;
        PhyloNode tempNode = nodeToCalc;
        // The root's own edge is never added. Every other node on the path must have an edge.
        while((!tempNode.isRootNode())&&tempNode.hasParent())
        {
            pathL += tempNode.getEdge().getLength();
            tempNode = tempNode.getParent();
        }//end while
        return pathL;
    }//end getPathLength(PhyloNode)

    /**
     * returns a pointer to the root of the tree
     * 
     * @return PhyoNode that is the root of the tree held by this instance
     */
    public PhyloNode getRoot()    {
        if(root != null)
        	return root;
    	return null;
    }//end getRoot()

    /**
     * Returns a String array holding the names of all of the taxa. The names of
     * the taxa are stored in <i>Name</i>property of each terminalNode. if root
     * is an actually taxa object, it is added as TAXA[0].
     */
    public String[] getTaxaNames()
    {
        if(leafCOUNT<1)
            return null;
        if(TAXA==null)
            TAXA = new Vector();
        //check for IndexOutOfBounds problem and rebuild the taxa vector
        //if the bounds are incorrect. new version clears out the old one.
        if((TAXA.size()!=leafCOUNT)||
           (rootIsActual&&(TAXA.size()!=leafCOUNT+1)))
        {
            // Clears the cached names before rebuilding. An actual root's name goes first, at
            // TAXA[0].
            TAXA.setSize(0);
            if(rootIsActual)
                TAXA.add(root.getNodeName());
            PhyloNode tempLeaf = getFirstLeaf();
            for(int i=0; i<leafCOUNT; i++)
            {
                TAXA.add(tempLeaf.getNodeName());
                tempLeaf = nextLeaf(tempLeaf);
                // Stops early if fewer leaves are reachable than leafCOUNT says.
                if(tempLeaf==null)
                    break;
            }//end for all leafs
        }//end if vector not the correct length
        //copy its contents to an array
        String[] temp = new String[0];
        // The zero-length array only supplies the type. toArray allocates one of the right size.
        temp = (String[])TAXA.toArray(temp);
        return temp;
    }//end getTaxaNames

    public int getTreeType()
    {
        // Each instance keeps its own type, set by its build, setRoot or setTreeType.
        return TREE_TYPE;
    }

    /**
     * Allocates the node array with the given size only
     * 
     *
     */
    public void initialize(int startSize)
    {
        tree = new PhyloNode[startSize];
    }//end initialize(int)
    
	public boolean isRootedTree()
    {
        if(TREE_TYPE==ROOTED)
            return true;
        return false;
    }//end isRootedTree()
    
    /**
     * Traverses to the next leaf in the tree, decending from curNode.
     * Null is returned for each return call attempted on the last leaf in the
     * tree. (ie. there are no more leaves left to be traversed to 
     * the right of the curNode pointer)
     * 
     * <p>
     * Get leaf works well for leaves in already correctly rooted tree structures.
     * </p>
     * 
     * @return the PhyloNode having the next available index at the terminal end of
     * 		a branch to the right of curNode.
     */
    public PhyloNode nextLeaf(PhyloNode curNode)
    {
    	//VARS SETUP
        PhyloNode tempNode = curNode, lastNode=null;
        int childIdx = -1;
        boolean foundNextLeaf=false;
        do
        {
        	if(foundNextLeaf)
       			return null;
        	//need outside of loop, don't loop back on self
       		lastNode = tempNode;
       		//need to move up the tree to the first 
       		//parent that has a child at the next index
       		//or root is reached
       		tempNode = tempNode.getParent();
       		// Reaching past the root means curNode was the last leaf, so null is returned.
       		if(tempNode == null)
       		    return null;
       		//here the lastNode required that it has a parent and that it is not null
       		childIdx = tempNode.getIndexOfChild(lastNode)+1;  
        } while(!tempNode.childExists(childIdx));
        //when childExists() returns true, it indeed also has
        //additional depth downward, need to get there here
        tempNode=tempNode.getChild(childIdx);
        // Descends through child 0 to the leftmost leaf of that next subtree.
        while(!tempNode.isLeafNode())
        {
            tempNode = tempNode.getChild(0);
        }//end while tmpNode not leaf
        if(tempNode==null)
            return null;
        return tempNode;
    }//end nextLeaf(PhyloNode)

    /*
     * Moves to the next leaf while keeping VisitedNodeInfoStack up to date.
     * The stack holds one pair per node on the current path: the index of the
     * child being visited and the summed edge length from the root.
     */
    @SuppressWarnings("unchecked")
	private PhyloNode nextLeaf(PhyloNode curNode, Vector VisitedNodeInfoStack)
    {
    	//VarS SETUP
        Vector stack = VisitedNodeInfoStack;
        PhyloNode tempNode = curNode;
        int childIdx = -1;
        double tmpDbl = -1.0;
        Double tmpLength = null;
        boolean foundNextLeaf=false;
        do{
        	if(foundNextLeaf)
        		return null;
       		//need to move up the tree to the first 
       		//parent that has a leaf at the next index
       		tempNode = tempNode.getParent();
       		if(tempNode==null)
       		    return null;
       		//drop the pair of the node just left
   			stack.setSize(stack.size()-2);
       		//need a pointer to the last child 
       		//index for this parent
       		childIdx = ((Double)stack.get(stack.size()-2)).intValue()+1;  	
        } while(!tempNode.childExists(childIdx));
        //store the child index now being visited
		stack.set(stack.size()-2, new Double(childIdx));
        //when childExists() returns true, it indeed also has
        //additional depth downward, need to get there here
        tempNode=tempNode.getChild(childIdx);
        //the node moved to gets its own pair, as each node below it does
        stack.add(new Double(0.0));
        tmpDbl = ((Double)stack.get(stack.size()-2)).doubleValue()+tempNode.getEdge().getLength();
        stack.add(new Double(tmpDbl));
        while(!tempNode.isLeafNode())
        {
            tempNode = tempNode.getChild(0);
            if(stack.size()>2)
            {
             stack.add(new Double(0.0));
             tmpDbl = ((Double)stack.get(stack.size()-2)).doubleValue()+tempNode.getEdge().getLength();
             tmpLength=new Double(tmpDbl);
             stack.add(tmpLength);
            }else{
             stack.add(new Double(0.0));
             stack.add(new Double(tempNode.getEdge().getLength()));
            }//end length is tracked
        }//end while tmpNode not leaf
        if(tempNode==null)
            return null;
        // The leaf's pair is already on the stack; its index slot is null.
        stack.set(stack.size()-2, null);
        return tempNode;
    }//end nextLeaf(PhyloNode,Vector)

    /** sets the root of the tree, and resets
     * all of the needed pointers in the new root node 
     */
    public void setRoot(PhyloNode newRoot)
    {
        //TODO: setRoot probably needs a general look over
        if(newRoot == null)
        {
            root = null;
            // A null root makes this tree UNROOTED.
            TREE_TYPE=this.UNROOTED;
            return;
        }//end if new root is null
        //treat this as a serious method call
        //DO WE NEED TO DO ALL of this, if this is set after the tree
        //is bult?
        //TODO: optimize phylotree.setroot(PhyloNode)
        else{
            root = newRoot;
            // Clearing the parent makes upward walks (getDepth, getPathLength, nextLeaf) stop at
            // the new root.
            root.setParent(null);
            root.setRoot(true);
            TREE_TYPE=this.ROOTED;
        }//end newRoot != null
    }//end setRoot(PhyloNode)

    /* change the type of tree instance */
    public void setTreeType(int newType)
    {
        //TODO: setTreeType() might need to be a little more intelligent
        TREE_TYPE = newType;
    }//end setTreeType(int)

    

    /** size method returns the CURRENT number of nodes */
	public int size()
	{
	    // Before a build this counts the nodes collected by addNode. After buildTree it is the
	    // array length, including any added root.
	    return nodeCOUNT;
	}//end size()
    
}//end PhyloTree
