package com.fenvevo.agent;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

import java.util.List;

public interface IAgentService {
	/**
	 * 启动db
	 * 
	 * @param target
	 */
	public boolean startDB(Node target) throws OscarException;

	/**
	 * 停止db
	 * 
	 * @param target
	 */
	public boolean stopDB(Node target) throws OscarException;

	/**
	 * 重起agent
	 * 
	 * @param target
	 */
	public boolean restartAgent(Node target) throws OscarException;

	/**
	 * 获取配置
	 * 
	 * @param target
	 */
	public boolean getAgentConfig(Node target) throws OscarException;

	/**
	 * 设置配置
	 * 
	 * @param target
	 */
	public boolean setAgentConfig(Node target) throws OscarException;

	/**
	 * 获取db配置
	 * 
	 * @param target
	 */
	public boolean getDBConfig(Node target) throws OscarException;

	/**
	 * 设置db配置
	 * 
	 * @param target
	 */
	public boolean setDBConfig(Node target) throws OscarException;

	/**
	 * 获取DB监控指标
	 * 
	 * @param target
	 */
	public boolean getDBMonitor(Node target) throws OscarException;
	
	/**
	 * 获取DB状态
	 * 
	 * @param target
	 */
	public boolean getDBStatus(Node target) throws OscarException;
	
	/**
	 * 将DSM中元数据信息库中的相关监控指标值进行更新
	 * @param target
	 */
	public void updateMetaDataMonitorInfo(Node target);
	
	public void updateNetworkInfo(Node target);

	public void updateIOInfo(Node target);

	public void updateCpuInfo(Node target);

	public void updateMemoryInfo(Node target);
	
	/**
	 * 获取node节点的可用CPU数
	 * @param target
	 */
	public void getAvailableProcessors(Node target);

	/**
	 * 获取高可用配置列表
	 * 
	 * @param target
	 */
	public List<String> getHaConfigList(Node target) throws OscarException;
	
	/**
	 * 获取高可用配置信息
	 * 
	 * @param target
	 */
	public boolean getHaConfig(Node target) throws OscarException;
	
	/**
	 * 设置高可用配置信息
	 * 
	 * @param target
	 */
	public boolean setHaConfig(Node target) throws OscarException;
	
	/**
	 * 获取OSCAR实例所在节点的操作系统
	 * @param target
	 * @throws OscarException
	 */
	public String getRemoteOs(Node target) throws OscarException;
}
