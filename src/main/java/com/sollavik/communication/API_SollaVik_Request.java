/*
 * Builds URL-encoded forms for the printer directory's search and update calls and for the print
 * service's upload and status calls, posts them over HttpURLConnection and hands back the XML
 * body. Every public call starts from ClientForm, adds its fields with AddField and goes through
 * Post. Post first clears the out parameters and sets apiResult[0] only on HTTP 200. The directory
 * calls then pass the body to ReadPrinterList, while the service calls return it unparsed. Each
 * call opens and disconnects its own connection, so calls share no state.
 */
package com.sollavik.communication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import android.util.Base64;

import com.sollavik.constants.SollaVikConstants;

/**
 * The app's calls to the printer directory and to a printer's print service. Each call posts a
 * form (SollaVikConstants.RequestContentType) with a "cmd" field, the call's values and the client
 * identity, and returns the XML answer. The one-element arrays are out parameters: apiResult[0]
 * is true when an answer came back, else errorMessage[0] holds a sentence for the user. The
 * protocol is described at the top of the stand-in server, PrinterDirectoryStandIn.
 */
public class API_SollaVik_Request {

	/**
	 * Shown to the user when a directory call fails for any reason other than a timeout, for
	 * example an unknown host or a refused connection.
	 */
	private static final String DirectoryUnreachable = "Unable to connect to the printer directory. Please check the network connection and the search URL setting.";
	private static final String ServiceUnreachable = "Unable to connect to the printer's print service. Please check the network connection.";

	// ================================================================
	// Printer directory
	// ================================================================

	/**
	 * Searches the directory at sURL ("DEFAULT" means SollaVikConstants.SollaVikDirSearchURL). The
	 * credentials are sent only when useCredentials.
	 */
	public static DirSearchPrinterList SearchForPrinters(String text, String siteClass, String company,
			String city, String state, String country, String latitude, String longitude,
			String geoProximity, String geoProximityUnits, String maxResults, String userEmail,
			String userPassword, String sURL, boolean useCredentials, boolean isAdvanced,
			boolean doLocationSearch, boolean[] apiResult, String[] errorMessage) {
		StringBuilder form = ClientForm("search");
		AddField(form, "text", text);
		AddField(form, "siteClass", siteClass);
		AddField(form, "company", company);
		AddField(form, "city", city);
		AddField(form, "state", state);
		AddField(form, "country", country);
		AddField(form, "latitude", latitude);
		AddField(form, "longitude", longitude);
		AddField(form, "geoProximity", geoProximity);
		AddField(form, "geoProximityUnits", geoProximityUnits);
		AddField(form, "maxResults", maxResults);
		// Flags go out as 1 or 0.
		AddField(form, "advanced", isAdvanced ? "1" : "0");
		AddField(form, "locationSearch", doLocationSearch ? "1" : "0");
		// Without credentials the two fields are left out entirely rather than sent empty.
		if (useCredentials) {
			AddField(form, "userEmail", userEmail);
			AddField(form, "userPassword", userPassword);
		}
		// The search has its own read limit, SollaVikSearchTimeLimit seconds, which Post
		// multiplies by 1000.
		String answer = Post(DirectoryURL(sURL), form.toString(), SollaVikConstants.SollaVikSearchTimeLimit,
				DirectoryUnreachable, apiResult, errorMessage);
		// Called even when Post failed: ReadPrinterList then skips parsing and returns an empty
		// list, so callers never get null.
		return ReadPrinterList(answer, apiResult, errorMessage);
	}

	/**
	 * Asks the directory at sURL for the current record of one printer.
	 */
	public static DirSearchPrinterList UpdatePrinterInfo(String printerId, String userEmail, String password,
			String sURL, boolean[] apiResult, String[] errorMessage) {
		StringBuilder form = ClientForm("update");
		AddField(form, "printerID", printerId);
		AddField(form, "userEmail", userEmail);
		AddField(form, "userPassword", password);
		String answer = Post(DirectoryURL(sURL), form.toString(), SollaVikConstants.SollaVikUpdateTimeLimit,
				DirectoryUnreachable, apiResult, errorMessage);
		return ReadPrinterList(answer, apiResult, errorMessage);
	}

