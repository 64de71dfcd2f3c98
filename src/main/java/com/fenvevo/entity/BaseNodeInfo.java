package com.fenvevo.entity;

/**
 * Description: 目录树中分类节点的基类，显示名称和子对象个数
 */
public class BaseNodeInfo {
	protected String name;
	private int count = -1;
	// 是否已加载数据
	private boolean hasLoadData = false;

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasLoadData() {
		return hasLoadData;
	}

	public void setHasLoadData(boolean hasLoadData) {
		this.hasLoadData = hasLoadData;
	}

	/**
	 * Until the count is set only the name is shown, afterwards "name(count)".
	 */
	public String toString() {
		if (count < 0) {
			return name;
		}
		return name + "(" + count + ")";
	}
}
