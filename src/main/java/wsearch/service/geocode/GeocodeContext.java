package wsearch.service.geocode;

import java.util.Arrays;

/**
 * 지오코딩시 처리과정 정보 및 중간값 저장용<br>
 * 
 */
public final class GeocodeContext
{
	/**
	 * geocode sets step to 1 after a dong match and to 2 after a lot match; a value of 0 means no
	 * dong match.
	 */
	public int step = 0; // 처리단계 0=실패, 1=행정동, 2=지번PK, 3=도로명PK
	public String original = ""; // 입력값
	/**
	 * An empty array, not null, is the value left when parse fails early.
	 */
	public String[] splited = new String[0]; // 입력값 파싱결과
	public String keyString = ""; // 지번 KEY
	public String parsedBon = ""; // 입력값에서 파싱한 본번
	public String parsedBu = ""; // 입력값에서 파싱한 부번
	public String parsedEtc = ""; // 입력값에서 파싱한 부가정보
	public String parsedBCode = ""; // 행정동 매칭 결과 행정동코드
	public boolean parsedSan = false; // 1=산
	public boolean parsedUnderfloor = false; // 1=지하

	public GeocodeContext()
	{
	}

	@Override
	public final String toString()
	{
		return "GeocodeContext [step=" + step + ", original=" + original + ", splited=" + Arrays.toString(splited)
				+ ", keyString=" + keyString + ", parsedBon=" + parsedBon + ", parsedBu=" + parsedBu + ", parsedEtc="
				+ parsedEtc + ", parsedBCode=" + parsedBCode + ", parsedSan=" + parsedSan + ", parsedUnderfloor="
				+ parsedUnderfloor + "]";
	}
}
