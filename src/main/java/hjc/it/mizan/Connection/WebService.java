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

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Client for the remote SOAP service. Every request method builds a fresh request and a fresh auth
 * header on each call. The array and String methods return null when the call or the parsing
 * throws. The int methods return 0 in that case.
 */
public class WebService {

    static {
        // This static block runs when the class is initialised, before any instance field
        // initializer. The native library is therefore loaded before getNativeKey1 and
        // getNativeKey2 are called to compute URL and SOAP_ACTION.
        System.loadLibrary("keys");
    }

    public native String getNativeKey1();
    public native String getNativeKey2();


    /**
     * Computed once per instance by Base64-decoding the native string with the DEFAULT flag (0).
     * The bytes become a String in the platform default charset.
     */
    public String URL = new String(Base64.decode(getNativeKey1(), 0));
    /**
     * SOAP_ACTION has two uses. It is the first argument to every request and header element
     * constructor, and it is the prefix of every action name. For example, SOAP_ACTION +
     * "GetCases" is the action used by getCases.
     */
    public String SOAP_ACTION = new String(Base64.decode(getNativeKey2(), 0));

    ////////////////////////// Authentication Request //////////////////////////
    public final Element buildAuthRequest(String username, String password, String userType_id, String macAddress, String deviceName) {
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

        Node macAddressEl = new f.b.b.a_2().createElement(SOAP_ACTION, "MacAddress");
        macAddressEl.addChild(Node.TEXT, macAddress);
        soapHeader.addChild(Node.ELEMENT, macAddressEl);

        Node deviceNameEl = new f.b.b.a_2().createElement(SOAP_ACTION, "DeviceName");
        deviceNameEl.addChild(Node.TEXT, deviceName);
        soapHeader.addChild(Node.ELEMENT, deviceNameEl);

        return soapHeader;
    }

    ////////////////////////// Login Parse support method //////////////////////////
    public static UserInfo parseUser(SoapObject obj) {
        UserInfo user = new UserInfo();

        String temp = obj.getProperty("Username").toString();


        user.userName = temp;
        user.userTypeId = obj.getProperty("UserTypeID").toString();
        user.userId = obj.getProperty("UserID").toString();
        user.refId = obj.getProperty("RefID").toString();

        boolean hasLastLogin = obj.getProperty("LastLogin").toString().equals("anyType{}");
        user.lastLogin = hasLastLogin ? "-" : obj.getProperty("LastLogin").toString();

        return user;
    }

