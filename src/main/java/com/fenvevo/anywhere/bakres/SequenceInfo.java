package com.fenvevo.anywhere.bakres;

/**
 * 对象树上的一个序列（树节点的用户对象为 com.fenvevo.entity.Sequence）。
 */
public interface SequenceInfo {
}
