/*
 * Builds a four-level area classification tree from four ';'-separated EUC-KR text files whose
 * paths come from ServiceMain.config, and answers lookups by code path. init must be called before
 * any lookup: it loads the level-one nodes, then calls loadClassB, loadClassC and loadClassD. Each
 * of these finds its parent through the levels already built, so their order cannot change. Every
 * node hangs from topNodes through the children lists, which the find and get methods walk. Load
 * failures are logged, never thrown, and whatever was loaded up to that point is kept.
 */
package wsearch.service.index2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wsearch.service.ServiceMain;

/**
 *
 * POI 분류 데이타 로더
 *
 */
public class AreaLoader {
	private static Logger logger = Logger.getLogger(AreaLoader.class);
	
	/**
	 * Level-one nodes in file order; every lower level hangs off their children lists, so this
	 * list is the root of the whole tree.
	 */
	private ArrayList topNodes = new ArrayList();
	/**
	 * Each handle list gets one LoadedEntry per node accepted at its level.
	 */
	private ArrayList topNodeHandles = new ArrayList();
	private ArrayList classBHandles = new ArrayList();
	private ArrayList classCHandles = new ArrayList();
	private ArrayList classDHandles = new ArrayList();

	public AreaLoader() {
	}

	public final void init() {
		// The path is read from the shared service configuration, so that configuration must be
		// set up before init runs.
		final String file = ServiceMain.config.topNodePath;
		
		logger.info("Load Class A");
		
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			fis.close();
			// The whole file is decoded as EUC-KR and split on \n; the \r strip below makes files
			// with CRLF line ends parse the same way.
			String [] datas = new String(buf, "euc-kr").split("\n");

			int count = 0;
			for (int i = 0;i < datas.length;i++) {
				String data = datas[i];
				if (null == data) break;
				data = data.replaceAll("\r", "");
				String [] sep = data.split(";");
				// A level-one line needs at least code;name. For example, 11;North gives code 11
				// and name North. Shorter lines, such as blank ones, are skipped, and extra fields
				// are ignored.
				if (2 > sep.length) continue;
				AreaNode node = new AreaNode();
				// A non-numeric code throws into the catch below, which ends the loop, so later
				// lines are not loaded; the lower levels are still attempted.
				node.code = Integer.parseInt(sep[0]);
				node.name = sep[1];
				node.children = new ArrayList();

				// 추가
				topNodes.add(node);
				count++;
				LoadedEntry entry = new LoadedEntry();
				int code = node.code;
				String name = node.name;
				String alias = node.name;
				topNodeHandles.add(entry);
			}
			logger.info("Class A complete. " + count);
		} catch (FileNotFoundException ex) {
			logger.error("File not found [" + file + "]");
		} catch (Exception ex) {
			logger.error("Load Error : " + file, ex);
		}

