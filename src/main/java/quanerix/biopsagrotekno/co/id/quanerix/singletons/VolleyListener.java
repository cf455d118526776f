/*
 * Callbacks for a request: parsed success, network failure, or rejected token.
 */
package quanerix.biopsagrotekno.co.id.quanerix.singletons;

import com.android.volley.VolleyError;

public interface VolleyListener<T, S> {
    void resultSuccess(T result, S listValues);
    void resultFail(VolleyError error);
    void invalidToken(T result);
}
