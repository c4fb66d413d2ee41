package app.io;

import java.io.Closeable;

import pj.d1_2;

public interface ManagedChannel extends Closeable, d1_2 {
    @Override
    void dispose();
}
