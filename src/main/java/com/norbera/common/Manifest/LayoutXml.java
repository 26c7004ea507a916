/*
 * A ManifestItem kind with no behaviour of its own, built from path and name.
 */
package com.norbera.common.Manifest;

public class LayoutXml extends ManifestItem
{
	public LayoutXml(String path, String name)
	{
		super(path, name);
	}
}
