/*
 * FilterInputStream that ServerApi.downloadBitmap wraps around the picture stream before passing
 * it to BitmapFactory.
 */
package com.brarorel.core.main.items;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Skips the full count, reading a byte whenever the wrapped stream skips nothing.
class SkipInputStream extends FilterInputStream {
    public SkipInputStream(InputStream is) {
        super(is);
    }

    /**
     * Returns fewer than n only at end of stream. Example: with n = 10 the wrapped skip gives 6,
     * then 0. One byte is then read, making the total 7, and skipping continues for the last 3.
     */
    public long skip(long n) throws IOException {
        long totalSkipped = 0L;

        long skipped;
        while (totalSkipped < n) {
            skipped = in.skip(n - totalSkipped);
            if (skipped == 0L) {
                int byteValue = read();
                if (byteValue < 0) {
                    break;
                }
                skipped = 1;
            }
            totalSkipped += skipped;
        }
        return totalSkipped;
    }
}
