package com.norbera.common.Manifest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The event's categories.xml: {@code <categories><category id="k" title="Keynote"
 * color="#7D3C98"/>...</categories>}.
 */
public class CategoriesXml extends ManifestItem
{
	public CategoriesXml(String path, String name)
	{
		super(path, name);
	}

	/** The colour of the category with this title or id; gray (#888888) when it has none. */
	public String GetCategoryColor(String category)
	{
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("category");
			for (int i = 0; i < list.getLength(); i++) {
				Element item = (Element)list.item(i);
				if ((item.getAttribute("title").equals(category) || item.getAttribute("id").equals(category))
						&& item.getAttribute("color").length() > 0)
					return item.getAttribute("color");
			}
		} catch (Exception e) {
			// an unreadable file names no colour
		}
		return "#888888";
	}
}