    ////////////////////////// get All Cases Request //////////////////////////
    public CaseRecord[] getCases(int n, int m, UserInfo user) {
        CaseRecord[] cases = null;
        String soap_method_Name = SOAP_ACTION + "GetCases";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetCases");
        PropertyInfo argPartyID = new PropertyInfo();
        argPartyID.name = "partyID";
        argPartyID.value = user.refId;
        argPartyID.type = String.class;
        request.addProperty(argPartyID);

        PropertyInfo argN = new PropertyInfo();
        argN.name = "n";
        argN.value = n;
        argN.type = Integer.class;
        request.addProperty(argN);

        PropertyInfo argM = new PropertyInfo();
        argM.name = "m";
        argM.value = m;
        argM.type = Integer.class;
        request.addProperty(argM);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        // UserInfo.password is read from the class, not from user. Every request therefore carries the
        // same password whichever UserInfo is passed.
        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            // The cast to SoapObject sits inside the try, so a reply of any other shape also ends in
            // null.
            cases = parseCases((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return cases;
    }

    // Get active cases by party id
    public CaseRecord[] getActiveCases(int n, int m, UserInfo user) {
        CaseRecord[] cases = null;
        String soap_method_Name = SOAP_ACTION + "GetCasesActive";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetCasesActive");
        PropertyInfo argPartyID = new PropertyInfo();
        argPartyID.name = "partyID";
        argPartyID.value = user.refId;
        argPartyID.type = String.class;
        request.addProperty(argPartyID);

        PropertyInfo argN = new PropertyInfo();
        argN.name = "n";
        argN.value = n;
        argN.type = Integer.class;
        request.addProperty(argN);

        PropertyInfo argM = new PropertyInfo();
        argM.name = "m";
        argM.value = m;
        argM.type = Integer.class;
        request.addProperty(argM);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            cases = parseCases((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return cases;
    }

    ////////////////////////// get Case Hearings Request //////////////////////////
    public CaseItem[] getHearings(String caseid, UserInfo user) {
        CaseItem[] hearings = null;
        String soap_method_Name = SOAP_ACTION + "GetHearing";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetHearing");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "Case";
        argCase.value = caseid;
        argCase.type = String.class;
        request.addProperty(argCase);

        PropertyInfo argRefID = new PropertyInfo();
        argRefID.name = "RefID";
        argRefID.value = user.refId;
        argRefID.type = String.class;
        request.addProperty(argRefID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            hearings = parseHearings((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hearings;
    }

    ////////////////////////// get Attachments Request //////////////////////////
    public DataRecord[] getAttachments(String caseid, UserInfo user) {
        DataRecord[] attachments = null;
        String soap_method_Name = SOAP_ACTION + "GetAttachments";
        SoapObject request = new SoapObject(SOAP_ACTION, "GetAttachments");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "Case";
        argCase.value = caseid;
        argCase.type = String.class;
        request.addProperty(argCase);

        PropertyInfo argRefID = new PropertyInfo();
        argRefID.name = "RefID";
        argRefID.value = user.refId;
        argRefID.type = String.class;
        request.addProperty(argRefID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

             attachments = parseAttachments((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return attachments;
    }

    ////////////////////////// get Daily Hearings Request //////////////////////////
    public CaseItem[] getDailyHearings(String date, UserInfo user){
        CaseItem[] hearings = null;
        String soap_method_Name = SOAP_ACTION + "GetDailyHearing";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetDailyHearing");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "ID";
        argCase.value = user.refId;
        argCase.type = String.class;
        request.addProperty(argCase);

        PropertyInfo argDate = new PropertyInfo();
        argDate.name = "date";
        argDate.value = date;
        argDate.type = String.class;
        request.addProperty(argDate);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            hearings = parseHearings((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hearings;
    }

    ////////////////////////// GetNotNotified Request //////////////////////////
    public NotificationItem[] getNotNotified(UserInfo user) {
        NotificationItem[] notNotifed = null;
        String soap_method_Name = SOAP_ACTION + "GetNotNotified";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetNotNotified");
        PropertyInfo Refid = new PropertyInfo();
        Refid.name = "Refid";
        Refid.value = user.refId;
        Refid.type = Long.class;
        request.addProperty(Refid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            notNotifed = parseNotifications((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return notNotifed;
    }

    ////////////////////////// GetRetSecByCaseID Request //////////////////////////
    public Secretariat[] getRetSecByCaseId(long caseId, long ser, long year, long courtID, UserInfo user) {
        Secretariat[] secs = null;
        String soap_method_Name = SOAP_ACTION + "GetRetSecByCaseID";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetRetSecByCaseID");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "Case";
        argCase.value = caseId;
        argCase.type = Long.class;
        request.addProperty(argCase);

        PropertyInfo argRefid = new PropertyInfo();
        argRefid.name = "refid";
        argRefid.value = user.refId;
        argRefid.type = Long.class;
        request.addProperty(argRefid);

        PropertyInfo argSer = new PropertyInfo();
        argSer.name = "ser";
        argSer.value = ser;
        argSer.type = Long.class;
        request.addProperty(argSer);

        PropertyInfo argYear = new PropertyInfo();
        argYear.name = "year";
        argYear.value = year;
        argYear.type = Long.class;
        request.addProperty(argYear);

        PropertyInfo argCourtid = new PropertyInfo();
        argCourtid.name = "courtid";
        argCourtid.value = courtID;
        argCourtid.type = Long.class;
        request.addProperty(argCourtid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            secs = parseSecretariats((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return secs;
    }

    ////////////////////////// GetTopSecs Request //////////////////////////
    public Secretariat[] getTopSecs(int top, UserInfo user) {
        Secretariat[] secs = null;
        String soap_method_Name = SOAP_ACTION + "GetTopSecs";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetTopSecs");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "Top";
        argCase.value = top;
        argCase.type = Long.class;
        request.addProperty(argCase);

        PropertyInfo argRefid = new PropertyInfo();
        argRefid.name = "refid";
        argRefid.value = user.refId;
        argRefid.type = Long.class;
        request.addProperty(argRefid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            secs = parseSecretariats((SoapObject) envelope.getResponse());


        } catch (Exception e) {
            e.printStackTrace();

        }

        return secs;
    }

    // Update the secretariat's request-for-pay value
    public int updateRetSec(long secID, int reqForpay, UserInfo user) {
        int suc = 0;
        String soap_method_Name = SOAP_ACTION + "UpdateRetSec";

        SoapObject request = new SoapObject(SOAP_ACTION, "UpdateRetSec");
        PropertyInfo argCase = new PropertyInfo();
        argCase.name = "SecretariatID";
        argCase.value = secID;
        argCase.type = Long.class;
        request.addProperty(argCase);

        PropertyInfo argRefid = new PropertyInfo();
        argRefid.name = "RequestForPay";
        argRefid.value = reqForpay;
        argRefid.type = int.class;
        request.addProperty(argRefid);

        PropertyInfo username = new PropertyInfo();
        username.name = "usrname";
        username.value = user.userName;
        username.type = String.class;
        request.addProperty(username);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        // The reply text is parsed as an int. A non-numeric reply, or a reply that is not a SoapPrimitive, is
        // caught and gives 0. So 0 can mean both a failure and a server reply of 0.
        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            suc = Integer.parseInt(response.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return suc;
    }

    ////////////////////////// UpdateNotify Request //////////////////////////
    public int updateNotify(String id,String type , UserInfo user) {
        int suc = 0;
        String soap_method_Name = SOAP_ACTION + "UpdateNotify";

        SoapObject request = new SoapObject(SOAP_ACTION, "UpdateNotify");
        PropertyInfo userId = new PropertyInfo();
        userId.name = "id";
        userId.value = id;
        userId.type = String.class;
        request.addProperty(userId);

        PropertyInfo mTo = new PropertyInfo();
        mTo.name = "MobileType";
        mTo.value = type;
        mTo.type = String.class;
        request.addProperty(mTo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        // Same rule as updateRetSec: the reply must be numeric text, and any failure returns 0.
        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            suc = Integer.parseInt(response.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return suc;
    }

    ////////////////////////// Get Hearings Attachments Request //////////////////////////
    public String getHearingsAttachments(String Hid, String caseId, UserInfo user) {
        String link = null;
        String soap_method_Name = SOAP_ACTION + "GetHearingsAtt";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetHearingsAtt");
        PropertyInfo argHid = new PropertyInfo();
        // Hid is sent as a single string under "idarr". Any list format inside it is up to the
        // caller.
        argHid.name = "idarr";
        argHid.value = Hid;
        argHid.type = String.class;
        request.addProperty(argHid);

        PropertyInfo args = new PropertyInfo();
        args.name = "caseid";
        args.value = caseId;
        args.type = String.class;
        request.addProperty(args);

        PropertyInfo id = new PropertyInfo();
        id.name = "id";
        id.value = user.refId;
        id.type = String.class;
        request.addProperty(id);

        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        // The reply text is returned as-is, with no "anyType{}" check. The result is null when the
        // call or the cast to SoapPrimitive throws.
        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            link = response.toString();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return link;
    }

    ////////////////////////// Hearings Parse support method //////////////////////////
    public static CaseItem[] parseHearings(SoapObject response) {
        // The array length always equals the number of child entries. Every slot gets a Hearing,
        // even when parsing that entry throws partway.
        int soap_count = response.getPropertyCount();
        CaseItem[] hearing_array = new CaseItem[soap_count];

        for (int i = 0; i < soap_count; i++) {

            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            CaseItem case_item = new CaseItem();

            // Exceptions are swallowed silently here. A Hearing that failed keeps only the fields
            // set before the failure, and the rest stay as the new object had them.
            try{
                // Entries with one or two properties only carry the NotLogin message
                if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2){
                    case_item.id = soap_entry.getProperty("HearingID").toString();
                    case_item.caseTitle = soap_entry.getProperty("HearingDate").toString();
                    soap_entry.getProperty("EndTime").toString();
                    // An empty EndTypeText or ShiftTypeText becomes "" here, not the "-" used by
                    // the other parsers.
                    String et = soap_entry.getProperty("EndTypeText").toString();
                    boolean endType = et.equals("anyType{}");
                    case_item.endTypeText = endType ? "" : soap_entry.getProperty("EndTypeText").toString();
                    et = soap_entry.getProperty("ShiftTypeText").toString();
                    endType = et.equals("anyType{}");
                    case_item.shiftTypeText = endType ? "" : soap_entry.getProperty("ShiftTypeText").toString();
                    case_item.caseId = soap_entry.getProperty("CaseID").toString();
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
    public static NotificationItem[] parseNotifications(SoapObject response) {
        // Empty fields become "-". NotificationTypeName is copied without the "anyType{}" check.
        int soap_count = response.getPropertyCount();
        NotificationItem[] ff = new NotificationItem[soap_count];

        for (int i = 0; i < soap_count; i++) {
            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            NotificationItem f = new NotificationItem();

            try{
                if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2){

                    soap_entry.getProperty("CaseID").toString();
                    if ( soap_entry.getProperty("CaseNo").toString().equals("anyType{}")){
                        f.caseNo ="-";
                    }else{
                        f.caseNo = soap_entry.getProperty("CaseNo").toString();
                    }
                    if ( soap_entry.getProperty("CourtName").toString().equals("anyType{}")){
                        f.courtName ="-";
                    }else{
                        f.courtName  = soap_entry.getProperty("CourtName").toString();
                    }
                    if ( soap_entry.getProperty("CaseTypeName").toString().equals("anyType{}")){
                        f.caseTypeName ="-";
                    }else{
                        f.caseTypeName  = soap_entry.getProperty("CaseTypeName").toString();
                    }
                    if ( soap_entry.getProperty("CreatedDate").toString().equals("anyType{}")){
                        f.createdDate ="-";
                    }else{
                        f.createdDate  = soap_entry.getProperty("CreatedDate").toString();
                    }
                    f.notificationTypeName  = soap_entry.getProperty("NotificationTypeName").toString();
                    if ( soap_entry.getProperty("notifyID").toString().equals("anyType{}")){
                        f.notifyId ="-";
                    }else{
                        f.notifyId  = soap_entry.getProperty("notifyID").toString();
                    }
                    if ( ! soap_entry.getProperty("NotifyPerson").toString().equals("anyType{}")){
                        soap_entry.getProperty("NotifyPerson").toString();
                    }
                    if ( ! soap_entry.getProperty("Notes").toString().equals("anyType{}")){
                        soap_entry.getProperty("Notes").toString();
                    }
                    // notificationDate defaults to "-" and is replaced only when NotificationDate
                    // has a value.
                    f.notificationDate = "-";

                    if ( ! soap_entry.getProperty("NotificationDate").toString().equals("anyType{}")){
                        f.notificationDate =  soap_entry.getProperty("NotificationDate").toString();
                    }
                    if ( ! soap_entry.getProperty("isNotificationDate").toString().equals("anyType{}")){
                        soap_entry.getProperty("isNotificationDate").toString();
                    }
                }
                else{
                    soap_entry.getProperty("NotLogin").toString();
                }
            }catch (Exception s){
                Log.v("ErrorFromIgnored", s.getMessage().toString());
            }

            ff[i] = f;
        }
        return ff;
    }

    ////////////////////////// All Cases Parse support method //////////////////////////
    public static CaseRecord[] parseCases(SoapObject response) {
        int soap_count = response.getPropertyCount();
        CaseRecord[] case_array = new CaseRecord[soap_count];

        for (int i = 0; i < soap_count; i++) {

            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            CaseRecord case_item = new CaseRecord();

            // An entry with one or two properties is treated as a NotLogin reply. Only error is
            // set on that CaseRecord.
            if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2){
                case_item.caseNumber = case_item.caseType = soap_entry.getProperty("CaseFullName").toString();
                case_item.id = soap_entry.getProperty("CaseID").toString();
                // "anyType{}" marks an empty value; it is shown as "-"
                boolean hasParty1 = soap_entry.getProperty("Party1").toString().equals("anyType{}");
                case_item.plaintiff = hasParty1 ? "-" : soap_entry.getProperty("Party1").toString();

                boolean hasParty2 = soap_entry.getProperty("Party2").toString().equals("anyType{}");
                case_item.defendant = hasParty2 ? "-" : soap_entry.getProperty("Party2").toString();

                // CaseCharges is not checked for "anyType{}", so that text can reach caseCharges
                // unchanged.
                String charges = soap_entry.getProperty("CaseCharges").toString();
                case_item.caseSubject = charges;

                boolean hasHearingDate = soap_entry.getProperty("HearingDate").toString().equals("anyType{}");
                case_item.nextSession = hasHearingDate ? "-" : soap_entry.getProperty("HearingDate").toString();

                boolean hasJudgeDate = soap_entry.getProperty("JudgeDate").toString().equals("anyType{}");
                case_item.judgeDate = hasJudgeDate ? "-" : soap_entry.getProperty("JudgeDate").toString();

                boolean hasJudgementPref = soap_entry.getProperty("JudgementPref").toString().equals("anyType{}");
                case_item.judgementPref = hasJudgementPref ? "-" : soap_entry.getProperty("JudgementPref").toString();

                boolean hasCaseValues = soap_entry.getProperty("CaseValues").toString().equals("anyType{}");
                case_item.caseValues = hasCaseValues ? "-" : soap_entry.getProperty("CaseValues").toString();

                boolean hasFeetypeName = soap_entry.getProperty("FeetypeName").toString().equals("anyType{}");
                case_item.feeTypeName = hasFeetypeName ? "-" : soap_entry.getProperty("FeetypeName").toString();

                boolean hasJudgementType = soap_entry.getProperty("JudgementType").toString().equals("anyType{}");
                case_item.judgementType = hasJudgementType ? "-" : soap_entry.getProperty("JudgementType").toString();

                boolean hasJudjeName = soap_entry.getProperty("JudjeName").toString().equals("anyType{}");
                case_item.presidingJudge = hasJudjeName ? "-" : soap_entry.getProperty("JudjeName").toString();

                boolean hasNotes2 = soap_entry.getProperty("Notes").toString().equals("anyType{}");
                case_item.notes = hasNotes2 ? "-" : soap_entry.getProperty("Notes").toString();

                boolean hasParty1Attrs = soap_entry.getProperty("Party1Attrs").toString().equals("anyType{}");
                case_item.plaintiffLawyer = hasParty1Attrs ? "-" : soap_entry.getProperty("Party1Attrs").toString();

                boolean hasParty2Attrs = soap_entry.getProperty("Party2Attrs").toString().equals("anyType{}");
                case_item.defendantLawyer = hasParty2Attrs ? "-" : soap_entry.getProperty("Party2Attrs").toString();

                boolean hasPoliceInfo = soap_entry.getProperty("PoliceInfo").toString().equals("anyType{}");
                case_item.policeInfo = hasPoliceInfo ? "-" : soap_entry.getProperty("PoliceInfo").toString();

                boolean hasPROSInfo = soap_entry.getProperty("PROSInfo").toString().equals("anyType{}");
                case_item.prosecutionInfo = hasPROSInfo ? "-" : soap_entry.getProperty("PROSInfo").toString();

                boolean hasTotalFeesing = soap_entry.getProperty("TotalFees").toString().equals("anyType{}");
                if (!hasTotalFeesing) {
                    soap_entry.getProperty("TotalFees").toString();
                }

                boolean hasStatusName = soap_entry.getProperty("StatusName").toString().equals("anyType{}");
                case_item.caseStatus = hasStatusName ? "-" : soap_entry.getProperty("StatusName").toString();

                boolean hasRegDate = soap_entry.getProperty("RegDate").toString().equals("anyType{}");
                case_item.caseDate = hasRegDate ? "-" : soap_entry.getProperty("RegDate").toString();

                boolean hasPartyTypeName1 = soap_entry.getProperty("PartyTypeName1").toString().equals("anyType{}");
                case_item.partyTypeName1 = hasPartyTypeName1 ? "-" : soap_entry.getProperty("PartyTypeName1").toString();

                boolean hasPartyTypeName2 = soap_entry.getProperty("PartyTypeName2").toString().equals("anyType{}");
                case_item.partyTypeName2 = hasPartyTypeName2 ? "-" : soap_entry.getProperty("PartyTypeName2").toString();
                // PartyTypeName has three outcomes. If c returns null, the value is "-". If the
                // value read at that index is null, it is "". Otherwise it is the value's text.
                Integer propertyIndex = soap_entry.propertyIndex("PartyTypeName");
                String partyTypeName;
                if (propertyIndex != null) {
                    Object propertyValue = soap_entry.getProperty(propertyIndex);
                    partyTypeName = (propertyValue != null) ? propertyValue.toString() : "";
                } else {
                    partyTypeName = "-";
                }
                case_item.partyTypeName = partyTypeName;

            }
            else{
                String s = soap_entry.getProperty("NotLogin").toString();
                case_item.error = s;
            }

            case_array[i] = case_item;
        }
        return case_array;
    }

    ////////////////////////// Attachments Parse support method //////////////////////////
    public static DataRecord[] parseAttachments(SoapObject response) {
        // The array has one slot per child entry, and a failed entry still yields an Attachment.
        // Only the fields set before the failure are filled.
        int soap_count = response.getPropertyCount();
        DataRecord[] attachments = new DataRecord[soap_count];

        for (int i = 0; i < soap_count; i++) {

            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            DataRecord attch = new DataRecord();

            try{
                if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2){
                    attch.key = soap_entry.getProperty("ID").toString();
                    soap_entry.getProperty("CaseID").toString();
                    String temp = soap_entry.getProperty("AttachType").toString();
                    // An empty AttachType becomes "", not "-".
                    attch.value = temp.equals("anyType{}") ? "" : soap_entry.getProperty("AttachType").toString();
                    if (!soap_entry.getProperty("FileExtention").toString().equals("anyType{}")) {
                        soap_entry.getProperty("FileExtention").toString();
                    }
                    if (!soap_entry.getProperty("ImagePath2").toString().equals("anyType{}")) {
                        soap_entry.getProperty("ImagePath2").toString();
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
    public static Court[] parseCourts(SoapObject response) {
        int soap_count = response.getPropertyCount();
        Court[] court_array = new Court[soap_count];

        for (int i = 0; i < soap_count; i++) {
            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            Court court_item = new Court();
            // Each entry gets its own CaseType, so no CaseType instance is shared between Court
            // objects.
            CaseType caseType_item = new CaseType();

            try{
                // CourtID and CaseTypeID go through Integer.parseInt. A non-numeric value,
                // "anyType{}" included, throws NumberFormatException, which the catch swallows.
                if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2) {
                    // If CourtID fails to parse, nothing on court_item is set here. If only
                    // CaseTypeID fails, id and name are already set, but caseType is left as the
                    // new Court had it.
                    int cid = Integer.parseInt(soap_entry.getProperty("CourtID").toString());
                    court_item.id = cid;
                    court_item.name = soap_entry.getProperty("CourtName").toString();

                    int typeID = Integer.parseInt(soap_entry.getProperty("CaseTypeID").toString());
                    caseType_item.id = typeID;
                    caseType_item.name = soap_entry.getProperty("CaseTypeName").toString();

                    court_item.caseType = caseType_item;

                }
                else{
                    String s = soap_entry.getProperty("NotLogin").toString();
                    court_item.error = s;
                }
            }catch (Exception e){
            }

            court_array[i] = court_item;
        }

        return court_array;
    }

    ////////////////////////// Secretariat Parse support method //////////////////////////
    public static Secretariat[] parseSecretariats(SoapObject response) {
        // Every field except SecretariatID turns "anyType{}" into "-". SecretariatID is copied as
        // sent.
        int soap_count = response.getPropertyCount();
        Secretariat[] secArray = new Secretariat[soap_count];

        for (int i = 0; i < soap_count; i++) {

            SoapObject soap_entry = (SoapObject) response.getProperty(i);
            Secretariat sec = new Secretariat();

            // A failure on one entry is swallowed. That record keeps only the fields set before
            // the failure, and the loop continues.
            try{
                if(soap_entry.getPropertyCount() != 1 && soap_entry.getPropertyCount() != 2) {

                    sec.secretariatId = soap_entry.getProperty("SecretariatID").toString();

                    if ( soap_entry.getProperty("PayCourtSheetDate").toString().equals("anyType{}")){
                        sec.payCourtSheetDate ="-";

                    }else{
                        sec.payCourtSheetDate  = soap_entry.getProperty("PayCourtSheetDate").toString();
                    }

                    if ( soap_entry.getProperty("PartyName").toString().equals("anyType{}")){
                        sec.partyName ="-";

                    }else{
                        sec.partyName  = soap_entry.getProperty("PartyName").toString();
                    }

                    if ( soap_entry.getProperty("amount").toString().equals("anyType{}")){
                        sec.amount ="-";

                    }else{
                        sec.amount  = soap_entry.getProperty("amount").toString();

                    }

                    if ( soap_entry.getProperty("Currname").toString().equals("anyType{}")){
                        sec.currName ="-";
                    }else{
                        sec.currName  = soap_entry.getProperty("Currname").toString();
                    }

                    if ( soap_entry.getProperty("RequestForPay").toString().equals("anyType{}")){
                        sec.requestForPay ="-";
                    }else{
                        sec.requestForPay  = soap_entry.getProperty("RequestForPay").toString();
                    }

                    if ( soap_entry.getProperty("PayCourtSheet").toString().equals("anyType{}")){
                        sec.payCourtSheet ="-";
                    }else{
                        sec.payCourtSheet  = soap_entry.getProperty("PayCourtSheet").toString();
                    }

                    if ( soap_entry.getProperty("CaseNo").toString().equals("anyType{}")){
                        sec.caseNo ="-";
                    }else{
                        sec.caseNo  = soap_entry.getProperty("CaseNo").toString();
                    }

                    if ( soap_entry.getProperty("RetBankSheet").toString().equals("anyType{}")){
                        sec.retBankSheet ="-";
                    }else{
                        sec.retBankSheet  = soap_entry.getProperty("RetBankSheet").toString();
                    }

                    if ( soap_entry.getProperty("ProposedDate").toString().equals("anyType{}")){
                        sec.proposedDate ="-";
                    }else{
                        sec.proposedDate = soap_entry.getProperty("ProposedDate").toString();
                    }


                    if ( soap_entry.getProperty("isPaid").toString().equals("anyType{}")){
                        sec.isPaid ="-";
                    }else{
                        sec.isPaid = soap_entry.getProperty("isPaid").toString();
                    }

                    if ( soap_entry.getProperty("AttrID").toString().equals("anyType{}")){
                        sec.attrId ="-";
                    }else{
                        sec.attrId = soap_entry.getProperty("AttrID").toString();
                    }

                    if ( soap_entry.getProperty("statusid").toString().equals("anyType{}")){
                        sec.statusId ="-";
                    }else{
                        sec.statusId = soap_entry.getProperty("statusid").toString();
                    }
                    if ( soap_entry.getProperty("caseid").toString().equals("anyType{}")){
                        sec.caseId ="-";
                    }else{
                        sec.caseId = soap_entry.getProperty("caseid").toString();
                    }

                }
                else{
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
        CaseItem[] hering = null;
        String soap_method_Name = SOAP_ACTION + "GetHearingCase";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetHearingCase");
        PropertyInfo argSer = new PropertyInfo();
        argSer.name = "ID";
        argSer.value = user.refId;
        argSer.type = String.class;
        request.addProperty(argSer);

        PropertyInfo argYear = new PropertyInfo();
        argYear.name = "Ser";
        argYear.value = ser;
        argYear.type = Integer.class;
        request.addProperty(argYear);

        PropertyInfo argType = new PropertyInfo();
        argType.name = "Year";
        argType.value = year;
        argType.type = Integer.class;
        request.addProperty(argType);

        PropertyInfo argCourt = new PropertyInfo();
        argCourt.name = "CourtID";
        argCourt.value = court_id;
        argCourt.type = Integer.class;
        request.addProperty(argCourt);

        PropertyInfo argCyear = new PropertyInfo();
        argCyear.name = "CaseTypeID";
        argCyear.value = caseType;
        argCyear.type = Integer.class;
        request.addProperty(argCyear);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            hering = parseHearings((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hering;
    }

    ////////////////////////// get Courts Request //////////////////////////
    public Court[] getCourts(UserInfo user){

        Court[] court_array = null;

        String soap_method_Name = SOAP_ACTION + "GetCourts";

        SoapObject request = new SoapObject(SOAP_ACTION, "GetCourts");
        PropertyInfo argID = new PropertyInfo();
        argID.name = "ID";
        argID.value = user.refId;
        argID.type = String.class;
        request.addProperty(argID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);
        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            court_array = parseCourts((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return court_array;
    }

    ////////////////////////// Search Request //////////////////////////
    public CaseRecord[] search(int ser, int year, int court_id,
                                    int caseType, int binding, UserInfo user) {
        CaseRecord[] attachments = null;
        String soap_method_Name = SOAP_ACTION + "search";

        SoapObject request = new SoapObject(SOAP_ACTION, "search");
        PropertyInfo argSer = new PropertyInfo();
        argSer.name = "ID";
        argSer.value = user.refId;
        argSer.type = String.class;
        request.addProperty(argSer);

        PropertyInfo argYear = new PropertyInfo();
        argYear.name = "Ser";
        argYear.value = ser;
        argYear.type = Integer.class;
        request.addProperty(argYear);

        PropertyInfo argType = new PropertyInfo();
        argType.name = "Year";
        argType.value = year;
        argType.type = Integer.class;
        request.addProperty(argType);

        PropertyInfo argCourt = new PropertyInfo();
        argCourt.name = "CourtID";
        argCourt.value = court_id;
        argCourt.type = Integer.class;
        request.addProperty(argCourt);

        PropertyInfo argCyear = new PropertyInfo();
        argCyear.name = "CaseTypeID";
        argCyear.value = caseType;
        argCyear.type = Integer.class;
        request.addProperty(argCyear);

        PropertyInfo argBinding = new PropertyInfo();
        argBinding.name = "isbinding";
        argBinding.value = binding;
        argBinding.type = Integer.class;
        request.addProperty(argBinding);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        Element authHeader = buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
        envelope.headerOut = new Element[]{authHeader};

        HttpTransportSE androidHttpTransport_2 = new HttpTransportSE(URL);

        try {
            androidHttpTransport_2.call(soap_method_Name, envelope);

            attachments = parseCases((SoapObject) envelope.getResponse());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return attachments;
    }
}
