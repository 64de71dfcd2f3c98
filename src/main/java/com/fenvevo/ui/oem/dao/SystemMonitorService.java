/*
 * Samples database statistics through a private DataDAOImpl and turns cumulative counters into
 * rates. setConn must be called first, since without a connection the queries return 0 or no rows.
 * monitorCPU, monitorIO and monitorNetwork each keep the previous counter values in a map and the
 * previous sample time in a long field. The first call only stores a baseline and returns zeros;
 * later calls divide the change since the last call by the elapsed milliseconds. The sampling
 * methods are synchronized because they share this state, and a failed query is printed and yields
 * zeros.
 */
package com.fenvevo.ui.oem.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMonitorService {

	/**
	 * 数据操作类对象
	 */
	private DataDAOImpl dataDaoImpl = new DataDAOImpl();

	/**
	 * cpu 时间初始化
	 */
	private Map<String, Double> cpuTime = new HashMap<String, Double>();

	/**
	 * 磁盘 IO 数据初始化 key dataRead dataWrite logRead logWrite
	 */
	private Map<String, Double> sysIO = new HashMap<String, Double>();

	/**
	 * 网络初始化
	 */
	private Map<String, Double> netIO = new HashMap<String, Double>();

	/**
	 * 计算间隔设定
	 */
	private long cpuPreTime;
	private long ioPreTime;
	private long netPreTime;

	/**
	 * Core count used as a divisor in monitorCPU; it must be set to the real count before rates
	 * mean anything.
	 */
	private int heShu = 0;

	/**
	 * 获取 cpu 处理器核数
	 * 
	 * @return
	 */
	public int getHeShu() {
		return heShu;
	}

	public void setHeShu(int heShu) {
		this.heShu = heShu;
	}

	public void setConn(Connection conn) {
		dataDaoImpl.setConn(conn);
	}

	public void closeConn() {
		try {
			dataDaoImpl.closeConn();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算cpu利用率
	 * 
	 * @return
	 */
	public synchronized double monitorCPU() {
		double cpuRate = 0;
		try {
			long time = System.currentTimeMillis();

			double dbtime = dataDaoImpl
					.sum("select SUM(VALUE) from v$sysstat where NAME='OS USER LEVEL CPU TIME' or NAME='OS SYSTEM CALL CPU TIME';");

			if (cpuTime.size() <= 0) {
				cpuPreTime = time;
				cpuRate = 0f;
				cpuTime.put("time", dbtime);
			} else {
				long intval = time - cpuPreTime;
				cpuPreTime = time;
				// For example, a counter rise of 2,000,000 over 1000 ms on 4 cores gives 2,000,000
				// / 1,000,000 / 4 * 100 = 50; the result is then clamped to 0..100.
				cpuRate = (dbtime - cpuTime.get("time")) / (intval * 1000) / heShu
						* 100;
				cpuTime.put("time", dbtime);
			}

			if (cpuRate > 100) {
				cpuRate = 100;
			} else if (cpuRate < 0) {
				cpuRate = 0;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cpuRate;
	}

	/**
	 * 系统 内存数据
	 * 
	 * @return
	 */
	public synchronized double monitorMemory() {

		double Mem = 0;
		try {
			// The single value is read through sum, so it is truncated to a whole number.
			Mem = dataDaoImpl
					.sum("select VALUE from V$SYSSTAT where NAME = 'OS SYSTEM PHYSICAL MEMORY';");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Mem;
	}

	/**
	 * 系统IO 操作
	 * 
	 * @return
	 */
	public synchronized double[] monitorIO() {
		List<List<Object>> list = null;
		List<Object> array = null;

		double[] ioArr = new double[2]; // 返回结果数组

		double dataRead = 0, dataWrite = 0;
		double logRead = 0, logWrite = 0;

		double IODisk = 0, IOLog = 0;

		try {
			long time = System.currentTimeMillis();

			list = dataDaoImpl
					.selectForStatement("SELECT DATAREAD, DATAWRITE, LOGREAD, LOGWRITE FROM info_schem.v_storage_stats;");
			if (list != null && !list.isEmpty()) {
				array = list.get(0);

				// Columns arrive as Strings from rsToList, hence the casts before parsing; with no
				// row, all four counters stay 0.
				dataRead = Double.parseDouble((String) array.get(0));
				dataWrite = Double.parseDouble((String) array.get(1));

				logRead = Double.parseDouble((String) array.get(2));
				logWrite = Double.parseDouble((String) array.get(3));

			}

			if (sysIO.size() <= 0) {
				ioPreTime = time;
				sysIO.put("dataRead", dataRead);
				sysIO.put("dataWrite", dataWrite);
				sysIO.put("logRead", logRead);
				sysIO.put("logWrite", logWrite);
			} else {
				long intval = time - ioPreTime;
				ioPreTime = time;
				// Log counter changes are weighted by 512 and data counter changes by 8192, and
				// each sum is then made non-negative.
				double io1 = (logRead - sysIO.get("logRead")) * 512 + (dataRead - sysIO.get("dataRead")) * 8192;
				double io2 = (logWrite - sysIO.get("logWrite")) * 512 + (dataWrite - sysIO.get("dataWrite")) * 8192;

				if (io1 < 0) {
					io1 = -io1;
				}
				if (io2 < 0) {
					io2 = -io2;
				}
				// 1024 * intval / 1000 is long integer division, so 1000 ms gives 1024 and a data
				// read rise of 10 gives 10 * 8192 * 1000000 / 1024 + 0.5 = 80000000.5. Element 0
				// comes from the read counters and element 1 from the write counters.
				IODisk = io1 * 1000000 / (1024 * intval / 1000) + 0.5;
				IOLog = io2 * 1000000 / (1024 * intval / 1000) + 0.5;

				sysIO.put("dataRead", dataRead);
				sysIO.put("dataWrite", dataWrite);
				sysIO.put("logRead", logRead);
				sysIO.put("logWrite", logWrite);
			}

			ioArr[0] = IODisk;
			ioArr[1] = IOLog;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ioArr;

	}

	/**
	 * 系统网络数据流量
	 * 
	 * @return
	 */
	public synchronized double[] monitorNetwork() {
		double ioRecvSpeed = 0, ioSendSpeed = 0;
		double[] ioRR = new double[2];
		try {
			long time = System.currentTimeMillis();
			List<List<Object>> ls = dataDaoImpl
					.selectForStatement(" select sum(\"TOTAL BYTES SEND\") , sum(\"TOTAL BYTES RECV\") from info_schem.v_sys_sessions");
			// The baseline is updated only when a row comes back; with no row, both speeds stay 0
			// and the previous sample is kept.
			if (ls.size() > 0) {

				double send = Double.parseDouble((String) ls.get(0).get(0));
				double recv = Double.parseDouble((String) ls.get(0).get(1));

				if (netIO.size() <= 0) {
					netPreTime = time;
					netIO.put("ioSend", send);
					netIO.put("ioRecv", recv);
				} else {

					long intval = time - netPreTime;
					netPreTime = time;

					// Speed is the byte change divided by elapsed milliseconds and then by 1000,
					// so 5,000,000 bytes over 1000 ms gives 5. A negative change is reported as 0.
					ioSendSpeed = (send - netIO.get("ioSend")) / intval / 1000;
					ioRecvSpeed = (recv - netIO.get("ioRecv")) / intval / 1000;
					if (ioSendSpeed < 0) {
						ioSendSpeed = 0;
					}
					if (ioRecvSpeed < 0) {
						ioRecvSpeed = 0;
					}

					netIO.put("ioSend", send);
					netIO.put("ioRecv", recv);
				}

			}

			// Send speed is element 0 and receive speed is element 1, matching the query's column
			// order.
			ioRR[0] = ioSendSpeed;
			ioRR[1] = ioRecvSpeed;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ioRR;
	}
}
