/*
 * Holds one shared pool of up to 2048 byte buffers of 4098 bytes each, built when the class loads.
 */
package pool;

import io.ktor.utils.io.pool.ByteBufferPool;
import io.ktor.utils.io.pool.ObjectPool;

public abstract class BufferPool {
    private static final ObjectPool buffer = new ByteBufferPool(2048, 4098);

    public static final ObjectPool getBuffer() {
        return buffer;
    }
}
