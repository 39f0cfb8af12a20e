/*
 * Finds which polygon of a boundary layer contains a point and returns that polygon's attribute
 * row. open loads three files that share a layer name: the boundary shapes, a spatial index and a
 * CSV table, and it must succeed before findLine is called. findLine asks the index for candidate
 * record numbers near the point and tests each polygon exactly. It then uses the same record
 * number to fetch the CSV row, so the shape records and the CSV rows must line up.
 */
package wsearch.service.region;

import spatial.index.Rect;
import spatial.index.IndexFile;
import geo.shape.BoundaryFile;
import geo.shape.BoundaryPolygon;
import hangul.text.KoreanCsvFile;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class RegionLocator {
	private static Logger logger = Logger.getLogger(RegionLocator.class);
	
	private IndexFile indexFile = null;
	private BoundaryFile boundaryFile = null;
	private KoreanCsvFile csvFile  = null;
	

	/**
	 * 점이 포함되어있는 객체를 반환한다.
	 * @param x
	 * @param y
	 * @return null : not found
	 */
	public final String[] findLine(double x, double y) {
		// only polygon layers are supported
		if(boundaryFile.getShapeType() != 5) {
			return null;
		}
	
		ArrayList list = new ArrayList();
		
		// The search box reaches 5 units each way from the point, so for (100, 200) it spans
		// 95..105 by 195..205; the index puts Integer record numbers into list.
		Rect rect = new Rect();
		rect.minX = x - 5;
		rect.minY = y - 5;
		rect.maxX = x + 5;
		rect.maxY = y + 5;

		int nSelect = this.indexFile.select(rect, list);
		if(-1 == nSelect) {
			logger.error("Full object selected.");
			return null;
		}
		
		logger.debug("Object select count : " + list.size());
		
		if(nSelect <= 0)
			return null;
		
		for(int i=0; i< list.size(); i++) {
			Integer objRecNum = (Integer) list.get(i);
			int recNum = objRecNum.intValue();
			
			BoundaryPolygon polygon = new BoundaryPolygon();
			if(this.boundaryFile.readPolygon(recNum, polygon) == false) {
				continue;
			}
			
			// The first candidate that contains the point decides the result; a missing row or one
			// with fewer than 4 fields gives null without trying later candidates.
			if(polygon.contains(x, y)) {
				String[] line = this.csvFile.getRow(recNum);
				if(line == null) {
					logger.debug("Selected [No line], Rec="+ recNum);
					return null;
				}
				if(line.length < 4) {
					logger.debug("Selected [Incorrect line], Rec="+ recNum);
					return null;
				}
				if(logger.isDebugEnabled())
					logger.debug("Selected ["+ line[0] +","+ line[1] +","+ line[2] +","+ line[3] +"]");
				return line;
			}
		}
		
		logger.debug("No selected");
		return null;
	}

	public final boolean open(String layerName) throws FileNotFoundException {
		this.boundaryFile = new BoundaryFile(layerName);
		if(this.boundaryFile.load() == false)
			return false;
		
		this.indexFile = new IndexFile(layerName +".indexer");

		this.csvFile = new KoreanCsvFile(layerName +".csv");
		this.csvFile.load();
		
		return true;
	}
}
