package com.misalio.phylogenetics;

import com.misalio.utility.IDmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads one tree from a NEXUS or MEGA tree file into a PhyloTree. All the work happens in the
 * constructor, and the parse methods catch and print their exceptions instead of throwing them, so
 * a caller can get back a partly built tree.
 */
public class ImportTreeFile
{
	private File sourceFile = null;
	private PhyloTree pTree = null;
	private IDmanager nodeIDmgr = null;

	public ImportTreeFile()
	{
	}

	/**
	 * If tree is null, the parse methods create a new PhyloTree and keep it in pTree. idmgr is
	 * only used by the MEGA path; NEXUS nodes get no IDs here.
	 */
	public ImportTreeFile(File filetoimport, PhyloTree tree, IDmanager idmgr)
	{
		sourceFile = filetoimport;
		pTree = tree;
		nodeIDmgr = idmgr;
		// -1 means no file or no recognised header, and the tree is left untouched.
		int fileType = identifyTreeFileType();

		switch(fileType)
		{
			case -1:
				return;
			case 0:
				importNexusTree3();
				break;
			case 1:
				importMegaTree();
				break;
		}

	}

	IDmanager getNodeIDmgr()
	{return nodeIDmgr;}

	/**
	 * Returns 0 for NEXUS, 1 for MEGA, -1 otherwise. The first line containing either marker
	 * decides the type. The match is case sensitive, so "#nexus" or "#MEGA" give -1.
	 */
	private int identifyTreeFileType()
	{
		if(sourceFile == null)
			return -1;

		FileInputStream fileIn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error opening the file to import\n");
			return -1;
		}

		String line = null;

