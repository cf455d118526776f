/*
 * Callback that MainDataUpdaterHelper fires once all seven fetches of an update round have ended.
 */
package quanerix.biopsagrotekno.co.id.quanerix.helper;

public interface MainDataUpdaterListener {
    void updateDone();
}