	// ================================================================
	// Print service
	// ================================================================

	/**
	 * Sends a document to the printer's service URL: the file's bytes (base64), or the address
	 * itself when bURL. The release code goes along only when askDocID. Returns the service's
	 * UploadResponse, read by DocumentTransaction.ParseDocumentUpload.
	 */
	public static String API_SollaVik_UploadDocument(String file, long printerID, String userEmail,
			String password, String printerURL, boolean askDocID, String releaseCode, String email,
			String networkLogin, String clientUID, String metadata, String computerName, boolean bURL,
			boolean[] apiResult, String[] errorMessage) {
		StringBuilder form = ClientForm("upload");
		AddField(form, "printerID", String.valueOf(printerID));
		AddField(form, "userEmail", userEmail);
		AddField(form, "userPassword", password);
		// Without askDocID no releaseCode field is sent at all, not even an empty one.
		if (askDocID)
			AddField(form, "releaseCode", releaseCode);
		AddField(form, "email", email);
		AddField(form, "networkLogin", networkLogin);
		AddField(form, "clientUID", clientUID);
		AddField(form, "metadata", metadata);
		AddField(form, "computerName", computerName);
		if (bURL)
			AddField(form, "documentURL", file);
		else {
			try {
				// The whole file is read into memory, and ReadAll closes the stream. Base64
				// NO_WRAP then keeps the form value free of line breaks.
				InputStream in = new FileInputStream(file);
				byte[] bytes = ReadAll(in);
				// Only the last path element is sent, e.g. a file at /sdcard/Download/a.pdf goes
				// as fileName=a.pdf.
				AddField(form, "fileName", new File(file).getName());
				AddField(form, "document", Base64.encodeToString(bytes, Base64.NO_WRAP));
			} catch (Exception ex) {
				// A missing or unreadable file fails before any connection is opened, and null is
				// returned just as from a failed Post.
				apiResult[0] = false;
				errorMessage[0] = "The document could not be read: " + file;
				return null;
			}
		}
		// The service address comes straight from the caller; DirectoryURL's DEFAULT mapping does
		// not apply here.
		return Post(printerURL, form.toString(), SollaVikConstants.SollaVikUploadTimeLimit,
				ServiceUnreachable, apiResult, errorMessage);
	}

	/**
	 * Asks the printer's service for the state of a job. Returns the service's StatusResponse, read
	 * by DocumentTransaction.ParseDocumentStatus.
	 */
	public static String API_SollaVik_CheckDocumentStatus(String docRef, long printerID, String userEmail,
			String printerURL, boolean[] apiResult, String[] errorMessage) {
		StringBuilder form = ClientForm("status");
		AddField(form, "jobReferenceID", docRef);
		AddField(form, "printerID", String.valueOf(printerID));
		AddField(form, "userEmail", userEmail);
		return Post(printerURL, form.toString(), SollaVikConstants.SollaVikStatusResponseTimeLimit,
				ServiceUnreachable, apiResult, errorMessage);
	}

	// ================================================================
	// Helpers
	// ================================================================

	private static String DirectoryURL(String sURL) {
		// Only the exact, case-sensitive string DEFAULT is mapped. Any other value is used as the
		// address unchanged, and a null then fails in Post as unreachable.
		return "DEFAULT".equals(sURL) ? SollaVikConstants.SollaVikDirSearchURL : sURL;
	}

