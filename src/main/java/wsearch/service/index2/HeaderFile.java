/*
 * Checks the file's header through HeaderFileOpener and takes the index offset from the first
 * field after the 76-byte header. The file stays open, positioned just past the first int at that
 * offset.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

import lombok.SneakyThrows;

public final class HeaderFile {

	private static Logger log = Logger.getLogger(NameIndexFile.class);
	private static final byte[] magic = { 'W',  '2',  'P',  'M', };

	private RandomAccessFile file = null;
	private int indexOffset = 0;

	@SneakyThrows
	public final boolean open(String indexFile) {
		file = HeaderFileOpener.open(indexFile, 537985537, magic);
		if (file == null) {
			log.error("Open failed [" + indexFile + "]");
			return false;
		}
		file.seek(76);
		indexOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		file.readInt();
		file.readInt();
		file.seek(indexOffset);
		file.readInt();
		return true;
	}

}
