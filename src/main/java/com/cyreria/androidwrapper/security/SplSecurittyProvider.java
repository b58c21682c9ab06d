/*
 * Defines a security provider named SPL whose only service entry maps SecureRandom algorithm
 * SHA1PRNG to the SHA1PRNG class.
 */
package com.cyreria.androidwrapper.security;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public final class SplSecurittyProvider extends Provider {
	public SplSecurittyProvider() {
		super("SPL", 1.0d, "GNU provider v1.0 implementing SHA-1");
		// Register the SHA1PRNG SecureRandom implementation with this provider
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				// Provider looks services up by keys of the form Type.Algorithm, and the value
				// names the implementing class.
				put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
				return null;
			}
		});
	}
}
