/*
 * Loads a sectioned name = value file into raw lines plus parsed parameters, edits the parameters
 * in memory and writes them back while keeping all other lines. getInstance reads the file and
 * pairs each parameter with the comment lines directly above it. setParamValue changes a value or
 * appends a new parameter. write patches the stored lines, inserts new parameters by section and
 * saves the result as the new baseline.
 */
package com.fenvevo.anywhere.db.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库配置文件（由代理传来的服务器配置）的读写。
 * <p>
 * 文件按节组织：<code>[节名]</code> 一行开始一节，其后每行 <code>名字 = 值</code>。
 * 以 # 开头的行是注释；紧挨在参数前的注释行属于该参数，其中形如
 * <code># default: 值</code>、<code># min: 值</code>、<code># max: 值</code> 的行给出缺省值、
 * 最小值和最大值，其余注释行合成参数说明。节名与参数名不分大小写。
 * write() 写回原文件，只换掉改过的参数行，新加的参数补在所属节的末尾（没有该节时在文件末尾新建）。
 */
public class ConfFile {

    private final String path;

    /** 文件的全部行 */
    private final List<String> lines = new ArrayList<String>();

    /** 参数，与其在 lines 中的行号对应（新加的参数行号为 -1） */
    private final List<ParameterState> params = new ArrayList<ParameterState>();

    /**
     * Parallel to params: entry i is the line index of params[i], or -1 until write places a new
     * parameter.
     */
    private final List<Integer> paramLines = new ArrayList<Integer>();

    private ConfFile(String path) {
        this.path = path;
    }

    /**
     * 读取给定路径的配置文件。
     */
    public static ConfFile getInstance(String path) throws IOException {
        ConfFile cf = new ConfFile(path);
        cf.read();
        return cf;
    }

