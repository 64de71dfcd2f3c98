package com.fenvevo.command;

/**
 * 针对 ui界面分解命令参数
 */
public class CommanAnalyseForUI extends CommandAnalyse {
    /**
     * Comma delimiter; package-private, so visible only within com.fenvevo.command.
     */
    static final String SPILT_STRING_A = ",";
}
