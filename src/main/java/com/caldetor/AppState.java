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
	
	public final int getIndex() {
		return index;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * The logged-on (or just registered) person's id, the one value that the screens read under
	 * the names getPersonId, getRowIndex, getUserId and getIndex.
	 */
	public final void setPersonId(int personId) {
		this.index = personId;
	}
	
	public final int getPersonId() {
		return index;
	}
	
	public final int getRowIndex() {
		return index;
	}
	
	public final int getUserId() {
		return index;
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
	
	public final Person getUser() {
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
	
	/**
	 * The two tokens that identify the sender of a photo message ("CaldeTor nickname pincode"):
	 * the originator is the nickname (getPhoneNumber and getMobileNumber), the subject the pin code.
	 */
	public final String getPhoneNumber() {
		return nickname;
	}
	
	public final String getMobileNumber() {
		return nickname;
	}
	
	public final String getSubject() {
		return pincode;
	}
}
