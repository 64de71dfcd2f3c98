/*
 * Filters text by a regular expression and reads two kinds of selection files into maps from
 * source object names to destination names. The comma-separated file yields one flat map. The XML
 * file is read with VTD-XML and grouped by object type, with each group keyed by its type name.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.reverse.project.ProjectManager;
import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * PatternSearch<br>
 * <p>Title: PatternSearch</p> 
 */
public class PatternSearch {
    /**
     * Checks each input text for a match of the given regular expression.
     * 
     * @param patternStr
     *            regular expression
     * @param textLists
     *            input text lists
     * 
     * @return input text lists matched the regular expression
     */
    public static List<String> analysePattern(String patternStr,
            List<String> textLists) {
        List<String> list = new ArrayList<String>();

        // The pattern is compiled once and reused for every text, so an invalid expression throws
        // PatternSyntaxException before any text is checked.
        Pattern p = Pattern.compile(patternStr);

        for (String str : textLists) {
            Matcher m = p.matcher(str);
            // find accepts a match anywhere in the text, so the pattern "EMP" keeps "T_EMP_1".
            // Kept texts stay in input order.
            if (m.find()) {
                list.add(str);
            }
        }
        return list;
    }

    /**
     * select all objects
     * 
     * @param batchSelectFile
     * @return
     */
    public static Map<String, String> analyzeBatchSelectFile(
            File batchSelectFile) throws Exception {
        Map<String, String> selectedObjects = new HashMap<String, String>();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(batchSelectFile));
            String line;
            String[] seMapObjArray = null;
            String sourceName = null;
            String destName = null;
            line = br.readLine();
            while (line != null) {
                if (line.length() > 0) {
                    // Each non-empty line must split into exactly two fields. "a,b,c" or a line of
                    // spaces throws, while "a,b," passes because split drops trailing empty
                    // fields.
                    seMapObjArray = line.split(",");
                    if (seMapObjArray.length == 2) {
                        sourceName = (seMapObjArray[0]).trim();
                        destName = (seMapObjArray[1]).trim();
                        // Both names are trimmed, so " EMP , EMP2 " maps EMP to EMP2. A repeated
                        // source name keeps the destination from its last line.
                        selectedObjects.put(sourceName, destName);
                    } else {
                        throw new Exception(
                                UniverLanguage
                                        .getString("ui.DataObjectSelPage.button.fastSelObj.error"));
                    }
                }
                line = br.readLine();
            }
        } finally {
            // The reader is closed both on normal return and when a bad line throws.
            if (br != null) {
                br.close();
            }
        }
        return selectedObjects;
    }

    /**
     * analyze Select File
     * 
     * @param selectFile
     * @throws NavException
     * @throws XPathEvalException
     * @throws XPathParseException
     */
    public static Map<String, Map<String, String>> analyzeSelectFileByVTD(
            File selectFile) throws XPathParseException, XPathEvalException,
            NavException {
        Map<String, Map<String, String>> objects = new HashMap<String, Map<String, String>>();
        Map<String, String> tables = new HashMap<String, String>();
        Map<String, String> views = new HashMap<String, String>();
        Map<String, String> tablesapces = new HashMap<String, String>();
        Map<String, String> procedures = new HashMap<String, String>();
        VTDGen vg = new VTDGen();
        AutoPilot apSelInfo = new AutoPilot();
        apSelInfo.selectXPath("/selectInfo/component");
        // The second argument turns namespace awareness on. If parsing fails, no component is read
        // and an empty map is returned.
        if (vg.parseFile(selectFile.getAbsolutePath(), true)) {
            VTDNav vn = vg.getNav();
            apSelInfo.bind(vn);
            while ((apSelInfo.evalXPath()) != -1) {
                String type = ProjectManager.exists("type", vn);
                String sourceName = ProjectManager.exists("sourceName", vn);
                String destName = ProjectManager.exists("destName", vn);
                String definition = ProjectManager.exists("definition", vn);
                // The type is matched ignoring case, and components of any other type are skipped.
                if ("table".equalsIgnoreCase(type)) {
                    tables.put(sourceName, destName);
                } else if ("view".equalsIgnoreCase(type)) {
                    if (definition == null) {
                        definition = "";
                    }
                    // A view's value packs destination and definition together, so destName "V1"
                    // with no definition becomes "V1::viewdefine::".
                    views.put(sourceName, destName + "::viewdefine::"
                            + definition);
                } else if ("tablespace".equalsIgnoreCase(type)) {
                    tablesapces.put(sourceName, destName);
                } else if ("procedure".equalsIgnoreCase(type)) {
                    procedures.put(sourceName, destName);
                }
            }
            // Only non-empty groups are added, so a caller can test whether a type key is present
            // to learn if any objects of that type were selected.
            if (tables.size() > 0) {
                objects.put("table", tables);
            }
            if (views.size() > 0) {
                objects.put("view", views);
            }
            if (tablesapces.size() > 0) {
                objects.put("tablespace", tablesapces);
            }
            if (procedures.size() > 0) {
                objects.put("procedure", procedures);
            }
        }
        return objects;
    }
}
