/*
 * Static helpers that read an input stream or reader fully into bytes, a string or a decoded
 * bitmap, closing a non-null source afterward. Errors are swallowed: each reader returns null on
 * failure or null input instead of throwing, so callers must check for null.
 */
package com.lorsatro.diy.widget.flipview;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class IO {

	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	private IO() {

	}

	/**
	 * Null is ignored and any IOException from close is dropped, so this can run in finally blocks
	 * without replacing the original outcome.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignore) {

			}
		}
	}

	public static byte[] readData(InputStream input) {
		byte[] result = null;
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			try {
				// Copies in 1024-byte chunks until read returns -1; a failure mid-stream discards
				// the partial output and leaves result null.
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
				result = output.toByteArray();
			} catch (IOException ignore) {
				// do nothing
			} finally {
				close(input);
			}
		}
		return result;
	}

	public static String readString(InputStream input) {
		// Decodes as UTF-8 whatever the platform default is; closing the wrapping reader also
		// closes the given stream.
		return input == null ? null : readString(new InputStreamReader(input, IO.UTF_8));
	}

	public static String readString(Reader reader) {
		String result = null;
		if (reader != null) {
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			int length;
			try {
				while ((length = reader.read(buffer)) != -1) {
					builder.append(buffer, 0, length);
				}
				result = builder.toString();
			} catch (IOException ignore) {
				// do nothing
			} finally {
				close(reader);
			}
		}
		return result;
	}

	public static Bitmap readBitmap(InputStream inputStream) {
		Bitmap bitmap = null;
		if (inputStream != null) {
			try {
				// decodeStream returns null for data it can't decode, so a null result covers both
				// bad data and caught exceptions.
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Exception ignore) {
				// do nothing
			} finally {
				close(inputStream);
			}
		}
		return bitmap;
	}

	/**
	 * A missing asset makes open throw IOException, which is caught so the method returns null.
	 */
	public static Bitmap readBitmap(AssetManager manager, String file) {
		Bitmap bitmap = null;
		try {
			InputStream input = manager.open(file);
			bitmap = readBitmap(input);
		} catch (IOException ignore) {

		}
		return bitmap;
	}
}
