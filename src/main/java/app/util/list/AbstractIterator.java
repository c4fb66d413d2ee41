/*
 * Lazy iterator that gets one element at a time from a subclass: computeNext must call setNext
 * with a value, or done when nothing is left. hasNext runs computeNext only when no value is
 * buffered, next hands out the buffered value and resets to NotReady, and remove always throws.
 */
package app.util.list;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AbstractIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {

    private Object nextValue;
    private State state;

    public AbstractIterator() {
        super();
        state = State.NotReady;
    }

    /**
     * Failed is set first, so a computeNext that calls neither setNext nor done leaves the state
     * Failed and the next hasNext throws.
     */
    private final boolean tryToComputeNext() {
        state = State.Failed;
        computeNext();
        return state == State.Ready;
    }

    protected abstract void computeNext();

    protected final void done() {
        state = State.Done;
    }

    protected final void setNext(Object value) {
        nextValue = value;
        state = State.Ready;
    }

    public boolean hasNext() {

        boolean result = true;

        if (state == State.Failed) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            switch (state) {
                case Done:
                    result = false;
                    break;
                case Ready:
                    result = true;
                    break;
                default:
                    result = tryToComputeNext();
            }

            return result;
        }
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Resetting to NotReady makes the following hasNext compute a fresh element instead of
            // returning this one again.
            state = State.NotReady;
            return nextValue;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
