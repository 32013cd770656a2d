package com.misalio.retromap;

import java.util.Observable;

/**
 * Tells its observers what changed in the program's data. The change type is
 * a String constant such as "IMPORT_ENDED", which observers compare by
 * reference. Every notification reaches the observers: none of the callers
 * marks the object changed first, so notifyObservers does it.
 */
public class HMEventObj extends Observable {

	private String changeType = null;

	public HMEventObj() {
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
