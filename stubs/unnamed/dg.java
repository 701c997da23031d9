/*
 * Stand-in for the HTTP library that the app uses: the error of a failed request.
 */
package unnamed;

public class dg extends Exception {
    public dg(Throwable cause) {
        super(cause);
    }
}
