/*
 * Parses two command-line syntaxes into parameter objects. For the migration command,
 * getMigrationParameter turns the raw line into single-space tokens with getCommandToken. It then
 * hands them to parseMigArgs, which checks each option against the operator (execute or direct),
 * the static source and target database lists and the options already seen, and fills a
 * MigrationParameter. For the backup console syntax, parseOemPara(String[]) cleans the argument
 * array in parsePara, stores each token as text in a Properties object through the per-token
 * parseOemPara and getArgs, and setOemParameter converts that text into an OemParameter. Most
 * rejected input prints a message, usually followed by the usage or help text, and ends the JVM
 * with status 1; parseOemPara(String[]) instead throws when the user name or database name is
 * missing.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.util.CommandUtil;
import com.fenvevo.util.common.OscarUtil;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandAnalyse {

    /**
     * Separators: ',' between list items, '=' between a keyword and its value, ':' between a
     * source and a target table.
     */
    static final String SPILT_STRING_A = ",";
    /**
     * String.split drops trailing empty strings, so a keyword token such as "index=" splits into
     * one element and fails the length check of two that every keyword branch applies.
     */
    static final String SPILT_STRING_B = "=";
    /**
     * Splits one table entry into source and target, so "a.b:c.d" gives ["a.b", "c.d"]; the table
     * branch then requires exactly one dot in each half.
     */
    static final String SPLIT_STRING_C = ":";
    
    // 源库列表
    private static ArrayList<String> srcDBlist = new ArrayList<String>() {

        // The double-brace initializer creates an anonymous ArrayList subclass. ArrayList is
        // Serializable, hence the serialVersionUID.
        private static final long serialVersionUID = 6375477365849246334L;

        {
            // Entries must stay lower case, because callers compare the lower-cased user value
            // against this list.
            add("oracle");
            add("sqlserver");
            add("db2");
            add("mysql");
            add("shentong");
            add("kstore");
            add("postgresql");
            // Only contains is used on this list, so the order of entries has no effect. -t
            // accepts exactly these eight names, typed in any case.
            add("oracle12c");
        }
    };

    // 目标库列表
    private static ArrayList<String> destDBlist = new ArrayList<String>() {

        // Each anonymous subclass declares its own serialVersionUID, so this value is separate
        // from the one in the source list.
        private static final long serialVersionUID = -6649848631291062554L;

        {
            // Same rule as the source list: lower-case entries only.
            add("shentong");
            add("kstore");
            add("oracle");
            // -t1 accepts exactly these four names, typed in any case.
            add("oracle12c");
        }
    };

    /**
     * Set only by the typemapping keyword and shared by all calls, since it is static.
     */
    protected static String typeMapping;

    /**
     * Get the migration parameter.
     *
     * @param whereStr
     * @param commandLine
     */
    public static MigrationParameter getMigrationParameter(String whereStr, String commandLine) {
        // The command line is split into tokens first. The where clause is passed separately and
        // is not tokenized.
        String[] commandToken = getCommandToken(commandLine);
        // whereStr may be null or empty; then no where clause is stored and the schema and
        // single-table restrictions tied to it do not apply.
        return parseMigArgs(whereStr, commandToken);
    }

    /**
     * Parsing the migration command.
     *
     * @param commandLine
     * @return
     */
    private static String[] getCommandToken(String commandLine) {
        // Works on a char array so that single characters can be replaced in place before the
        // string is rebuilt for trimming and splitting.
        char[] arr = commandLine.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // find: the full-angle space of Chinese input
            if (arr[i] == 12288) {
                // Turning 12288 into 32 lets that character separate tokens in the split below.
                // The continue skips the range test, which 12288 would not match anyway.
                arr[i] = (char) 32;
                continue;
            }
            // others oher full-angle delimiter
            if (arr[i] > 65280 && arr[i] < 65375) {
                // Both bounds are exclusive, so 65281 to 65374 are moved down by 65248 into 33 to
                // 126, the printable ASCII range. For example 65293 becomes 45, the '-' that
                // starts every option, so an option typed with that character is still recognised.
                arr[i] = (char) (arr[i] - 65248);
            }
        }
        // Regular expression
        Pattern pattern = Pattern.compile(" {2,}");
        // trim removes leading and trailing characters up to code 32, so spaces converted from
        // 12288 at either end are removed too.
        String tempCommand = String.valueOf(arr).trim();
        if (pattern.matcher(tempCommand).find()) {
			// Collapsing the runs keeps split from producing empty tokens between words; for
			// example "direct   -n   p1" becomes "direct -n p1". The find test only skips the
			// replace when there is nothing to collapse.
			tempCommand = tempCommand.replaceAll(" {2,}", " ");
		}
        // A blank or all-space line becomes "", which splits into the single token "".
        // parseMigArgs then rejects it as an invalid command because it is neither --version nor
        // --help.
        String[] commandToken = tempCommand.split(" ");

        return commandToken;
    }

    /**
     * Parsing the migration migration parameters.
     *
     * @param commandToken
     * @return
     */
    private static MigrationParameter parseMigArgs(String whereStr, String[] tokens) {
        // Builds the parameters from the tokens. Every error path goes through one of the *Error
        // helpers, which print a message and the usage text and then end the JVM with status 1. So
        // this method either returns a fully checked object or does not return at all. The set
        // records each option or keyword already seen, so a repeat can be rejected.
        MigrationParameter params = new MigrationParameter();
        // i is shared by the -A pre-scan and the main loop, and the main loop also moves it
        // forward past each option value.
        int i;
        // Dash options are recorded lower-cased or exactly as typed, and keywords under a fixed
        // lower-case name such as "schema" whatever case was typed. The dependency checks after
        // the loop read this set to learn which keywords were given.
        Set<String> set = new HashSet<String>();

        // del migrate
        int arrLength = tokens.length;
        // A command needs the operator plus at least two more tokens, so exactly two tokens are
        // rejected. Operator type 2 means execute and 3 means direct; the option branches below
        // test these numbers.
        if (arrLength > 2) {
            // Reached only with three or more tokens, so a two-token line such as "direct -n"
            // falls to the invalid-command error. Lower-casing makes "EXECUTE" and "Direct" valid
            // operators.
            String operator = tokens[0].trim().toLowerCase();
            if ("execute".equals(operator)) {
                params.setOperator("OPERATOR_EXECUTE");
                params.setOperatorType(2);
            } else if ("direct".equals(operator)) {
                params.setOperator("OPERATOR_DIRECT");
                params.setOperatorType(3);
            } else {
                // other
                unknownArgumentError(operator);
            }
        } else if (arrLength == 1) {
            // A single token is valid only as --version or --help. Both print and then exit with
            // status 1, the same status used for errors.
            String operator = tokens[0].trim().toLowerCase();
            // migrate --version
            if ("--version".equals(operator)) {
                // showVersion prints one fixed version line. The explicit exit that follows keeps
                // parsing from continuing with a one-token command.
                showVersion();
                System.exit(1);
                // migrate --help
            } else if ("--help".equals(operator)) {
                // usage prints the option list and the examples. The exit after it ends the run
                // with the same status as a failure.
                usage();
                System.exit(1);
            } else {
                // other
                unknownArgumentError("invalid command");
            }
        } else {
            // other
            unknownArgumentError("invalid command");
        }

        boolean whereFlag = false;
        // The where clause arrives separately from the tokens. Only the text after the first '='
        // is kept, so "where=a=1" stores "a=1". Text without any '=' is ignored and whereFlag
        // stays false. Below, whereFlag forbids schema and limits table to a single entry.
        if (!(whereStr == null || "".equals(whereStr))) {
            int indexof_B = whereStr.indexOf(SPILT_STRING_B);
            if (indexof_B != -1) {
                if (!"".equals((whereStr.substring(indexof_B + 1, whereStr.length())).trim().trim())) {
                    // The value after the first '=' is trimmed before it is stored, so whereStr
                    // "where= id > 5 " stores "id > 5".
                    params.setWhereStr(whereStr.substring(indexof_B + 1, whereStr.length()).trim());
                    whereFlag = true;
                } else {
                    // A where clause that is empty after '=' and trimming, such as "where=   ", is
                    // rejected rather than ignored.
                    missingArgumentError("please input valid where condition");
                }
            }
        }

        // -A is read ahead so that -f may come before it on the command line.
        for (i = 0; i + 1 < arrLength; ++i) {
            // -A is compared case-sensitively here, as in the main loop. "-a" is therefore not
            // read ahead, and it later ends the program as an unknown option.
            if ("-A".equals(tokens[i])) {
                if ("in".equalsIgnoreCase(tokens[i + 1])) {
                    // 1 marks import with in and 2 export with out, compared case-insensitively.
                    // The -f branch and the required-field checks after the loop test these two
                    // values.
                    params.setInoutParam(1);
                } else if ("out".equalsIgnoreCase(tokens[i + 1])) {
                    params.setInoutParam(2);
                }
                // Only the first -A is read ahead. A second -A is then caught as a duplicate in
                // the main loop, and a value other than in or out leaves inoutParam unchanged here
                // until the main loop rejects it.
                break;
            }
        }

        // Every token is visited, including the operator at index 0. The value token that
        // follows each dash option is skipped once the option has been handled, so it is never
        // tested against the keyword prefixes.
        for (i = 0; i < arrLength; ++i) {
            String argument = tokens[i]; // -h
            // Any token beginning with '-' is treated as an option and must match a branch below;
            // a dash token matching none of them ends the program through unknownArgumentError.
            if (argument.startsWith("-")) {
                // The value of a dash option is always the next token. When the option is the last
                // token, argumentValueError ends the program, so first is never used while it is
                // still 0.
                int first = 0;
                if (i + 1 < arrLength) {
                    first = i + 1;
                } else {
                    argumentValueError(tokens[i]);
                }
                // Dash options from here to -mt are matched case-insensitively and recorded
                // lower-cased, so "-N" after "-n" counts as a duplicate. The file options from -A
                // to -cs further down are matched case-sensitively instead.
                if ("-n".equalsIgnoreCase(argument)) {
                    // set.add returns false when the lower-cased option was seen before, which
                    // routes "-n a -N b" to duplicatedArgumentError.
                    if (set.add(argument.toLowerCase())) {
                        // /set project name
                        if (3 == params.getOperatorType()) {
                            try {
                                // -n is valid only with direct. checkProject returns true when a
                                // project of that name already exists, so only a new name is
                                // stored.
                                if (checkProject(tokens[first])) {
                                    missingArgumentError("the migration project name already exists");
                                } else {
                                    // has been ensure that the
                                    // project name is not exists
                                    params.setProjectName(tokens[first]);
                                }
                            } catch (Exception e) {
                                // Any failure of the project lookup, including the parse and file
                                // exceptions checkProject declares, prints its stack trace and
                                // then exits with an analysis error.
                                e.printStackTrace();
                                missingArgumentError("the migration project name analyse error");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-n] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-pro".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set project path
                        if (2 == params.getOperatorType()) {
                            // With execute the project path must already exist after separator
                            // conversion. With direct it is stored without a check, so a new path
                            // is allowed. On Linux, "E:\mig\p" is tested and stored as "E:/mig/p".
                            if (checkProjectPath(tokens[first])) {
                                // the project name test is all right;
                                params.setProjectPath(pathTrans(tokens[first]));
                            } else {
                                missingArgumentError("migration peoject file does not exist");
                            }
                        } else if (3 == params.getOperatorType()) {
                            params.setProjectPath(pathTrans(tokens[first]));
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-t".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set src db
                        if (3 == params.getOperatorType()) {
                            // The list holds lower-case names, so the type is compared lower-cased
                            // but stored as typed; "Oracle" passes and is stored as "Oracle".
                            if (srcDBlist.contains(tokens[first].toLowerCase())) {
                                params.setSrcDbType(tokens[first]);
                            } else {
                                missingArgumentError(
                                        "source database type contain " + "oracle" + "|" + "sqlserver" + "|" + "db2" + "|"
                                                + "mysql" + "|" + "shentong" + "|" + "kstore" + "|" + "postgresql");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-t] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-h".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set src host
                        if (3 == params.getOperatorType()) {
                            // checkIPaddress goes through InetAddress.getByName, so a host name
                            // such as "localhost" is also accepted when it resolves. Checking it
                            // may perform a name lookup.
                            if (checkIPaddress(tokens[first])) {
                                // The text is stored as typed, not the resolved address, so a host
                                // name stays a host name.
                                params.setSrcHost(tokens[first]);
                            } else {
                                missingArgumentError("please input valid IP address of source database");
                            }

                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-h] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-p".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set src port
                        if (3 == params.getOperatorType()) {
                            // checkPort accepts 1 to 65535. The port is kept as the typed string
                            // rather than as a number.
                            if (checkPort(tokens[first])) {
                                params.setSrcPort(tokens[first]);
                            } else {
                                missingArgumentError("please input valid port of source database");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-p] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-d".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set src dbname
                        if (3 == params.getOperatorType()) {
                            // The name is the next token whatever it contains, with no format
                            // check. For "-d -u", "-u" becomes the name and is skipped as a value.
                            params.setSrcDbName(tokens[first]);
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-d] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-u".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set src user
                        if (checkExpression(tokens[first], "/")) {
                            // -u has no operator check, so it is valid with both execute and
                            // direct. A limit of -1 keeps trailing empty strings, so "user/" gives
                            // an empty password, and "a/b/c" keeps "a" and "b" and drops "c".
                            String[] array = tokens[first].split("/", -1);
                            params.setSrcDbUserName(array[0]);
                            params.setSrcDbPwd(array[1]);
                        } else {
                            missingArgumentError("please input valid user's name and password" + " of source database");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-t1".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set dest db
                        if (3 == params.getOperatorType()) {
                            // Same rule as the source type: compared lower-cased against the
                            // target list, stored as typed.
                            if (destDBlist.contains(tokens[first].toLowerCase())) {
                                params.setDestDbType(tokens[first]);
                            } else {
                                missingArgumentError("dest database type contain " + "shentong" + "|" + "kstore");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-t1] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-h1".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set dest host
                        if (3 == params.getOperatorType()) {
                            // Same host check as -h, applied to the target connection; a name that
                            // does not resolve ends the program.
                            if (checkIPaddress(tokens[first])) {
                                params.setDestHost(tokens[first]);
                            } else {
                                missingArgumentError("please input valid IP address of target database");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-h1] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-p1".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set dest port
                        if (3 == params.getOperatorType()) {
                            // Same 1 to 65535 rule as -p, stored as the typed string.
                            if (checkPort(tokens[first])) {
                                params.setDestPort(tokens[first]);
                            } else {
                                missingArgumentError("please input valid port of target database");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-p1] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-d1".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set dest dbname
                        if (3 == params.getOperatorType()) {
                            // Like -d, the target database name is taken as typed with no format
                            // check.
                            params.setDestDbName(tokens[first]);
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-d1] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-u1".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set dest user
                        if (checkExpression(tokens[first], "/")) {
                            // Same split as -u: the first two '/'-separated parts become user name
                            // and password, and an empty password is kept.
                            String[] array = tokens[first].split("/", -1);
                            params.setDestDbUserName(array[0]);
                            params.setDestDbPwd(array[1]);
                        } else {
                            missingArgumentError(
                                    "please input valid user's name and password[username/password]" + " of target database");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-tc".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set -concurrence
                        if (3 == params.getOperatorType()) {
                            // The thread count must be an integer from 1 to 20 inclusive.
                            if (checkNumber(tokens[first], 1, 20)) {
                                // Integer.valueOf cannot fail here, because checkNumber has just
                                // parsed the same text successfully.
                                params.setThreadCount(Integer.valueOf(tokens[first]));
                            } else {
                                missingArgumentError("please input valid number[1-20] of concurrent threads");
                            }
                        } else {
                            missingArgumentError(
                                    "the migration operator is [execute],so the parameter[-tc] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-mt".equalsIgnoreCase(argument)) {
                    if (set.add(argument.toLowerCase())) {
                        // /set -mig migtype
                        if (checkNumber(tokens[first], 0, 5)) {
                            params.setMigType(Integer.valueOf(tokens[first]));
                        } else {
                            missingArgumentError("please input valid number[0-5] of type value");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-A".equals(argument)) {
                    // file Import and Export
                    if (set.add("-A")) {
                        // tokens[i + 1] is the same token as tokens[first]. The pre-scan has
                        // already set inoutParam for a valid value, so this branch mainly records
                        // -A in the set and rejects a value other than in or out.
                        if ("in".equalsIgnoreCase(tokens[i + 1])) {
                            params.setInoutParam(1);
                        } else if ("out".equalsIgnoreCase(tokens[i + 1])) {
                            params.setInoutParam(2);
                        } else {
                            argumentValueError(tokens[i]);
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-f".equals(argument)) {
                    // source file(in) or target dir path(out)
                    if (params.getInoutParam() == 1) {
                        // A repeated -f is not reported. Its value is skipped as usual and the
                        // first file name stays.
                        if (set.add(argument)) {
                            // source file
                            if (CommandUtil.checkFileExist(tokens[first])) {
                                params.setFileName(tokens[first]);
                            } else {
                                missingArgumentError("sourcefile: " + tokens[first] + "is not exist");
                            }
                        }
                    } else if (params.getInoutParam() == 2) {
                        if (set.add(argument)) {
                            // target file path
                            if (!CommandUtil.checkFileExist(tokens[first])) {
                                // For export a missing directory and its parents are created while
                                // arguments are still being parsed. It therefore exists even if a
                                // later option makes the program exit.
                                File file = new File(tokens[first]);
                                file.mkdirs();
                            }
                            params.setFileName(tokens[first]);
                        }
                    } else {
                        // Reached when no -A in or -A out appears anywhere on the line, because
                        // the pre-scan would otherwise have set inoutParam to 1 or 2.
                        missingArgumentError(
                                "the value of migration operator [" + "-A" + "] is not [in] or [out],"
                                        + "so the parameter[" + "-A" + "] is invalid");
                    }
                } else if ("-ft".equals(argument)) {
                    // source file type
                    if (set.add(argument)) {
                        // -ft and the other file options down to -cs are matched case-sensitively,
                        // so "-FT csv" ends as an unknown option.
                        if (CommandUtil.checkFileType(tokens[first])) {
                            // The file type is stored upper-cased, so "csv" becomes "CSV".
                            params.setFileType(tokens[first].toUpperCase());
                        } else {
                            missingArgumentError("please input valid  of [-ft](TEXT, CSV or EXCEL)");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-r".equals(argument)) {
                    // top row as column names
                    if (set.add(argument)) {
                        // -r never takes an error path here. Whatever boolean
                        // checkTopRowAsColNames derives from the value is stored.
                        params.setTopRowAsColNames(CommandUtil.checkTopRowAsColNames(tokens[first]));
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-E".equals(argument)) {
                    // column div opr
                    if (set.add(argument)) {
                        // Validation is delegated to CommandUtil with params passed along; the
                        // result only decides between storing the typed text and exiting.
                        if (CommandUtil.checkColDivOpr(tokens[first], params)) {
                            params.setColDivOpr(tokens[first]);
                        } else {
                            missingArgumentError("the value of option [" + argument + "] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-V".equals(argument)) {
                    // row div opr
                    if (set.add(argument)) {
                        String rowDivOpr = null;
                        // Unlike -E, the row separator check returns a string. That returned
                        // string, not the typed token, is stored, and null or empty means the
                        // value was rejected.
                        rowDivOpr = CommandUtil.checkRowDivOpr(tokens[first], params);
                        if (!(rowDivOpr == null || "".equals(rowDivOpr))) {
                            params.setRowDivOpr(rowDivOpr);
                        } else {
                            missingArgumentError("the value of option [" + argument + "] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-c".equals(argument)) {
                    // text qualifier
                    if (set.add(argument)) {
                        // Same pattern as -E: the typed qualifier is stored only when the
                        // CommandUtil check passes.
                        if (CommandUtil.checkTextQualifier(tokens[first], params)) {
                            params.setDataTextQualifier(tokens[first]);
                        } else {
                            missingArgumentError("the value of option [" + argument + "] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                }  else if ("-m".equals(argument)) {
                    // table mode
                    if (set.add(argument)) {
                        // Same pattern for the table mode; the usage text lists 1, create, 2,
                        // overload, 4 and append as its forms.
                        if (CommandUtil.checkTableMode(tokens[first], params)) {
                            params.setMode(tokens[first]);
                        } else {
                            missingArgumentError("the value of option [" + argument + "] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-cs".equals(argument)) {
                    // table charSet
                    if (set.add(argument)) {
                        // Same pattern for the character set; the usage text lists GBK and UTF8.
                        if (CommandUtil.checkCharSet(tokens[first], params)) {
                            params.setCharSet(tokens[first]);
                        } else {
                            missingArgumentError("the value of option [" + argument + "] is invalid");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else if ("-starttime".equalsIgnoreCase(argument)) {
                    // schedule start time (date and time tokens)
                    if (set.add(argument)) {
                        Date nowdate = null;
                        Date startDate = null;
                        // -starttime takes two tokens, a date and a time, and joins them with a
                        // space. The usage text shows the form yyyy-mm-dd HH:mm. The parsed moment
                        // must lie after the current time. A repeated -starttime is ignored.
                        if (!((first + 1) < arrLength)) {
                            missingTimeError("the value of option [-starttime] is invalid");
                        }
                        // The date and time are joined with one space. Only the date token is
                        // skipped by i = first, so the time token is visited next as an ordinary
                        // token and, matching no prefix, has no effect.
                        String startTimeText = tokens[first] + " " + tokens[first + 1];
                        startDate = CommandUtil.checkDate(startTimeText, params);
                        if (startDate != null) {
                            nowdate = new Date();
                            // before is strict, so a start time equal to the current moment counts
                            // as passed and is rejected.
                            if (nowdate.before(startDate)) {
                                params.setStartTime(startDate);
                            } else {
                                missingTimeError("the scheduling time has passed");
                            }
                        } else {
                            missingTimeError("the value of option [-starttime] is invalid");
                        }
                    }
                } else if ("-cyclemin".equalsIgnoreCase(argument)) {
                    // schedule cycle: minute
                    if (set.add(argument)) {
                        // The checker receives the upper bound before the lower one (59, 0 here).
                        // An accepted "all" is rewritten to "*" in the token array itself before
                        // it is stored. A repeated scheduling option is ignored rather than
                        // reported.
                        if (CommandUtil.checkCycleDateWithoutQuestion(tokens[first], params, 59, 0)) {
                            // "-cyclemin all" stores "*", while "-cyclemin 5" stores "5"
                            // unchanged. Rewriting tokens[first] changes only the local token
                            // array.
                            tokens[first] = (("all".equalsIgnoreCase(tokens[first])) ? "*" : tokens[first]);
                            params.setCycleMin(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cyclemin] is invalid,the value range:0-59" + " or *");
                        }
                    }
                } else if ("-cyclehour".equalsIgnoreCase(argument)) {
                    // schedule cycle: hour
                    if (set.add(argument)) {
                        // Hours range from 0 to 23, with the same "all" to "*" rewrite as minutes.
                        if (CommandUtil.checkCycleDateWithoutQuestion(tokens[first], params, 23, 0)) {
                            tokens[first] = (("all".equalsIgnoreCase(tokens[first])) ? "*" : tokens[first]);
                            params.setCycleHour(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cyclehour] is invalid,the value range:0-23" + " or *");
                        }
                    }
                } else if ("-cycledate".equalsIgnoreCase(argument)) {
                    // schedule cycle: day of month
                    if (set.add(argument)) {
                        // Day of month uses checkCycleDate, as the weekday does. These are the two
                        // fields for which the usage text lists "?". The other cycle fields use
                        // checkCycleDateWithoutQuestion.
                        if (CommandUtil.checkCycleDate(tokens[first], params, 31, 1)) {
                            // Only "all" is rewritten. Any other value the check accepts, such as
                            // "15", is stored as typed.
                            tokens[first] = (("all".equalsIgnoreCase(tokens[first])) ? "*" : tokens[first]);
                            params.setCycleDate(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cycledate] is invalid,the value range:1-31" + " or *");
                        }
                    }
                } else if ("-cyclemonth".equalsIgnoreCase(argument)) {
                    // schedule cycle: month
                    if (set.add(argument)) {
                        // Months range from 1 to 12, with the same "all" to "*" rewrite.
                        if (CommandUtil.checkCycleDateWithoutQuestion(tokens[first], params, 12, 1)) {
                            tokens[first] = (("all".equalsIgnoreCase(tokens[first])) ? "*" : tokens[first]);
                            params.setCycleMonth(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cyclemonth] is invalid,the value range:1-12" + " or *");
                        }
                    }
                } else if ("-cycleweek".equalsIgnoreCase(argument)) {
                    // schedule cycle: day of week, shifted so that 7 becomes 1
                    int week = 0;
                    if (set.add(argument)) {
                        // Numeric weekdays are shifted up by one with wrap-around: 1 becomes 2, 6
                        // becomes 7 and 7 becomes 1. "?" and "*" are kept unchanged, and "all"
                        // becomes "*".
                        if (CommandUtil.checkCycleDate(tokens[first], params, 7, 1)) {
                            if ("all".equalsIgnoreCase(tokens[first])) {
                                tokens[first] = "*";
                            } else if ("?".equals(tokens[first]) || "*".equals(tokens[first])) {
                                tokens[first] = tokens[first];
                            } else {
                                week = Integer.valueOf(tokens[first]);
                                // With "-cycleweek 3" the value 4 is stored, and with "-cycleweek
                                // 7" the value 1 is stored.
                                tokens[first] = String.valueOf(week == 7 ? 1 : week + 1);
                            }
                            params.setCycleWeek(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cycleweek] is invalid,the value range:1-7" + " or *");
                        }
                    }
                } else if ("-cycleyear".equalsIgnoreCase(argument)) {
                    // schedule cycle: year
                    if (set.add(argument)) {
                        // Years are limited to 1970 through 2099 inclusive.
                        if (CommandUtil.checkCycleDateWithoutQuestion(tokens[first], params, 2099,
                                1970)) {
                            // The year uses the same "all" to "*" rewrite as the other cycle
                            // fields.
                            tokens[first] = (("all".equalsIgnoreCase(tokens[first])) ? "*" : tokens[first]);
                            params.setCycleYear(tokens[first]);
                        } else {
                            missingTimeError(
                                    "the value of option [-cycleyear] is invalid,the value range:1970-2099" + " or *");
                        }
                    }
                } else if ("-qf".equalsIgnoreCase(argument)) {
                    if (set.add(argument)) {
                        // The query file must exist. Giving it sets onlyPro to false, as schema
                        // and table do.
                        if (CommandUtil.checkFileExist(tokens[first])) {
                            // The query file name is stored as typed, without the separator
                            // conversion applied to -pro.
                            params.setqFileName(tokens[first]);
                            params.setOnlyPro(false);
                        } else {
                            missingArgumentError("sourcefile: " + tokens[first] + "is not exist");
                        }
                    } else {
                        duplicatedArgumentError(argument);
                    }
                } else {
                    // Reporting the whole token means the message shows the option exactly as
                    // typed, for example "Unknown option: -x".
                    unknownArgumentError(tokens[i]);
                }
                // For "-p 1521" with -p at index 4, first is 5, i becomes 5, and the loop's ++i
                // continues at 6, so "1521" is never tested as an option or keyword.
                i = first;
            } else if (argument.toLowerCase().startsWith("schema")) {
                // schema and table exclude each other. This branch tests the table list and the
                // table branch tests the schema list, so whichever of the two comes second is
                // rejected. schema also cannot be combined with a where clause.
                if (params.getTables() != null && 0 < params.getTables().size()) {
                    missingArgumentError("parameter [" + "schema" + "] and ["
                        + "table" + "] cannot be used at the same time");
                } else if (whereFlag) {
                    missingArgumentError("parameter [" + "schema" + "]"
                        + " and [where] cannot be" + " used at the same time");
                } else {
                    // The name is recorded as "schema" whatever case was typed, so "SCHEMA=(a)"
                    // followed by "schema=(b)" is rejected as redefined.
                    if (set.add("schema")) {
                        // The token is split on every '=', so exactly one '=' is allowed.
                        // "schema=(a,b)" gives ["schema", "(a,b)"], while a value that itself
                        // contains '=' is rejected. The list must be enclosed in parentheses.
                        if (checkExpression(argument, SPILT_STRING_B)) {
                            // "schema=" splits into one element and fails the length check, while
                            // "schema=(a,b)" splits into ["schema", "(a,b)"].
                            String[] array = argument.split(SPILT_STRING_B);
                            if (array.length == 2) {
                                if (array[1].startsWith("(") && array[1].endsWith(")")) {
                                    // splitByDefined strips the parentheses, so "(a,b)" is stored
                                    // as a Vector holding "a" and "b" in the order given.
                                    params.setSchemas(new Vector<String>(
                                            splitByDefined(array[1], SPILT_STRING_A)));
                                    params.setOnlyPro(false);
                                } else {
                                    missingArgumentError("please input valid expression" + "["
                                        + "schema" + "=(schema1,schema2)]");
                                }
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "schema" + "=(schema1,schema2)]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "schema" + "=(schema1,schema2)]");
                        }
                    } else {
                        missingArgumentError("option [" + "schema" + "]"
                            + " has been redefined");
                    }
                }
            } else if (argument.toLowerCase().startsWith("index")) {
                // Keywords match by prefix on the lower-cased token, so "INDEX=TRUE" lands here.
                // After the split, only the part after '=' is used.
                if (set.add("index")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // Boolean keywords accept "true" or "false" in any case. The value is
                            // lower-cased before Boolean.valueOf parses it.
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
								params.setIndex(Boolean.valueOf(array[1].toLowerCase()));
							} else {
                                missingArgumentError("please input valid expression[" + "index"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "index"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "index" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "index" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("table")) {
                String[] array = null;
                if (params.getSchemas() != null && 0 < params.getSchemas().size()) {
                    missingArgumentError("parameter [" + "schema" + "] and ["
                        + "table" + "] cannot be used at the same time");
                } else {
                    if (set.add("table")) {
                        if (checkExpression(argument, SPILT_STRING_B)) {
                            array = argument.split(SPILT_STRING_B);
                            if (array.length == 2) {
                                if (array[1].startsWith("(") && array[1].endsWith(")")) {

                                    // Each entry is either "schema.table" or
                                    // "schema.table:schema.table", naming a source and a target.
                                    // Every name part must contain exactly one dot, so "a.b:c.d"
                                    // passes while "a:b.c" and "a.b.c" are rejected.
                                    List<String> tableList = splitByDefined(array[1], SPILT_STRING_A);

                                    for (int j = 0; j < tableList.size(); j++) {

                                        if (checkExpression(tableList.get(j), SPLIT_STRING_C)) {
                                            // check source and target table name
                                            String[] array1 = tableList.get(j).split(SPLIT_STRING_C);
                                            // An entry with two colons, such as "a.b:c.d:e.f",
                                            // splits into three parts and is rejected.
                                            if (array1.length != 2) {
                                                missingArgumentError("please input valid expression[" + "table"
                                                        + "=(schema1.table1:schema11.table11," + "schema2.table2:schema22"
                                                        + ".table22)]");
                                                break;
                                            }

                                            // contains together with indexOf equal to lastIndexOf
                                            // means exactly one dot, so "a.b" passes while "ab"
                                            // and "a.b.c" fail.
                                            if (checkExpression(array1[0], ".") && array1[0].indexOf(".") == array1[0]
                                                    .lastIndexOf(".")) {
                                                if (!(checkExpression(array1[1], ".") && array1[1].indexOf(".") == array1[1]
                                                        .lastIndexOf("."))) {
                                                    missingArgumentError("please input valid expression[" + "table"
                                                            + "=(schema1.table1:schema11" + ".table11," + "schema2.table2:schema22"
                                                            + ".table22)]");
                                                    break;
                                                }
                                            } else {
                                                missingArgumentError("please input valid expression[" + "table"
                                                        + "=(schema1.table1:schema11.table11," + "schema2.table2:schema22"
                                                        + ".table22)]");
                                                break;
                                            }
                                        } else {
                                            // An entry without ':' names only a source table and
                                            // must still have exactly one dot, for example "s.t".
                                            if (!(checkExpression(tableList.get(j), ".") && tableList.get(j).indexOf(".") == tableList.get(j).lastIndexOf("."))) {
                                                missingArgumentError("please input valid expression[" + "table" + "=(schema1.table1," + "schema2.table2)]");
                                                break;
                                            }
                                        }
                                    }

                                    // When a where clause is given, only a single table entry is
                                    // accepted.
                                    if (whereFlag && tableList.size() != 1) {
                                        missingArgumentError("parameter [where]" + " has been defined, only " + "one table can be input]");
                                        break;
                                    } else {
                                        // main logic start
                                        params.setTables(new Vector<String>(tableList));
                                        params.setOnlyPro(false);
                                    }

                                } else {
                                    missingArgumentError("please input valid expression[" + "table" + "=(schema1.table1,schema2.table2)]");
                                }
                            } else {
                                missingArgumentError("please input valid expression[" + "table" + "=(schema1.table1,schema2.table2)]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "table" + "=(schema1.table1,schema2.table2)]");
                        }
                    } else {
                        missingArgumentError("option [" + "table" + "]" + " has been redefined");
                    }
                }
            } else if (argument.toLowerCase().startsWith("common")) {
                // Same true or false rule as index, in any case, stored through setCommon.
                if (set.add("common")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setCommon(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "common"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "common"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "common" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "common" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("view")) {
                // If sortview is also given, view must end up true, which is checked after the
                // loop.
                if (set.add("view")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setView(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError(
                                        "please input valid expression[" + "view" + "=true|false]");
                            }
                        } else {
                            missingArgumentError(
                                    "please input valid expression[" + "view" + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "view" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "view" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("mview")) {
                // Messages spell the keyword "mView", while the prefix test and the set use
                // "mview".
                if (set.add("mview")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setMView(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "mView"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "mView"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "mView" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "mView" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("sortview")) {
                // sortview is valid only together with view=true; that pairing is checked after
                // the loop.
                if (set.add("sortview")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setSortView(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "sortview"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "sortview"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "sortview" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "sortview" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("sequence")) {
                // sequence=true is required by fromdb, and that pairing is checked after the loop.
                if (set.add("sequence")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setSequence(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "sequence"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "sequence"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "sequence" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "sequence" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("fromdb")) {
                // A repeated fromdb goes to duplicatedArgumentError with the full token. The other
                // keywords instead report "has been redefined" through missingArgumentError.
                if (set.add("fromdb")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setFromDB(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "fromdb"
                                    + "=(true,false)]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "fromdb"
                                + "=(true,false)]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "fromdb" + "=(true,false)]");
                    }
                } else {
                    duplicatedArgumentError(argument);
                }
            } else if (argument.toLowerCase().startsWith("check")) {
                // check=true is required by ischeck, and that pairing is checked after the loop.
                if (set.add("check")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setMigCheck(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "check"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "check"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "check" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "check" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("breakpoint")) {
                // breakpoint is accepted only with execute.
                if (2 == params.getOperatorType()) {
                    if (set.add("breakpoint")) {
                        if (checkExpression(argument, SPILT_STRING_B)) {
                            String[] array = argument.split(SPILT_STRING_B);
                            if (array.length == 2) {
                                if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                    params.setBreakPoint(Boolean.valueOf(array[1].toLowerCase()));
                                } else {
                                    missingArgumentError("please input valid expression[" + "breakpoint"
                                        + "=true|false]");
                                }
                            } else {
                                missingArgumentError("please input valid expression[" + "breakpoint"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError(
                                    "please input valid expression[" + "breakpoint" + "=true|false]");
                        }
                    } else {
                        missingArgumentError("option [" + "breakpoint" + "]" + " has been " + "redefined");
                    }
                } else {
                    // By this point the operator is either execute or direct, so any non-execute
                    // operator is named direct in the message.
                    missingArgumentError("the migration operator is [direct],so the parameter["
                        + "breakpoint" + "=true] is " + "invalid");
                }

            } else if (argument.toLowerCase().startsWith("autopartitionname")) {
                // Same true or false rule as the other boolean keywords, in any case.
                if (set.add("autopartitionname")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setAutoPartitionName(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "autopartitionname" + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "autopartitionname" + "=true|false]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "autopartitionname" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "autopartitionname" + "]"
                        + " has been " + "redefined");
                }

            } else if (argument.toLowerCase().startsWith("ischeck")) {
                // Parsed like the other boolean keywords; the pairing with check=true is enforced
                // only after the loop.
                if (set.add("ischeck")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setIsCheck(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "ischeck"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "ischeck"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "ischeck" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "ischeck" + "]" + " has been " + "redefined");
                }
            } else if (argument.toLowerCase().startsWith("upper")) {
                // Same true or false rule, stored through setUpper.
                if (set.add("upper")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setUpper(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression[" + "upper"
                                    + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "upper"
                                + "=true|false]");
                        }
                    } else {
                        missingArgumentError(
                                "please input valid expression[" + "upper" + "=true|false]");
                    }
                } else {
                    missingArgumentError("option [" + "upper" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("fetchsize")) {
                if (set.add("fetchsize")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // isDigit also accepts zero, so "fetchsize=0" passes. Values outside
                            // the int range fail to parse and are rejected.
                            if (isDigit(array[1])) {
                                // Integer.valueOf repeats the parse that isDigit has already
                                // accepted, so it cannot fail here.
                                params.setFetchSize(Integer.valueOf(array[1]));
                            } else {
                                missingArgumentError("please input valid expression[" + "fetchsize"
                                    + "=positive integer]");
                            }
                        } else {
                            missingArgumentError("please input valid expression[" + "fetchsize"
                                + "=positive integer]");
                        }
                    } else {
                        missingArgumentError("please input valid expression[" + "fetchsize"
                            + "=positive integer]");
                    }
                } else {
                    missingArgumentError("option [" + "fetchsize" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("forceschema")) {
                // A repeated forceschema reports the expression hint instead of "has been
                // redefined".
                if (set.add("forceschema")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // forceschema stores whatever follows '=', without the enclosing
                            // parentheses when the value is given in them.
                            params.setForceSchema(array[1].startsWith("(") && array[1].endsWith(")")
                                    ? array[1].substring(1, array[1].length() - 1) : String.valueOf(array[1]));
                        } else {
                            missingArgumentError("please input valid expression["
                                + "forceschema" + "=forceschema");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "forceschema" + "=forceschema");

                    }
                } else {
                    missingArgumentError("please input valid expression["
                        + "forceschema" + "=forceschema");
                }
            } else if (argument.toLowerCase().startsWith("buffersize")) {
                // Same non-negative integer rule as fetchsize, so "buffersize=0" passes and
                // "buffersize=-1" fails.
                if (set.add("buffersize")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (isDigit(array[1])) {
                                params.setBufferSize(Integer.valueOf(array[1]));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "buffersize" + "=positive integer]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "buffersize" + "=positive integer]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "buffersize" + "=positive integer]");
                    }
                } else {
                    missingArgumentError("option [" + "buffersize" + "]" + " has been " + "redefined");
                }
            } else if (argument.toLowerCase().startsWith("migerror")) {
                // The value is matched case-insensitively, so "migerror=STOP" is accepted and
                // stored as "stop".
                if (set.add("migerror")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // migerror accepts "neglect" or "stop" in any case and stores the
                            // value lower-cased.
                            if (array[1].equalsIgnoreCase("neglect") || array[1].equalsIgnoreCase("stop")) {
                                params.setMigerror(String.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "migerror" + "=neglect|stop]");
                            }

                        } else {
                            missingArgumentError("please input valid expression["
                                + "migerror" + "=neglect|stop]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "migerror" + "=neglect|stop]");
                    }
                } else {
                    missingArgumentError("option [" + "migerror" + "]" + " has been " + "redefined");
                }
            } else if (argument.toLowerCase().startsWith("transaction")) {
                if (set.add("transaction")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            try {
                                // transaction must parse as the integer 0 or 1. Non-numeric text
                                // is caught and reported with the same message.
                                if (Integer.valueOf(array[1]) == 0 || Integer.valueOf(array[1]) == 1) {
                                    // The messages describe 0 as AUTO and 1 as BATCH, but the
                                    // stored value is the integer itself.
                                    params.setTransaction(Integer.valueOf(array[1]));
                                } else {
                                    missingArgumentError("please input valid expression["
                                        + "transaction" + "=0|1]" + "0:AUTO;1:BATCH");
                                }
                            } catch (NumberFormatException e) {
                                missingArgumentError("please input valid expression["
                                    + "transaction" + "=0|1]" + "0:AUTO;1:BATCH");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "transaction" + "=0|1]" + "0:AUTO;1:BATCH");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "transaction" + "=0|1]" + "0:AUTO;1:BATCH");
                    }
                } else {
                    missingArgumentError("option [" + "transaction" + "]" + " has been " + "redefined");
                }
            } else if (argument.toLowerCase().startsWith("analyze")) {
                // Same true or false rule, stored through setAnalyze.
                if (set.add("analyze")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setAnalyze(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "analyze" + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "analyze" + "=true|false]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "analyze" + "=true|false]");
                    }
                } else {
                    missingArgumentError(
                            "option [" + "analyze" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("migcomment")) {
                // Same true or false rule, stored through setMigComment.
                if (set.add("migcomment")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].equalsIgnoreCase("true") || array[1].equalsIgnoreCase("false")) {
                                params.setMigComment(Boolean.valueOf(array[1].toLowerCase()));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "migcomment" + "=true|false]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "migcomment" + "=true|false]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "migcomment" + "=true|false]");
                    }
                } else {
                    missingArgumentError(
                            "option [" + "migcomment" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("colmultfactor")) {
                if (set.add("colmultfactor")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // colmultfactor is parsed as a double and must be greater than zero,
                            // for example "2" or "1.5".
                            if (isPlus(array[1])) {
                                // Double.valueOf repeats the parse isPlus accepted;
                                // "colmultfactor=0" and "colmultfactor=-1" are rejected before
                                // this.
                                params.setColmultfactor(Double.valueOf(array[1]));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "colmultfactor" + "=positive number]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "colmultfactor" + "=positive number]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "colmultfactor" + "=positive number]");
                    }
                } else {
                    missingArgumentError("option [" + "colmultfactor" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("typemapping")) {
                // The text after '=' is accepted without checking parentheses or pairs.
                // "typemapping=(CHAR:CLOB)" stores "(char:clob)" with the parentheses kept.
                if (set.add("typemapping")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // The type mapping is kept lower-cased in the static field rather than
                            // in params. It therefore outlives this call and is replaced only by a
                            // later typemapping option.
                            typeMapping = array[1].toLowerCase();
                        } else {
                            missingArgumentError("please input valid expression["
                                + "typemapping" + "=(sourcetype:desttype,sourcetype:desttype)]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "typemapping" + "=(sourcetype:desttype,"
                            + "sourcetype:desttype)]");
                    }
                } else {
                    missingArgumentError(
                            "option [" + "typemapping" + "]" + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("forceschema")) {
                if (set.add("forceSchema")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            if (array[1].startsWith("(") && array[1].endsWith(")")) {
                                params.setForceSchema(array[1].substring(1, array[1].length() - 1));
                            } else {
                                missingArgumentError("please input valid expression["
                                    + "forceSchema" + "=(schemaName)]");
                            }
                        } else {
                            missingArgumentError("please input valid expression["
                                + "forceSchema" + "=(schemaName)]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "forceSchema" + "=(schemaName)]");
                    }
                } else {
                    missingArgumentError("option [" + "forceSchema" + "]"
                        + " has been redefined");
                }
            } else if (argument.toLowerCase().startsWith("package")) {
                if (set.add("package")) {
                    if (checkExpression(argument, SPILT_STRING_B)) {
                        String[] array = argument.split(SPILT_STRING_B);
                        if (array.length == 2) {
                            // package does not validate its value: "true" in any case gives true,
                            // and anything else gives false.
                            params.setPackages(Boolean.valueOf(array[1].toLowerCase()));
                        } else {
                            missingArgumentError("please input valid expression["
                                + "package" + "=(true|false)]");
                        }
                    } else {
                        missingArgumentError("please input valid expression["
                            + "package" + "=(true|false)]");
                    }
                } else {
                    missingArgumentError("option [" + "package" + "]" + " has been redefined");
                }
            }

        }

        // params.getOperatorType() is 2 or 3
        if (params.getInoutParam() == 1) {
            // With -A in, the target connection, the file and its type are required, and the
            // column and row separators must differ. With -A out, the source connection is
            // required instead. Without -A, none of these checks apply.
            if (params.getDestDbType() == null || "".equals(params.getDestDbType())) {
                // Only missing or empty values are reported here; the values themselves were
                // checked when their options were parsed.
                missingArgumentError("the migration operator [" + "-t1" + "] is missing");
            }

            if (params.getDestHost() == null || "".equals(params.getDestHost())) {
                missingArgumentError("the migration operator [" + "-h1" + "] is missing");
            }

            if (params.getDestPort() == null || "".equals(params.getDestPort())) {
                missingArgumentError("the migration operator [" + "-p1" + "] is missing");
            }

            if (params.getDestDbName() == null || "".equals(params.getDestDbName())) {
                missingArgumentError("the migration operator [" + "-d1" + "] is missing");
            }

            // Only the user name is tested, so "-u1 user/" with an empty password passes this
            // check.
            if (params.getDestDbUserName() == null || "".equals(params.getDestDbUserName())) {
                missingArgumentError("the migration operator [" + "-u1" + "] is missing");
            }
            // File from disk path
            if (params.getFileName() == null || "".equals(params.getFileName())) {
                // The file name comes only from -f, although the message names -A.
                missingArgumentError("the migration operator [" + "-A" + "] is missing");
            }
            if (params.getFileType() == null || "".equals(params.getFileType())) {
                missingArgumentError("the migration operator [" + "-ft" + "] is missing");
            }

            // The column separator and row separator must differ; for example, -E , together with
            // -V , is rejected.
            if (params.getColDivOpr().equals(params.getRowDivOpr())) {
                missingArgumentError(
                        "the value of option [" + "-E" + "] cann't equals the value of option [" + "-V" + "]");
            }

        } else if (params.getInoutParam() == 2) {
            // Export needs the full source connection, and the target options are not required in
            // this case.
            if (params.getSrcDbType() == null || "".equals(params.getSrcDbType())) {
                missingArgumentError("the migration operator [" + "-t" + "] is missing");
            }
            if (params.getSrcHost() == null || "".equals(params.getSrcHost())) {
                missingArgumentError("the migration operator [" + "-h" + "] is missing");
            }
            if (params.getSrcPort() == null || "".equals(params.getSrcPort())) {
                missingArgumentError("the migration operator [" + "-p" + "] is missing");
            }

            if (params.getSrcDbName() == null || "".equals(params.getSrcDbName())) {
                missingArgumentError("the migration operator [" + "-d" + "] is missing");
            }
            if (params.getSrcDbUserName() == null || "".equals(params.getSrcDbUserName())) {
                missingArgumentError("the migration operator [" + "-u" + "] is missing");
            }
        }

        // Dependent keywords: ischeck needs check=true, fromdb needs sequence=true, and sortview
        // needs view=true. They are checked after the loop, so their order on the command line
        // does not matter.
        if (set.contains("ischeck")) {
              // Both conditions are needed: "check=false ischeck=true" fails because isMigCheck is
              // false, and "ischeck=true" alone fails because check was never given.
              if (!(set.contains("check") && params.isMigCheck()))
               missingArgumentError("parameter [ischeck] and ["+
                   "check" + "=true] must be used at the same time");
        }
        // For example "sequence=false fromdb=true" is rejected, and so is fromdb without any
        // sequence keyword.
        if(set.contains("fromdb")){
            if(!(set.contains("sequence") && params.isSequence())){
                missingArgumentError("parameter [fromdb] and ["+
                        "sequence"+"=true] must be used at the same time");
            }
        }

        // For example "view=false sortview=true" is rejected, and so is sortview without any view
        // keyword.
        if(set.contains("sortview")){
            if(!(set.contains("view") && params.isView())){
                missingArgumentError("parameter [sortview] and ["+
                        "view"+"=true] must be used at the same time");
            }
        }
        // Options that were not given keep whatever defaults MigrationParameter supplies.
        return params;
    }

    private static void showVersion() {
        // The caller exits right after this, so the version line is the only output of
        // "--version".
        System.out.println("Migrate Version: \"1.0\"");
    }

    /**
     * Split the tables set with specified delimiter.
     *
     * @param tablesString
     * @param split_string
     * @return
     */
    protected static List<String> splitByDefined(String tablesString, String split_string) {
        // Drops the first and last character, normally the parentheses, and then splits: "(a,b)"
        // gives ["a", "b"]. An empty list "()" yields one empty entry. Whatever characters sit at
        // both ends are cut off, so callers check the parentheses first. Entries are not trimmed.
        List<String> tables = null;
        if (tables == null) {
            tables = new ArrayList<String>();
        }

        // String.split drops trailing empty strings, so "(a,)" becomes "a," and yields only ["a"].
        String[] array = tablesString.substring(1, tablesString.length() - 1).split(split_string);
        for (String string : array) {
            // Entries keep their spaces, so "(a, b)" gives "a" and " b".
            tables.add(string);
        }
        return tables;
    }

    /**
     * Show how to use MigTool.
     */
    public static void usage() {

        // Written to standard output. Every error helper prints it after its own message.
        StringBuffer usageString = new StringBuffer();
        // Each continuation line starts with padding and a tab so it lines up under the text after
        // the "Usage: migrate execute|direct " prefix.
        usageString.append("-n <projectname> -pro <projectpath>  " + "\n" +
                           "                     " + "\t-t <dbType> -h <host>\n" +
                           "                     " + "\t-p <port> -d <dbname> \n" +
                           "                     " + "\t-u <username/password>\n" +
                           "                     " + "\t-t1 <destdbtype> -h1 <desthost> \n" +
                           "                     " + "\t-p1 <destport> -d1 <destdbname> \n" +
                           "                     " + "\t-u1 <destusername/password> \n" +
                           "                     " + "\t-tc <threadsconcurrent> \n" +
                           "                     " + "\t-A <in|out> -f <filePath>\n" +
                           "                     " + "\t-ft <CSV|TEXT|EXCEL> -r <true|false>\n" +
                           "                     " + "\t-E <,|;>\n" +
                           "                     " + "\t-V <\\r\\n|\\r|\\n|,|;|\\t||>\n" +
                           "                     " + "\t-c <\"" + "|" + "\'" + ">\n" +
                           "                     " + "\t-m <1|create|2|overload|4|append>\n" +
                           "                     " + "\t-cs <GBK|UTF8>\n" +
                           "                     " + "\t-starttime <yyyy-" + "mm-dd HH:mm>\n" +
                           "                     " + "\t-cyclemin <0-59|all>\n" +
                           "                     " + "\t-cyclehour <0-23|all>\n" +
                           "                     " + "\t-cycledate <1-31|all|?>\n" +
                           "                     " + "\t-cyclemonth <1-12|all>\n" +
                           "                     " + "\t-cycleweek <1-7|all|?>\n" +
                           "                     " + "\tschema=(schema_a,schema_b,...) \n" +
                           "                     " + "\ttable=(table_a[:target_table_a],table_b[:target_table_b]," + "...) \n" +
                           "                     " + "\tcommon=true|false \n" +
                           "                     " + "\tview=true|false \n" +
                           "                     " + "\tcheck=true|false \n" +
                           "                     " + "\tischeck=true|false \n" +
                           "                     " + "\tindex=true|false \n" +
                           "                     " + "\tsequence=true|false \n" +
                           "                     " + "\tbreakpoint=true|false \n" +
                           "                     " + "\tfromDB=true|false \n" +
                           "                     " + "\tsortview=true|false \n" +
                           "                     " + "\tupper=true|false \n" +
                           "                     " + "\tfetchsize=positive integer \n" +
                           "                     " + "\tmigerror=neglect|stop \n" +
                           "                     " + "\ttransaction=0|"
                + "AUTO|" + "1" + "|BATCH \n" +
                           "                     " + "\tanalyze=true|false \n" +
                           "                     " + "\tmigcomment=true|false \n" +
                           "                     " + "\tcolmultfactor=positive number \n" +
                           "                     " + "\ttypemapping=(sourcrtype:desttype,sourcrtype:desttype,....) \n" +
                           "                     " + "\tautopartitionname=true|false \n" +
                           "                     " + "\twhere=\"where condition\" ");

        // print rather than println keeps the start of the option list on the same line as this
        // prefix.
        System.out.print("Usage: migrate " + "execute" + "|" + "direct"
            + " ");
        System.out.println(usageString.toString());
        // The examples always follow the option list, so every error helper prints them too.
        printOutExamples();
    }

    /**
     * Print usage examples.
     */
    private static void printOutExamples() {

        // The examples are printed right after the usage text.
        StringBuffer executeString = new StringBuffer();
        // The execute examples come first, then the direct examples. The text is only printed and
        // is never parsed.
        executeString.append("   " + "execute" + ": \n");
        executeString.append(
                "   (1): migrate execute -pro E:\\migration\\project_demo \n");
        executeString.append(
                "   (2): migrate execute –pro E:\\migration" + "\\project_demo -u system/123456 -u1 sysdba/szoscar55 \n");
        executeString.append(
                "   (3): migrate execute –pro E:\\migration" + "\\project_demo schema=(sysdba,public) view=true index=true "
                        + "sequence=true fromDB=true sortview=true common=false upper=false fetchsize=1000 transaction=1 "
                        + "colmultfactor=2 \n");
        executeString.append(
                "   (4): migrate execute –pro E:\\migration" + "\\project_demo table=(sysdba.test,public.test) view=true index=true "
                        + "fromDB=false sortview=false common=true check=true ischeck=true "
                        + "migerror=stop migcomment=true \n");
        executeString.append("   " + "direct" + ": \n");
        executeString.append("   " + "(1): migrate "
            + "direct –n project_Demo –pro E:\\migration\\project_demo –t "
            + "Oracle –h localhost –p 1521 –d orcl ");
        executeString.append(
                "–u system/system –t1 ShenTong –h1 localhost –p1 2003 –d1 osrdb –u1 sysdba/szoscar55 typemapping=(char:clob,varchar:" + "text) \n");
        executeString.append(
                "   " + "(2): migrate direct -n project_demo -pro F:\\migration\\project_demo -t ShenTong -h 10.0.5.188 -p 2003 " + "-d osrdbtest -u sysdba/szoscar55 ");
        executeString.append(
                "-t1 ShenTong -h1 10.0.5.189 -p1 2003 -d1 osrdb -u1 " + "sysdba/szoscar55 -tc 2 table=(sysdba.course,sysdba.student" + ",sysdba.sc) "
                        + " index=true common=true check=true "
                        + "ischeck=false fetchsize=2000 analyze=true \n");
        executeString.append(
                "   " + "(3): migrate direct -n project_Demo -pro F:\\migration" + "\\project_demo -A in -f F:\\project_demo\\exportFile -ft csv -r true -E , ");
        executeString.append(
                "-V \\r\\n -t1 ShenTong -h1 localhost -p1 2003 -d1 osrdb -u1 sysdba/szoscar55  -tc 1 ");
        executeString.append(
                "-t1 ShenTong -h1 10.0.5.189 -p1 2003 -d1 osrdb -u1 sysdba/szoscar55 -tc 2 table=(sysdba.course,sysdba.student" +
                        ",sysdba.sc)  index=true common=false \n");
        System.out.println("Examples: ");
        System.out.println(executeString.toString());
    }

    /**
     * Error: Value of option can't be empty.
     *
     * @param option
     */
    private static void argumentValueError(String option) {
        // Prints the message and the usage text, then ends the JVM with status 1. Callers rely on
        // this never returning.
        String text = "Value of option: " + option + " is missing or error";
        System.out.println(text);
        usage();
        System.exit(1);
    }

    /**
     * Error: operator value of options.
     *
     * @param option
     */
    private static void argumentValueError(String operaotr, String option, String values) {
        // Same exit behavior as the one-argument form. It also prints the accepted values on a
        // separate line.
        String text = "Value of option " + operaotr + ":" + option + " is missing or error";
        System.out.println(text);
        System.out.println(values);
        usage();
        System.exit(1);
    }

    /**
     * Error: Duplicated option
     *
     * @param option
     */
    private static void duplicatedArgumentError(String option) {
        // Ends the JVM with status 1 after printing, like the other error helpers.
        String text = "duplicated option: " + option + " has been redefined";
        System.out.println(text);
        usage();
        System.exit(1);
    }

    /**
     * Error: Unknown opertor.
     *
     * @param option
     */
    public static void unknownArgumentError(String option) {
        // Public so code outside this class can report an unknown option the same way. Like the
        // private helpers, it prints the usage and exits with status 1.
        String text = "Unknown option: " + option;
        System.out.println(text);
        usage();
        System.exit(1);
    }

    /**
     * Error: Miss the value of an operator.
     *
     * @param option
     */
    private static void missingArgumentError(String option) {
        // Ends the JVM with status 1 after printing, so code after a call is never reached.
        String text = "Missing argument to: " + option;
        System.out.println(text);
        usage();
        System.exit(1);
    }

    /**
     * Error: Miss the value of an operator.
     *
     * @param option
     */
    private static void missingTimeError(String option) {
        // Same output and exit as missingArgumentError, kept separate for the scheduling options.
        String text = "Missing argument to: " + option;
        System.out.println(text);
        usage();
        System.exit(1);
    }

    /**
     * Check the migration project name.
     *
     * @param proName
     * @return true - The project Name is exists.
     * @throws NavException
     * @throws XPathEvalException
     * @throws EncodingException
     * @throws EOFException
     * @throws EntityException
     * @throws XPathParseException
     * @throws ParseException
     * @throws FileNotFoundException
     */
    private static boolean checkProject(String proName) throws EncodingException, EOFException, EntityException, XPathParseException, NavException, ParseException, FileNotFoundException, XPathEvalException {
        // The -n branch catches every exception thrown here and turns it into an exit with an
        // analysis message.
        return ProjectManager.existProject(proName);
    }

    /**
     * Check the migration path of migration project.
     *
     * @param proPath
     * @return true - The path of migration is valid.
     */
    private static boolean checkProjectPath(String proPath) {
        boolean flag = false;
        // The path is converted to the platform separator before the existence test, the same
        // conversion used when it is stored.
        if (new File(pathTrans(proPath)).exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Check the IP address.
     *
     * @param ipAddr
     * @return true - The IP Address is Valid.
     */
    private static boolean checkIPaddress(String ipAddr) {

        boolean flag = false;
        InetAddress address = null;
        try {
            // getByName accepts literal IPv4 and IPv6 addresses and also resolves host names. On
            // UnknownHostException, address stays null and the method returns false. A resolved
            // address is one of the two subclasses, so a successful lookup returns true.
            address = InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            flag = false;
        }
        // instanceof is false for null, so a name that failed to resolve falls through to false.
        if (address instanceof Inet4Address) {
            flag = true;
        } else if (address instanceof Inet6Address) {
            flag = true;
        }
        return flag;
    }

    /**
     * Check the port is valid.
     *
     * @param port
     * @return true - The port is valid
     */
    private static boolean checkPort(String port) {
        int flag = 0;
        // "0" and "65536" fall outside the range and give false, and "abc" is caught and gives
        // false.
        int value = -1;
        try {
            // Accepts 1 to 65535 inclusive. Leading zeros are allowed, so "0080" counts as port
            // 80.
            value = Integer.valueOf(port);
            flag = value;
        } catch (NumberFormatException e) {
            return false;
        }
        return 1 <= flag && flag <= 65535;
    }

    /**
     *
     * check expression, sucg as checkExpression(schema=(sys,public),"=").
     *
     * @param expression
     * @param sign
     * @return
     */
    private static boolean checkExpression(String expression, String sign) {
        boolean flag = false;
        // Tests only that the sign occurs somewhere. Position and count are checked by the
        // callers.
        if (expression.contains(sign)) {
            flag = true;
        }
        return flag;
    }

    /**
     * check type value
     *
     * @param type
     * @return
     */
    private static boolean checkNumber(String type, int begin, int end) {
        int num = 0;
        try {
            // Both bounds are inclusive; text that is not an int gives false.
            num = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            return false;
        }
        // checkNumber("21", 1, 20) is false and checkNumber("20", 1, 20) is true.
        return begin <= num && num <= end;
    }

    /**
     * (Unix&Linux):/ ; (Windows):\
     *
     * @param path
     * @return
     */
    private static String pathTrans(String path) {
        // On Windows the separator is already a backslash, so nothing changes. Elsewhere,
        // "E:\migration\demo" becomes "E:/migration/demo".
        return path.replace("\\", File.separator);
    }

    /**
     * For test
     *
     * @param args
     */
    public static void main(String[] args) {
        // Only prints the usage text; no command is parsed.
        usage();
    }

    /**
     * Determine whether the string is a non-negative integer
     * @param value
     * @return
     */
    public static boolean isDigit(String value) {
        int number = 0;
        try {
            // Integer.valueOf throws for text outside the int range, which is reported as false.
            number = Integer.valueOf(value);
            // Zero passes and only negative values fail, so "0" is a valid fetchsize or
            // buffersize.
            if (number < 0) {
                return false;
            }
        }catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Determine whether the string is a positive number
     * @param value
     * @return
     */
    public static boolean isPlus(String value) {
        double doubleValue = 0;
        try {
            // Double.valueOf accepts decimal and exponent forms such as "1.5" or "2e0".
            doubleValue = Double.valueOf(value);
            // Zero and negative values fail, so only values greater than 0 are accepted.
            if (doubleValue <= 0) {
                return false;
            }
        }catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    // ---- oemcmd (part 001 console) ----
    /*用户未输入密码或数据库名，处理 var1=var2这种类型*/
    public static String[] spaceHandle(String[] commands) {

        // Rejoins the tokens with "|" and drops the separators around "=", so {"mode","=","full"}
        // becomes "mode|=|full|", then "mode=full|", then {"mode=full"}.
        if (commands != null && commands.length > 0) {
            String cmdStr = "";
            String regex = null;

            int len = commands.length;
            for (int i = 0; i < len; i++) {
                cmdStr = cmdStr + commands[i] + "|";
            }
            // Any run of '|' on either side of '=' collapses, so both "x|=y" and "x=|y" become
            // "x=y".
            regex = "\\|*=\\|*";
            // split drops the trailing empty string left by the final "|". Tokens not next to "="
            // stay separate, so {"a","b"} comes back as {"a","b"}.
            commands = cmdStr.replaceAll(regex, "=").split("\\|");
        }
        // A null or empty array is returned unchanged.
        return commands;
    }

    /**
     * printErrorMessage and printHelpMessage both exit the JVM, so p is never null below, and
     * "-help" never gets past the help check.
     */
    public static OemParameter parseOemPara(String[] args) throws Exception {
        // First parsePara reads the tokens into Properties, then setOemParameter converts them,
        // and finally the help request and the required login fields are checked.
        OemParameter oemPara = new OemParameter();
        Properties p = null;
        try {
            p = parsePara(args);
        } catch (Exception e) {
            // printErrorMessage exits, so a parsing failure never reaches setOemParameter.
            printErrorMessage(e.getMessage());
        }
        setOemParameter(p, oemPara);
        // When -help was given, parsePara stopped at that token, and printHelpMessage exits before
        // the login check below.
        if (oemPara.getHelp() != null) {
            if (oemPara.getHelp().equalsIgnoreCase("help")) {
                printHelpMessage(UniverLanguage.getString("Exception.command.Args.01"));
            }
        }
        // Both a user name and a database name are required, either from "-u...@db" or from "-d".
        if (oemPara.getUserName() == null || oemPara.getDbName() == null) {
            // Unlike the other failures, this one is thrown to the caller rather than ending the
            // process here.
            throw new Exception(UniverLanguage.getString("Exception.command.Args.02"));
        }
        return oemPara;
    }

    private static Properties parsePara(String[] args) throws Exception {

        String param = null;
        Properties p = new Properties();
        // argsCount may shrink below args.length while tokens are joined; args is then replaced by
        // a copy of that length.
        int argsCount = args.length;
        if (argsCount == 0) {
            // An empty argument array is rejected before any token is read.
            throw new Exception(UniverLanguage.getString("Exception.command.Args.03"));
        }

        /*处理userid=sysdba/szoscar55@osrdb这种方式*/
        String key = "";
        String value = "";
        // Only "userid" may appear as a key in the first token; its case is rewritten to lower
        // case so the "userid=" prefix can later be cut by length.
        if (args[0].toUpperCase().contains("=")) {
            key = args[0].substring(0, args[0].indexOf("="));
            value = args[0].substring(args[0].indexOf("=") + 1);
            // "USERID=u/p@db" has key "USERID" and becomes "userid=u/p@db". A first token such as
            // "mode=full" is rejected with the key in the message.
            if ("userid".equalsIgnoreCase(key)) {
                args[0] = "userid=" + value;
            } else {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.04") + key);
            }
        }

        //过滤不是oscarcmd的命令
        if ((args[0].contains("/") && args[0].contains("@")) || args[0].startsWith("-u") || args[0].startsWith("-U")
                || args[0].equalsIgnoreCase("-help")) {
            /*检查是否有逗号空格处理，如果最后一个字符是逗号，则与后面的字符串合二为一*/
            boolean isCombine = false;
            // A token ending in "," is joined with the next one and the rest shift left, so
            // "archive=a," "b" becomes "archive=a,b" and argsCount shrinks by one.
            for (int j = 0; j < argsCount - 1; j++) {
                // j-- makes the loop examine the same slot again, so "a," "b," "c" becomes "a,b,"
                // and then "a,b,c". The bound also shrinks with argsCount.
                if (args[j].endsWith(",")) {
                    args[j] = args[j] + args[j + 1];
                    int k = j + 1;
                    // Shifts every later token one place left over the merged one. The last slot
                    // keeps its old value but lies beyond argsCount.
                    while (k < argsCount - 1) {
                        args[k] = args[k + 1];
                        k++;
                    }
                    argsCount--;
                    isCombine = true;
                    j--;
                }
            }

            // Copy to an array of the reduced length so the later loops, which use args.length,
            // skip the leftover shifted slots.
            if (isCombine) {
                String[] newArgs = new String[argsCount];
                for (int i = 0; i < argsCount; i++) {
                    newArgs[i] = args[i];
                }
                // The later loops use args.length, so this copy is what limits them to the joined
                // tokens.
                args = newArgs;
            }

            /*如果最后一位有;号则去掉*/
            int lastIndex = argsCount - 1;
            // Cuts the last token at its last ";", so "retain=7;" becomes "retain=7"; a ";" at
            // index 0 is left alone.
            String lastArg = args[lastIndex];
            // lastIndexOf finds only the final ';', so "a;b;" becomes "a;b" and "a;b" becomes "a".
            int semicolon = lastArg.lastIndexOf(";");
            if (semicolon > 0) {
                args[lastIndex] = lastArg.substring(0, semicolon);
            }

            StringBuffer sb = new StringBuffer();
            for (int index = 0; index < args.length; index++) {
                sb.append(args[index]).append(" ");
            }

            for (int index = 0; index < args.length; index++) {
                param = args[index];
                // Empty tokens are skipped rather than passed to the per-token parser.
                if (!param.equals("")) {
                    try {
                        // Each token is classified and stored in p by the per-token overload. A
                        // token it cannot classify throws, and the handler below ends the process.
                        parseOemPara(p, param);
                    } catch (Exception e) {
                        printErrorMessage(e.getMessage());
                    }
                    // Stops reading options as soon as -help is seen.
                    if ("help".equals(p.getProperty("help"))) {
                        return p;
                    }
                }
            }
            return p;
        } else {
            // The first token must carry a login, be a -u option or be -help; anything else is
            // rejected with this message.
            throw new Exception(UniverLanguage.getString("Exception.command.Args.05"));
        }
    }

    /**
     * 解析参数
     *
     * @param properties
     * @param args
     * @return
     * @throws Exception
     */
    private static boolean parseOemPara(Properties properties, String args) throws Exception {
        // Matching uses the upper-cased copy, but values are cut from the original token so paths
        // and passwords keep their case.
        String value = "";
        String key = args.toUpperCase();
        // "-HELP" is tested before the generic "-h" host prefix; otherwise it would be stored as
        // host "ELP".
        if (key.startsWith("-H")) {
            if (key.equals("-HELP")) {
                properties.setProperty("help", "help");
            } else {
                try {
                    value = getArgs(args, 1);
                } catch (Exception e) {
                    printErrorMessage(e.getMessage());
                }
                // A bare "-h" stores an empty host, because getArgs returns the empty text after
                // the two-character flag and no format check is made.
                properties.setProperty("host", value);
            }
        } else if (key.startsWith("-P")) {
            try {
                // "-p2003" gives "2003". The digit pattern below then requires one to five digits,
                // so "-p" alone or "-pabc" throws.
                value = getArgs(args, 1);
            } catch (Exception e) {
                printErrorMessage(e.getMessage());
            }
            // The port must be 1 to 5 digits, which also lets setOemParameter call parseInt on it
            // without a format error.
            Pattern p = Pattern.compile("\\d{1,5}");
            Matcher m = p.matcher(value);
            boolean b = m.matches();
            if (!b) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.09") + value + " " + UniverLanguage.getString("Exception.command.Args.10"));
            }
            properties.setProperty("port", value);
        } else if (key.startsWith("-D")) {
            value = getArgs(args, 1);
            // A bare "-d" leaves an empty name, which is rejected here rather than stored.
            if (value.equals("")) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.11"));
            } else {
                properties.setProperty("dbName", value);
            }
        } else if (key.startsWith("-U")) {
            // For "-usysdba/pw@osrdb": username "sysdba", password "pw", dbName "OSRDB"; without
            // "@", no dbName is set here.
            value = getArgs(args, 2);
            properties.setProperty("username", value);

            value = getArgs(args, 3);
            properties.setProperty("password", value);

            value = getArgs(args, 5); // can be null
            if (value != null) {
                properties.setProperty("dbName", value.toUpperCase());
            }
        } else if ((key.contains("/") && key.contains("@")) || key.startsWith("USERID")) {
            // A bare "u/p@db" token, containing both '/' and '@', is read as the login in the same
            // way as the USERID form.
            if (key.startsWith("USERID")) {
                String regex = "userid=";//解析用户名,userid=xxx/yyy@zzz,去除userid=
                // The prefix is cut by the length of "userid=", so "userid=u/p@db" leaves
                // "u/p@db", which is then split like the -u form.
                args = args.substring(regex.length());
            }
            value = getArgs(args, 2);
            properties.setProperty("username", value);
            value = getArgs(args, 3);
            properties.setProperty("password", value);
            value = getArgs(args, 5); // can be null
            if (value != null) {
                properties.setProperty("dbName", value.toUpperCase());
            }
        } else if (key.startsWith("OPERATE")) {
            // The keyword tests use startsWith on the upper-cased token, so "operate=bktc" and
            // "OPERATE=bktc" both match, while the value keeps its original case.
            value = getArgs(args, 4);
            properties.setProperty("operate", value);
        } else if (key.startsWith("DESC")) {
            value = getArgs(args, 4);
            properties.setProperty("description", value);
        } else if (key.startsWith("MODE")) {
            value = getArgs(args, 4);
            properties.setProperty("mode", value);
        } else if (key.startsWith("SPATH")) {
            value = getArgs(args, 4);
            properties.setProperty("serverPath", value);
        } else if (key.startsWith("CPATH")) {
            value = getArgs(args, 4);
            properties.setProperty("clientPath", value);
        } else if (key.startsWith("MANUAL")) {
            value = getArgs(args, 4);
            properties.setProperty("manualDelete", value);
        } else if (key.startsWith("COMPRESS")) {
            value = getArgs(args, 4);
            properties.setProperty("compress", value);
        } else if (key.startsWith("ARCHIVE")) {
            value = getArgs(args, 4);
            properties.setProperty("archive", value);
        } else if (key.startsWith("RETAIN")) {
            value = getArgs(args, 4);
            properties.setProperty("retain", value);
        } else if (key.startsWith("NOARCLOG")) {
            value = getArgs(args, 4);
            properties.setProperty("notBackupArchive", value);
        } else {
            // The message ends with the whole unrecognised token as typed.
            throw new Exception(UniverLanguage.getString("Exception.command.Args.04") + args);
        }
        return true;
    }

    /**
     * index selects the piece: 1 = after a two-character flag, 2 = user before "/", 3 = password
     * between "/" and "@" (or end), 4 = after "=", 5 = after "@" or null. Any other index returns
     * null.
     */
    private static String getArgs(String args, int index) throws Exception {
        String rval = null;
        switch (index) {
        case 1:
            try {
                // A substring out of range, such as a missing "/" for index 2, is reported as
                // Args.06 rather than an index exception.
                rval = args.substring(2, args.length());
            } catch (Exception ex) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
            }
            break;
        case 2:
            try {
                if (args.startsWith("-U") || args.startsWith("-u")) {
                    // "-usys/pw" gives "sys". Without a '/', indexOf returns -1 and the substring
                    // throws, which is reported as Args.06.
                    rval = args.substring(2, args.indexOf('/'));
                } else {
                    rval = args.substring(0, args.indexOf('/'));
                }
            } catch (Exception ex) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
            }
            break;
        case 3:
            try {
                if (args.contains("@")) {
                    rval = args.substring(args.indexOf('/') + 1, args.indexOf('@'));
                } else {
                    // Without '@' the password runs to the end of the token, so "-usys/pw" gives
                    // "pw".
                    rval = args.substring(args.indexOf('/') + 1, args.length());
                }
            } catch (Exception ex) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
            }
            break;
        case 4:
            try {
                // With no "=", indexOf gives -1 and the whole token is returned, for example
                // "mode" yields "mode".
                rval = args.substring(args.indexOf('=') + 1, args.length());
            } catch (Exception ex) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
            }
            break;
        case 5:
            try {
                if (args.contains("@")) {
                    // "u/p@db" gives "db". Without '@' rval stays null, which the callers test
                    // before storing a database name.
                    rval = args.substring(args.indexOf('@') + 1, args.length());
                }
            } catch (Exception ex) {
                throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
            }
            break;
        }
        // An index outside 1 to 5 matches no case and returns null.
        return rval;
    }

    /**
     * Converts the parsed strings into OemParameter codes. An operate other than bkts or bktc, or
     * a mode other than full, incr or diff, leaves that field unset.
     */
    private static void setOemParameter(Properties p, OemParameter oemPara) {
        String operate = p.getProperty("operate");
        if (operate != null) {
            // The operate value is compared case-sensitively after trim, so "BKTS" leaves operate
            // unset. 20 and 21 are the codes stored for bkts and bktc.
            if ("bkts".equals(p.getProperty("operate").trim())) {// oscarcmd的操作命令：备份到服务器
                oemPara.setOperate(20);
            } else if ("bktc".equals(p.getProperty("operate").trim())) {// oscarcmd的操作命令：备份到客户端
                oemPara.setOperate(21);
            }
        }

        if (p.getProperty("help") != null) { // 需要帮助提示
            oemPara.setHelp("help");
        }
        if (p.getProperty("host") != null) { // 指定oscar服务器IP地址
            oemPara.setHostName(p.getProperty("host").trim());
        }
        if (p.getProperty("port") != null) { // 指定端口号
            // parseInt cannot fail here, because the -p branch stored only one to five digits.
            oemPara.setPort(Integer.parseInt(p.getProperty("port").trim()));
        }
        if (p.getProperty("dbName") != null) { // 要连接的数据库名
            // Database and user names are upper-cased; the password keeps its case.
            oemPara.setDbName(p.getProperty("dbName").trim().toUpperCase());
        }
        if (p.getProperty("username") != null) { // 要连接的用户名
            oemPara.setUserName(p.getProperty("username").trim().toUpperCase());
        }
        if (p.getProperty("password") != null) { // 要连接的密码
            oemPara.setPassword(p.getProperty("password").trim());
        }

        if (p.getProperty("description") != null) { // 备份描述
            oemPara.setDescription(p.getProperty("description").trim());
        }
        if (p.getProperty("mode") != null) { // 备份模式
            // mode is also case-sensitive, so "mode=FULL" leaves mode unset, while "full", "incr"
            // and "diff" store 10, 11 and 12.
            if ("full".equals(p.getProperty("mode").trim())) {
                oemPara.setMode(10); // 全量
            } else if ("incr".equals(p.getProperty("mode").trim())) {
                oemPara.setMode(11); // 增量
            } else if ("diff".equals(p.getProperty("mode").trim())) {
                oemPara.setMode(12); // 差异
            }
        }
        if (p.getProperty("serverPath") != null) { // 服务器路径
            oemPara.setServerPath(p.getProperty("serverPath").trim());
        }

        if (p.getProperty("clientPath") != null) { // 客户端路径
            oemPara.setClientPath(p.getProperty("clientPath").trim());
        }

        // A boolean value that convertToBoolean rejects ends the process through
        // printErrorMessage.
        if (p.getProperty("manualDelete") != null) { // 是否手动删除
            try {
                // The second argument to convertToBoolean is only the option name shown in its
                // error message.
                oemPara.setManualDelete(convertToBoolean(p.getProperty("manualDelete").trim(), "manual"));
            } catch (Exception e) {
                printErrorMessage(e.getMessage());
            }
        }
        if (p.getProperty("compress") != null) { // 是否压缩
            try {
                oemPara.setCompress(convertToBoolean(p.getProperty("compress").trim(), "compress"));
            } catch (Exception e) {
                printErrorMessage(e.getMessage());
            }
        }
        if (p.getProperty("archive") != null) { // 是否归档
            try {
                oemPara.setArchive(convertToBoolean(p.getProperty("archive").trim(), "archive"));
            } catch (Exception e) {
                printErrorMessage(e.getMessage());
            }
        }

        // manualDelete has to be set before this check. Giving retain together with manual=true
        // prints a message and exits, because printErrorMessage calls System.exit.
        if (oemPara.isManualDelete() && p.getProperty("retain") != null) {
            printErrorMessage(UniverLanguage.getString("command.PhysicalBackup.message.onlyValid"));
        } else {
            if (p.getProperty("retain") != null) { // 保留天数
                try {
                    // A value that is not an integer, such as "7d", prints a localized message and
                    // exits.
                    oemPara.setRetain(Integer.valueOf(p.getProperty("retain", "7").trim())); // 数字转换
                } catch (NumberFormatException nfe) {
                    printErrorMessage(UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));
                }
            }

        }
        if (p.getProperty("notBackupArchive") != null) {
            try {
                oemPara.setNotBackupArchive(convertToBoolean(p.getProperty("notBackupArchive").trim(), "notBackupArchive"));
            } catch (Exception e) {
                printErrorMessage(e.getMessage());
            }
        }
    }

    //true=y yes
    private static boolean convertToBoolean(String para, String value) throws Exception {
        boolean rval = false;
        String v = para.trim();
        // Accepts Y, YES, TRUE or T for true and N, NO, FALSE or F for false, in any case. "1" and
        // "0" are rejected.
        if (v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("YES") || v.equalsIgnoreCase("TRUE") || v.equalsIgnoreCase("T")) {
            rval = true;
        } else if (v.equalsIgnoreCase("N") || v.equalsIgnoreCase("NO") || v.equalsIgnoreCase("FALSE") || v.equalsIgnoreCase("F")) {
            rval = false;
        } else {
            // The message joins two localized fragments, the option name and the rejected value.
            throw new Exception(UniverLanguage.getString("Exception.command.Args.07") + value + UniverLanguage.getString("Exception.command.Args.08") + v);
        }
        return rval;
    }

    private static void printOemOutExamples() {
        StringBuffer str = new StringBuffer();
        // The example line only shows the syntax and is printed without being parsed.
        str.append("   oemcmd -usysdba/szoscar55 -h192.168.1.55 -dosrdb -p2003 ")
                .append("desc=backup mode=full operate=bktc spath=c:\\ cpath=e:\\ manual=false compress=false archive=true retain=7 noarclog=true ").append("\n");
        System.out.println("Examples: ");
        System.out.println(str.toString());
    }

    public static void printMessage(String msg) {
        // Logged at info level through the log obtained for OemParameter and echoed to standard
        // output. Unlike the error helper, it does not exit.
        OscarUtil.getLog(OemParameter.class).info(msg);
        System.out.println(msg);
    }

    /**
     * Prints the help text and exits with status 1, even when help was asked for.
     */
    public static void printHelpMessage(String msg) {
        System.out.println(msg);
        helpMessage();
        System.exit(1);
    }

    /**
     * Logs, prints and exits with status 1; no caller code after this call runs.
     */
    public static void printErrorMessage(String msg) {
        OscarUtil.getLog(OemParameter.class).error(msg);
        System.out.println(msg);
        System.exit(1);
    }

    public static void helpMessage() {
        // Builds one line per option, each label looked up by key through UniverLanguage, and
        // separates the option names from their labels with tabs.
        String message = "";

        /** -u <sysdba/szoscar55> */
        message += "   -u\t\t" + UniverLanguage.getString("Exception.command.Args.help.01") + "<sysdba/szoscar55>";
        message += "\n   -h\t\t" + UniverLanguage.getString("Exception.command.Args.help.02");
        message += "\n   -d\t\t" + UniverLanguage.getString("Exception.command.Args.help.03");
        message += "\n   -p\t\t" + UniverLanguage.getString("Exception.command.Args.help.04");

        /** desc="xxxxxxxxxx". */
        message += "\n   desc\t\t" + UniverLanguage.getString("ui.PhysicalBackupView.descriptionLabel");

        /** OPERATE = <bkts | bktc> */
        message += "\n   operate\t" + UniverLanguage.getString("Exception.command.Args.help.05") + "<bkts|bktc>";

        /** MODE = <full | incr | diff> */
        message += "\n   mode\t\t" + UniverLanguage.getString("ui.PhysicalBackupTaskView.modeLabel") + "<full|incr|diff>";

        /** SPATH = <服务器路径>     */
        message += "\n   spath\t" + UniverLanguage.getString("ui.SelectBackupDestView.serverPathLabel");

        /** CPATH = <客户端路径>     */
        message += "\n   cpath\t" + UniverLanguage.getString("ui.SelectBackupDestView.clientPathLabel");

        /** MANUAL = <true | false>     */
        message += "\n   manual\t" + UniverLanguage.getString("ui.PhysicalBackupView.manualDeleteCheckBox") + "<true|false>";

        /** COMPRESS = <true | false>     */
        message += "\n   compress\t" + UniverLanguage.getString("ui.PhysicalBackupView.compressCheckBox") + "<true|false>";

        /** ARCHIVE = <true | false>     */
        message += "\n   archive\t" + UniverLanguage.getString("ui.PhysicalRestoreView.guidang_checkbox.text") + "<true|false>";

        /** RETAIN = <保存天数>                 */
        message += "\n   retain\t" + UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.retainLabel");

        /** NOARCLOG = <true | false>                 */
        message += "\n   noarclog\t" + UniverLanguage.getString("ui.PhysicalRestoreView.notBackupArc_checkbox.text") + "<true|false>";

        message += "\n";

        System.out.println(message);

        // The example line is printed after the option list, so a help request shows both.
        printOemOutExamples();
    }
}
