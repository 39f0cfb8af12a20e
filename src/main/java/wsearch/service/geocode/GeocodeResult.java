/*
 * Pairs a matched lot record with the context that produced it and writes both as one
 * comma-separated row for output. appendCsv writes nothing unless both lot and context are set.
 * Otherwise it writes the step, the lot's address and number fields, a grid cell derived from x
 * and y, the road and building fields, and finally the parsed extra text.
 */
package wsearch.service.geocode;

import geo.coord.CellRecord;
import geodesy.transform.tm.wgs.util.CoordConverter;
import wsearch.service.index.LotRecord;

/**
 * GeocodeResult<br>
 * 
 */
public final class GeocodeResult
{
	public LotRecord lot = null;
	public GeocodeContext context = null;

	public GeocodeResult()
	{
	}

	public final void appendCsv(StringBuilder sb, CellRecord dest)
	{
		// Both checks matter: a failed dong match leaves lot null, and such results must add
		// nothing to the buffer.
		if(context == null)
		{
			return;
		}
		if(lot == null)
		{
			return;
		}
		sb.append(context.step).append(',');
		// STATE, SIGGUN, EUPMYUN, BADONG, LATI, LONGI, B_COD, BUNJI, HO, JIBEOB
		sb.append(lot.province).append(',');
		sb.append(lot.district).append(',');
		sb.append(lot.eupmyun).append(',');
		sb.append(lot.town).append(',');
		sb.append(lot.x).append(',');
		sb.append(lot.y).append(',');
		sb.append(lot.id).append(',');
		sb.append(lot.mainNo).append(',');
		sb.append(lot.subNo).append(',');
		sb.append(lot.highRange).append(',');
		// CELL
		if((lot.x > 0) && (lot.y > 0))
		{
			// dest is caller-supplied scratch that this call overwrites; the conversion runs only
			// when both coordinates are positive, otherwise the row gets a fixed 0,0 pair.
			CoordConverter.toCell(lot.x, lot.y, dest);
			sb.append(dest.cellX).append(',');
			sb.append(dest.cellY).append(',');
		}
		else
		{
			sb.append("0,0,");
		}
		// AUTO_KEY, RN_COD, RNAME, RBLD_GBN, UNDGR_GBN, BLD_NAME, BLD_BONBN, BLD_BUBN, B_LF, BLD_GBN
		sb.append(lot.autoKey).append(',');
		sb.append(lot.roadCode).append(',');
		sb.append(lot.roadName).append(',');
		sb.append(lot.roadBuildingType).append(',');
		sb.append(lot.underground).append(',');
		sb.append(lot.buildingName).append(',');
		sb.append(lot.buildingBon).append(',');
		sb.append(lot.buildingBu).append(',');
		sb.append(lot.buildingFloor).append(',');
		sb.append(lot.buildingType).append(',');
		// 출력항목 없음 OPR_CDE, UPDT_DTE, SYS_CDE, AGR_NUM, AGR_ROK
		sb.append(context.parsedEtc).append(',');
		// Because parsedEtc is also followed by a comma, each row ends with ",;".
		sb.append(';');
	}

	@Override
	public final String toString()
	{
		return "Geocode [lot=" + lot + ", context=" + context + "]";
	}
}
