/*
 * Opens a file read-only and checks its first 76 bytes: first the 4-byte magic the caller passes,
 * then a fixed little-endian int. The open file is returned only when both match; otherwise the
 * file is closed and null is returned. Each caller then seeks to byte 76 to read its own header
 * fields.
 */
package wsearch.service.index2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;

public class HeaderFileOpener {

	private static Logger log = Logger.getLogger(HeaderFileOpener.class);

	public static RandomAccessFile open(String filename, int magicA, byte[] magicB) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filename, "r");
		} catch (FileNotFoundException e) {
			log.error("File not found [" + filename + "]");
			return null;
		}
		byte[] buffer = new byte[76];
		try {
			// A short read, as from a file of fewer than 76 bytes, closes the file and yields
			// null.
			if (buffer.length != file.read(buffer)) {
				file.close();
				return null;
			}
			ByteBuffer pb = ByteBuffer.wrap(buffer);
			pb.order(ByteOrder.LITTLE_ENDIAN);
			byte[] magic = new byte[4];
			pb.get(magic);
			// header starts with the 4-byte magic followed by a fixed identifier
			if (!Arrays.equals(magic, magicB) || 537985537 != pb.getInt()) {
				file.close();
				return null;
			}
		} catch (IOException e) {
			log.error("Access error [" + filename + "]");
			try {
				file.close();
			} catch (IOException e1) {
			}
			return null;
		}
		return file;
	}
}
