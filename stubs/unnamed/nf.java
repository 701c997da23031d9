/*
 * Stand-in for the HTTP library that the app uses (not served by any registry here):
 * the entry point that starts a GET request.
 */
package unnamed;

public class nf {
    public static qf.j a(String url) {
        return new qf.j(url);
    }
}
