/*
 * Sends SOAP requests for case, hearing, attachment, notification, secretariat and court data, and
 * turns each reply into arrays of app records or a single int or String. The endpoint and the SOAP
 * namespace come from two native methods in the "keys" library and are Base64-decoded when an
 * instance is created. Each request method fills an f.a.e.i request with named arguments and wraps
 * it in a k with an AuthUser header from buildAuthRequest. It posts that with HttpTransportSE,
 * then either hands the reply to a static parse method or reads it as one SoapPrimitive.
 * Exceptions inside each try are printed, and the method returns its starting null or 0.
 */
package hjc.it.mizan.Connection;

import android.util.Base64;
import android.util.Log;

import app.data.prefs.CaseItem;
import app.data.prefs.CaseRecord;
import app.data.prefs.CaseType;
import app.data.prefs.Court;
import app.data.prefs.DataRecord;
import app.data.prefs.NotificationItem;
import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import f.a.e.h;
import f.a.e.k;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

/**
 * URL and SOAP_ACTION are instance fields, so every new WebService calls both native methods and
 * decodes their results again. Each request method reads both fields, so neither may be reassigned
 * mid-call without changing where that request goes.
 */
public class WebService {

    static {
        // The static block loads the native library before any instance is built, so getNativeKey1
        // and getNativeKey2 are bound when the field initializers below call them. Without it,
        // those calls would throw UnsatisfiedLinkError during construction.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the keys library. getNativeKey1 feeds URL and getNativeKey2 feeds
     * SOAP_ACTION, each as Base64 text.
     */
    public native String getNativeKey1();
    public native String getNativeKey2();


    /**
     * Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default charset,
     * and that String is the address every HttpTransportSE in this class is given.
     */
    public String URL = new String(Base64.decode(getNativeKey1(), 0));
    /**
     * Used as the first argument to every createElement call and every f.a.e.i constructor. It
     * also prefixes each SOAPAction: the method name is appended with no separator, as in
     * SOAP_ACTION + "GetCases".
     */
    public String SOAP_ACTION = new String(Base64.decode(getNativeKey2(), 0));

    ////////////////////////// Authentication Request //////////////////////////
    public final Element buildAuthRequest(String username, String password, String userType_id, String macAddress, String deviceName) {
        // Builds an AuthUser element with five text children in a fixed order: UserName, Password,
        // UserTypeID, MacAddress, DeviceName. A fresh f.b.b.a_2 creates each element. Every
        // request method sets the returned Element as the only entry of envelope.headerOut.
        Element soapHeader = new f.b.b.a_2().createElement(SOAP_ACTION, "AuthUser");

        Node userNameEl = new f.b.b.a_2().createElement(SOAP_ACTION, "UserName");
        userNameEl.addChild(Node.TEXT, username);
        soapHeader.addChild(Node.ELEMENT, userNameEl);

        Node passwordEl = new f.b.b.a_2().createElement(SOAP_ACTION, "Password");
        passwordEl.addChild(Node.TEXT, password);
        soapHeader.addChild(Node.ELEMENT, passwordEl);

        Node userTypeIdEl = new f.b.b.a_2().createElement(SOAP_ACTION, "UserTypeID");
        userTypeIdEl.addChild(Node.TEXT, userType_id);
        soapHeader.addChild(Node.ELEMENT, userTypeIdEl);

        // Every call in this class passes "-" as macAddress and user.deviceInfo as deviceName, so
        // only the user fields vary between requests.
        Node macAddressEl = new f.b.b.a_2().createElement(SOAP_ACTION, "MacAddress");
        macAddressEl.addChild(Node.TEXT, macAddress);
        soapHeader.addChild(Node.ELEMENT, macAddressEl);

        Node deviceNameEl = new f.b.b.a_2().createElement(SOAP_ACTION, "DeviceName");
        deviceNameEl.addChild(Node.TEXT, deviceName);
        soapHeader.addChild(Node.ELEMENT, deviceNameEl);

        return soapHeader;
    }

    ////////////////////////// Login Parse support method //////////////////////////
    public static UserInfo parseUser(f.a.e.i obj) {
        // Copies Username, UserTypeID, UserID and RefID as text into a new UserInfo. Password and
        // deviceInfo are not touched here, though every request method later reads
        // UserInfo.password and user.deviceInfo for the auth header.
        UserInfo user = new UserInfo();

        String temp = obj.b("Username").toString();


        user.userName = temp;
        user.userTypeId = obj.b("UserTypeID").toString();
        user.userId = obj.b("UserID").toString();
        user.refId = obj.b("RefID").toString();

        // The flag is true when LastLogin is the text "anyType{}", and lastLogin then becomes "-".
        // Any other value is copied as it is.
        boolean hasLastLogin = obj.b("LastLogin").toString().equals("anyType{}");
        user.lastLogin = hasLastLogin ? "-" : obj.b("LastLogin").toString();

        return user;
    }

    ////////////////////////// get All Cases Request //////////////////////////
    public CaseRecord[] getCases(int n, int m, UserInfo user) {
        // Starts as null and stays null if the call, the cast or parseCases throws. Otherwise it
        // holds one CaseRecord per reply entry, and NotLogin entries carry only error.
        CaseRecord[] cases = null;
        String soap_method_Name = SOAP_ACTION + "GetCases";

        // Three arguments go into request.d in this order: partyID (user.refId as a String), then
        // n and m as boxed Integers. The server receives them in the order they are added.
        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetCases");
        h argPartyID = new h();
        argPartyID.b = "partyID";
        argPartyID.e = user.refId;
        argPartyID.f = String.class;
        request.d.add(argPartyID);

        h argN = new h();
        argN.b = "n";
        argN.e = n;
        argN.f = Integer.class;
        request.d.add(argN);

        h argM = new h();
        argM.b = "m";
        argM.e = m;
        argM.f = Integer.class;
        request.d.add(argM);

        // Every request method repeats this setup, k(110) with n set to true and the request
        // stored in b. A change to it has to be made in each method.
        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        // UserInfo.password is read from the class, not from user. Every request therefore carries the
        // same password whichever UserInfo is passed.
        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        // A new transport is created per call, pointed at the decoded URL.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // call does its network I/O synchronously. On Android's main thread that throws
            // NetworkOnMainThreadException, which the catch below turns into a null result.
            androidHttpTransport.call(soap_method_Name, envelope);

            // Whatever envelope.a() returns is cast to f.a.e.i. Any other type raises
            // ClassCastException, which is caught, and cases stays null.
            cases = parseCases((f.a.e.i) envelope.a());

        } catch (Exception e) {
            // The exception is only printed. Callers get null and have to check for it before
            // reading the array.
            e.printStackTrace();

        }

        return cases;
    }

