/*
 * Wraps the stream given to writeTo in a counting filter, so every byte the multipart body writes
 * passes through it and the running total goes to the listener after each write.
 */
package com.lorsatro.mall.imge.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that reports how many bytes have been written, for the upload progress.
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter for each call, so writing the body a second time counts again from 0.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public interface ProgressListener {
		/**
		 * @param num bytes written so far
		 */
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overridden so a block goes to out in one call, instead of FilterOutputStream's
		 * byte-by-byte loop.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Counted only after the write returns; chunks of 4096 then 100 bytes report 4096,
			// then 4196.
			out.write(b, off, len);
			transferred += len;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
