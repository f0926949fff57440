// Stand-in for the Getui push SDK: a targeting tag. Written from the app's callers only.
package com.igexin.sdk;

public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
