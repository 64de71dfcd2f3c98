/*
 * Represents one partition of a partitioned table as a TableInfo of its own. The main constructor
 * copies the whole table's columns, keys, indexes, checks, triggers and load flags from the
 * element TableInfo. It then takes the source name, tablespace and partition from the given
 * Partition. The whole table's source name is kept as mainTableName, and equals adds the partition
 * to the inherited comparison.
 */
package com.fenvevo.entity;

/**
 * 
 * Description:一般用来表示一个分区表中的一个分区，PartionedTableInfo将会包含elementInfo中表的所有列约束等信息。
 * 
 */

public class PartitonedTableInfo extends TableInfo{
	
	/**
	 * Set by a constructor or setPartition; equals dereferences it, so it must not be null when
	 * comparing.
	 */
	private Partition partition = null;
	
	public Partition getPartition() {
		return partition;
	}

	public void setPartition(Partition partition) {
		this.partition = partition;
	}

	public PartitonedTableInfo(TableInfo elementInfo, Partition partition, boolean isForWeb) {
		this.setCheckInfos(elementInfo.getCheckInfos());
		this.setColumns(elementInfo.getColumns());
		this.setCommon(elementInfo.isCommon());
		this.setDefinition(elementInfo.getDefinition());
		this.setEdit(elementInfo.isEdit());
		this.setForeignKeys(elementInfo.getForeignKeys());
		this.setFullIndexInfos(elementInfo.getFullIndexInfos());
		this.setHasLoadCheck(elementInfo.isHasLoadCheck());
		this.setHasLoadData(elementInfo.isHasLoadData());
		this.setHasLoadForeignKey(elementInfo.isHasLoadForeignKey());
		this.setHasLoadIndex(elementInfo.isHasLoadIndex());
		// Set to true whatever the element's flag holds.
		this.setHasLoadPartitionInfo(true);
		this.setHasLoadTrigger(elementInfo.isHasLoadTrigger());
		this.setHasLoadUnique(elementInfo.isHasLoadUnique());
		this.setHasLob(elementInfo.isHasLob());
		this.setIndexInfos(elementInfo.getIndexInfos());
		this.setMode(elementInfo.getMode());
		this.setPartitionInfo(elementInfo.getPartitionInfo());
		this.setPrimarykey(elementInfo.getPrimarykey());
		this.setSchemaInfo(elementInfo.getSchemaInfo());
		
		// The whole table's name is kept before sourceName is replaced below. For example, element
		// ORDERS with partition P1 gives the source name ORDERS partition (P1) when isForWeb is
		// false, or just P1 when it is true; mainTableName stays ORDERS in both cases.
		this.setMainTableName(elementInfo.getSourceName());
		if(isForWeb) {
			this.setSourceName(partition.getPartitionName());
		}else {
			this.setSourceName(elementInfo.getSourceName() + " partition (" + partition.getPartitionName() + ")");
		}
		
		this.setTableSpace(partition.getTableSpace());
		this.setTargetName(elementInfo.getTargetName());
		this.setTargetSchema(elementInfo.getTargetSchema());
		this.setTriggers(elementInfo.getTriggers());
		this.setUniqueInfos(elementInfo.getUniqueInfos());
		this.setPartition(partition);
	}
	
	/**
	 * Sets only the partition, so mainTableName and the inherited fields keep whatever TableInfo's
	 * no-arg constructor leaves.
	 */
	public PartitonedTableInfo(Partition partition) {
		this.partition = partition;
	}
	
	/**
	 * Returns false for null; otherwise true only when TableInfo.equals and the two partitions'
	 * equals both hold.
	 */
	public boolean equals(PartitonedTableInfo tabPartitionInfo) {
		if(tabPartitionInfo == null)
			return false;
		
		boolean isEquals = super.equals(tabPartitionInfo) && 
				getPartition().equals(tabPartitionInfo.getPartition());
		if(!isEquals){
			return false;
		}
		return true;
	}

	private String mainTableName;

	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}

	public String getMainTableName() {
		return mainTableName;
	}
}
