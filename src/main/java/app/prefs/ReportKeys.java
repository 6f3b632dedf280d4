/*
 * One public string constant, reportErrorKey, holding the key KEY_REPORT_ERROR.
 */
package app.prefs;

public class ReportKeys {

    public final static String reportErrorKey = "KEY_REPORT_ERROR";

}
