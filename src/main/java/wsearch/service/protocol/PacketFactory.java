/*
 * Maps a header service code to a new, empty body reader that ReceivedPacket.readBody then fills
 * through read. Each call creates a new instance, so no body state is shared between packets. An
 * unknown code is logged and gives null, which readBody treats as failure.
 */
package wsearch.service.protocol;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;

public class PacketFactory {
    private static Logger log = Logger.getLogger(PacketFactory.class);
    
    public static PacketBody createBody(int serviceCode){
    	PacketBody body = null;
		// Codes are grouped by their thousands digit. To support a new code, add a case here and a
		// PacketBody that reads its layout.
		switch (serviceCode) {
		case 1001:
			body = new TripleIntRecord();
			break;
		case 1002:
			body = new NameRecord();
			break;
		case 1003:
			body = new TripleIntMessage();
			break;
		case 1004:
			body = new NameCodeRecord();
			break;
		case 1005:
			body = new RoadNameListRequest();
			break;
		case 1006:
			body = new RoadNameChoListRequest();
			break;
		// This is the same code that ItemListRequest writes on its outgoing packets.
		case 3001:
			body = new VersionReply();
			break;

		case 2001:
			body = new LotCodeVersionBody();
			break;
		case 2002:
			body = new LotCodeVersionTypeBody();
			break;
		case 2003:
			body = new IntPairBody();
			break;

		case 2011:
			body = new LotListMcRequest();
			break;
		case 2012:
			body = new LotList2Body();
			break;
		case 2013:
			body = new IntPairReplyBody();
			break;
		case 2014:
			body = new RoadNameRequest();
			break;
		case 2015:
			body = new RoadNameMultiRequest();
			break;

		case 4001:
			body = new PoiListBody();
			break;
		case 4002:
			body = new PoiListExtBody();
			break;
		case 4011:
			body = new PoiListMcRequest();
			break;
		case 4012:
			body = new PoiListXyMcRequest();
			break;

		case 5001:
			body = new FindJusoTextBody();
			break;

		case 9001:
			body = new AddressSearchBody();
			break;
		case 9002:
			body = new ObStringBody();
			break;

		// Returns straight away, so the final return runs only for a matched code.
		default:
			log.error("Unknown Service code : " + serviceCode);
			return null;
		}

    	return body;
    }
}
