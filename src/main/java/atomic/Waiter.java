package atomic;

/**
 * A waiting thread in a linked list headed by Anchor.head.
 */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;
}
