/*
 * Holds the job-accounting settings attached to a Printer: a release code with its length bounds,
 * character type, label, help text and regular expression, plus five groups of four strings (use,
 * label, secure, default) for network login, client UID, metadata info, email address and computer
 * name. The constructor fills in only the release-code settings, and the five groups stay empty
 * until their setters are called. Each accessor reads or writes one field with no checking, so
 * keeping the lengths, type and pattern in step is up to whoever fills the object.
 */
package com.sollavik.communication;

import java.io.Serializable;

public class JobAccountingInputs implements Serializable {
	/**
	 * Explicit version number for Java serialization, so a stream is matched by this number rather
	 * than by a hash computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These zero initializers never survive construction: field initializers run before the
	 * constructor body, which sets both bounds to 6.
	 */
	private int minLength = 0;
	private int maxLength = 0;
	/**
	 * A text flag rather than a boolean; the constructor sets it to "disabled", and no value is
	 * interpreted inside this class.
	 */
	private String useReleaseCode = "";
	private String typeCode = "";
	private String labelCode = "";
	private String desc = "";
	/**
	 * Kept separately from minLength and maxLength; nothing here derives one from the other.
	 */
	private String pattern = "";
	private boolean autoCreate = true;
	/**
	 * Network-login group, empty by default and untouched by the constructor; the client UID,
	 * metadata, email and computer-name groups below use the same four-field layout.
	 */
	private String useNetworkLogin = "";
	private String labelNetworkLogin = "";
	private String secureNetworkLogin = "";
	private String defaultNetworkLogin = "";
	private String useClientUID = "";
	private String labelClientUID = "";
	private String secureClientUID = "";
	private String defaultClientUID = "";
	private String useMetadataInfo = "";
	private String labelMetadataInfo = "";
	private String secureMetadataInfo = "";
	private String defaultMetadataInfo = "";
	private String useEmailAddress = "";
	private String labelEmailAddress = "";
	private String secureEmailAddress = "";
	private String defaultEmailAddress = "";
	private String useComputerName = "";
	private String labelComputerName = "";
	private String secureComputerName = "";
	private String defaultComputerName = "";
	
	/**
	 * Sets up a six-digit numeric code: both bounds are 6, and "^[0-9]{6,6}$" accepts exactly six
	 * characters 0-9 from start to end, so "012345" matches while "12345" and "1234567" do not.
	 */
	public JobAccountingInputs() {
		minLength = 6;
		maxLength = 6;
		useReleaseCode = "disabled";
		typeCode = "numeric";
		labelCode = "Privacy Release Code";
		desc = "Use this private number to release your print job";
		pattern = "^[0-9]{6,6}$";
		autoCreate = true;
	}

	public String getUseNetworkLogin() {
		return useNetworkLogin;
	}

	/**
	 * Stores the argument as given, including null, replacing the empty-string default; the other
	 * setters behave the same way.
	 */
	public void setUseNetworkLogin(String useNetworkLogin) {
		this.useNetworkLogin = useNetworkLogin;
	}

	public String getLabelNetworkLogin() {
		return labelNetworkLogin;
	}

	public void setLabelNetworkLogin(String labelNetworkLogin) {
		this.labelNetworkLogin = labelNetworkLogin;
	}

	public String getSecureNetworkLogin() {
		return secureNetworkLogin;
	}

	public void setSecureNetworkLogin(String secureNetworkLogin) {
		this.secureNetworkLogin = secureNetworkLogin;
	}

	public String getDefaultNetworkLogin() {
		return defaultNetworkLogin;
	}

	public void setDefaultNetworkLogin(String defaultNetworkLogin) {
		this.defaultNetworkLogin = defaultNetworkLogin;
	}

	public String getUseClientUID() {
		return useClientUID;
	}

	public void setUseClientUID(String useClientUID) {
		this.useClientUID = useClientUID;
	}

	public String getLabelClientUID() {
		return labelClientUID;
	}

	public void setLabelClientUID(String labelClientUID) {
		this.labelClientUID = labelClientUID;
	}

	public String getSecureClientUID() {
		return secureClientUID;
	}

	public void setSecureClientUID(String secureClientUID) {
		this.secureClientUID = secureClientUID;
	}

	public String getUseMetadataInfo() {
		return useMetadataInfo;
	}

	public void setUseMetadataInfo(String useMetadataInfo) {
		this.useMetadataInfo = useMetadataInfo;
	}

	public String getLabelMetadataInfo() {
		return labelMetadataInfo;
	}

	public void setLabelMetadataInfo(String labelMetadataInfo) {
		this.labelMetadataInfo = labelMetadataInfo;
	}

	public String getSecureMetadataInfo() {
		return secureMetadataInfo;
	}

	public void setSecureMetadataInfo(String secureMetadataInfo) {
		this.secureMetadataInfo = secureMetadataInfo;
	}

	public String getDefaultMetadataInfo() {
		return defaultMetadataInfo;
	}

	public void setDefaultMetadataInfo(String defaultMetadataInfo) {
		this.defaultMetadataInfo = defaultMetadataInfo;
	}

	public String getUseEmailAddress() {
		return useEmailAddress;
	}

	public void setUseEmailAddress(String useEmailAddress) {
		this.useEmailAddress = useEmailAddress;
	}

	public String getLabelEmailAddress() {
		return labelEmailAddress;
	}

	public void setLabelEmailAddress(String labelEmailAddress) {
		this.labelEmailAddress = labelEmailAddress;
	}

	public String getSecureEmailAddress() {
		return secureEmailAddress;
	}

	public void setSecureEmailAddress(String secureEmailAddress) {
		this.secureEmailAddress = secureEmailAddress;
	}

	public String getDefaultEmailAddress() {
		return defaultEmailAddress;
	}

	public void setDefaultEmailAddress(String defaultEmailAddress) {
		this.defaultEmailAddress = defaultEmailAddress;
	}

	public String getUseComputerName() {
		return useComputerName;
	}

	public void setUseComputerName(String useComputerName) {
		this.useComputerName = useComputerName;
	}

	public String getLabelComputerName() {
		return labelComputerName;
	}

	public void setLabelComputerName(String labelComputerName) {
		this.labelComputerName = labelComputerName;
	}

	public String getSecureComputerName() {
		return secureComputerName;
	}

	public void setSecureComputerName(String secureComputerName) {
		this.secureComputerName = secureComputerName;
	}

	public String getDefaultComputerName() {
		return defaultComputerName;
	}

	public void setDefaultComputerName(String defaultComputerName) {
		this.defaultComputerName = defaultComputerName;
	}

	public String getDefaultClientUID() {
		return defaultClientUID;
	}

	public void setDefaultClientUID(String defaultClientUID) {
		this.defaultClientUID = defaultClientUID;
	}

	public int getMinLength() {
		return minLength;
	}

	/**
	 * Stores the bound only; the pattern is not rebuilt, so after setMinLength(4) the default
	 * pattern still demands six digits unless setPattern is also called.
	 */
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Any int is kept, even one below minLength.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getUseReleaseCode() {
		return useReleaseCode;
	}

	public void setUseReleaseCode(String useReleaseCode) {
		this.useReleaseCode = useReleaseCode;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * The expression is kept as plain text and is neither compiled nor validated here, so invalid
	 * syntax is accepted.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isAutoCreate() {
		return autoCreate;
	}

	public void setAutoCreate(boolean autoCreate) {
		this.autoCreate = autoCreate;
	}
}
