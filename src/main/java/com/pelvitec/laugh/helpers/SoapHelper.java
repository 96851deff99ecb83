/*
 * Sends login and registration requests as SOAP 1.1 calls through ksoap2 to a single remote
 * security service and returns the reply as text. Each method builds a request holding a fixed app
 * name plus the caller's fields, wraps it in an envelope and calls the service synchronously with
 * a matching SOAP action. Any failure, network or parsing, becomes the literal string "exception".
 * Because the call blocks, Android does not allow it on the main thread.
 */
package com.pelvitec.laugh.helpers;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapHelper {

	public String doLogin(String username, String pass) {
		String valToReturn = "";
		// SOAP_ACTION = http://tempuri.org/LoginUser

		SoapObject soapRequest = new SoapObject("http://tempuri.org/", "LoginUser");
		soapRequest.addProperty("appName", "7-Laugh");
		soapRequest.addProperty("sEmail", username);
		soapRequest.addProperty("sPassword", pass);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Sets ksoap2's .NET mode, which changes how the envelope is encoded for an ASP.NET-style
		// service.
		soapEnvelope.dotNet=true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		
		HttpTransportSE se = new HttpTransportSE("https://api.jokeservice.example/service/SecurityService.asmx");
		
		try
		{
			se.call("http://tempuri.org/LoginUser", soapEnvelope);
			// The reply is read as the envelope's first result value and turned to text with
			// toString.
			Object response = soapEnvelope.getResponse();
			 Log.d("-----RESPONSE", "" + response.toString());
			valToReturn = response.toString();
		}
		catch(Exception exception)
		{
			valToReturn = "exception";
			Log.e("RESPONSE", ""+exception.toString());
		}
		
		return valToReturn;
		
	}

	public String doRegister(String email, String pass, String securityQues, String securityAns, String howDidYouLearn, String ageGroup) {
		String valToReturn = "";

		SoapObject soapRequest = new SoapObject("http://tempuri.org/", "RegisterUser");
		soapRequest.addProperty("appName", "7-Laugh");
		soapRequest.addProperty("sEmail", email);
		soapRequest.addProperty("sPassword", pass);
		soapRequest.addProperty("sHowLearned", howDidYouLearn);
		soapRequest.addProperty("sAgeGroup", ageGroup);
		// Phone number and activation key are always sent as empty strings.
		soapRequest.addProperty("sPhNumber", "");
		soapRequest.addProperty("sActiveKey", "");
		soapRequest.addProperty("sSecretQuestion", securityQues);
		soapRequest.addProperty("sSecretAnswer",securityAns);
		
SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE se = new HttpTransportSE("https://api.jokeservice.example/service/SecurityService.asmx");
		
		try
		{
			se.call("http://tempuri.org/RegisterUser", soapEnvelope);
			Object response = soapEnvelope.getResponse();
			 Log.d("-----RESPONSE", "" + response.toString());
			valToReturn = response.toString();
		}
		catch(Exception exception)
		{
			valToReturn = "exception";
			Log.e("RESPONSE", ""+exception.toString());
		}
		
		return valToReturn;
		
	}
	
}
