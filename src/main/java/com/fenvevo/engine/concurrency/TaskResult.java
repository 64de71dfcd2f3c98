package com.fenvevo.engine.concurrency;

/**
 * 功能描述:
 * 任务执行结果
 */
public class TaskResult {
    
}
