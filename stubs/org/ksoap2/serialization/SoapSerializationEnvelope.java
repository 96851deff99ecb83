/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (no registry here
 * serves ksoap2): writes the request as a SOAP 1.1 envelope and reads the
 * method's result value out of the answer.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the method's properties are in its namespace too. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private String response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return response;
	}

	public String write() {
		String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
				.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(bodyOut.namespace).append("\">");
		for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
			String value = String.valueOf(property.getValue())
					.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append('<').append(property.getKey()).append('>').append(value)
					.append("</").append(property.getKey()).append('>');
		}
		return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads the answer: the first element of the method's response; a SOAP fault is an IOException. */
	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document answer = factory.newDocumentBuilder().parse(in);
			Element method = firstElement(answer.getElementsByTagNameNS(ENV, "Body").item(0));
			if (method == null || "Fault".equals(method.getLocalName())) {
				throw new IOException("SOAP fault: " + (method == null ? "empty body" : method.getTextContent()));
			}
			Element result = firstElement(method);
			response = result == null ? null : result.getTextContent();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("unreadable SOAP answer", e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}
}
