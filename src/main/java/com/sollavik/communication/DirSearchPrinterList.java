/*
 * Turns the directory's XML answer into Printer objects, each with its Organization, Address,
 * EmailAlias list and JobAccountingInputs. API_SollaVik_Request.ReadPrinterList creates the list
 * and calls ParsePrinterList once, and callers then read the Vector through GetPrinterList. Each
 * printer element is read on its own, and a missing child element leaves the related object at its
 * defaults.
 */
package com.sollavik.communication;

import java.io.StringReader;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The printers of one directory answer, in the order the directory sent them. The list is empty
 * until an answer is parsed.
 */
public class DirSearchPrinterList {
	/**
	 * GetPrinterList returns this same Vector, so callers share it and can change it.
	 */
	private Vector<Printer> printerList = new Vector<Printer>();

	public Vector<Printer> GetPrinterList() {
		return printerList;
	}

	/**
	 * Reads a directory answer: a DirSearchResponse root with one printer element per printer
	 * (the layout is described at the top of the directory stand-in, PrinterDirectoryStandIn).
	 * Throws when the answer is not such a document.
	 */
	void ParsePrinterList(String answer) throws Exception {
		// Throws on text that is not well-formed XML, including an empty answer.
		Document doc = new SAXBuilder().build(new StringReader(answer));
		Element root = doc.getRootElement();
		if (!root.getName().equals("DirSearchResponse"))
			throw new Exception("Not a directory answer: " + root.getName());

		// getChildren returns only the direct children named printer, in document order. When
		// there are none the list is empty and no error is raised.
		for (Object o : root.getChildren("printer")) {
			Element el = (Element) o;
			Printer p = new Printer();
			// A missing attribute comes back as "" rather than null, so the setters never receive
			// null.
			p.setPrinterId(el.getAttributeValue("id", ""));
			p.setSiteClass(el.getAttributeValue("siteClass", ""));
			p.setPrinterClass(el.getAttributeValue("printerClass", ""));
			p.setModel(el.getAttributeValue("model", ""));
			p.setAddressAlias(el.getAttributeValue("addressAlias", ""));
			p.setNumericAlias(el.getAttributeValue("numericAlias", ""));
			// Numeric flags go through IntValue: a missing attribute reads as 0, and a non-numeric
			// one throws out of the whole parse.
			p.setColorCapable(IntValue(el, "color"));
			p.setDuplex(IntValue(el, "duplex"));
			p.setCoverPage(IntValue(el, "coverPage"));
			p.setPayForPrint(IntValue(el, "payForPrint"));
			p.setPageLimit(IntValue(el, "pageLimit"));
			p.setServiceURL(el.getAttributeValue("serviceURL", ""));

			// The Organization is created even without an organization element, so every printer
			// gets a non-null one whose fields are empty.
			Organization org = new Organization();
			Element e = el.getChild("organization");
			if (e != null) {
				org.setOrgName(e.getAttributeValue("orgName", ""));
				org.setOrgDept(e.getAttributeValue("orgDept", ""));
				org.setLocationDesc(e.getAttributeValue("locationDesc", ""));
				org.setOrgBrand(e.getAttributeValue("orgBrand", ""));
				org.setOrgDisplayName(e.getAttributeValue("orgDisplayName", ""));
			}
			p.setOrganization(org);

			Address addr = new Address();
			e = el.getChild("address");
			if (e != null) {
				addr.setAddrLine1(e.getAttributeValue("addrLine1", ""));
				addr.setAddrLine2(e.getAttributeValue("addrLine2", ""));
				addr.setCity(e.getAttributeValue("city", ""));
				addr.setState(e.getAttributeValue("state", ""));
				addr.setCountry(e.getAttributeValue("country", ""));
				addr.setPostal(e.getAttributeValue("postal", ""));
				addr.setGeoLocation(e.getAttributeValue("geoLocation", ""));
				// A missing distance becomes -1, Address's unknown marker. A distance that is
				// present but empty or non-numeric throws NumberFormatException.
				addr.setDistFromCL(Double.parseDouble(e.getAttributeValue("distance", "-1")));
			}
			p.setAddressRel(addr);

			// Each emailAlias child becomes one EmailAlias, in document order. A printer without
			// any gets an empty Vector, never null.
			Vector<EmailAlias> aliases = new Vector<EmailAlias>();
			for (Object a : el.getChildren("emailAlias")) {
				Element ea = (Element) a;
				aliases.add(new EmailAlias(ea.getAttributeValue("type", ""), ea.getAttributeValue("address", "")));
			}
			p.setEmailAliasList(aliases);

			// Without a jobInputs element the printer keeps JobAccountingInputs' defaults.
			JobAccountingInputs ji = new JobAccountingInputs();
			e = el.getChild("jobInputs");
			if (e != null) {
				Element rc = e.getChild("releaseCode");
				if (rc != null) {
					ji.setUseReleaseCode(rc.getAttributeValue("use", ""));
					ji.setLabelCode(rc.getAttributeValue("label", ""));
					// autoCreate is true only for exactly 1; 0, 2 or a missing attribute all give
					// false.
					ji.setAutoCreate(IntValue(rc, "autoCreate") == 1);
					ji.setMinLength(IntValue(rc, "minLength"));
					ji.setMaxLength(IntValue(rc, "maxLength"));
				}
				Element f = e.getChild("email");
				if (f != null) {
					ji.setUseEmailAddress(f.getAttributeValue("use", ""));
					ji.setLabelEmailAddress(f.getAttributeValue("label", ""));
					ji.setSecureEmailAddress(f.getAttributeValue("secure", ""));
					ji.setDefaultEmailAddress(f.getAttributeValue("default", ""));
				}
				f = e.getChild("networkLogin");
				if (f != null) {
					ji.setUseNetworkLogin(f.getAttributeValue("use", ""));
					ji.setLabelNetworkLogin(f.getAttributeValue("label", ""));
					ji.setSecureNetworkLogin(f.getAttributeValue("secure", ""));
					ji.setDefaultNetworkLogin(f.getAttributeValue("default", ""));
				}
				f = e.getChild("clientUID");
				if (f != null) {
					ji.setUseClientUID(f.getAttributeValue("use", ""));
					ji.setLabelClientUID(f.getAttributeValue("label", ""));
					ji.setSecureClientUID(f.getAttributeValue("secure", ""));
					ji.setDefaultClientUID(f.getAttributeValue("default", ""));
				}
				f = e.getChild("metadata");
				if (f != null) {
					ji.setUseMetadataInfo(f.getAttributeValue("use", ""));
					ji.setLabelMetadataInfo(f.getAttributeValue("label", ""));
					ji.setSecureMetadataInfo(f.getAttributeValue("secure", ""));
					ji.setDefaultMetadataInfo(f.getAttributeValue("default", ""));
				}
				f = e.getChild("computerName");
				if (f != null) {
					ji.setUseComputerName(f.getAttributeValue("use", ""));
					ji.setLabelComputerName(f.getAttributeValue("label", ""));
					ji.setSecureComputerName(f.getAttributeValue("secure", ""));
					ji.setDefaultComputerName(f.getAttributeValue("default", ""));
				}
			}
			p.setJobInputs(ji);
			// A printer is added only after all its parts are read. A parse error therefore drops
			// that printer but keeps the ones already added.
			printerList.add(p);
		}
	}

	private static int IntValue(Element el, String name) {
		// Spaces around the value are trimmed, so " 2 " gives 2, and a missing attribute uses the
		// default "0".
		return Integer.parseInt(el.getAttributeValue(name, "0").trim());
	}
}
