/*
 * Sends one SOAP 1.1 request to the licence server's CallExecution operation, naming the server
 * function and passing an XML parameter string. It then parses the answer text as XML and reads a
 * return code from it. getDomElement and getValue are the parsing steps that CheckImeiExist uses.
 */
package vn.welvorio.lvtd.lic;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Calls of the licence server (SOAP service CallExecution) and the reading of its XML answers.
 */
public class CallService {
	private static final String URL = "http://dcs.vendor.example/smsservice/smsservice.asmx";
	private static final String NAMESPACE = "http://dcs.vendor.example/smsservice";
	private static final String METHOD_NAME = "CallExecution";
	private static final String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;

	public Document getDomElement(String xml) throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// A malformed answer makes parse throw, and CheckImeiExist turns that into false.
		return db.parse(new InputSource(new StringReader(xml)));
	}

	/** Text of the first tag under parent, "" when there is none. */
	public String getValue(Element parent, String tag) {
		// getElementsByTagName searches all descendants, not only direct children, so the first
		// matching tag anywhere under parent is taken.
		NodeList n = parent.getElementsByTagName(tag);
		if (n.getLength() == 0 || n.item(0).getTextContent() == null)
			return "";
		return n.item(0).getTextContent();
	}

	/** Asks the licence server whether the device of xmlParams is in the promotion; any error is a no. */
	public boolean CheckImeiExist(String xmlParams) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strFunctionName", "CheckImeiExist");
			request.addProperty("xmlParams", xmlParams);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request the way a .NET service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// This blocks until the server answers or the connection fails, so it must run off the
			// main thread.
			new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
			Document doc = getDomElement(envelope.getResponse().toString());
			// Only a returncode of exactly "0" is a yes; a missing tag reads as "" and so as a no.
			return getValue(doc.getDocumentElement(), "returncode").equals("0");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
