/*
 * Holds the parameters of one target data type: an id, a type name, a selected flag, an m value,
 * and two groups of p and s fields, each with a value, two L fields, a max and a min. Every field
 * except the selected flag is a string and nothing is validated here. clone gives a field-by-field
 * copy that callers can change without touching the original.
 */
package com.fenvevo.entity;

/**
 * 目标数据类型的参数封装类
 */
public class TargetTypesInfo implements Cloneable

{

	private String id;
	private String ttypeName;
	private boolean selected;
	private String mValue;
	private String pValue;
	private String pLmax;
	private String pLmin;
	private String pMax;
	private String pMin;
	private String sValue;
	private String sLmax;
	private String sLmin;
	private String sMax;
	private String sMin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTtypeName() {
		return ttypeName;
	}

	public void setTtypeName(String ttypeName) {
		this.ttypeName = ttypeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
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
	 * Relies on Object.clone for a shallow copy; since every field is a String or a boolean, the
	 * copy shares no changeable state with the original. Because the class implements Cloneable,
	 * super.clone does not throw the declared exception here.
	 */
	public TargetTypesInfo clone() throws CloneNotSupportedException {

		TargetTypesInfo ttypesinfo = (TargetTypesInfo) super.clone();

		return ttypesinfo;
	}

}
