/*
 * Validates a window size and step, throwing IllegalArgumentException unless both are greater than
 * zero.
 */
package app.util.list;

public abstract class SlidingWindow {

    public static final void checkWindowSizeStep(int size, int step) {
        StringBuilder sb;
        if (size <= 0 || step <= 0) {
            sb = new StringBuilder();
            // The message depends on equality: size 3, step 0 gives "Both size 3 and step 0 must
            // be greater than zero.", while size 0, step 0 gives "size 0 must be greater than
            // zero."
            if (size != step) {
                sb.append("Both size ").append(size).append(" and step ").append(step).append(" must be greater than zero.");
            } else {
                sb.append("size ").append(size).append(" must be greater than zero.");
            }
            throw new IllegalArgumentException(sb.toString().toString());
        }
    }
}
