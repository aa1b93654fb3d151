package com.caldetor;

import com.caldetor.value.Person;

/**
 * Application state holder for the CaldeTor App. It holds the person id as well as the
 * nickname, the pincode, the person and a status.
 */
public final class AppState {
	
	/**
	 * -1 until set. -1 also serves as the unset value for status.
	 */
	private int personId = -1;
	private String nickname = null;
	private String pincode = null;
	private Person person = null;
	private int status = -1;
	private int accessLevel = -1;
	
	/**
	 * True only for status 0. The initial -1 counts as not OK.
	 */
	public final boolean isStatusOk() {
		if (status == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * The logged-on (or just registered) person's id.
	 */
	public final void setPersonId(int personId) {
		this.personId = personId;
	}
	
	public final int getPersonId() {
		return personId;
	}
	
	public final String getNickname() {
		return nickname;
	}
	
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public final String getPinCode() {
		return pincode;
	}
	
	public final void setPinCode(String pincode) {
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
	
	/**
	 * 1 for an administrator, 2 for any other person (LogonForm); -1 until logon.
	 */
	public final void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	public final int getAccessLevel() {
		return accessLevel;
	}
}
