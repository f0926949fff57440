/*
 * Plain holder for one phone contact and its selection flag. Unlike the API beans it extends
 * nothing, so it is not Serializable. isChecked is a primitive, false until set, so a new contact
 * starts unselected.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 通讯录联系人. A local model for the contacts list, not an API payload.
 */
public class ContactsData {

	private String contactsNumber;
	private boolean isChecked;
	private String contactsName;

	public String getContactsNumber() {
		return contactsNumber;
	}

	public void setContactsNumber(String contactsNumber) {
		this.contactsNumber = contactsNumber;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

}
