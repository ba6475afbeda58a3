/*
 * Wraps a SOAP 1.1 web service: each public method builds a request named after one server
 * operation, fills its properties from the arguments, posts it synchronously to the endpoint and
 * returns the reply as a string, or null if anything fails. Namespace and endpoint are computed
 * once per instance from the native library. Every instance reinstalls the cookie manager that
 * Login creates, so these requests go out with the cookies received on the login request. The
 * methods share no other state and none depends on another having run.
 */
package hjc.it.mizan.Connection;

import android.util.Base64;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.Login;

import java.net.CookieHandler;

public class HrWebService {
    public native String getNativeKey3();
    public native String getNativeKey4();
    // namespace and endpoint are kept Base64-encoded in the native library
    public String namespace=new String(Base64.decode(getNativeKey3(), Base64.DEFAULT));
    /**
     * The decoded bytes become a String in the platform default charset, which is UTF-8 on
     * Android.
     */
    public String endpoint= new String(Base64.decode(getNativeKey4(), Base64.DEFAULT));
    /**
     * Class initialization runs before any instance field initializer, so the library is loaded
     * and the native getters are bound before namespace and endpoint are computed; if the library
     * cannot be loaded, creating the first instance fails with an error.
     */
    static
    {
        System.loadLibrary("keys");
    }
    /**
     * The result is not cast, so a complex reply object is also turned into a string with toString
     * rather than failing; start and max go out as integer properties named startindex and
     * maxrows.
     */
    public String getMailsList(String empId , int start , int max)
    {
        // The SOAPAction is the namespace and the operation name joined with no separator, so any
        // separator has to be part of the namespace itself.
        String action = namespace + "getMailsList";
        SoapObject request = new SoapObject(namespace, "getMailsList");
        request.addProperty("empid",empId);
        request.addProperty("startindex",start);
        request.addProperty("maxrows",max);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // With dotNet set, ksoap2 writes the request properties in the namespace-qualified form
        // that .NET services expect.
        envelope.dotNet = true;
        envelope.bodyOut=request;
        // A new transport is made for each call; transport.call blocks the calling thread until
        // the reply arrives or the call fails.
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try
        {
            transport.call(action, envelope);
            Object result = envelope.getResponse();
            if (result != null)
                return result.toString();
        }
        catch (Exception e)
        {
            // Network errors, SOAP faults and parse errors all end here, and every one of them
            // gives null; the caller cannot tell a failed call from an empty reply.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sends id and des, then casts the reply to SoapPrimitive; a complex reply throws
     * ClassCastException, which is caught, so the method returns null.
     */
    public String updateSupervisorLeaveDecision(String id, String des)
    {
        String action = namespace + "updateSupervisorLeaveDec";
        SoapObject request = new SoapObject(namespace, "updateSupervisorLeaveDec");
        request.addProperty("id",id);
        request.addProperty("des",des);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut=request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try
        {
            transport.call(action, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null)
                return result.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sends num and empid to the operation under the exact name the server uses; the reply must be
     * a primitive or the method returns null.
     */
    public String getSupervisionJudgesDailyNoForDecision(String num, String empId)
    {
        String action = namespace + "GetSuperisionJudgesDailyNoForDecision";
        SoapObject request = new SoapObject(namespace, "GetSuperisionJudgesDailyNoForDecision");
        request.addProperty("num", num);
        request.addProperty("empid", empId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try {
            transport.call(action, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null)
                return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Arguments go to the server properties by position: fromDate to LeaveDate, duration to
     * LeaveType, ToDate to ReturnDate, tmrltd to interval, Rsn to Reason and SprNm to
     * SupervisorName.
     */
    public String submitLeaves(String empId, String fromDate, String duration, String ToDate,
                                String tmrltd, String Rsn, String SprNm)
    {
        String action = namespace + "submitLeaves";
        SoapObject request = new SoapObject(namespace, "submitLeaves");
        request.addProperty("empid", empId);
        request.addProperty("LeaveDate", fromDate);
        request.addProperty("LeaveType", duration);
        request.addProperty("ReturnDate", ToDate);
        request.addProperty("interval", tmrltd);
        request.addProperty("Reason", Rsn);
        request.addProperty("SupervisorName", SprNm);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try {
            transport.call(action, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null)
                return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Arguments map by position: exy to startdate, exy2 to days, exy3 to reason, reqTyp to
     * vactype, RsnReq to requestdate, ExReQ to EffectiveReturn and exy4 to SupervisorName.
     */
    public String submitVacation(String exy, String exy2, String exy3, String empId, String reqTyp,
                                 String RsnReq, String ExReQ, String exy4)
    {
        String action = namespace + "submitVac";
        SoapObject request = new SoapObject(namespace, "submitVac");
        request.addProperty("startdate", exy);
        request.addProperty("days", exy2);
        request.addProperty("reason", exy3);
        request.addProperty("empid", empId);
        request.addProperty("vactype", reqTyp);
        request.addProperty("requestdate", RsnReq);
        request.addProperty("EffectiveReturn", ExReQ);
        request.addProperty("SupervisorName", exy4);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);
        String result = null;
        try
        {
            transport.call(action, envelope);
            // A null reply throws NullPointerException on toString; it is caught, and result stays
            // null.
            result = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only one exact server answer counts as success. For example, "inserted successfully" is
        // returned as it came, while any other text, such as an error message, gives null, just as
        // a network failure does.
        if (result != null &&
                result.equalsIgnoreCase("Inserted Successfully")) {
            return result;
        }
        return null;
    }
    /**
     * The request has no properties; the operation is called with an empty body element.
     */
    public String getRequestTypeForVacation()
    {
        String action = namespace + "getRequestTypeForVacation";
        SoapObject request = new SoapObject(namespace, "getRequestTypeForVacation");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try {
            transport.call(action, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null)
                return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Like getMailsList, this leaves the reply uncast, so either a primitive or a complex reply is
     * returned through toString.
     */
    public String getSupervisor(String empId)
    {
        String action = namespace + "getSupervisor";
        SoapObject request = new SoapObject(namespace, "getSupervisor");
        request.addProperty("empid", empId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try {
            transport.call(action, envelope);
            Object result = envelope.getResponse();
            if (result != null)
                return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The arguments do not map in order: ex goes to empid, dec goes to id and des goes to des.
     */
    public String updateSecondSupervisorVacationDecision(String ex,String dec,String des)
    {
        String action = namespace + "updateSecondSupervisorVacationDec";
        SoapObject request = new SoapObject(namespace, "updateSecondSupervisorVacationDec");
        request.addProperty("id",dec);
        request.addProperty("des",des);
        request.addProperty("empid",ex);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE transport = new HttpTransportSE(endpoint);

        try {
            transport.call(action, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            if (result != null)
                return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    {
         // This instance initializer runs after the field initializers each time an instance is
         // built, so the default cookie handler is always Login's current manager. If
         // Login.onCreate has not run yet, the field is null, and passing null to setDefault
         // removes the default handler.
         CookieHandler.setDefault(Login.cookieManager);
    }
}
