package com.norbera.common.Defines;

import com.norbera.common.Manifest.ManifestItem;

/**
 * The event's defines.xml; ApplicationData.GetDefine reads its values.
 */
public class DefinesXml extends ManifestItem
{
	public DefinesXml(String path, String name)
	{
		super(path, name);
	}
}
