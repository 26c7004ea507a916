package com.norbera.common.Manifest;

/**
 * The event database (.jet). It is copied like the other items; ApplicationData.GetTable opens it.
 */
public class NorbeRaDatabase extends ManifestItem
{
	public NorbeRaDatabase(String path, String name, boolean writable)
	{
		super(path, name);
	}
}
