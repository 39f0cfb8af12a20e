/*
 * Wraps a packed int. getType returns its top three bits: 0xA0000000 gives 5.
 */
package wsearch.service.index2;

public final class RecordBits {
	int bits = 0;
	
	public RecordBits(int _bits) {
		bits = _bits;
	}
	
	public final int getType() {
		return ((bits >> 29) & 7);
	}
}
