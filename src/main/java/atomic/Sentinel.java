package atomic;

/**
 * A state marker; SENTINEL is the value canHandle moves a state to.
 */
public final class Sentinel {
    public static final Sentinel SENTINEL = new Sentinel();
}
