/*
 * Immutable pair of alias type and address, read from a printer's emailAlias element. The
 * constructor stores the values as given, null included.
 */
package com.sollavik.communication;

/**
 * One email address of a printer. The type is "name" for the named alias and "num" for the
 * numeric one.
 */
public class EmailAlias {
	private String type = "";
	private String address = "";

	public EmailAlias(String type, String address) {
		this.type = type;
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}
}
