/*
 * Holds the outcome of the last upload answer or status answer from a print service.
 * ParseDocumentUpload fills the return code, job reference and release code, and
 * ParseDocumentStatus fills the approval fields. Both set the user message. Each parse resets the
 * fields it owns before reading, and no history is kept.
 */
package com.sollavik.communication;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads the print service's answers to an upload and to a status check (the layout is described
 * at the top of the print service stand-in, PrinterDirectoryStandIn). Each parse replaces the values
 * that the getters return.
 */
public class DocumentTransaction {
	private int returnCode = -1;
	private String jobReferenceID = "";
	private String jobReleaseCode = "";
	private String userMessage = "";
	private int authRequired = 0;
	private String authURL = "";

	/**
	 * Reads an UploadResponse. A return code of 0 means the job was accepted; an answer that cannot
	 * be read leaves the return code at -1 and the message empty.
	 */
	public void ParseDocumentUpload(String answer) {
		// Reset first, so a failed parse cannot leave values from an earlier upload.
		returnCode = -1;
		jobReferenceID = "";
		jobReleaseCode = "";
		userMessage = "";
		try {
			Element root = new SAXBuilder().build(new StringReader(answer)).getRootElement();
			if (root.getName().equals("UploadResponse")) {
				userMessage = root.getAttributeValue("userMessage", "");
				jobReferenceID = root.getAttributeValue("jobReferenceID", "");
				jobReleaseCode = root.getAttributeValue("jobReleaseCode", "");
				// Parsed last: a non-numeric returnCode leaves the message and job fields already
				// set, while the catch restores -1.
				returnCode = Integer.parseInt(root.getAttributeValue("returnCode", "-1").trim());
			}
		} catch (Exception ex) {
			returnCode = -1;
		}
	}

	/**
	 * Reads a StatusResponse and returns 0 when the job is done, 1 when it failed and -1 while it
	 * is in process (then isAuthRequired() is non-zero when the job waits for the user's approval at
	 * getAuthURL()). An answer that cannot be read counts as failed.
	 */
	public int ParseDocumentStatus(String answer) {
		// Only the approval fields and the message are reset; the upload fields keep their values
		// across status checks.
		authRequired = 0;
		authURL = "";
		userMessage = "";
		try {
			Element root = new SAXBuilder().build(new StringReader(answer)).getRootElement();
			if (root.getName().equals("StatusResponse")) {
				userMessage = root.getAttributeValue("userMessage", "");
				String status = root.getAttributeValue("status", "");
				if (status.equals("done"))
					return 0;
				if (status.equals("failed"))
					return 1;
				if (status.equals("processing"))
					return -1;
				if (status.equals("approval")) {
					authRequired = 1;
					authURL = root.getAttributeValue("authURL", "");
					return -1;
				}
			}
		} catch (Exception ex) {
		}
		// Reached for a root other than StatusResponse, an unreadable answer, or an unknown status
		// value such as "queued".
		userMessage = "The print service's answer about the job could not be read";
		return 1;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getJobReferenceID() {
		return jobReferenceID;
	}

	public String getJobReleaseCode() {
		return jobReleaseCode;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public int isAuthRequired() {
		return authRequired;
	}

	public String getAuthURL() {
		return authURL;
	}
}
