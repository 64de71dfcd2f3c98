/*
 * Describes one source database data type and the target types it may migrate to. For precision,
 * scale and length it holds a use flag, a value, two limit values, a user-set range and an
 * expression. All of these are strings with no parsing or checking here. clone returns a shallow
 * copy that shares the accTypes list.
 */
package com.fenvevo.entity;

import java.util.List;

/**
 * 
 * Description:源数据库中的类型
 * 
 */

public class SourceTypesInfo implements Cloneable{
	/**
	 * 唯一标识
	 */
	private String id;
	/**
	 * 类型名称
	 */
	private String sname;
	/**
	 * 使用精度
	 */
	private boolean hasP;
	/**
	 * 使用刻度
	 */
	private boolean hasS;
	/**
	 * 使用长度
	 */
	private boolean hasL;
	/**
	 * 精度
	 */
	private String pValue;
	/**
	 * 精度下线值
	 */
	private String pLmax;
	/**
	 * 精度上线值
	 */
	private String pLmin;
	/**
	 * 精度用户设置范围最大值值
	 */
	private String pMax;
	/**
	 * 精度用户设置范围最小值
	 */
	private String pMin;
	/**
	 * 刻度
	 */
	private String sValue;
	/**
	 * 刻度下线值
	 */
	private String sLmax;
	/**
	 * 刻度上限值
	 */
	private String sLmin;
	/**
	 * 刻度最大值
	 */
	private String sMax;
	/**
	 * 刻度最小值
	 */
	private String sMin;

	/**
	 * 精度表达式
	 */
	private String pExpression;
	/**
	 * 刻度表达式
	 */
	private String sExpression;
	/**
	 * 长度表达式
	 */
	private String lExpression;

	/**
	 * 长度
	 */
	private String lValue;
	/**
	 * 长度下线值
	 */
	private String lLmax;
	/**
	 * 长度上限值
	 */
	private String lLmin;
	/**
	 * 长度最大值
	 */
	private String lMax;
	/**
	 * 长度最小值
	 */
	private String lMin;

	/**
	 * 可迁移的类型
	 */

	private List<TargetTypesInfo> accTypes;

	/**
	 * Accessor names keep the field's lowercase prefix letter, as in getpExpression for
	 * pExpression, so any code that finds them by name must use that exact spelling.
	 */
	public String getpExpression() {
		return pExpression;
	}

	public void setpExpression(String pExpression) {
		this.pExpression = pExpression;
	}

	public String getsExpression() {
		return sExpression;
	}

	public void setsExpression(String sExpression) {
		this.sExpression = sExpression;
	}

	public String getlExpression() {
		return lExpression;
	}

	public void setlExpression(String lExpression) {
		this.lExpression = lExpression;
	}

	/**
	 * hasL, hasP and hasS start false. Setting one does not clear or fill the matching value
	 * fields.
	 */
	public boolean isHasL() {
		return hasL;
	}

	public void setHasL(boolean hasL) {
		this.hasL = hasL;
	}

	/**
	 * The length value and its limits are plain strings as given; any caller comparing them must
	 * parse them itself.
	 */
	public String getlValue() {
		return lValue;
	}

	public void setlValue(String lValue) {
		this.lValue = lValue;
	}

	public String getlLmax() {
		return lLmax;
	}

	public void setlLmax(String lLmax) {
		this.lLmax = lLmax;
	}

	public String getlLmin() {
		return lLmin;
	}

	public void setlLmin(String lLmin) {
		this.lLmin = lLmin;
	}

	public String getlMax() {
		return lMax;
	}

	public void setlMax(String lMax) {
		this.lMax = lMax;
	}

	public String getlMin() {
		return lMin;
	}

	public void setlMin(String lMin) {
		this.lMin = lMin;
	}

	/**
	 * The identifier is a plain field; equals is not overridden here, so two instances with the
	 * same id are still different objects to equals.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public boolean isHasP() {
		return hasP;
	}

	public void setHasP(boolean hasP) {
		this.hasP = hasP;
	}

	public boolean isHasS() {
		return hasS;
	}

	public void setHasS(boolean hasS) {
		this.hasS = hasS;
	}

	public String getpValue() {
		return pValue;
	}

	public void setpValue(String pValue) {
		this.pValue = pValue;
	}

	public String getpLmax() {
		return pLmax;
	}

	public void setpLmax(String pLmax) {
		this.pLmax = pLmax;
	}

	public String getpLmin() {
		return pLmin;
	}

	public void setpLmin(String pLmin) {
		this.pLmin = pLmin;
	}

	public String getpMax() {
		return pMax;
	}

	public void setpMax(String pMax) {
		this.pMax = pMax;
	}

	public String getpMin() {
		return pMin;
	}

	public void setpMin(String pMin) {
		this.pMin = pMin;
	}

	public String getsValue() {
		return sValue;
	}

	public void setsValue(String sValue) {
		this.sValue = sValue;
	}

	public String getsLmax() {
		return sLmax;
	}

	public void setsLmax(String sLmax) {
		this.sLmax = sLmax;
	}

	public String getsLmin() {
		return sLmin;
	}

	public void setsLmin(String sLmin) {
		this.sLmin = sLmin;
	}

	public String getsMax() {
		return sMax;
	}

	public void setsMax(String sMax) {
		this.sMax = sMax;
	}

	public String getsMin() {
		return sMin;
	}

	public void setsMin(String sMin) {
		this.sMin = sMin;
	}

	/**
	 * Returns the stored list itself, or null if none was set; changes to it are seen by this
	 * object and by every clone of it.
	 */
	public List<TargetTypesInfo> getAccTypes() {
		return accTypes;
	}

	public void setAccTypes(List<TargetTypesInfo> accTypes) {
		this.accTypes = accTypes;
	}

	/**
	 * Object.clone copies each field shallowly, so strings and flags stand alone, but the clone
	 * shares the original's accTypes list. Adding a target type through one is seen by the other.
	 * Implementing Cloneable is what keeps super.clone from throwing CloneNotSupportedException.
	 */
	@Override
	public SourceTypesInfo clone() throws CloneNotSupportedException {
		return (SourceTypesInfo) super.clone();
	}

}
