/*
 * Stand-in for ksoap2-android's SoapEnvelope (no registry here serves ksoap2):
 * only what com.pelvitec.laugh.helpers.SoapHelper uses. SOAP 1.1 only.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public SoapEnvelope(int version) {
	}
}
