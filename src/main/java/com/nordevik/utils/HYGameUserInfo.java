/*
 * Immutable snapshot of one saved account as UserDBManager reads it, ordered newest first by save
 * time.
 */
package com.nordevik.utils;

/**
 * 本地保存的帐号。排序时最近保存的帐号排在最前
 */
public class HYGameUserInfo implements Comparable<HYGameUserInfo> {
	private final String username;
	private final String password;
	private final boolean tourist;
	private final boolean bind;
	private final boolean smrzSuccess;
	private final long saveTime;

	public HYGameUserInfo(String username, String password, boolean tourist, boolean bind, boolean smrzSuccess,
			long saveTime) {
		this.username = username;
		this.password = password;
		this.tourist = tourist;
		this.bind = bind;
		this.smrzSuccess = smrzSuccess;
		this.saveTime = saveTime;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isTourist() {
		return tourist;
	}

	public boolean isBind() {
		return bind;
	}

	public boolean isSMRZSuccess() {
		return smrzSuccess;
	}

	@Override
	public int compareTo(HYGameUserInfo other) {
		// The arguments are swapped so the larger saveTime sorts first; save times 1000 and 2000
		// sort as 2000, 1000. Long.compare avoids the overflow that subtracting and casting to int
		// could cause.
		return Long.compare(other.saveTime, saveTime);
	}
}
