package pool;

import pooling.FixedSizePool;
import pooling.Pool;

public abstract class BufferPool {
    /**
     * One pool is shared by the whole process and created at class load.
     */
    private static final Pool buffer = new FixedSizePool(2048, 4098);

    public static final Pool getBuffer() {
        return buffer;
    }
}
