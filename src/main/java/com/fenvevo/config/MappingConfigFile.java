/*
 * Empty serializable class that declares no fields or methods.
 */
package com.fenvevo.config;

import java.io.Serializable;

public class MappingConfigFile implements Serializable {

}
