/*
 * Keeps a one-to-one pairing between left and right values in two hash maps, one per lookup
 * direction, so either side can be found from the other. put and remove always change both maps
 * together, which keeps them mirror images with equal sizes; that is why size and isEmpty read
 * only the left map. Nulls are rejected on insert, and a value already used on either side cannot
 * be paired again.
 */
package com.fenvevo.util.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 双向map
 * 
 */
public class MatchMap<L,R> {

	// 通过key获取value
	private Map<L, R> leftMap;
	// 通过value获取key
	private Map<R, L> rightMap;

	public MatchMap() {
		leftMap = new HashMap<L, R>();
		rightMap = new HashMap<R, L>();
	}

	/**
	 * Both duplicate checks run before either map is written, so a rejected pair leaves both maps
	 * unchanged.
	 */
	public void put(L leftKey, R rightKey) {
		if (leftKey == null || rightKey == null) {
			throw new NullPointerException("leftKey or rightKey is null!");
		}
		if (leftMap.containsKey(leftKey)) {
			throw new IllegalArgumentException(
					"leftMap can not be repeated.");
		}
		if (rightMap.containsKey(rightKey)) {
			throw new IllegalArgumentException(
					"rightKey can not be repeated.");
		}
		leftMap.put(leftKey, rightKey);
		rightMap.put(rightKey, leftKey);
	}

	public L getLeftKey(R rightKey) {
		if (rightKey == null) {
			throw new NullPointerException("rightKey is null!");
		}
		return rightMap.get(rightKey);
	}

	public R getRightKey(L leftKey) {
		if (leftKey == null) {
			throw new NullPointerException("leftKey is null!");
		}
		return leftMap.get(leftKey);
	}

	public void remove(L leftKey, R rightKey) {
		// Both keys being present is not enough: the left key must map to this exact right key.
		// With pairs (a,1) and (b,2), remove(a,2) passes contains but fails this equality check
		// and throws.
		if(!contains(leftKey, rightKey) || !rightKey.equals(leftMap.get(leftKey))){
			throw new IllegalArgumentException("not contain this <leftKey, rightKey>");
		}
		leftMap.remove(leftKey);
		rightMap.remove(rightKey);
	}
	//判断map中是否包含指定的key,value
	public boolean contains(L leftKey, R rightKey){
		boolean ret = false;
		if(leftMap.containsKey(leftKey) && rightMap.containsKey(rightKey)){
			ret = true;
		}
		return ret;
	}
	
	//判断map中是否包含指定的key
	public boolean containsLeftKey(L leftKey){
		boolean ret = false;
		if(leftMap.containsKey(leftKey)){
			ret = true;
		}
		return ret;
	}
	//判断map中是否包含指定的value
	public boolean containsRightKey(R rightKey){
		boolean ret = false;
		if(rightMap.containsKey(rightKey)){
			ret = true;
		}
		return ret;
	}

	public boolean isEmpty() {
		return leftMap.isEmpty();
	}
	public int size(){
		return leftMap.size();
	}
}
