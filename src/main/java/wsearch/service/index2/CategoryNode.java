package wsearch.service.index2;

import java.util.ArrayList;

public final class CategoryNode {
	public 	int code;
	public String name;
	public ArrayList children = null;
	
	@Override
	public final String toString() {
		return "{" + code + "," + name + " / }";
	}

	public final CategoryNode findChild(final int code) {
		final int nSize = children.size();
		for (int i = 0; i < nSize; i++) {
			if (code == ((CategoryNode)(children.get(i))).code) {
				return (CategoryNode) children.get(i);
			}
		}
		return null;
	}
}
