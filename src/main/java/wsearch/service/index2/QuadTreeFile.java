/*
 * Answers rectangle queries against a quadtree index read through the IndexFile base class. query
 * handles two shortcuts first: a boundary that covers the whole extent returns -1 without
 * collecting anything, and one entirely outside the extent returns 0. Otherwise queryNode walks
 * the tree from rootOffset, prunes nodes whose rectangle does not overlap, and adds each
 * overlapping item as a FilteredRecord. Both methods are synchronized because they move the shared
 * file position of the base class.
 */
package wsearch.service.index2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import spatial.index.IndexFile;
import spatial.index.QuadNode;
import spatial.index.Rect;

public class QuadTreeFile extends IndexFile {

	private static Logger log = Logger.getLogger(QuadTreeFile.class);

	public QuadTreeFile(String indexFile) throws FileNotFoundException {
		super(indexFile);

	}

	private synchronized boolean queryNode(int nodeOffset, Rect boundary, FilteredRecordList records) throws IOException {
		// An offset of zero marks an absent child and ends that branch.
		if (0 == nodeOffset)
			return true;
		file.seek(nodeOffset + 0);
		QuadNode node = new QuadNode();
		node.read(file);
		if (!overlaps(node.rect, boundary))
			return true;
		if (node.count > 0) {
			// Each item takes 40 bytes: a record number, 4 skipped bytes and four doubles for its
			// box. Only the box's minimum corner, cast to int, goes into the result.
			byte[] data = new byte[node.count * 40];
			file.read(data);
			ByteBuffer pb = ByteBuffer.wrap(data);
			pb.order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < node.count; i++) {
				int recNo = pb.getInt();
				pb.skip(4);
				double minx = pb.getDouble();
				double miny = pb.getDouble();
				double maxx = pb.getDouble();
				double maxy = pb.getDouble();
				// keep items whose bounding box overlaps the boundary
				if (boundary.minX <= maxx && minx <= boundary.maxX && boundary.minY <= maxy && miny <= boundary.maxY)
					records.add(new FilteredRecord(recNo, (int) minx, (int) miny));
			}
		}
		queryNode(node.children[0], boundary, records);
		queryNode(node.children[1], boundary, records);
		queryNode(node.children[2], boundary, records);
		queryNode(node.children[3], boundary, records);
		return true;
	}

	public final synchronized int query(Rect boundary, FilteredRecordList records) {
		if ((boundary.minX <= this.extent.minX) && (this.extent.maxX <= boundary.maxX) && (boundary.minY <= this.extent.minY) && (this.extent.maxY <= boundary.maxY)) {
			log.debug("request full extent");
			return -1;
		}
		// check fast
		if (boundary.maxX < this.extent.minX || this.extent.maxX < boundary.minX || boundary.maxY < this.extent.minY || this.extent.maxY < boundary.minY) {
			log.debug("request check outside");
			return 0;
		}
		if (overlaps(this.extent, boundary)) {
			try {
				queryNode(rootOffset, boundary, records);
			} catch (Exception e) {
				log.error(boundary, e);
				// On a read error the records already added are dropped and 0 is returned.
				records.clear();
				return 0;
			}
		} else {
			log.debug("boundary overlap fail");
		}
		return records.size();
	}
}
