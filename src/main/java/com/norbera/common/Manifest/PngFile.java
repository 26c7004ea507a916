/*
 * A ManifestItem kind with no behaviour of its own, built from path and name.
 */
package com.norbera.common.Manifest;

public class PngFile extends ManifestItem
{
	public PngFile(String path, String name)
	{
		super(path, name);
	}
}
