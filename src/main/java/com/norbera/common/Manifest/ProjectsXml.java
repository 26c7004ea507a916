package com.norbera.common.Manifest;

import com.norbera.common.Util.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The projects list (doc/clients/projects.xml):
 * <projects><project confid="SWE16" org="norbera" state="published" version="3" active="1" event="1" express="0"/>...</projects>
 * Every project element is an item, indexed in file order. Each projects element is a list whose
 * sub items are its project children, so the root list is 0. A missing or broken file has no items.
 */
public class ProjectsXml {
	
	private static final String TAG = "ProjectsXml";
	
	private ArrayList<Element> projects = new ArrayList<Element>();
	private ArrayList<Integer> listSizes = new ArrayList<Integer>();
	
	public ProjectsXml(String path) {
		File f = new File(path);
		if (!f.exists())
			return;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList list = doc.getElementsByTagName("project");
			for (int i = 0; i < list.getLength(); i++)
				projects.add((Element) list.item(i));
			
			NodeList lists = doc.getElementsByTagName("projects");
			for (int i = 0; i < lists.getLength(); i++) {
				int count = 0;
				for (Node n = lists.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("project"))
						count++;
				}
				listSizes.add(count);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to parse " + path + ": " + e.getLocalizedMessage());
			projects.clear();
			listSizes.clear();
		}
	}
	
	public int GetNumItems() { return projects.size(); }
	
	public int GetNumSubItems(int idx) {
		return idx < listSizes.size() ? listSizes.get(idx) : 0;
	}
	
	/**
	 * Adds the index of every project whose confid contains the search text, ignoring case.
	 */
	public void GetIndexSearch(String search, ArrayList<Integer> out) {
		String s = search.toLowerCase(Locale.US);
		for (int i = 0; i < projects.size(); i++) {
			if (GetProjectConfid(i).toLowerCase(Locale.US).contains(s))
				out.add(i);
		}
	}
	
	// A missing attribute reads as "".
	public String GetProjectMasterState(int idx) { return projects.get(idx).getAttribute("state"); }
	public String GetProjectVersion(int idx) { return projects.get(idx).getAttribute("version"); }
	public String GetProjectActive(int idx) { return projects.get(idx).getAttribute("active"); }
	public String GetProjectExpress(int idx) { return projects.get(idx).getAttribute("express"); }
	public String GetProjectEvent(int idx) { return projects.get(idx).getAttribute("event"); }
	public String GetProjectOrg(int idx) { return projects.get(idx).getAttribute("org"); }
	public String GetProjectConfid(int idx) { return projects.get(idx).getAttribute("confid"); }
}
