/*
 * Runs the app's reverse lookup from start to end. A loopback search server with the sample data
 * is bound to a free port, and Common's static address fields are pointed at it. A fixed projected
 * point is converted into WGS84 and sent to the server. The reply must name the town, then the
 * full lot address, then an empty third field.
 */
package kr.dratatix.mcomaster.util;

import static org.junit.Assert.assertArrayEquals;

import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import geo.coord.CellRecord;
import geodesy.transform.tm.wgs.util.CoordConverter;
import wsearch.service.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /** The app's reverse lookup of a WGS84 point, against the search server on 127.0.0.1. */
    @Test
    public void executeJibunGcenNamesTheNearestLot() throws Exception {
        SocketAcceptor server = LoopbackServer.bind(0, LoopbackServer.dispatching(LoopbackServer.sample()));
        try {
            Common.searchIp = "127.0.0.1";
            Common.searchPort = LoopbackServer.port(server);
            CellRecord w = new CellRecord();
            // Fills w with the converted coordinates, whose x and y are then passed as decimal
            // strings.
            CoordConverter.inverseTransform(308610, 553605, w);
            assertArrayEquals(new String[] { "서울특별시 종로구 청운동", "서울특별시 종로구 청운동 12-3번지", "" },
                    Common.executeJibun_GCEN(String.valueOf(w.x), String.valueOf(w.y)));
        } finally {
            // Unbinding in finally frees the port even when the assertion fails.
            server.unbindAll();
        }
    }
}
