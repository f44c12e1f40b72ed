package com.galralio.supertranslate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Copies one stream to the other and closes both. A missing stream makes the copy throw.
 */
public class CopyFile implements Callable<Boolean> {

    private final InputStream in;
    private final OutputStream out;

    public CopyFile(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    @Override
    public Boolean call() throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
