/*
 * Tree node for area classification: an integer code, a display name and a child list searched by
 * code.
 */
package wsearch.service.index2;

import java.util.ArrayList;

public final class AreaNode {
	public 	int code;
	public String name;
	public ArrayList children = null;
	
	@Override
	public final String toString() {
		return "{" + code + "," + name + " / }";
	}

	/**
	 * Returns the first child with this code, or null; throws when children is null.
	 */
	public final AreaNode findChild(final int code) {
		final int nSize = children.size();
		for (int i = 0; i < nSize; i++) {
			if (code == ((AreaNode)(children.get(i))).code) {
				return (AreaNode) children.get(i);
			}
		}
		return null;
	}
}
