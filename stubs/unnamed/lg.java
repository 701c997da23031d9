/*
 * Stand-in for the HTTP library that the app uses: the listener of a JSON-array request.
 */
package unnamed;

import org.json.JSONArray;

public interface lg {
    void a(JSONArray response);

    void a(dg error);
}
