package atomic;

/**
 * The three fields the atomic helpers compare and set. They are volatile so that
 * AtomicReferenceFieldUpdater can target them.
 */
public final class Anchor {
    public volatile Sentinel state;
    public volatile Object value;
    public volatile Waiter head;
}
