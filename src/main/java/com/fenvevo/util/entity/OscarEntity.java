/*
 * An empty base class with no fields, extended by entity types such as OscarProgress.
 */
package com.fenvevo.util.entity;

/**
 * 实体类的基类
 */
public class OscarEntity {

	public OscarEntity() {
	}
}
