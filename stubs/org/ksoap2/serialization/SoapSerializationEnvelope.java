/*
 * Stand-in for ksoap2-android (no registry serves it): writes a SoapObject as a SOAP 1.1
 * request and reads the first result of the answer, or the fault. Own code, not the ksoap2
 * library; only the members this app calls.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method's children are in its namespace and carry no xsi types. */
	public boolean dotNet;

	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	public Object getResponse() {
		return response;
	}

	public byte[] write() throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header/><v:Body>");
		if (dotNet) {
			sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		} else {
			sb.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		}
		for (String[] p : request.properties) {
			sb.append('<').append(p[0]);
			if (p[1] == null) {
				sb.append(" i:nil=\"true\"/>");
				continue;
			}
			if (!dotNet) {
				// Every non-null value is typed as xsd string here, whereas ksoap2 picks the type
				// from the value's class.
				sb.append(" i:type=\"d:string\"");
			}
			sb.append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
		}
		sb.append(dotNet ? "</" : "</n0:").append(request.name).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Bad SOAP answer: " + e);
		}
		Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
		Element answer = body == null ? null : firstElement(body);
		if (answer == null) {
			throw new IOException("SOAP answer without a body");
		}
		if ("Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
			Node text = answer.getElementsByTagName("faultstring").item(0);
			// A fault becomes a plain IOException here, whereas ksoap2 throws SoapFault carrying
			// the fault's fields.
			throw new IOException("SOAP fault: " + (text == null ? "" : text.getTextContent()));
		}
		Element result = firstElement(answer);
		// Only the first child's text, as a String, whereas ksoap2's response is a SoapPrimitive
		// or SoapObject.
		response = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
