package com.misalio.retromap;


import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Holds the reference-sequence, hit and LTR vectors. The getters return the stored vectors
 * themselves.
 */
public class HmTabDelimFileModel implements Serializable{
	
	private Vector REFDAT_VEC = null; //ref seq data
	
	private Vector HITDAT_VEC = null; //hit data
	
	private Vector LTR_VEC    = null; //ltr data
	
	private JFileChooser FCHOOSER = null;
	
	//--------------------------------------------------------------
	public Vector getHitDataVector(){
        return HITDAT_VEC;
    }
	//--------------------------------------------------------------
    public Vector getRefSeqDataVector(){
        return REFDAT_VEC;
    }
    //--------------------------------------------------------------
    public boolean importTdfFile(File filename, Vector options, JFileChooser chooser) {
		return true;		
	}
    //--------------------------------------------------------------
    /**
     * sets up refSeqData vector but does NOT put in any hits
     * @param refDats
     */
    private void setupRefSeqDataVector(RefSeqData[] refDats){
    	String tmpName    = null;
    	String knownName  = null;
    	Vector namesVec   = new Vector();
    	boolean isNewName = true;    	
    	int j;
    	for (int i=0; i<refDats.length; i++) {
    		tmpName = refDats[i].getName();
    		j=0;
        	while (j < namesVec.size()){            		
        		knownName = ((RefSeqData)namesVec.get(j)).getName();
        		if (tmpName.equalsIgnoreCase(knownName)){
        			isNewName = false;
        			//might as well check to see if file info is available
        			if (refDats[i].hasFileInfo()){
        				if (!((RefSeqData)namesVec.get(j)).hasFileInfo()){
        					((RefSeqData)namesVec.get(j)).setRefSeqFile(refDats[i].getRefSeqFile());
        				}
        			}           			
        			break;
        		} else {
        			isNewName = true;
        			j++;
        		}
        	}    
        	if (isNewName){
        		namesVec.add(refDats[i]);
        		// Reset so that the next name is judged only by the inner search.
        		isNewName = false;
        	}
        	
        }//end for-loop processing RefSeqData objects
    	//sort the RefSeqData objects by name, ignoring case
    	RefSeqData_CaselessStringComparator comparator = 
			new RefSeqData_CaselessStringComparator();
    	Collections.sort(namesVec, comparator);
    	Iterator it = namesVec.iterator();
		RefSeqData refDat = null;
		File filename = null;
		boolean fileSet = false;
		if (FCHOOSER == null){
			FCHOOSER = new JFileChooser();
		}
		while (it.hasNext()){
			refDat = (RefSeqData)it.next();
			if (refDat.hasFileInfo()){
				fileSet = true;
			}
			// A reference that already has a file keeps it. Cancelling or closing the dialog
			// abandons the setup.
			while (!fileSet){
				FCHOOSER.setDialogTitle("What file contains " + refDat.getName() + "?");
				int result = FCHOOSER.showOpenDialog(null);
				if (result != JFileChooser.APPROVE_OPTION){
					return;
				}
				fileSet = true;
				filename = FCHOOSER.getSelectedFile();
				refDat.setRefSeqFile(filename);
			}
			fileSet = false;
		}//end while-loop processing RefSeqData found in file
		FCHOOSER.transferFocus();
		
		//at this point know which files hold which sequences
		//need to add length information to the RefSeqData objects if not already there...
		it = namesVec.iterator();
		refDat = null;
		JOptionPane opt = null;
		while (it.hasNext()){
			refDat = (RefSeqData)it.next();
			// A length below 1 is treated as not yet known.
			if (refDat.getLength() < 1){
				//length not known yet
				opt = new JOptionPane("Currently figuring out how long " + refDat.getName() + "is.", JOptionPane.INFORMATION_MESSAGE);
				opt.setVisible(true);
			}
		}
		REFDAT_VEC = namesVec;
    }
}