    // Get active cases by party id
    public CaseRecord[] getActiveCases(int n, int m, UserInfo user) {
        // Same three arguments, auth header and parsing as getCases, sent as GetCasesActive. The
        // result is null on any caught exception, otherwise one CaseRecord per entry.
        CaseRecord[] cases = null;
        String soap_method_Name = SOAP_ACTION + "GetCasesActive";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetCasesActive");
        h argPartyID = new h();
        argPartyID.b = "partyID";
        argPartyID.e = user.refId;
        argPartyID.f = String.class;
        request.d.add(argPartyID);

        h argN = new h();
        argN.b = "n";
        argN.e = n;
        argN.f = Integer.class;
        request.d.add(argN);

        h argM = new h();
        argM.b = "m";
        argM.e = m;
        argM.f = Integer.class;
        request.d.add(argM);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            cases = parseCases((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return cases;
    }

    ////////////////////////// get Case Hearings Request //////////////////////////
    public CaseItem[] getHearings(String caseid, UserInfo user) {
        // Sends caseid as Case and user.refId as RefID, both as Strings. Replies go through
        // parseHearings, so an entry that only carries NotLogin comes back as a CaseItem with
        // error set.
        CaseItem[] hearings = null;
        String soap_method_Name = SOAP_ACTION + "GetHearing";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetHearing");
        h argCase = new h();
        argCase.b = "Case";
        argCase.e = caseid;
        argCase.f = String.class;
        request.d.add(argCase);

        h argRefID = new h();
        argRefID.b = "RefID";
        argRefID.e = user.refId;
        argRefID.f = String.class;
        request.d.add(argRefID);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            // parseHearings stores an item for every entry even when reading its fields fails, so
            // a non-null array can still contain items with only some fields set.
            hearings = parseHearings((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hearings;
    }

    ////////////////////////// get Attachments Request //////////////////////////
    public DataRecord[] getAttachments(String caseid, UserInfo user) {
        // Same argument pair as getHearings, Case then RefID. The reply is parsed by
        // parseAttachments, which puts a NotLogin message in label rather than in an error field.
        DataRecord[] attachments = null;
        String soap_method_Name = SOAP_ACTION + "GetAttachments";
        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetAttachments");
        h argCase = new h();
        argCase.b = "Case";
        argCase.e = caseid;
        argCase.f = String.class;
        request.d.add(argCase);

        h argRefID = new h();
        argRefID.b = "RefID";
        argRefID.e = user.refId;
        argRefID.f = String.class;
        request.d.add(argRefID);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

             attachments = parseAttachments((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return attachments;
    }

    ////////////////////////// get Daily Hearings Request //////////////////////////
    public CaseItem[] getDailyHearings(String date, UserInfo user){
        // user.refId goes out under the name ID and date as given. No formatting or checking of
        // date happens here, so the caller's text reaches the server unchanged.
        CaseItem[] hearings = null;
        String soap_method_Name = SOAP_ACTION + "GetDailyHearing";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetDailyHearing");
        h argCase = new h();
        argCase.b = "ID";
        argCase.e = user.refId;
        argCase.f = String.class;
        request.d.add(argCase);

        h argDate = new h();
        argDate.b = "date";
        argDate.e = date;
        argDate.f = String.class;
        request.d.add(argDate);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            // Daily hearings share parseHearings with getHearings and getHearingCase, so all three
            // return CaseItems filled the same way.
            hearings = parseHearings((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hearings;
    }

    ////////////////////////// GetNotNotified Request //////////////////////////
    public NotificationItem[] getNotNotified(UserInfo user) {
        // The only argument is user.refId under the name Refid. The reply becomes one
        // NotificationItem per entry, or null if anything in the try throws.
        NotificationItem[] notNotifed = null;
        String soap_method_Name = SOAP_ACTION + "GetNotNotified";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetNotNotified");
        h Refid = new h();
        Refid.b = "Refid";
        Refid.e = user.refId;
        Refid.f = Long.class;
        request.d.add(Refid);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            notNotifed = parseNotifications((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return notNotifed;
    }

    ////////////////////////// GetRetSecByCaseID Request //////////////////////////
    public Secretariat[] getRetSecByCaseId(long caseId, long ser, long year, long courtID, UserInfo user) {
        // Five arguments in the order Case, refid, ser, year, courtid. The long parameters are
        // autoboxed to Long when stored in e.
        Secretariat[] secs = null;
        String soap_method_Name = SOAP_ACTION + "GetRetSecByCaseID";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetRetSecByCaseID");
        h argCase = new h();
        argCase.b = "Case";
        argCase.e = caseId;
        argCase.f = Long.class;
        request.d.add(argCase);

        h argRefid = new h();
        argRefid.b = "refid";
        argRefid.e = user.refId;
        argRefid.f = Long.class;
        request.d.add(argRefid);

        h argSer = new h();
        argSer.b = "ser";
        argSer.e = ser;
        argSer.f = Long.class;
        request.d.add(argSer);

        h argYear = new h();
        argYear.b = "year";
        argYear.e = year;
        argYear.f = Long.class;
        request.d.add(argYear);

        h argCourtid = new h();
        argCourtid.b = "courtid";
        argCourtid.e = courtID;
        argCourtid.f = Long.class;
        request.d.add(argCourtid);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            // Reply entries become Secretariat objects, where "anyType{}" values are replaced by
            // "-". A NotLogin entry fills only error.
            secs = parseSecretariats((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return secs;
    }

    ////////////////////////// GetTopSecs Request //////////////////////////
    public Secretariat[] getTopSecs(int top, UserInfo user) {
        // Sends Top and refid and shares parseSecretariats with getRetSecByCaseId, so callers
        // handle both results the same way.
        Secretariat[] secs = null;
        String soap_method_Name = SOAP_ACTION + "GetTopSecs";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetTopSecs");
        h argCase = new h();
        argCase.b = "Top";
        argCase.e = top;
        argCase.f = Long.class;
        request.d.add(argCase);

        h argRefid = new h();
        argRefid.b = "refid";
        argRefid.e = user.refId;
        argRefid.f = Long.class;
        request.d.add(argRefid);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            secs = parseSecretariats((f.a.e.i) envelope.a());


        } catch (Exception e) {
            e.printStackTrace();

        }

        return secs;
    }

    // Update the secretariat's request-for-pay value
    public int updateRetSec(long secID, int reqForpay, UserInfo user) {
        // Arguments are SecretariatID, RequestForPay and usrname, in that order.
        int suc = 0;
        String soap_method_Name = SOAP_ACTION + "UpdateRetSec";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "UpdateRetSec");
        h argCase = new h();
        argCase.b = "SecretariatID";
        argCase.e = secID;
        argCase.f = Long.class;
        request.d.add(argCase);

        h argRefid = new h();
        argRefid.b = "RequestForPay";
        argRefid.e = reqForpay;
        argRefid.f = int.class;
        request.d.add(argRefid);

        h username = new h();
        username.b = "usrname";
        // The user name is sent twice, once as the usrname argument and once inside the AuthUser
        // header built below.
        username.e = user.userName;
        username.f = String.class;
        request.d.add(username);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        // The reply is read as an int. A non-numeric reply, or one that is not a SoapPrimitive, is
        // caught and gives 0. So 0 can mean both a failure and a server reply of 0.
        try {
            androidHttpTransport.call(soap_method_Name, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.a();

            suc = Integer.parseInt(response.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return suc;
    }

    ////////////////////////// UpdateNotify Request //////////////////////////
    public int updateNotify(String id,String type , UserInfo user) {
        // Sends id and MobileType as Strings. suc keeps 0 unless the reply is a SoapPrimitive
        // whose text parses as an int.
        int suc = 0;
        String soap_method_Name = SOAP_ACTION + "UpdateNotify";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "UpdateNotify");
        h userId = new h();
        userId.b = "id";
        userId.e = id;
        userId.f = String.class;
        request.d.add(userId);

        h mTo = new h();
        mTo.b = "MobileType";
        mTo.e = type;
        mTo.f = String.class;
        request.d.add(mTo);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);
            // A reply that is not a SoapPrimitive throws ClassCastException, and "12" parses to 12
            // while "ok" throws NumberFormatException. Both exceptions are caught, and 0 is
            // returned.
            SoapPrimitive response = (SoapPrimitive) envelope.a();

            suc = Integer.parseInt(response.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return suc;
    }

    ////////////////////////// Get Hearings Attachments Request //////////////////////////
    public String getHearingsAttachments(String Hid, String caseId, UserInfo user) {
        // Hid goes out under the name idarr, caseId as caseid and user.refId as id, in that order.
        // The reply is taken as a single text value rather than parsed into records.
        String link = null;
        String soap_method_Name = SOAP_ACTION + "GetHearingsAtt";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetHearingsAtt");
        h argHid = new h();
        argHid.b = "idarr";
        argHid.e = Hid;
        argHid.f = String.class;
        request.d.add(argHid);

        h args = new h();
        args.b = "caseid";
        args.e = caseId;
        args.f = String.class;
        request.d.add(args);

        h id = new h();
        id.b = "id";
        id.e = user.refId;
        id.f = String.class;
        request.d.add(id);

        
        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        // The reply text is returned as-is, with no "anyType{}" check. The result is null when the
        // call or the cast to SoapPrimitive throws.
        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.a();

            link = response.toString();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return link;
    }

    ////////////////////////// Hearings Parse support method //////////////////////////
    public static CaseItem[] parseHearings(f.a.e.i response) {
        // The array has exactly response.a() slots, and every slot is filled because case_item is
        // stored after the try. Zero gives an empty array, not null.
        int soap_count = response.a();
        CaseItem[] hearing_array = new CaseItem[soap_count];

        for (int i = 0; i < soap_count; i++) {

            // The cast sits outside the try, so an entry of another type throws ClassCastException
            // out of the method. The request method's catch then returns null for the whole call.
            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            CaseItem case_item = new CaseItem();

            // The catch is empty, so a failure part-way leaves case_item with only the fields set
            // before it. For example, if reading EndTypeText throws after HearingID and
            // HearingDate were read, only id and caseTitle are filled.
            try{
                // Entries with one or two properties only carry the NotLogin message
                if(soap_entry.a() != 1 && soap_entry.a() != 2){
                    case_item.id = soap_entry.getProperty("HearingID").toString();
                    // caseTitle takes the HearingDate text, and caseNo below takes CaseFullName.
                    // Screens that show these fields get those values.
                    case_item.caseTitle = soap_entry.getProperty("HearingDate").toString();
                    soap_entry.b("EndTime").toString();
                    String et = soap_entry.b("EndTypeText").toString();
                    // endType is reused for EndTypeText and then ShiftTypeText. Each "anyType{}"
                    // becomes an empty string here, unlike the "-" used by parseCases,
                    // parseNotifications and parseSecretariats.
                    boolean endType = et.equals("anyType{}");
                    case_item.endTypeText = endType ? "" : soap_entry.b("EndTypeText").toString();
                    et = soap_entry.b("ShiftTypeText").toString();
                    endType = et.equals("anyType{}");
                    case_item.shiftTypeText = endType ? "" : soap_entry.b("ShiftTypeText").toString();
                    case_item.caseId = soap_entry.b("CaseID").toString();
                    case_item.caseNo = soap_entry.getProperty("CaseFullName").toString();
                }
                else{
                    case_item.error = soap_entry.getProperty("NotLogin").toString();
                    }

            }catch (Exception ef){
            }
            hearing_array[i] = case_item;
        }
        return hearing_array;
    }

    ////////////////////////// GetNotNotified Parse support method //////////////////////////
    public static NotificationItem[] parseNotifications(f.a.e.i response) {
        // Same loop shape as parseHearings: one NotificationItem per entry, stored even when
        // reading its fields threw.
        int soap_count = response.a();
        NotificationItem[] ff = new NotificationItem[soap_count];

        for (int i = 0; i < soap_count; i++) {
            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            NotificationItem f = new NotificationItem();

            try{
                if(soap_entry.a() != 1 && soap_entry.a() != 2){

                    soap_entry.b("CaseID").toString();
                    // Each optional field is set to "-" when its value is "anyType{}".
                    // notificationTypeName is the exception and is copied as it is.
                    if ( soap_entry.b("CaseNo").toString().equals("anyType{}")){
                        f.caseNo ="-";
                    }else{
                        f.caseNo = soap_entry.b("CaseNo").toString();
                    }
                    if ( soap_entry.b("CourtName").toString().equals("anyType{}")){
                        f.courtName ="-";
                    }else{
                        f.courtName  = soap_entry.b("CourtName").toString();
                    }
                    if ( soap_entry.b("CaseTypeName").toString().equals("anyType{}")){
                        f.caseTypeName ="-";
                    }else{
                        f.caseTypeName  = soap_entry.b("CaseTypeName").toString();
                    }
                    if ( soap_entry.b("CreatedDate").toString().equals("anyType{}")){
                        f.createdDate ="-";
                    }else{
                        f.createdDate  = soap_entry.b("CreatedDate").toString();
                    }
                    f.notificationTypeName  = soap_entry.b("NotificationTypeName").toString();
                    if ( soap_entry.b("notifyID").toString().equals("anyType{}")){
                        f.notifyId ="-";
                    }else{
                        f.notifyId  = soap_entry.b("notifyID").toString();
                    }
                    if ( ! soap_entry.b("NotifyPerson").toString().equals("anyType{}")){
                        soap_entry.b("NotifyPerson").toString();
                    }
                    if ( ! soap_entry.b("Notes").toString().equals("anyType{}")){
                        soap_entry.b("Notes").toString();
                    }
                    // notificationDate is set to "-" first and only replaced when NotificationDate
                    // is not "anyType{}". This gives the same result as the if/else pairs above.
                    f.notificationDate = "-";

                    if ( ! soap_entry.b("NotificationDate").toString().equals("anyType{}")){
                        f.notificationDate =  soap_entry.b("NotificationDate").toString();
                    }
                    if ( ! soap_entry.b("isNotificationDate").toString().equals("anyType{}")){
                        soap_entry.b("isNotificationDate").toString();
                    }
                }
                else{
                    soap_entry.b("NotLogin").toString();
                }
            }catch (Exception s){
                // The message is logged under the tag ErrorFromIgnored and the loop goes on,
                // storing the item below.
                Log.v("ErrorFromIgnored", s.getMessage().toString());
            }

            ff[i] = f;
        }
        return ff;
    }

    ////////////////////////// All Cases Parse support method //////////////////////////
    public static CaseRecord[] parseCases(f.a.e.i response) {
        // This parser has no try, so an exception from any read ends the whole parse. getCases,
        // getActiveCases and search catch it and return null, and no partial array is returned.
        int soap_count = response.a();
        CaseRecord[] case_array = new CaseRecord[soap_count];

        for (int i = 0; i < soap_count; i++) {

            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            CaseRecord case_item = new CaseRecord();

            // An entry with one or two properties is treated as a NotLogin reply. Only error is
            // set on that CaseRecord.
            if(soap_entry.a() != 1 && soap_entry.a() != 2){
                // The chained assignment gives caseNumber and caseType the same CaseFullName text.
                case_item.caseNumber = case_item.caseType = soap_entry.getProperty("CaseFullName").toString();
                case_item.id = soap_entry.getProperty("CaseID").toString();
                // "anyType{}" marks an empty value; it is shown as "-"
                boolean hasParty1 = soap_entry.b("Party1").toString().equals("anyType{}");
                case_item.plaintiff = hasParty1 ? "-" : soap_entry.getProperty("Party1").toString();

                boolean hasParty2 = soap_entry.b("Party2").toString().equals("anyType{}");
                case_item.defendant = hasParty2 ? "-" : soap_entry.getProperty("Party2").toString();

                // caseSubject takes CaseCharges without the "anyType{}" check, so that value is
                // kept as the literal text.
                String charges = soap_entry.b("CaseCharges").toString();
                case_item.caseSubject = charges;

                boolean hasHearingDate = soap_entry.b("HearingDate").toString().equals("anyType{}");
                case_item.nextSession = hasHearingDate ? "-" : soap_entry.getProperty("HearingDate").toString();

                boolean hasJudgeDate = soap_entry.b("JudgeDate").toString().equals("anyType{}");
                // Each field below follows the same rule: "anyType{}" becomes "-", otherwise the
                // text is copied. Some read through b and some through getProperty with the same
                // name.
                case_item.judgeDate = hasJudgeDate ? "-" : soap_entry.b("JudgeDate").toString();

                boolean hasJudgementPref = soap_entry.b("JudgementPref").toString().equals("anyType{}");
                case_item.judgementPref = hasJudgementPref ? "-" : soap_entry.b("JudgementPref").toString();

                boolean hasCaseValues = soap_entry.b("CaseValues").toString().equals("anyType{}");
                case_item.caseValues = hasCaseValues ? "-" : soap_entry.b("CaseValues").toString();

                boolean hasFeetypeName = soap_entry.b("FeetypeName").toString().equals("anyType{}");
                case_item.feeTypeName = hasFeetypeName ? "-" : soap_entry.b("FeetypeName").toString();

                boolean hasJudgementType = soap_entry.b("JudgementType").toString().equals("anyType{}");
                case_item.judgementType = hasJudgementType ? "-" : soap_entry.b("JudgementType").toString();

                boolean hasJudjeName = soap_entry.b("JudjeName").toString().equals("anyType{}");
                case_item.presidingJudge = hasJudjeName ? "-" : soap_entry.getProperty("JudjeName").toString();

                boolean hasNotes2 = soap_entry.b("Notes").toString().equals("anyType{}");
                case_item.notes = hasNotes2 ? "-" : soap_entry.b("Notes").toString();

                boolean hasParty1Attrs = soap_entry.b("Party1Attrs").toString().equals("anyType{}");
                case_item.plaintiffLawyer = hasParty1Attrs ? "-" : soap_entry.getProperty("Party1Attrs").toString();

                boolean hasParty2Attrs = soap_entry.b("Party2Attrs").toString().equals("anyType{}");
                case_item.defendantLawyer = hasParty2Attrs ? "-" : soap_entry.getProperty("Party2Attrs").toString();

                boolean hasPoliceInfo = soap_entry.b("PoliceInfo").toString().equals("anyType{}");
                case_item.policeInfo = hasPoliceInfo ? "-" : soap_entry.b("PoliceInfo").toString();

                boolean hasPROSInfo = soap_entry.b("PROSInfo").toString().equals("anyType{}");
                case_item.prosecutionInfo = hasPROSInfo ? "-" : soap_entry.getProperty("PROSInfo").toString();

                boolean hasTotalFeesing = soap_entry.b("TotalFees").toString().equals("anyType{}");
                if (!hasTotalFeesing) {
                    soap_entry.b("TotalFees").toString();
                }

                boolean hasStatusName = soap_entry.b("StatusName").toString().equals("anyType{}");
                case_item.caseStatus = hasStatusName ? "-" : soap_entry.getProperty("StatusName").toString();

                boolean hasRegDate = soap_entry.b("RegDate").toString().equals("anyType{}");
                case_item.caseDate = hasRegDate ? "-" : soap_entry.getProperty("RegDate").toString();

                boolean hasPartyTypeName1 = soap_entry.b("PartyTypeName1").toString().equals("anyType{}");
                case_item.partyTypeName1 = hasPartyTypeName1 ? "-" : soap_entry.b("PartyTypeName1").toString();

                boolean hasPartyTypeName2 = soap_entry.b("PartyTypeName2").toString().equals("anyType{}");
                case_item.partyTypeName2 = hasPartyTypeName2 ? "-" : soap_entry.b("PartyTypeName2").toString();
                // c returns an Integer or null. When it is non-null, a(index) supplies the value,
                // and a null value there gives "". A null index gives "-", so the two cases stay
                // distinguishable in partyTypeName.
                Integer propertyIndex = soap_entry.c("PartyTypeName");
                String partyTypeName;
                if (propertyIndex != null) {
                    Object propertyValue = soap_entry.a(propertyIndex);
                    partyTypeName = (propertyValue != null) ? propertyValue.toString() : "";
                } else {
                    partyTypeName = "-";
                }
                case_item.partyTypeName = partyTypeName;

            }
            else{
                // With no try here, an exception from reading NotLogin also ends the whole parse.
                String s = soap_entry.b("NotLogin").toString();
                case_item.error = s;
            }

            case_array[i] = case_item;
        }
        return case_array;
    }

    ////////////////////////// Attachments Parse support method //////////////////////////
    public static DataRecord[] parseAttachments(f.a.e.i response) {
        // Each entry becomes a DataRecord: key from ID and value from AttachType, with "" for
        // "anyType{}". When a() is 1 or 2, label gets NotLogin.
        int soap_count = response.a();
        DataRecord[] attachments = new DataRecord[soap_count];

        for (int i = 0; i < soap_count; i++) {

            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            DataRecord attch = new DataRecord();

            // The catch is empty, so an entry whose reads fail is still stored with whatever was
            // set before the exception.
            try{
                if(soap_entry.a() != 1 && soap_entry.a() != 2){
                    attch.key = soap_entry.getProperty("ID").toString();
                    soap_entry.b("CaseID").toString();
                    String temp = soap_entry.b("AttachType").toString();
                    attch.value = temp.equals("anyType{}") ? "" : soap_entry.b("AttachType").toString();
                    if (!soap_entry.b("FileExtention").toString().equals("anyType{}")) {
                        soap_entry.b("FileExtention").toString();
                    }
                    if (!soap_entry.b("ImagePath2").toString().equals("anyType{}")) {
                        soap_entry.b("ImagePath2").toString();
                    }
                }
                else{
                    attch.label = soap_entry.getProperty("NotLogin").toString();
                }

            }catch (Exception e){

            }

                attachments[i] = attch;
        }
        return attachments;
    }

    ////////////////////////// Get Courts Parse support method //////////////////////////
    public static Court[] parseCourts(f.a.e.i response) {
        // Each Court gets its own new CaseType, built from CaseTypeID and CaseTypeName of the same
        // entry. A NotLogin entry fills error instead.
        int soap_count = response.a();
        Court[] court_array = new Court[soap_count];

        for (int i = 0; i < soap_count; i++) {
            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            Court court_item = new Court();
            CaseType caseType_item = new CaseType();

            try{
                if(soap_entry.a() != 1 && soap_entry.a() != 2) {
                    // CourtID and CaseTypeID go through Integer.parseInt. A non-numeric value
                    // throws NumberFormatException, which the empty catch swallows. If CaseTypeID
                    // fails after id and name are set, the Court keeps those but caseType is never
                    // assigned.
                    int cid = Integer.parseInt(soap_entry.b("CourtID").toString());
                    court_item.id = cid;
                    court_item.name = soap_entry.b("CourtName").toString();

                    int typeID = Integer.parseInt(soap_entry.b("CaseTypeID").toString());
                    caseType_item.id = typeID;
                    caseType_item.name = soap_entry.b("CaseTypeName").toString();

                    court_item.caseType = caseType_item;

                }
                else{
                    String s = soap_entry.b("NotLogin").toString();
                    court_item.error = s;
                }
            }catch (Exception e){
            }

            // The Court is stored whatever happened in the try, so the array length always equals
            // response.a().
            court_array[i] = court_item;
        }

        return court_array;
    }

    ////////////////////////// Secretariat Parse support method //////////////////////////
    public static Secretariat[] parseSecretariats(f.a.e.i response) {
        // One Secretariat per entry, stored even when a read threw in the empty catch.
        // secretariatId is copied as it is, and every other field becomes "-" on "anyType{}".
        int soap_count = response.a();
        Secretariat[] secArray = new Secretariat[soap_count];

        for (int i = 0; i < soap_count; i++) {

            f.a.e.i soap_entry = (f.a.e.i) response.a(i);
            Secretariat sec = new Secretariat();

            try{
                if(soap_entry.a() != 1 && soap_entry.a() != 2) {

                    sec.secretariatId = soap_entry.b("SecretariatID").toString();

                    // The names are passed exactly as written here, including amount, Currname,
                    // statusid and caseid, so editing their spelling or case changes the argument
                    // b receives.
                    if ( soap_entry.b("PayCourtSheetDate").toString().equals("anyType{}")){
                        sec.payCourtSheetDate ="-";

                    }else{
                        sec.payCourtSheetDate  = soap_entry.b("PayCourtSheetDate").toString();
                    }

                    if ( soap_entry.b("PartyName").toString().equals("anyType{}")){
                        sec.partyName ="-";

                    }else{
                        sec.partyName  = soap_entry.b("PartyName").toString();
                    }

                    if ( soap_entry.b("amount").toString().equals("anyType{}")){
                        sec.amount ="-";

                    }else{
                        sec.amount  = soap_entry.b("amount").toString();

                    }

                    if ( soap_entry.b("Currname").toString().equals("anyType{}")){
                        sec.currName ="-";
                    }else{
                        sec.currName  = soap_entry.b("Currname").toString();
                    }

                    if ( soap_entry.b("RequestForPay").toString().equals("anyType{}")){
                        sec.requestForPay ="-";
                    }else{
                        sec.requestForPay  = soap_entry.b("RequestForPay").toString();
                    }

                    if ( soap_entry.b("PayCourtSheet").toString().equals("anyType{}")){
                        sec.payCourtSheet ="-";
                    }else{
                        sec.payCourtSheet  = soap_entry.b("PayCourtSheet").toString();
                    }

                    if ( soap_entry.b("CaseNo").toString().equals("anyType{}")){
                        sec.caseNo ="-";
                    }else{
                        sec.caseNo  = soap_entry.b("CaseNo").toString();
                    }

                    if ( soap_entry.b("RetBankSheet").toString().equals("anyType{}")){
                        sec.retBankSheet ="-";
                    }else{
                        sec.retBankSheet  = soap_entry.b("RetBankSheet").toString();
                    }

                    if ( soap_entry.b("ProposedDate").toString().equals("anyType{}")){
                        sec.proposedDate ="-";
                    }else{
                        sec.proposedDate = soap_entry.b("ProposedDate").toString();
                    }


                    if ( soap_entry.b("isPaid").toString().equals("anyType{}")){
                        sec.isPaid ="-";
                    }else{
                        sec.isPaid = soap_entry.b("isPaid").toString();
                    }

                    if ( soap_entry.b("AttrID").toString().equals("anyType{}")){
                        sec.attrId ="-";
                    }else{
                        sec.attrId = soap_entry.b("AttrID").toString();
                    }

                    if ( soap_entry.b("statusid").toString().equals("anyType{}")){
                        sec.statusId ="-";
                    }else{
                        sec.statusId = soap_entry.b("statusid").toString();
                    }
                    if ( soap_entry.b("caseid").toString().equals("anyType{}")){
                        sec.caseId ="-";
                    }else{
                        sec.caseId = soap_entry.b("caseid").toString();
                    }

                }
                else{
                    // error holds the NotLogin text, the same field name used for that case by
                    // parseCases, parseHearings and parseCourts.
                    sec.error =  soap_entry.getProperty("NotLogin").toString();
                }
            }catch (Exception e){

            }

            secArray[i] = sec;
        }
        return secArray;
    }

    ////////////////////////// GetHearingCase Request //////////////////////////
    public CaseItem[] getHearingCase(int ser, int year, int court_id, int caseType, UserInfo user) {
        // Wire order is ID (user.refId), Ser, Year, CourtID, CaseTypeID. The local variable names
        // do not follow these, so go by the strings given to b. The reply goes through
        // parseHearings.
        CaseItem[] hering = null;
        String soap_method_Name = SOAP_ACTION + "GetHearingCase";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetHearingCase");
        h argSer = new h();
        argSer.b = "ID";
        argSer.e = user.refId;
        argSer.f = String.class;
        request.d.add(argSer);

        h argYear = new h();
        argYear.b = "Ser";
        argYear.e = ser;
        argYear.f = Integer.class;
        request.d.add(argYear);

        h argType = new h();
        argType.b = "Year";
        argType.e = year;
        argType.f = Integer.class;
        request.d.add(argType);

        h argCourt = new h();
        argCourt.b = "CourtID";
        argCourt.e = court_id;
        argCourt.f = Integer.class;
        request.d.add(argCourt);

        h argCyear = new h();
        argCyear.b = "CaseTypeID";
        argCyear.e = caseType;
        argCyear.f = Integer.class;
        request.d.add(argCyear);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            hering = parseHearings((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hering;
    }

    ////////////////////////// get Courts Request //////////////////////////
    public Court[] getCourts(UserInfo user){

        // Sends user.refId as ID and returns the parseCourts array, or null when anything in the
        // try throws.
        Court[] court_array = null;

        String soap_method_Name = SOAP_ACTION + "GetCourts";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "GetCourts");
        h argID = new h();
        argID.b = "ID";
        argID.e = user.refId;
        argID.f = String.class;
        request.d.add(argID);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            court_array = parseCourts((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return court_array;
    }

    ////////////////////////// Search Request //////////////////////////
    public CaseRecord[] search(int ser, int year, int court_id,
                                    int caseType, int binding, UserInfo user) {
        // Same five arguments as getHearingCase plus isbinding as an Integer. The reply goes
        // through parseCases, so the local named attachments holds CaseRecords.
        CaseRecord[] attachments = null;
        // The SOAP method name is "search" in lower case. It is appended to SOAP_ACTION and passed
        // to f.a.e.i as written, so its spelling must match the server's operation.
        String soap_method_Name = SOAP_ACTION + "search";

        f.a.e.i request = new f.a.e.i(SOAP_ACTION, "search");
        h argSer = new h();
        argSer.b = "ID";
        argSer.e = user.refId;
        argSer.f = String.class;
        request.d.add(argSer);

        h argYear = new h();
        argYear.b = "Ser";
        argYear.e = ser;
        argYear.f = Integer.class;
        request.d.add(argYear);

        h argType = new h();
        argType.b = "Year";
        argType.e = year;
        argType.f = Integer.class;
        request.d.add(argType);

        h argCourt = new h();
        argCourt.b = "CourtID";
        argCourt.e = court_id;
        argCourt.f = Integer.class;
        request.d.add(argCourt);

        h argCyear = new h();
        argCyear.b = "CaseTypeID";
        argCyear.e = caseType;
        argCyear.f = Integer.class;
        request.d.add(argCyear);

        h argBinding = new h();
        argBinding.b = "isbinding";
        argBinding.e = binding;
        argBinding.f = Integer.class;
        request.d.add(argBinding);

        k envelope = new k(110);
        envelope.n = true;
        envelope.b = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(soap_method_Name, envelope);

            attachments = parseCases((f.a.e.i) envelope.a());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return attachments;
    }
}
