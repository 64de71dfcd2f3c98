/*
 * Command-line entry point that rejoins "key = value" tokens, parses them into an OemParameter and
 * runs OemCmdFactory. A parse failure exits inside printErrorMessage, so startCommand never
 * receives a null parameter.
 */
package com.fenvevo.command;

/**
 * OemCommand命令行操作数据库方式入口
 */
public class OemCommandMain {
    public static void main(String[] args) {

        //对命令行参数中的空格进行一次加工
        args = CommandAnalyse.spaceHandle(args);

        OemParameter param = null;
        //对于String[] 的真正解析在 parseOemPara(args) 中
        try {
            param = CommandAnalyse.parseOemPara(args);
        } catch (Exception ex) {
            CommandAnalyse.printErrorMessage(ex.getMessage());
        }

        OemCmdFactory factory = new OemCmdFactory();
        try {
            factory.startCommand(param);
        } catch (Exception e) {
            CommandAnalyse.printErrorMessage(e.getMessage());
        }

    }
}
