/*
 * Gzip helpers and one shared Gson instance, which Payment uses to turn its JSON into compressed
 * parcel bytes and back; decompress reverses compress.
 */
package rede.smartrede.sdk;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class Utils {

	private static final String TAG = "Zipper";

	private static final int BUFFER_SIZE = 128;

	private static final Gson gson = new Gson();

	private Utils(){}


	/**
	 * The string length is only the starting capacity of the output buffer, which grows as needed;
	 * getBytes encodes with the platform default charset.
	 */
	static byte[] compress(String stringToCompress) throws IOException {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(stringToCompress.length())) {

			try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
				gzip.write(stringToCompress.getBytes());
				// finish writes the gzip trailer before toByteArray reads the buffer; without it
				// the returned bytes would be an incomplete stream.
				gzip.finish();
				out.flush();
				return out.toByteArray();
			}
		}
	}

	static String decompress(byte[] compressed) throws IOException {

		try (ByteArrayInputStream in = new ByteArrayInputStream(compressed)) {
			try (GZIPInputStream gunzip = new GZIPInputStream(in, BUFFER_SIZE)) {
				// Collect all bytes first so multi-byte characters are not split between chunks
				ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int bytesRead;
				while ( (bytesRead = gunzip.read(buffer)) != -1 ) {
					decompressed.write(buffer, 0, bytesRead);
				}

				return decompressed.toString();
			}
		}
	}

	static Gson getGsonObject() {

		return gson;
	}
}
