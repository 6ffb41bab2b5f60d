/*
 * Declares no members, so it holds no endpoints or state of its own.
 */
package holdtime.xlxc.data.network.api;

public class API {
}
