/*
 * Declares a callback that delivers a chosen date as a string.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

public interface NewScheduleInterface {
    void dialogComplete(String date);
}
