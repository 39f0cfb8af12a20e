/*
 * Loads service settings from a Java properties file: the listen port, paths to region, road-name,
 * class and mapping data, and two tables of per-region data files. loadFromFile creates the object
 * and fills it in one pass. The two file tables are static, so every instance shares them and each
 * load replaces them, and their static getters work only after a load. A missing or unreadable
 * file is logged and yields null rather than an exception.
 */
package wsearch.service;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceConfig {
	
	private static Logger log = LoggerFactory.getLogger( ServiceConfig.class );
	
	private static DataFile wsfFiles[] = null;
	private static DataFile wsf3Files[] = null;

	private int listenPort = 0;

	public String
	  regionAPath = "",
	  regionBPath = "",
	  regionCPath = "",
	  roadNameListPath = "",
	  regionLayerPath = "",
	  dataPath = "",
	  topNodePath = "",
	  classBPath = "",
	  classCPath = "",
	  classDPath = "";
	
	public String customObPath = "", customDataPath = "";
	public String dongMappingPath = "";
	
	private ServiceConfig() {
		
	}
	
	/**
	 * A missing or unparsable value yields 0; for example, an absent service.port gives listen
	 * port 0.
	 */
	private static int readInt(Properties props,String key,int def) {
		try {
			return Integer.parseInt(props.getProperty(key, Integer.toString(0)));
		} catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * Returns def when the key is absent.
	 */
	private static String readString(Properties props,String key,String def) {
		try {
			return props.getProperty(key, def);
		} catch(Exception e) {
			return def;
		}
	}
	
	private boolean applyProperties(Properties props) {
		// region codes of the data files
		int iCodes[] = {11, 26, 27, 28, 29, 30, 31, 41, 42, 43, 44, 45, 46, 47, 48, 50};

		listenPort = readInt(props, "service.port", 0);
		
		this.regionAPath = readString(props, "service.region.a", "");
		this.regionBPath = readString(props, "service.region.b", "");
		this.regionCPath = readString(props, "service.region.c", "");
		this.roadNameListPath = readString(props, "service.region.rn", "");
		this.regionLayerPath = readString(props, "service.region.hdongp", "");

		wsfFiles = new DataFile[iCodes.length];
		for (int i=0;i<wsfFiles.length;i++) {
			wsfFiles[i] = new DataFile();
			wsfFiles[i].code = iCodes[i];
			// Each key is the prefix plus the code, for example service.wsf.11; an absent key
			// leaves the file name empty.
			wsfFiles[i].fileName = readString(props, "service.wsf." + wsfFiles[i].code,"");
		}

		topNodePath = readString(props, "service.class.a","");
		classBPath = readString(props, "service.class.b","");
		classCPath = readString(props, "service.class.c","");
		classDPath = readString(props, "service.class.d","");
		
		this.dataPath = readString(props, "service.wsf2", "");
		
		wsf3Files = new DataFile[iCodes.length];
		for (int i=0;i<wsf3Files.length;i++) {
			wsf3Files[i] = new DataFile();
			wsf3Files[i].code = iCodes[i];
			wsf3Files[i].fileName = readString(props, "service.wsf3." + wsf3Files[i].code,"");
		}		
		
		// Both custom paths take the same value.
		this.customObPath = this.customDataPath = readString(props, "service.matchjusodata", "");
		this.dongMappingPath = readString(props, "service.refdb", "");
		
		return true;
	}
	
	/**
	 * Throws NullPointerException until a load has filled the tables; after a load both counts are
	 * 16.
	 */
	public static int getWsfCount() {
		return ServiceConfig.wsfFiles.length;
	}
	
	public static int getWsf3Count() {
		return ServiceConfig.wsf3Files.length;
	}
	
	public static ServiceConfig loadFromFile(String fileName) {
		ServiceConfig cfg = new ServiceConfig();
		try {
			FileInputStream fis = new FileInputStream(fileName);
			try {
          Properties props = new Properties();
          props.load(fis);
          
          cfg.applyProperties(props);
				
			} finally {
        // Closing in finally releases the file even when parsing throws.
        fis.close();	
			}
		} catch (IOException e) {
			log.info("IO Error : " + fileName);
			log.debug("Config file read failed",e);
			return null;
		}
		
		return cfg;
	}

	/**
	 * Indexes follow the code order set during loading; an index outside 0 to 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DataFile getWsfFile(int index) {
		return ServiceConfig.wsfFiles[index];
	}
	
	public static DataFile getWsf3File(int index) {
		return ServiceConfig.wsf3Files[index];
	}
	
	public final int getListenPort() {
		return listenPort;
	}
	
}