		// B needs the level-one nodes, C needs B's nodes and D needs C's. If the class A file is
		// missing, these still run but find no parents and add nothing.
		this.loadClassB();
		this.loadClassC();
		this.loadClassD();
	}

	/**
	 * Always returns a four-slot array, never null, filled only as deep as the codes match. For
	 * example, if code1 matches but code2 does not, the result is [top, null, null, null].
	 */
	public final AreaNode [] findNodePath(int code1, int code2, int code3, int code4) {
		AreaNode [] path = new AreaNode[4];

		final int topNodeCount = topNodes.size();
		for (int i = 0;i < topNodeCount;i++) {
			if (code1 == ((AreaNode)topNodes.get(i)).code) {
				path[0] = (AreaNode)topNodes.get(i);
				break;
			}
		}
		if (null == path[0]) {
			return path;
		}

		path[1] = path[0].findChild(code2);
		if (null == path[1]) return path;

		path[2] = path[1].findChild(code3);
		if (null == path[2]) return path;

		path[3] = path[2].findChild(code4);
		if (null == path[3]) return path;

		return path;
	}

	/**
	 * Returns the live internal list, so changes made by a caller change later lookups.
	 */
	public final List getTopNodes() {
		return topNodes;
	}

	/**
	 * Null means code1 is unknown; an empty list means the node exists but has no children.
	 */
	public final List getTopChildren(final int code1) {
		AreaNode node = this.findTopNode(code1);
		if (null == node) return null;
		return node.children;
	}

	public final List getSecondLevelChildren(final int code1, final int code2) {
		AreaNode node = this.findSecondLevelNode(code1, code2);
		if (null == node) return null;
		return node.children;
	}

	public final List getThirdLevelChildren(final int code1, final int code2, final int code3) {
		AreaNode node = this.findThirdLevelNode(code1, code2, code3);
		if (null == node) return null;
		return node.children;
	}

	/**
	 * 1단계 노드 찾기
	 *
	 * @param code1
	 * @return 1단계 노드를 반환한다. 존재하지 않으면 null
	 */
	private AreaNode findTopNode(final int code1) {
		// A linear scan that returns the first match. With duplicate codes the later node is never
		// found, and later levels attach only to the first.
		final int topNodeCount = topNodes.size();
		for (int i = 0; i < topNodeCount; i++) {
			if (code1 == ((AreaNode) topNodes.get(i)).code) {
				return (AreaNode) topNodes.get(i);
			}
		}
		return null;
	}

	/**
	 * 2단계 노드 찾기
	 *
	 * @param code1
	 * @param code2
	 * @return 2단계 노드를 반환한다. 존재하지 않으면 null
	 */
	private AreaNode findSecondLevelNode(final int code1, final int code2) {
		final AreaNode topNode = this.findTopNode(code1);
		if (null == topNode)
			return null;

		// Searches only the children of the matching top node, so the same code2 under another top
		// node is a different node.
		final int nSize = topNode.children.size();
		for (int i = 0; i < nSize; i++) {
			if (code2 == ((AreaNode) (topNode.children.get(i))).code) {
				return (AreaNode) (topNode.children.get(i));
			}
		}
		return null;
	}

	/**
	 * 3단계 노드 찾기
	 *
	 * @param code1
	 * @param code2
	 * @param code3
	 * @return 3단계 노드를 반환한다. 존재하지 않으면 null
	 */
	private AreaNode findThirdLevelNode(final int code1, final int code2, final int code3) {
		final AreaNode secondLevelNode = this.findSecondLevelNode(code1, code2);

		if (null == secondLevelNode)
			return null;

		final int nSize = secondLevelNode.children.size();
		for (int i = 0; i < nSize; i++) {
			if (code3 == ((AreaNode) secondLevelNode.children.get(i)).code) {
				return (AreaNode) secondLevelNode.children.get(i);
			}
		}
		return null;
	}

	/**
	 * 분류 B 로딩
	 */
	private void loadClassB() {
		// Lines are top;code;name. For example, 11;110;Central adds node 110 under top node 11.
		final String file = wsearch.service.ServiceMain.config.classBPath;

		logger.info("Load Class B");
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			fis.close();
			String [] datas = new String(buf, "euc-kr").split("\n");

			int count = 0;
			for (int i = 0;i < datas.length;i++) {
				String data = datas[i];
				if (null == data) break;
				data = data.replaceAll("\r", "");
				String [] sep = data.split(";");
				if (3 > sep.length) continue;

				// Lines naming an unknown top code are dropped silently and are not counted.
				AreaNode topNode = this.findTopNode(Integer.parseInt(sep[0]));
				if (null == topNode) continue;
				AreaNode node = new AreaNode();
				node.code = Integer.parseInt(sep[1]);
				node.name = sep[2];
				node.children = new ArrayList();
				topNode.children.add(node);

				count++;
				LoadedEntry entry = new LoadedEntry();
				int code = node.code;
				String name = node.name;
				String alias = node.name;
				classBHandles.add(entry);
			}
			logger.info("Class B complete. " + count);
		} catch (FileNotFoundException ex) {
			logger.error("File not found [" + file + "]");
		} catch (Exception ex) {
			logger.error("Not found : " + file, ex);
		}
	}

	/**
	 * 분류 C 로딩
	 */
	private void loadClassC() {
		final String file = wsearch.service.ServiceMain.config.classCPath;

		logger.info("Load Class C");
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			fis.close();
			String [] datas = new String(buf, "euc-kr").split("\n");

			int count = 0;
			for (int i = 0;i < datas.length;i++) {
				String data = datas[i];
				if (null == data) break;
				data = data.replaceAll("\r", "");
				String [] sep = data.split(";");
				if (4 > sep.length) continue;

				// Lines are top;second;code;name, and the parent is resolved through both codes.
				AreaNode secondLevelNode = this.findSecondLevelNode(Integer.parseInt(sep[0]), Integer.parseInt(sep[1]));
				if (null == secondLevelNode) continue;

				AreaNode node = new AreaNode();
				node.code = Integer.parseInt(sep[2]);
				node.name = sep[3];
				node.children = new ArrayList();
				secondLevelNode.children.add(node);

				count++;
				LoadedEntry entry = new LoadedEntry();
				int code = node.code;
				String name = node.name;
				String alias = node.name;
				classCHandles.add(entry);
			}
			logger.info("Class C complete. " + count);
		} catch (FileNotFoundException ex) {
			logger.error("File not found [" + file + "]");
		} catch (Exception ex) {
			logger.error("Not found : " + file, ex);
		}
	}

	/**
	 * 분류 D 로딩
	 */
	private void loadClassD() {
		final String file = wsearch.service.ServiceMain.config.classDPath;

		logger.info("Load Class D");
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			fis.close();
			String [] datas = new String(buf, "euc-kr").split("\n");

			int count = 0;
			for (int i = 0;i < datas.length;i++) {
				String data = datas[i];
				if (null == data) break;
				data = data.replaceAll("\r", "");
				String [] sep = data.split(";");

				// Only this level logs short lines. A line with at least five fields is read as
				// top;second;third;code;name.
				if (5 > sep.length) {
					logger.error("Parse failed [" + data + "], sep.length=" + sep.length);
				} else {
					AreaNode node = this.findThirdLevelNode(Integer.parseInt(sep[0]), Integer.parseInt(sep[1]), Integer.parseInt(sep[2]));
					if (null == node) continue;
					// Level-four nodes keep children null, so findChild must not be called on
					// them; findNodePath never does.
					AreaNode codeNode = new AreaNode();
					codeNode.code = Integer.parseInt(sep[3]);
					codeNode.name = sep[4];
					node.children.add(codeNode);

					count++;
					LoadedEntry entry = new LoadedEntry();
					int code = codeNode.code;
					String name = codeNode.name;
					String alias = codeNode.name;
					classDHandles.add(entry);
				}
			}
			logger.info("Class D complete. " + count);
		} catch (FileNotFoundException ex) {
			logger.error("File not found [" + file + "]");
		} catch (Exception ex) {
			logger.error("Not found : " + file, ex);
		}
	}
}
