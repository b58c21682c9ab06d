package com.ea.sdk;

/**
 * Hands the SDK the bytes of a game resource by its id.
 */
public interface ResourceLoader
{
	public byte[] loadResource( int resId );
}
