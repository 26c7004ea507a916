/*
 * A ManifestItem kind with no behaviour of its own, built from path and name.
 */
package com.norbera.common.Manifest;

public class MembersXml extends ManifestItem
{
	public MembersXml(String path, String name)
	{
		super(path, name);
	}
}