    private void read() throws IOException {
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        }
        // Parameters before any header get the empty section name.
        String section = "";
        List<String> comments = new ArrayList<String>();
        for (int i = 0; i < lines.size(); i++) {
            String t = lines.get(i).trim();
            if (t.length() == 0) {
                // A blank line detaches the comments before it, so only comments directly above a
                // parameter are attached to it.
                comments.clear();
            } else if (t.startsWith("#")) {
                comments.add(t.substring(1).trim());
            } else if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1).trim();
                comments.clear();
            } else {
                int eq = t.indexOf('=');
                // eq > 0 requires a non-empty name; a line without '=', or one starting with it,
                // is ignored but still clears the collected comments.
                if (eq > 0) {
                    ParameterState ps = new ParameterState(section, t.substring(0, eq).trim(),
                            t.substring(eq + 1).trim());
                    StringBuilder comment = new StringBuilder();
                    for (String c : comments) {
                        String lc = c.toLowerCase();
                        if (lc.startsWith("default:")) {
                            // "default:" has 8 characters and "min:" and "max:" have 4; the prefix
                            // is matched on the lower-cased copy but cut from the original, so "#
                            // Default: 100" gives 100.
                            ps.setDefval(c.substring(8).trim());
                        } else if (lc.startsWith("min:")) {
                            ps.setMinValue(c.substring(4).trim());
                        } else if (lc.startsWith("max:")) {
                            ps.setMaxValue(c.substring(4).trim());
                        } else {
                            // Other comment lines are joined with single spaces: "buffer size" and
                            // "in pages" become "buffer size in pages".
                            comment.append(comment.length() == 0 ? "" : " ").append(c);
                        }
                    }
                    ps.setComment(comment.toString());
                    params.add(ps);
                    paramLines.add(Integer.valueOf(i));
                }
                comments.clear();
            }
        }
    }

    /**
     * 取一个参数，不存在时为 null。
     */
    public ParameterState getParameterStateByName(String section, String name) {
        for (ParameterState ps : params) {
            if (ps.getSection().equalsIgnoreCase(section) && ps.getName().equalsIgnoreCase(name)) {
                return ps;
            }
        }
        return null;
    }

    /**
     * 设置参数的值；参数不存在时新加到该节。写入文件要调用 write()。
     */
    public void setParamValue(String section, String name, String value) {
        ParameterState ps = getParameterStateByName(section, name);
        if (ps == null) {
            ps = new ParameterState(section, name, value);
            params.add(ps);
            paramLines.add(Integer.valueOf(-1));
        }
        ps.setValue(value);
    }

    /**
     * The by-name getters take the name first and the section second, the reverse of
     * getParameterStateByName.
     */
    public String getCommentByParamname(String name, String section) {
        ParameterState ps = getParameterStateByName(section, name);
        return ps == null ? null : ps.getComment();
    }

    public String getDefvalByParamname(String name, String section) {
        ParameterState ps = getParameterStateByName(section, name);
        return ps == null ? null : ps.getDefval();
    }

    public String getmaxValueByParamname(String name, String section) {
        ParameterState ps = getParameterStateByName(section, name);
        return ps == null ? null : ps.getMaxValue();
    }

    public String getminValueByParamname(String name, String section) {
        ParameterState ps = getParameterStateByName(section, name);
        return ps == null ? null : ps.getMinValue();
    }

    /**
     * 把改过和新加的参数写回文件。
     */
    public synchronized void write() throws IOException {
        List<String> out = new ArrayList<String>(lines);
        // 改过的已有参数：原行换成新值
        for (int i = 0; i < params.size(); i++) {
            ParameterState ps = params.get(i);
            int ln = paramLines.get(i).intValue();
            // Only existing parameters whose changed flag is set are rewritten, and the new line
            // replaces the original spacing with "name = value".
            if (ln >= 0 && ps.changed) {
                out.set(ln, ps.getName() + " = " + ps.getValue());
            }
        }
        // 新加的参数：补在所属节的末尾，从后往前插，前面的行号不受影响
        List<Integer> inserted = new ArrayList<Integer>();
        for (int i = 0; i < params.size(); i++) {
            if (paramLines.get(i).intValue() < 0) {
                inserted.add(Integer.valueOf(i));
            }
        }
        for (int k = 0; k < inserted.size(); k++) {
            int i = inserted.get(k).intValue();
            ParameterState ps = params.get(i);
            // Each insertion searches the current out, so a section created for one new parameter
            // is found by the next.
            int end = sectionEnd(out, ps.getSection());
            String line = ps.getName() + " = " + ps.getValue();
            if (end < 0) {
                out.add("[" + ps.getSection() + "]");
                out.add(line);
                end = out.size() - 1;
            } else {
                // Example: for "[a]", "x = 1", "", "[b]", sectionEnd returns 2 for a, so the new
                // line goes in before the blank line.
                out.add(end, line);
            }
            // 本参数已写进文件，记下行号；其后的参数行号顺延
            for (int j = 0; j < params.size(); j++) {
                // Lines at or after end have moved down by one, so the stored indexes of existing
                // and already placed parameters shift to match.
                int ln = paramLines.get(j).intValue();
                if (ln >= end) {
                    paramLines.set(j, Integer.valueOf(ln + 1));
                }
            }
            // With its index recorded, a later write updates this parameter's line in place
            // instead of inserting it again.
            paramLines.set(i, Integer.valueOf(end));
        }
        File file = new File(path);
        try (BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            for (String l : out) {
                bw.write(l);
                bw.newLine();
            }
        }
        // lines is replaced by the written text only after the save has completed.
        lines.clear();
        lines.addAll(out);
        for (ParameterState ps : params) {
            ps.changed = false;
        }
    }

    /**
     * 节最后一个非空行之后的行号；节不存在时为 -1。无节名的参数属于文件开头。
     */
    private static int sectionEnd(List<String> out, String section) {
        boolean in = section.length() == 0;
        int last = in ? 0 : -1;
        for (int i = 0; i < out.size(); i++) {
            String t = out.get(i).trim();
            if (t.startsWith("[") && t.endsWith("]")) {
                if (in) {
                    // Reaching the next header ends the section; trailing blank lines are not
                    // counted, so inserts go right after its last non-empty line.
                    return last;
                }
                in = t.substring(1, t.length() - 1).trim().equalsIgnoreCase(section);
                if (in) {
                    last = i + 1;
                }
            } else if (in && t.length() > 0) {
                last = i + 1;
            }
        }
        // Also reached when the section runs to the end of the file; it is still -1 when no header
        // matched.
        return last;
    }
}
