/*
 * Runs MakeGeocodeKeys.main on a small euc-kr address list and checks the sorted, de-duplicated
 * province|district|dong keys it writes to result.txt in the working directory.
 */
package wsearch.service.geocode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeGeocodeKeysTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The keys of an euc-kr address list's second column (the first may be blank), sorted and unique, in result.txt. */
	@Test
	public void writesTheKeysOfAnAddressColumn() throws Exception {
		Charset euckr = Charset.forName("euc-kr");
		File list = tmp.newFile("addresses.txt");
		// Row 4 has no second column and the last row a blank first one; the two 수유동 rows give one
		// key, and 서울 is expected to become 서울특별시.
		Files.write(list.toPath(), ("1\t서울 강북구 수유동 130-153\n2\t서울특별시 종로구 청운동 12-3\n3\t경기도 가평군 가평읍 대곡리 5\n"
				+ "4\n5\t서울 강북구 수유동 130-154\n\t서울 중구 명동 1\n").getBytes(euckr));
		// result.txt lands in the working directory, so it is deleted even when the check fails.
		File result = new File("result.txt");
		try {
			MakeGeocodeKeys.main(new String[] { list.getPath(), "2" });
			assertEquals("경기도|가평군|가평읍|대곡리\n서울특별시|강북구|수유동\n서울특별시|종로구|청운동\n서울특별시|중구|명동\n",
					new String(Files.readAllBytes(result.toPath()), euckr));
		} finally {
			result.delete();
			LogManager.resetConfiguration();
		}
	}
}
