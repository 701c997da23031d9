/*
 * Stand-in for the in-app billing service's inventory: the stand-in store owns nothing.
 */
package unnamed;

public class InappRestoreListener {
}
