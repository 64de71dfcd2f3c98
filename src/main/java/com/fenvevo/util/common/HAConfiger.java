package com.fenvevo.util.common;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;

/**
 * Operations that move HA settings between a node's config files and an editable property table.
 * getMode builds the table; saveMode writes it back.
 */
public interface HAConfiger
{
	/**
	 * 安装方式和agent参数放到表格中
	 */
	public PropertyTableModel<Property> getMode(Node node);
	
	/**
	 * 表格的值转换成dbone.cnf和oscar.conf.agent的值
	 * @param node
	 */
	public void saveMode(Node node, PropertyTableModel<Property> pModel, RwMetaData metaData) throws Exception;
	
	/**
	 * 将pModel中的参数值复制到pModel2中
	 * @param node
	 * @param pModel
	 * @param pModel2
	 */
	public PropertyTableModel<Property> saveOtherMode(Node node, PropertyTableModel<Property> pModel, PropertyTableModel<Property> pModel2) throws Exception;
	
	/**
	 * 数据验证
	 * @param node
	 * @param pModel
	 * @return
	 */
	public String validateProperty(Node node, PropertyTableModel<Property> pModel);
}
