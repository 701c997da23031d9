/*
 * Stand-in for the HTTP library that the app uses: the priority of a request.
 */
package unnamed;

public enum uf {
    HIGH
}
