/*
 * Plain holder with public string fields, all null until filled. NotificationAdapter builds each
 * row's title and description from them.
 */
package app.data.prefs;

/**
 * A notice to a lawyer that is not confirmed yet, as WebService.parseNotifications fills it.
 */
public class NotificationItem {
    public String notifyId;
    public String caseNo;
    public String courtName;
    public String caseTypeName;
    public String createdDate;
    public String notificationTypeName;
    public String notificationDate;
}
