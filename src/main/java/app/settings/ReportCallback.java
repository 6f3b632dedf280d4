/*
 * Contract for delivering a ReportRecord with a type, key, JSON user parameters and a timestamp;
 * ConfigHolder stores one implementation.
 */
package app.settings;

import app.model.ReportRecord;

import org.json.JSONObject;

public interface ReportCallback {

    /**
     * Метод обратного вызова для передачи записи отчёта.
     */
    public void onReport(final ReportRecord record,
                         final String type,
                         final String key,
                         final JSONObject userParams,
                         final long ts);

}
