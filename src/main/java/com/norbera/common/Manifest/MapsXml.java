package com.norbera.common.Manifest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The event's maps.xml: {@code <maps><map location="Main Hall" nearby="Room 201,Room 202"/>...</maps>}.
 */
public class MapsXml extends ManifestItem
{
	public MapsXml(String path, String name)
	{
		super(path, name);
	}

	/**
	 * Adds the locations near loc to out and returns their number; locIndex[0] is set to the
	 * position of loc's map in the file (-1 when no map has it).
	 */
	public int GetLocationsNearby(String loc, Integer[] locIndex, ArrayList<String> out)
	{
		int num = 0;
		locIndex[0] = -1;
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("map");
			for (int i = 0; i < list.getLength() && locIndex[0] < 0; i++) {
				Element item = (Element)list.item(i);
				if (item.getAttribute("location").equals(loc)) {
					locIndex[0] = i;
					for (String near : item.getAttribute("nearby").split(","))
						if (near.trim().length() > 0 && out.add(near.trim()))
							num++;
				}
			}
		} catch (Exception e) {
			// an unreadable file has no locations
		}
		return num;
	}
}
