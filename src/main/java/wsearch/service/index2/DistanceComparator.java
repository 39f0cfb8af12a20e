/*
 * Orders FilteredRecord objects by distance from (centerX, centerY), which must be set before
 * sorting.
 */
package wsearch.service.index2;

import java.util.Comparator;

/**
 * 
 * 거리 기준으로 정렬한다
 */
public final class DistanceComparator implements Comparator {

	public int centerX;
	public int centerY;
	
	@SuppressWarnings("unused")
	@Override
	public final int compare(Object o1, Object o2) {
		FilteredRecord r1 = (FilteredRecord)o1;
		FilteredRecord r2 = (FilteredRecord)o2;
		
		return (distanceFromCenter(r1) - distanceFromCenter(r2));
	}
	
	private int distanceFromCenter(FilteredRecord r1) {
		// Computed in double and truncated to int: offsets 3 and 4 give 5.
		int distance = (int)Math.sqrt((double)(centerX-r1.x)*(centerX-r1.x) + (double)(centerY-r1.y)*(centerY-r1.y));
		return distance;
	}
}
