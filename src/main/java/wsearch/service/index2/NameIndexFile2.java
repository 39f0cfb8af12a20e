/*
 * Looks up a name inside one block of an indexed file and returns the record pointer stored with
 * it. open must be called first: it opens the file through HeaderFileOpener and reads where the
 * data area starts. findName then seeks relative to that start. It holds a lock on the shared
 * RandomAccessFile so that concurrent lookups cannot interleave their seeks and reads.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

import common.lib.base.io.bytes.ByteUtil;

/**
 * 오프셋과 명칭으로부터 코드를 찾는 기능을 제공합니다.
 */
public final class NameIndexFile2 {
	private static Logger logger = Logger.getLogger(NameIndexFile.class);
	private static final byte[] magic = { // 이 파일만의 고유 헤더값을 가집니다.
		(byte)'W', (byte)'2', (byte)'V', (byte)'C',
	};
	
	private RandomAccessFile file = null;
    private int dataOffset = 0;

    /**
     * offset으로부터 시작하여 name에 해당하는 코드값을 검색하여 반환한다.
     */
    public final RecordBits findName(int offset, String name) {
        try {
            byte[] nameBytes = new byte[512];

            synchronized(file) {
                file.seek(dataOffset + offset);
                // The block's first byte is its entry count, so a block holds at most 255 entries;
                // at end of file read() gives -1 and the loop runs zero times.
                int stringCount = file.read();

                for(int index = 0; index < stringCount; index++) {
                    int nameLength = file.read();
                    // Each entry is a one-byte length in UTF-16 units, a byte-reversed int
                    // pointer, then the name bytes; a length of 3 reads 6 bytes.
                    int recordOffset = Integer.reverseBytes(file.readInt());
                    file.read(nameBytes, 0, nameLength << 1);

                    // Only the first nameLength*2 bytes are decoded, so bytes left in the reused
                    // buffer by a longer earlier name are ignored.
                    if(name.equals(new String(ByteUtil.swapBytePairs(nameBytes), 0, nameLength<<1, "UTF-16"))) {
                        return new RecordBits(recordOffset);
                    }
                }
                // Reaching here means no entry in the block matched, and the caller treats null as
                // not found.
                return null;
            }
        }
        catch(Throwable noWay) {
            throw rethrowUnchecked(noWay);
        }
    }

	public final boolean open(String filename) {
		try {
			file = HeaderFileOpener.open(filename, 537985537, magic);
			if(file == null) {
				logger.error("Open failed [" + filename + "]");
				return false;
			}
			// The int at header offset 76 is the data start that findName adds to every offset;
			// the int after it is read and discarded.
			file.seek(76);
	        dataOffset =Integer.reverseBytes(file.readInt());
	        file.readInt();
			return true;
		}
		catch(Throwable noWay) {
			throw rethrowUnchecked(noWay);
		}
	}

    /**
     * 검사 예외를 감싸지 않고 그대로 다시 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the inferred type parameter lets a checked exception escape undeclared and
        // unwrapped; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
