/*
 * A ManifestItem kind with no behaviour of its own, built from path and name.
 */
package com.norbera.common.Manifest;

public class AdXml extends ManifestItem
{
	public AdXml(String path, String name)
	{
		super(path, name);
	}
}
