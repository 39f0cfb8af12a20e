/*
 * ArrayList of FilteredRecord that adds an emptiness check, an in-place sort by record number, and
 * a dump with one tab-indented [i]=record line per entry.
 */
package wsearch.service.index2;

import java.util.ArrayList;
import java.util.Collections;

public final class FilteredRecordList extends ArrayList<FilteredRecord> {
	public FilteredRecordList() {
		super();
	}
	
	public FilteredRecordList(int size) {
		super(size);
	}
	
	public final boolean empty(){
		return (size() == 0); 
	}
	
	public final void sort() {
		// Uses FilteredRecord.compareTo, and Collections.sort is stable, so equal record numbers
		// keep their insertion order.
		Collections.sort(this);
	}
	
	public final String toString() {
		final int size = size();
		StringBuilder sb = new StringBuilder(); //$NON-NLS-1$
		sb.append("FilteredRecordList [Size()="); //$NON-NLS-1$
		sb.append(size());
		sb.append("]\n"); //$NON-NLS-1$

		for (int i = 0; i < size; i++) {
			sb.append('\t');
			sb.append('[');
			sb.append(i);
			sb.append(']');
			sb.append('=');
			sb.append(get(i));
			sb.append('\n');
		}
		return sb.toString();
	}
}