		try {

			while((line = br.readLine()) != null)
			{
				if(line.indexOf("#NEXUS") > -1)
				{
					br.close();
					return 0;
				}
				if(line.indexOf("#mega") > -1)
				{
					br.close();
					return 1;
				}
			}
		} catch(IOException ioe) {
			System.err.println(ioe);
		}
		return -1;
	}

	private void importMegaTree()
	{
		if(sourceFile == null)
			return;

		FileInputStream fileIn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error opening the file to import\n");
		}

		String line = null;

		// Skips to the first line containing '['. Every line keeps its case.
		try {
			while(((line = br.readLine()) != null) && (line.indexOf("[") <= -1));
		} catch(IOException ioe) {
			System.err.println(ioe);
		}

		//from here each line maps a taxon ID to its name, until the MEGATree entry is reached
		Hashtable taxaNameHash = new Hashtable();
		StringTokenizer sTok = null;
		String token = null;
		// Delimiters are returned as tokens so '[' and '#' can mark the next token as an ID or a
		// name. Expected entries look like [ID] #name. The #MEGATree entry ends the list, and line
		// then keeps only the text after its '='.
		String delimiters = "[] #=";
		String ID = null;
		String name = null;
		boolean stillGettingNames = true;
		int tokCtr = 0;
		try {
			while(stillGettingNames && (line != null))
			{
				sTok = new StringTokenizer(line, delimiters, true);
				tokCtr = 0;
				while(sTok.hasMoreTokens())
				{
					token = sTok.nextToken();
					if(token.equals("["))
						ID = sTok.nextToken();
					else if(token.equals("#"))
					{
						name = sTok.nextToken();
						// equalsIgnoreCase is needed because the first entry line was lowercased.
						if(name.equalsIgnoreCase("MEGATree"))
						{
							stillGettingNames = false;
							line = line.substring(line.indexOf('=') + 1);
							break;
						}
						// Pairs the name with the ID from the latest '['. A repeated ID replaces
						// the earlier name.
						taxaNameHash.put(ID, name);
					}//end of #  else
				}//end of while sTok.hasMoreTokens()
				if(stillGettingNames)
					line = br.readLine();
			}//end of while stillGettingNames

			//basically keep a key vector of partial subtrees
			//a temp vector for current subtrees
			//and a stack for temp vectors/holding partially constructed nodes
			Vector fNodes = new Vector();//big vector of all finished nodes to assemble subtree from, ie topNode and subLeaves, build to parents later
			Stack vStack = new Stack();//stack to hold vectors of sub trees
			Vector eVec = new Vector();//empty Vector
			Vector pVec = null;//pointer vector to hold same as empty, but to point to current vector of nodes
			boolean sawRtag = false;//not seen a right paren yet
			boolean dontBreakLoop = true;
			if(pTree == null)
				pTree = new PhyloTree();
			PhyloNode node = null;
			PhyloNode parent = null;
			delimiters = " (),:;";
			// The whole tree must be on the MEGATree line, since only that line is tokenized.
			sTok = new StringTokenizer(line, delimiters, true);
			while(sTok.hasMoreTokens() && dontBreakLoop)
			{
				token = sTok.nextToken();
				// A ':' starts a branch length, and a value right after ')' is the interior
				// node's support value; neither is a taxon.
				if(token.equals(":"))
				{
					if(sTok.hasMoreTokens()) sTok.nextToken();
					continue;
				}
				if(sawRtag)
				{
					sawRtag = false;
					if(delimiters.indexOf(token) < 0) continue;
				}
				if(token.equalsIgnoreCase(";"))//end of tree
				{
					dontBreakLoop =false;
					continue;
				}
				else if(token.equalsIgnoreCase(",") || token.equalsIgnoreCase(" "))
				{
					continue;
				}
				else if(token.equalsIgnoreCase(")"))
				{
					// Every ')' builds a parent with a fresh ID, including the outermost one. For
					// "((a,b),c);" this gives P over b,a, then Q over c,P, so the top level ends
					// up holding only Q.
					pVec = eVec;
					eVec = (Vector)(vStack.pop());

					parent = new PhyloNode();
					parent.setNodeID(nodeIDmgr.newID());
					// Children are removed from the end, so they are attached in reverse of their
					// file order.
					for(int i = pVec.size() - 1; i > -1; i--)
					{
						node = (PhyloNode)(pVec.remove(i));
						parent.addChild(node);//set child
						node.setParent(parent);//set parent for child
						if(!node.hasChildren())
						{
							node.setLeaf(true);
							// remove consumes the mapping. A second leaf with the same ID, or an
							// ID with no mapping, gets the null that remove returns.
							node.setName((String)taxaNameHash.remove(node.getNodeName()));
						}
						fNodes.add(node);
					}
					node = null;
					eVec.add(parent);
					parent = null;
					pVec = null;
					sawRtag = true;
					//interior node done, on to the next one
					continue;
				}
				else if(token.equalsIgnoreCase("("))
				{
					vStack.push(eVec);//add the current vector to the stack of vectors
					eVec = null;//remove reference to eVec from it's original home
					eVec = new Vector();//new vector, birthed from the memory of eVec
					continue;
				}
				else
				{
					//Grabbed terminal node
					node = new PhyloNode();
					node.setNodeID(nodeIDmgr.newID());
					node.setName(token);
					eVec.add(node);
				}
			}//end of while sTok.hasMoreTokens() && dontBreakLoop

			//only the first line's tree is used, skip the rest of the file
			while((line = br.readLine()) != null);

			PhyloNode root = null;
			// eVec now holds the top-level nodes. The first top-level leaf becomes the root. In
			// the "((a,b),c);" example the only top-level node is Q, so a LogicalRoot is added
			// above it.
			if(eVec.size() > 0)
			{
				Iterator ita = eVec.iterator();
				while(ita.hasNext())
				{
					node = (PhyloNode)(ita.next());

					if(node.isLeafNode())
					{
						root = node;
						root.setRoot(true);
						ita.remove();
						break;
					}
				}//end of while ita hasNext
				if(root == null)//we had no leaf node at the top level
				{
					//add a logical root instead
					root = new PhyloNode();
					root.setRoot(true);
					root.setName("LogicalRoot");
					// UNROOTED is set only when a logical root is added.
					pTree.setTreeType(PhyloTree.UNROOTED);
				}

				//add everyone to root's children
				ita = eVec.iterator();
				while(ita.hasNext())
				{
					node = (PhyloNode)(ita.next());
					node.setParent(root);
					root.addChild(node);
					fNodes.add(node);
				}
			}//end of if found root in eVec
			fNodes.add(root);
			pTree.buildTree2(fNodes, root);
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The leaf number is used as a position in taxaNames and is not looked up in taxaIDs.
	 * Translate entries must therefore be listed in order 1, 2, 3 and so on.
	 */
	private void importNexusTree()
	{
		if(sourceFile == null)
			return;

		FileInputStream fileIn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try
		{
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error when trying to open the file to import\n");
		}

		String line = null;

		try
		{
			while(((line = br.readLine()) != null) && ((line = line.toLowerCase()).indexOf("translate") <= -1));
		} catch(IOException ioe) {
			System.err.println(ioe);
		}

		//line should then be the line with translate, this is followed by the list of name to number mappings
		//each line from here until the line with a ";" is a mapping, split on tab or space
		Vector taxaIDs = new Vector();
		Vector taxaNames = new Vector();
		StringTokenizer sTok = null;
		String token = null;
		boolean stillGettingTaxaIDs = true;
		int tokCtr = 0;
		try
		{
			while(stillGettingTaxaIDs && ((line = br.readLine()) != null))
			{
				sTok = new StringTokenizer(line);
				tokCtr = 0;
				while(sTok.hasMoreTokens())
				{
					token = sTok.nextToken();
					if(token.startsWith(";"))
					{
						stillGettingTaxaIDs = false;
						break;
					}
					if(tokCtr == 0)
					{
						taxaIDs.add(token);
						tokCtr++;
					}
					else if(tokCtr == 1)
					{
						if(token.endsWith(","))
							token = token.substring(0, token.length() - 1);
						taxaNames.add(token);
						tokCtr++;
					}
				}
			}//end of while stillGettingTaxaIDs

			//find tree section
			boolean isRootedTree = false;
			boolean cantReadInTreeYet = true;
			findTree:
				while(cantReadInTreeYet && ((line = br.readLine()) != null))
				{
					sTok = new StringTokenizer(line);
					while(sTok.hasMoreTokens())
					{
						token = sTok.nextToken();
						if(token.equalsIgnoreCase("[&R]"))
						{
							isRootedTree = true;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
						else if(token.equalsIgnoreCase("[&U]"))
						{
							isRootedTree = false;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
					}//end of inner while if here then keep searching for tree
				}//end of while cantReadInTreeYet

			PhyloNode node = null;
			PhyloNode parent = null;
			PhyloNode tempNode = null;
			String delimiters = " (),:;";
			int leftCnt = 0;
			boolean getLength = false;
			boolean getParentLength = false;
			boolean grabNewNode = false;
			boolean skipColon = false;
			boolean grabWeight = false;
			boolean hasBranchLengths = false;
			String prevTok = null;
			sTok = new StringTokenizer(line, delimiters, true);
			while(sTok.hasMoreTokens())
			{
				token = sTok.nextToken();

				if(token.equalsIgnoreCase("("))
				{
					leftCnt++;
					continue;
				}//don't do anything until we get a Taxa Number or get a colon
				else if(token.equalsIgnoreCase(":"))//Found colon, now grab taxa number
				{
					hasBranchLengths = true;

					if(skipColon)
					{
						if(getParentLength)
							skipColon = false;
						else
						{
							getLength = true;
							skipColon = false;
						}
						continue;
					}

					parent = new PhyloNode();
					node = new PhyloNode();
					// The leaf number arrives before its ':', so it was held in prevTok.
					node.setName((String)(taxaNames.get(Integer.parseInt(prevTok) - 1)));//taxa numbers in the tree are 1-based
					node.setParent(parent);
					getLength = true;

					continue;
				}

				else if(getParentLength)
				{
					parent.getEdge().setLength(Double.parseDouble(token));

					//join parent and parent.getParent() by creating new split edge
					tempNode = new PhyloNode();
					parent.getEdge().setNodeB(tempNode);
					parent.setParent(tempNode);
					tempNode.addChild(parent);
					pTree.addNode(parent);//add the node we have created the edges for
					parent = tempNode;//set for next time thru loop

					getParentLength = false;//done getting parent length for now
					continue;
				}
				else if(grabWeight)
				{
					parent.getEdge().setWeight(Double.parseDouble(token));

					parent.getEdge().setNodeA(parent);
					grabWeight = false;
					skipColon = true;
					getParentLength = true;
					continue;
				}

				else if(grabNewNode)
				{
					node = new PhyloNode();
					node.setName((String)(taxaNames.get(Integer.parseInt(token) - 1)));//taxa numbers in the tree are 1-based
					node.setParent(parent);
					getLength = true;
					grabNewNode = false;
					continue;
				}
				else if(getLength)//get the branch length
				{
					node.getEdge().setLength(Double.parseDouble(token));
					node.getEdge().setNodeA(node);
					node.getEdge().setNodeB(parent);
					node.setParent(parent);
					parent.addChild(node);
					node.setLeaf(true);
					pTree.addNode(node);
					getLength = false;
					continue;//branch length grabbed
				}

				//now the others, the joining of two sides of the tree as well as the taxa identifier
				else if(token.equalsIgnoreCase(","))
				{
					// After a comma the next token is a leaf number, and its colon is skipped
					// because grabNewNode already sets getLength.
					grabNewNode = true;
					skipColon = true;
					continue;
				}

				else if(token.equalsIgnoreCase(")"))
				{
					// A ')' that still leaves open groups is followed by a weight token, then a
					// skipped colon and the parent's branch length.
					if((--leftCnt) > 0)
						grabWeight = true;
					continue;
				}

				else if(token.equalsIgnoreCase(";"))
					continue;
				else
					prevTok = token;
			}//end of while sTok.hasMoreTokens()
			pTree.addNode(parent);
			pTree.buildTree();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void importNexusTree2()
	{
		if(sourceFile == null)
			return;//only deal with files that exist... or are null

		FileInputStream fileIn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error when trying to open the file to import\n");
		}

		String line = null;

		try {
			//read in lines until translate statement is reached
			while(((line = br.readLine()) != null) && ((line = line.toLowerCase()).indexOf("translate") <= -1));
		} catch(IOException ioe) {
			System.err.println(ioe);
		}

		//line should then be the line with translate, this is followed by the list of name to number mappings
		//each line from here until the line with a ";" is a mapping, split on tab or space
		Hashtable taxaIDtoNameMapper = new Hashtable();//look up the name if you know the node name (ie the number) for a leaf node
		String IDkey = null;
		String NameValue = null;

		StringTokenizer sTok = null;
		String token = null;
		boolean stillGettingTaxaIDs = true;
		int tokCtr = 0;
		try {
			while(stillGettingTaxaIDs && ((line = br.readLine()) != null))
			{
				sTok = new StringTokenizer(line);
				tokCtr = 0;
				while(sTok.hasMoreTokens())
				{
					token = sTok.nextToken();
					if(token.startsWith(";"))
					{
						stillGettingTaxaIDs = false;
						break;
					}
					if(tokCtr == 0)
					{
						IDkey = token;
						tokCtr++;
					}
					else if(tokCtr == 1)
					{
						if(token.endsWith(","))
							token = token.substring(0, token.length() - 1);
						NameValue = token;
						taxaIDtoNameMapper.put(IDkey, NameValue);
						tokCtr++;
					}
				}//end of while sTok.hasMoreTokens
			}//end of while stillGettingTaxaIDs

			//find tree section
			boolean isRootedTree = false;
			boolean cantReadInTreeYet = true;
			findTree:
				while(cantReadInTreeYet && ((line = br.readLine()) != null))
				{
					sTok = new StringTokenizer(line);
					while(sTok.hasMoreTokens())
					{
						token = sTok.nextToken();
						if(token.equalsIgnoreCase("[&R]"))
						{
							isRootedTree = true;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
						else if(token.equalsIgnoreCase("[&U]"))
						{
							isRootedTree = false;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
					}//end of inner while, if here then keep going, searching for tree
				}//end of outer while for cantReadInTreeYet

			if(pTree == null)
				pTree = new PhyloTree();
			PhyloNode node = null;
			PhyloNode parent = null;
			String delimiters = " (),:;";
			int leftCnt = 0;

			Stack stack = new Stack();
			Stack iStack = new Stack();
			int commaCnt = 0;

			sTok = new StringTokenizer(line, delimiters, true);
			boolean dontBreakLoop = true;
			boolean sawrp = false;
			Vector nodes = new Vector();
			while(sTok.hasMoreTokens() && dontBreakLoop)
			{
				token = sTok.nextToken();
				if(token.equalsIgnoreCase(";"))//end of tree
				{
					dontBreakLoop = false;
					continue;
				}
				else if(token.equalsIgnoreCase(" "))
					continue;

				// The token after a ')' names the new interior node, and it takes the nodes
				// counted for that group off the stack.
				if((stack.size() > 1) && (sawrp == true))//token after a ')' labels the new interior node
				{
					sawrp = false;
					parent = new PhyloNode();
					parent.setName(token);
					// A group with k commas holds k+1 nodes, so the loop runs from k down to 0.
					// For "(1,2,3)x", k is 2 and three nodes are popped.
					for(int i = ((Integer)(iStack.pop())).intValue(); i > -1; i--)
					{
						node = (PhyloNode)(stack.pop());
						parent.addChild(node);//set child
						node.setParent(parent);//set parent for child
						if(!node.hasChildren())
						{
							node.setLeaf(true);
							node.setName((String)taxaIDtoNameMapper.remove(node.getNodeName()));
						}
						nodes.add(node);
					}
					node = null;
					stack.add(parent);//push the newly created node onto the stack
					parent = null;
					//interior node done, on to the next one
					continue;
				}
				else if(token.equalsIgnoreCase(","))
					commaCnt++;
				//Encountered left paren '('
				else if(token.equalsIgnoreCase("("))
				{
					if(commaCnt > 0)
					{
						// The comma count of the enclosing group is saved before a nested group
						// starts counting from zero.
						iStack.push(new Integer(commaCnt));
						commaCnt = 0;
					}
					leftCnt++;
					continue;
				}
				//Encountered right paren ')', the next token triggers construction of an internal node
				else if(token.equalsIgnoreCase(")"))
				{
					leftCnt--;
					if(commaCnt > 0)
					{
						iStack.push(new Integer(commaCnt));//push number of commas on so we know how many nodes to pop off
						commaCnt = 0;//reset
					}
					sawrp = true;
					if(leftCnt == 0)
						dontBreakLoop = false;
				}
				else
				{
					node = new PhyloNode();
					node.setName(token);//set identifier for taxa number
					stack.push(node);
				}
			}//end of while sTok.hasMoreTokens();
			node = (PhyloNode)(stack.pop());
			int numKids = node.getNumberOfChildren();
			PhyloNode root = node.getChild(numKids - 2);
			root.setRoot(true);
			for(int i = numKids - 1; i > 0; i--)
			{
				if(i != numKids - 2)
				{
					node.getChild(i).setParent(root);
					root.addChild(node.getChild(i));
				}
			}
			root.setParent(null);
			pTree.buildTree2(nodes, root);

		} catch(IOException ioe) {
			ioe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * NEXUS reader. Leaves are mapped through the translate block if there is one. If the tree tag
	 * comes first, the leaf tokens are used as names as they stand.
	 */
	private void importNexusTree3()
	{
		if(sourceFile == null)
			return;//only deal with files that exist... or are null

		FileInputStream fileIn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error when trying to open the file to import\n");
		}

		boolean namesInTree = true;
		String line = null;

		try {
			//read in lines until a translate statement or the tree is reached
			while((line = br.readLine()) != null)
			{
				line = line.toLowerCase();
				if(line.indexOf("translate") > -1)
				{
					namesInTree = false;
					break;
				}
				// "[&" means the tree was reached with no translate block, so namesInTree stays
				// true.
				if(line.indexOf("[&") > -1)
					break;
			}
		} catch(IOException ioe) {
			System.err.println(ioe);
		}

		Hashtable taxaIDtoNameMapper = new Hashtable();//look up the name if you know the node name (ie the number) for a leaf node
		String IDkey = null;
		String NameValue = null;
		StringTokenizer sTok = null;
		String token = null;
		boolean stillGettingTaxaIDs = true;
		int tokCtr = 0;

		if(!namesInTree)
		{
			try
			{
				//line should then be the line with translate, this is followed by the list of name to number mappings
				//each line from here until the line with a ";" is a mapping, split on tab or space
				while(stillGettingTaxaIDs && ((line = br.readLine()) != null))
				{
					sTok = new StringTokenizer(line);
					tokCtr = 0;
					while(sTok.hasMoreTokens())
					{
						token = sTok.nextToken();
						// The list ends at a token starting with ';'. Later lines are not read.
						if(token.startsWith(";"))
						{
							stillGettingTaxaIDs = false;
							break;
						}
						if(tokCtr == 0)
						{
							IDkey = token;
							tokCtr++;
						}
						else if(tokCtr == 1)
						{
							// Strips the trailing comma from entries like "1 name,". A trailing
							// semicolon, as in "5 name;", also ends the list.
							if(token.endsWith(","))
								token = token.substring(0, token.length() - 1);
							if(token.endsWith(";"))
							{
								token = token.substring(0, token.length() - 1);
								stillGettingTaxaIDs = false;
							}
							NameValue = token;
							taxaIDtoNameMapper.put(IDkey, NameValue);
							tokCtr++;
						}
					}//end of while sTok.hasMoreTokens
				}//end of while stillGettingTaxaIDs
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		//Find tree section
		try
		{
			// The file is reopened because the passes above have already consumed lines, possibly
			// including the tree line. The tree search has to start from the top.
			fileIn = new FileInputStream(sourceFile);
			isr = new InputStreamReader(fileIn);
			br = new BufferedReader(isr);

		} catch(Exception e) {
			System.out.println("There was an error when trying to open the file to import\n");
		}
		boolean isRootedTree = false;
		boolean cantReadInTreeYet = true;

		try
		{
			// The labeled continue re-tests the loop condition. cantReadInTreeYet is now false, so
			// && stops before readLine and line keeps the tree text after ']'. The tag has to be
			// its own whitespace-separated token, and the whole tree must be on that line.
			findTree:
				while(cantReadInTreeYet && ((line = br.readLine()) != null))
				{
					sTok = new StringTokenizer(line);
					while(sTok.hasMoreTokens())
					{
						token = sTok.nextToken();
						if(token.equalsIgnoreCase("[&R]"))
						{
							isRootedTree = true;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
						else if(token.equalsIgnoreCase("[&U]"))
						{
							isRootedTree = false;
							line = line.substring(line.indexOf(']') + 1);
							cantReadInTreeYet = false;
							continue findTree;
						}
					}//end of inner while, if here then keep going, searching for tree
				}//end of outer while for cantReadInTreeYet

			//basically keep a key vector of partial subtrees
			//a temp vector for current subtrees
			//and a stack for temp vectors/holding partially constructed nodes

			//we need to create an intermediate Vector<PhyloNodes> to store the leaf nodes
			Vector fNodes = new Vector();//big vector of all finished nodes to assemble subtree from, ie topNode and subLeaves, build to parents later
			Stack vStack = new Stack();//stack to hold vectors of sub trees
			Vector eVec = null;//empty Vector
			Vector pVec = null;//pointer vector to hold same as empty, but to point to current vector of nodes
			boolean sawRtag = false;//not seen a right paren yet
			boolean dontBreakLoop = true;
			int LtagCnt = 0;
			if(pTree == null)
				pTree = new PhyloTree();
			PhyloNode node = null;
			PhyloNode parent = null;
			String delimiters = " (),:;";
			// A token read after ')' that is no label is kept here and read again.
			String pending = null;
			sTok = new StringTokenizer(line, delimiters, true);
			while((sTok.hasMoreTokens() || pending != null) && dontBreakLoop)
			{
				token = (pending != null) ? pending : sTok.nextToken();
				pending = null;
				// An interior node without a label is built when the next delimiter comes.
				if(sawRtag && delimiters.indexOf(token) > -1)
				{
					pending = token;
					token = "";
				}
				if(token.equalsIgnoreCase(";"))//end of tree
				{
					dontBreakLoop =false;
					continue;
				}
				else if(token.equalsIgnoreCase(",") || token.equalsIgnoreCase(" "))
				{
					continue;
				}
				else if(token.equals(":"))
				{
					//a branch length follows, which is no node
					if(sTok.hasMoreTokens()) sTok.nextToken();
					continue;
				}
				else if(sawRtag)
				{
					sawRtag = false;
					parent = new PhyloNode();
					if(token.length() > 0) parent.setName(token);
					for(int i = pVec.size() - 1; i > -1; i--)
					{
						node = (PhyloNode)(pVec.remove(i));
						parent.addChild(node);//set child
						node.setParent(parent);//set parent for child
						if(!node.hasChildren())
						{
							node.setLeaf(true);
							if(!namesInTree)
								node.setName((String)taxaIDtoNameMapper.remove(node.getNodeName()));//get node num, reference hash and return id, remove when done
						}
						fNodes.add(node);
					}
					node = null;
					eVec.add(parent);//push the newly created node onto the Vector
					parent = null;
					pVec = null;
					//interior node done, on to the next one
					continue;
				}
				else if(token.equalsIgnoreCase("("))
				{
					// The first '(' opens the top-level list without pushing, so vStack holds
					// LtagCnt - 1 lists.
					if(eVec != null)
					{
						vStack.push(eVec);//add the current vector to the stack of vectors
						eVec = null;//remove reference to eVec from it's original home
						eVec = new Vector();//new vector, birthed from the memory of eVec
					}
					else
						eVec = new Vector();
					LtagCnt++;
				}
				else if(token.equalsIgnoreCase(")"))
				{
					LtagCnt--;
					pVec = eVec;//get current nodes from the current vector
					// The outermost ')' ends parsing without building a parent. pVec keeps the
					// top-level nodes and eVec is not popped.
					if(LtagCnt == 0)
					{
						dontBreakLoop = false;
						continue;
					}
					eVec = (Vector)(vStack.pop());//pop previous level of nodes from the stack
					sawRtag = true;
				}
				else
				{
					//we have a leaf node
					node = new PhyloNode();
					node.setName(token);
					eVec.add(node);
				}
			}//end of while sTok.hasMoreTokens() && dontBreakLoop

			PhyloNode logicalRoot = null;
			Vector rootNodes = new Vector();
			// Example: "((a,b)x,c)" leaves pVec = [x, c]. c is the only top-level leaf, so c
			// becomes the root and x is attached below it.
			for(int i = pVec.size() - 1; i > -1; i--)
			{
				node = (PhyloNode)pVec.get(i);
				if(!node.hasChildren())
				{
					if(node.hasParent())
						System.out.println("Something is screwy with the tree import, one of the terminal nodes says it has a parent when it shouldn't");
					node.setLeaf(true);
					if(!namesInTree)
						node.setName((String)taxaIDtoNameMapper.remove(node.getNodeName()));//get node num, reference hash and return id, remove when done
					rootNodes.add(node);
					pVec.remove(i);
				}
			}

			// Exactly one top-level leaf becomes the root itself. With none, or with several, a
			// logical root is created over all of them.
			if((rootNodes.size() > 1) || (rootNodes.size() < 1))//no single terminal node at the top level to serve as root
			{
				//make a logical root
				logicalRoot = new PhyloNode();
				logicalRoot.setName("logicalRoot");
				logicalRoot.setRoot(true);

				for(int i = rootNodes.size() - 1; i > -1; i--)
				{
					node = (PhyloNode)(rootNodes.remove(i));
					node.setParent(logicalRoot);
					logicalRoot.addChild(node);
					fNodes.add(node);
				}
			} else
			{
				logicalRoot = (PhyloNode)(rootNodes.remove(0));
				logicalRoot.setRoot(true);
			}

			for(int i = pVec.size() - 1; i > -1; i--)//attach the remaining top level subtrees to the root
			{
				node = (PhyloNode)(pVec.remove(i));
				node.setParent(logicalRoot);
				logicalRoot.addChild(node);
				fNodes.add(node);
			}

			// The root joins fNodes last. Every other node was added once, either while its parent
			// was built or while it was attached to the root.
			fNodes.add(logicalRoot);

			pTree.buildTree2(fNodes, logicalRoot);

		} catch(Exception e) {
			e.printStackTrace();

		}
	}

	public void setNodeIDmgr(IDmanager newNodeIDmgr)
	{
		nodeIDmgr = newNodeIDmgr;
	}
}
