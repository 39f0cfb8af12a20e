/*
 * Orders RegionItem objects alphabetically by their name field, casting both arguments to
 * RegionItem.
 */
package wsearch.service.region;

import java.util.Comparator;

public final class NameComparator implements Comparator{
	@Override
	public final int compare(Object o1, Object o2) {
		RegionItem left = (RegionItem) o1;
		RegionItem right = (RegionItem) o2;
		return left.name.compareTo(right.name);
	}
}
