/*
 * Defines string constants used as message keys for migration errors.
 */
package com.fenvevo.resources;

public interface MigrationMessageKeys {

	String BadHexLength = "19000";

	String BadEncLength = "19001";
}
