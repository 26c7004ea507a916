/*
 * A ManifestItem kind with no behaviour of its own, built from path and name.
 */
package com.norbera.common.Manifest;

public class SpeakersXml extends ManifestItem
{
	public SpeakersXml(String path, String name)
	{
		super(path, name);
	}
}
