/*
 * Typed front end over DSMRepository for six fixed settings: ring, ring message, wipe-out,
 * wipe-out result, reactivation lock and its result. Each public getter, putter and contains
 * method maps to an enum constant, and the constant's name becomes the row key. The remove methods
 * clear related entries together, such as a value with its result. The repository catches and
 * prints its own failures, so a failed read shows up as null or false rather than as an exception.
 * DSMException is raised only when the constructor fails.
 */
package com.sec.dsm.system.provider;

import android.content.Context;

public class DSMManager {

	private DSMRepository dSMRepository;

	/**
	 * The constant names are the stored keys, so renaming a constant changes its key and leaves
	 * rows written under the old name unreachable.
	 */
	private enum ValueIndex {
		DSMRing, DSMRingMessage, DSMWipeOut, DSMWipeOutResult,DSMReactivationLock,DSMReactivationLockResult

	};

	public DSMManager(Context context) throws DSMException {
		try {
			// Any failure here is logged and rethrown as a DSMException with the original as its
			// cause, so a caller never gets a half-built manager.
			dSMRepository = new DSMRepository(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DSMException(e.getMessage(), e);
		}
	}
	
	public String getDSMWipeOut() throws DSMException {
		// Returns null when no row has this key, as well as when the lookup fails.
		return get(ValueIndex.DSMWipeOut);
	}
	
	public String getDSMWipeOutResult() throws DSMException {
		return get(ValueIndex.DSMWipeOutResult);
	}
	
	public String getDSMRing() throws DSMException {
		return get(ValueIndex.DSMRing);
	}
	
	public String getDSMRingMessage() throws DSMException {
		return get(ValueIndex.DSMRingMessage);
	}
	
	public String getDSMReactivationLock() throws DSMException {
		return get(ValueIndex.DSMReactivationLock);
	}
	
	public String getDSMReactivationLockResult() throws DSMException {
		return get(ValueIndex.DSMReactivationLockResult);
	}

	public void putDSMWipeOut(String value) throws DSMException {
		// A null value is rejected here; it never reaches the table.
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMWipeOut, value);
	}
	
	public void putDSMWipeOutResult(String value) throws DSMException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMWipeOutResult, value);
	}
	
	public void putDSMRing(String value) throws DSMException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMRing, value);
	}
	
	public void putDSMRingMessage(String value) throws DSMException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMRingMessage, value);
	}
	
	public void putDSMReactivationLock(String value) throws DSMException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMReactivationLock, value);
	}
	
	/**
	 * Stores under the DSMReactivationLockResult key.
	 */
	public void putDSMDSMReactivationLockResult(String value) throws DSMException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		put(ValueIndex.DSMReactivationLockResult, value);
	}
	
	public boolean containsDSMWipeOut() throws DSMException {
		return containsKey(ValueIndex.DSMWipeOut);
	}
	
	public boolean containsDSMWipeOutResult() throws DSMException {
		return containsKey(ValueIndex.DSMWipeOutResult);
	}
	
	public boolean containsDSMRing() throws DSMException {
		return containsKey(ValueIndex.DSMRing);
	}
	
	public boolean containsDSMRingMessage() throws DSMException {
		return containsKey(ValueIndex.DSMRingMessage);
	}
	
	public boolean containsDSMReactivationLock() throws DSMException {
		return containsKey(ValueIndex.DSMReactivationLock);
	}
	
	public boolean containsDSMReactivationLockResult() throws DSMException {
		return containsKey(ValueIndex.DSMReactivationLockResult);
	}

	
	public void removeDSMWipeOut() throws DSMException {
		// Also removes the wipe-out result, so no result is left behind for a command that has
		// been cleared.
		remove(ValueIndex.DSMWipeOut);
		remove(ValueIndex.DSMWipeOutResult);
	}
	
	
	public void removeDSMRing() throws DSMException {
		remove(ValueIndex.DSMRing);
		// Removes the ring message together with the ring entry.
		remove(ValueIndex.DSMRingMessage);
	}
	
	/**
	 * Removes all six keys, one delete call per key.
	 */
	public void removeInitialization() throws DSMException {
		remove(ValueIndex.DSMRing);
		remove(ValueIndex.DSMRingMessage);
		remove(ValueIndex.DSMWipeOut);
		remove(ValueIndex.DSMWipeOutResult);
		remove(ValueIndex.DSMReactivationLock);
		remove(ValueIndex.DSMReactivationLockResult);
	}
	
	public void removeDSMReactivation() throws DSMException {
		remove(ValueIndex.DSMReactivationLock);
		remove(ValueIndex.DSMReactivationLockResult);
	}

	private boolean containsKey(ValueIndex key) throws DSMException {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		// toString of an enum constant returns its declared name, for example "DSMRing", and that
		// text is matched against the Key column.
		return containsKey(key.toString());
	}

	private boolean containsKey(String key) throws DSMException {
		if(key == null) {
			throw new IllegalArgumentException();
		}

		return dSMRepository.containsKey(key);
	}

	private String get(ValueIndex key) throws DSMException {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		return get(key.toString());
	}

	private String get(String key) throws DSMException {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		return dSMRepository.get(key);
	}

	private void put(ValueIndex key, String value) throws DSMException {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}

		put(key.toString(), value);
	}

	private void put(String key, String value) throws DSMException {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		// Whether this inserts a new row or updates an existing one is decided by the repository.
		dSMRepository.put(key, value);
	}

	private void remove(ValueIndex key) throws DSMException {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		remove(key.toString());
	}

	private void remove(String key) throws DSMException {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		dSMRepository.remove(key);
	}

}
