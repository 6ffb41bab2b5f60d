package lannonor.com.jslc.bean;

/**
 * Whether the app is connected to a timing terminal now; BLEService sets it, the screens clear it.
 */
public class IsConnected {
    private static final IsConnected current = new IsConnected();
    /**
     * There is one shared instance per process, and its state is lost when the process dies.
     */
    public boolean hasConnected = false;

    public static IsConnected getCurrent() {
        return current;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }
}
