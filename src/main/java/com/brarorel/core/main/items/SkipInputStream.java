package com.brarorel.core.main.items;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Skips the full count, reading a byte whenever the wrapped stream skips nothing.
class SkipInputStream extends FilterInputStream {
    public SkipInputStream(InputStream is) {
        super(is);
    }

    public long skip(long n) throws IOException {
        long m = 0L;

        long skipped;
        while (m < n) {
            skipped = in.skip(n - m);
            if (skipped == 0L) {
                int l = read();
                if (l < 0) {
                    break;
                }
                skipped = 1;
            }
            m += skipped;
        }
        return m;
    }
}
