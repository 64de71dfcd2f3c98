package com.fenvevo.command;

public class Migrate {

    public static void main(String[] args) {
        //解析并初始化参数
        StringBuffer sb = new StringBuffer();
        String whereArgs = null;
        String outArgs = null;
        for (int i = 0; i < args.length; i++) {
            // A where= argument (found in any case) is stored as given, and a later one replaces an
            // earlier one; all others keep their case and are joined by spaces.
            String param = args[i].toLowerCase();
            if (param.indexOf("where=") != -1) {
                whereArgs = args[i];
            } else {
                sb.append(args[i]).append(" ");
            }
        }
        MigrationCmdFactory.startCommand(outArgs, whereArgs, sb.toString());
    }

    /**
     * Entry point MigrationBoot calls: the install folders are not used, the arguments are those of main.
     */
    public static void startCommand(String confDir, String appsDir, String[] args) {
        main(args);
    }
}