	private static StringBuilder ClientForm(String cmd) {
		StringBuilder form = new StringBuilder();
		// cmd is always the first field, followed by the client identity fields that every call
		// carries.
		AddField(form, "cmd", cmd);
		AddField(form, "clientSWName", SollaVikConstants.clientSWName);
		AddField(form, "clientSWVer", SollaVikConstants.clientSWVer);
		AddField(form, "clientSWProtocol", SollaVikConstants.clientSWProtocol);
		AddField(form, "clientAPIver", SollaVikConstants.clientAPIver);
		AddField(form, "clientSWKey", SollaVikConstants.clientSWKey);
		return form;
	}

	/**
	 * A null value is sent as an empty field.
	 */
	private static void AddField(StringBuilder form, String name, String value) {
		try {
			// An ampersand goes only between fields, so the body never starts or ends with one.
			if (form.length() > 0)
				form.append('&');
			// URLEncoder applies form encoding: a value of "a b&c" is sent as a+b%26c.
			form.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception ex) {
		}
	}

	private static DirSearchPrinterList ReadPrinterList(String answer, boolean[] apiResult, String[] errorMessage) {
		DirSearchPrinterList list = new DirSearchPrinterList();
		// apiResult[0] is true here only after an HTTP 200. A parse failure turns it false, and
		// printers read before the failing element stay in the returned list.
		if (apiResult[0]) {
			try {
				list.ParsePrinterList(answer);
			} catch (Exception ex) {
				apiResult[0] = false;
				errorMessage[0] = "The answer of the printer directory could not be read.";
			}
		}
		return list;
	}

	/**
	 * Posts the form and returns the answer of an HTTP 200, else null with apiResult[0] false and
	 * errorMessage[0] set: the message of an Error answer, or a sentence about the failure.
	 */
	private static String Post(String address, String form, int readSeconds, String unreachable,
			boolean[] apiResult, String[] errorMessage) {
		// The out parameters are cleared first, so a value left from an earlier call never shows
		// up in this call's result.
		apiResult[0] = false;
		errorMessage[0] = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			// Both limits are given in seconds; for example, a read limit of 30 becomes 30000
			// milliseconds.
			conn.setConnectTimeout(SollaVikConstants.SollaVikConnectionTimeOut * 1000);
			conn.setReadTimeout(readSeconds * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", SollaVikConstants.RequestContentType);
			// Fixed-length streaming needs the exact byte count, so the UTF-8 bytes are counted,
			// not the characters; a multi-byte character would otherwise make the length wrong.
			byte[] body = form.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int status = conn.getResponseCode();
			// Codes of 400 and above carry their body on the error stream, which may be null; the
			// answer is then empty.
			InputStream in = (status < 400) ? conn.getInputStream() : conn.getErrorStream();
			String answer = (in == null) ? "" : new String(ReadAll(in), "UTF-8");
			// Only 200 counts as success: any other 2xx code, or a 3xx code that reaches here, is
			// reported as an error with its code.
			if (status == HttpURLConnection.HTTP_OK) {
				apiResult[0] = true;
				return answer;
			}
			// This sentence stays when the body is not XML, such as an HTML error page, because
			// the parse below then throws and the exception is ignored.
			errorMessage[0] = "The server could not process the request (HTTP " + status + ").";
			try {
				Element root = new SAXBuilder().build(new StringReader(answer)).getRootElement();
				if (root.getName().equals("Error") && root.getAttributeValue("message", "").length() > 0)
					errorMessage[0] = root.getAttributeValue("message");
			} catch (Exception ex) {
			}
		} catch (SocketTimeoutException ex) {
			// Placed before the general handler because SocketTimeoutException is also an
			// IOException; both connect and read timeouts land here.
			errorMessage[0] = "The server did not answer in time. Please try again later.";
		} catch (Exception ex) {
			// Any other failure, such as a malformed address or an unknown host, gives the
			// sentence the caller passed in.
			errorMessage[0] = unreachable;
		} finally {
			// Runs on every path, including the early return after HTTP 200.
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	private static byte[] ReadAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1, and the finally block closes the stream
			// whether reading succeeds or fails.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
