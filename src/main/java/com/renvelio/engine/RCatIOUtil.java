/*
 * Reads a whole file into a new array, looping because one read may return fewer bytes than asked
 * for.
 */
package com.renvelio.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RCatIOUtil {

	public static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int offset = 0;
			while (offset < data.length) {
				int read = in.read(data, offset, data.length - offset);
				// A file that ends early, for example one that shrank after its length was taken,
				// throws instead of returning a partly zeroed array.
				if (read == -1)
					throw new IOException("Unexpected end of " + file);
				offset += read;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
