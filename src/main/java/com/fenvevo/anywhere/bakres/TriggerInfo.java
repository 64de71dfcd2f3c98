package com.fenvevo.anywhere.bakres;

/**
 * 对象树上的一个触发器（树节点的用户对象为 com.fenvevo.entity.Trigger）。
 */
public interface TriggerInfo {
}
