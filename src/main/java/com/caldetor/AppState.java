package com.caldetor;

import com.caldetor.value.Person;

/**
 * Application state holder for the CaldeTor App. It holds the index position as well as the
 * nickname, the pincode, the person and a status.
 */
public final class AppState {
	
	/**
	 * -1 until set. -1 also serves as the unset value for status.
	 */
	private int index = -1;
	private String nickname = null;
	private String pincode = null;
	private Person person = null;
	private int status = -1;
	
	/**
	 * True only for status 0. The initial -1 counts as not OK.
	 */
	public final boolean isStatusOk() {
		if (status == 0)
			return true;
		else
			return false;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final String getNickname() {
		return nickname;
	}
	
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public final String getPincode() {
		return pincode;
	}
	
	public final void setPincode(String pincode) {
		this.pincode = pincode;
	}
	
	public final Person getPerson() {
		return person;
	}
	
	public final void setPerson(Person person) {
		this.person = person;
	}
	
	public final int getStatus() {
		return status;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
}
