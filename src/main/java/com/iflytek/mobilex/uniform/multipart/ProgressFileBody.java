/*
 * Extends the file body so that writing the file goes through a counting stream. After each write,
 * that stream reports the running byte total to a listener.
 */
package com.iflytek.mobilex.uniform.multipart;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

/**
 * 写出文件内容时回报已写字节数的 FileBody。
 */
public class ProgressFileBody extends FileBody {
    private ProgressFileBody.ProgressListener progressListener;

    public ProgressFileBody(File file, ProgressFileBody.ProgressListener progressListener) {
        super(file);

        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counting stream is made per call, so each writeTo starts counting from zero.
        super.writeTo(new ProgressFileBody.ProgressOutputStream(out, progressListener));
    }

    public interface ProgressListener {
        void onProgress(long transferred);
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressFileBody.ProgressListener listener;
        /**
         * Cumulative count of bytes passed to the wrapped stream since this wrapper was created.
         */
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, ProgressFileBody.ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0L;
        }

        @Override
        public void write(byte[] bts, int st, int end) throws IOException {
            this.out.write(bts, st, end);
            // The third argument is the number of bytes written, so a 4096-byte write followed by
            // a 100-byte write reports 4096 and then 4196.
            this.bytesWritten += end;
            this.listener.onProgress(this.bytesWritten);
        }

        @Override
        public void write(int arg0) throws IOException {
            this.out.write(arg0);
            this.bytesWritten++;
            this.listener.onProgress(this.bytesWritten);
        }

    }
}
