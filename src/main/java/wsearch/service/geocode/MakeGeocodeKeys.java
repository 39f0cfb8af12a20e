package wsearch.service.geocode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * 지오코딩 키만 추출하여 저장
 * 
 */
public class MakeGeocodeKeys
{
	private static Logger log = Logger.getLogger(MakeGeocodeKeys.class);

	public static void main(String[] args) throws IOException
	{
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();

		int i;
		String filename = args[0];
		// args[1] is a 1-based column number; a value of 1 reads the first tab-separated field.
		int idx = Integer.parseInt(args[1]) - 1;
		// 1. 입력 데이터 파일에서 라인 읽어옴
		String[] lines = readLines(filename);
		log.info("loaded lines : " + lines.length);
		// 2. 키스트링 생성 및 추출
		TreeSet<String> set = new TreeSet<String>();
		String line;
		boolean success = false;
		int len = lines.length;
		for(i=0; i<len; i++)
		{
			// The line is split untrimmed, so a blank first column keeps its place.
			line = lines[i];
			if(line.trim().length() == 0)
			{
				continue;
			}
			success = false;
			String key = null;
			String address = null;
			String[] splited = line.split("\t");
			if(splited.length > idx)
			{
				address = splited[idx];
			}
			else
			{
				log.info("Skip line " + i + " [" + line + "]");
				continue;
			}
			// 2-1. 키스트링 생성
			GeocodeContext context = new GeocodeContext();
			context.original = address;
			Geocoder.parse(context);
			// parse leaves splited as an empty array rather than null when it fails, so failures
			// are caught by parseKeyParts returning false on zero length.
			if(context.splited != null)
			{
				if(Geocoder.parseKeyParts(context))
				{
					key = context.keyString;
					success = true;
				}
			}
			if(success)
			{
				log.info("["+line+"] => [" + key + "]");
				set.add(key);
			}
			else
			{
				log.info("Keystring make failed " + i + " [" + line + "]");
			}
		}
		log.info("Input lines = " + len);
		log.info("key string maked = " + set.size());
		String[] keys = new String[set.size()];
		set.toArray(keys);
		// 3. 키스트링 저장
		String outfile = "result.txt";
		// Output is written in the same euc-kr encoding used for reading, to a fixed file in the
		// working directory that is overwritten on each run.
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outfile), "euc-kr");
		for(i=0; i<keys.length; i++)
		{
			out.write(keys[i] + "\n");
		}
		out.flush();
		out.close();
		log.info(outfile + " maked.");
	}

	/**
	 * specified filename file read line
	 * @param filename
	 */
	private static String[] readLines(String filename) throws IOException
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "euc-kr"));
			// ready() only reports buffered data, so this loop can stop before the end of a file;
			// a read error is logged and passed on, so no result is written.
			while(br.ready())
			{
				list.add(br.readLine());
			}
			br.close();
		}
		catch(IOException e)
		{
			log.error("Sample load error", e);
			throw e;
		}
		log.debug("line loaded : " + list.size());
		String[] samples = new String[list.size()];
		list.toArray(samples);
		return samples;
	}
}
