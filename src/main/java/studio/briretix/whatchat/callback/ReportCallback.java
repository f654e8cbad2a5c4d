/*
 * Reports a report request's outcome; success carries the reported user's id.
 */
package studio.briretix.whatchat.callback;

public interface ReportCallback {

    void onReportSuccess(int userId);

    void onReportError(String message);

}
