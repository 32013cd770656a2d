package com.misalio.retromap;

import java.util.Comparator;

/**
 * Orders RefSeqData by name, ignoring case. If either name is null the pair compares as equal.
 */
public class RefSeqData_CaselessStringComparator implements Comparator{
		
	public int compare(Object o1, Object o2) {
		//we want to make sure that both names are strings
		boolean one = (((RefSeqData)o1).getName() instanceof String);
		boolean two = (((RefSeqData)o2).getName() instanceof String);
		if(one && two){
			String s1 = ((RefSeqData)o1).getName();
			return s1.compareToIgnoreCase(((RefSeqData)o2).getName());
		} //if we've found two string objects
		
		//a missing name is treated as equal
		return 0;
	}
	public boolean equals(Object o) {
		
		return false;
	}
	
}
