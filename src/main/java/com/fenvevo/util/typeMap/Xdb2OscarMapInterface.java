/*
 * Loads data-type mapping definitions from config/systypes.xml under the working directory. Both
 * methods re-read and re-parse the whole file on every call with VTD-XML, select nodes by an XPath
 * built from their arguments, then walk the element tree by moving one VTDNav cursor with
 * toElement (2 first child, 4 next sibling, 1 parent). loadTempXml turns every mapping under a
 * source database into a SourceTypesInfo with its accepted TargetTypesInfo list; getSelectedTType
 * returns only the accepted type marked selected for one mapping ID. The only state they share is
 * the fixed file path.
 */
package com.fenvevo.util.typeMap;

import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TargetTypesInfo;
import com.ximpleware.AutoPilot;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Xdb2OscarMapInterface {

    /**
     * Built once per instance from the user.dir property, so the file is looked up relative to the
     * directory the JVM started in: <user.dir>/config/systypes.xml.
     */
    private final String sysFilePath = System.getProperty("user.dir")
            + File.separator + "config" + File.separator + "systypes.xml";

    /**
     * Returns one SourceTypesInfo per child element of /root/<sourceDB>, in document order; a path
     * that matches nothing yields an empty list, not null.
     */
    public List<SourceTypesInfo> loadTempXml(String sourceDB)
            throws ParseException, NavException, XPathParseException,
            XPathEvalException, ModifyException {
        FileInputStream fis = null;
        byte[] b = null;
        // sourceDB becomes an XPath step verbatim, so it must be a valid element name or
        // selectXPath throws XPathParseException.
        String expr = "/root/" + sourceDB;
        try {
            File file = new File(sysFilePath);
            fis = new FileInputStream(file);
            // The whole file is held in memory, sized by its length in bytes, since VTDGen parses
            // a byte array.
            b = new byte[(int) file.length()];
            fis.read(b);
        } catch (IOException e) {
            // I/O failures are rethrown as VTD's ParseException, so callers handle one exception
            // type for read and parse errors.
            throw new ParseException("Cannot read " + sysFilePath + ": " + e.getMessage());
        } finally {
            // A failure while closing is ignored; the bytes have already been read by then.
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        VTDGen vg = new VTDGen();
        vg.setDoc(b);
        // false turns namespace awareness off, so prefixed names are matched as plain text.
        vg.parse(false);
        VTDNav vn = vg.getNav();

        AutoPilot ap = new AutoPilot();
        ap.selectXPath(expr);
        ap.bind(vn);

        List<SourceTypesInfo> list = new ArrayList<SourceTypesInfo>();
        SourceTypesInfo stypeinfo = null;
        TargetTypesInfo stinfo = null;
        // Each evalXPath call moves the cursor onto the next matching element and returns -1 when
        // none are left.
        while (ap.evalXPath() != -1) {
            do {
                // Children of the matched element are the mappings; every one becomes a
                // SourceTypesInfo, whatever its tag name.
                if (vn.toElement(2)) {
                    do {
                        stypeinfo = new SourceTypesInfo();
                        // Starts with an empty list so accepted types can be appended below, and a
                        // mapping without any still has a non-null list.
                        stypeinfo.setAccTypes(new ArrayList<TargetTypesInfo>());
                        stypeinfo.setId(vn.toString(vn.getAttrVal("ID")));
                        stypeinfo.setSname(vn.toString(vn.getAttrVal("sname")));
                        // parseBoolean yields true only for "true" in any letter case; any other
                        // value gives false.
                        stypeinfo.setHasP(Boolean.parseBoolean(vn.toString(vn
                                .getAttrVal("hasP"))));
                        stypeinfo.setHasS(Boolean.parseBoolean(vn.toString(vn
                                .getAttrVal("hasS"))));

                        // Walks the mapping's children: pScope and sScope fill the source type's
                        // scope fields, and any child that has children of its own is read as a
                        // container of accepted types.
                        if (vn.toElement(2)) {
                            do {
                                // toString on the current index returns the element's tag name,
                                // which picks the branch.
                                if ("pScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                    stypeinfo.setpValue(vn.toString(vn.getAttrVal("value")));
                                    stypeinfo.setpLmax(vn.toString(vn.getAttrVal("lmax")));
                                    stypeinfo.setpLmin(vn.toString(vn.getAttrVal("lmin")));
                                    stypeinfo.setpMax(vn.toString(vn.getAttrVal("max")));
                                    stypeinfo.setpMin(vn.toString(vn.getAttrVal("min")));
                                }
                                if ("sScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                    stypeinfo.setsValue(vn.toString(vn.getAttrVal("value")));
                                    stypeinfo.setsLmax(vn.toString(vn.getAttrVal("lmax")));
                                    stypeinfo.setsLmin(vn.toString(vn.getAttrVal("lmin")));
                                    stypeinfo.setsMax(vn.toString(vn.getAttrVal("max")));
                                    stypeinfo.setsMin(vn.toString(vn.getAttrVal("min")));
                                }
                                // Not limited to an acceptedTypes tag: this runs for any child
                                // that has children, a scope element included.
                                if (vn.toElement(2)) {// acceptedtypes
                                    do {
                                        stinfo = new TargetTypesInfo();
                                        stinfo.setId(vn.toString(vn.getAttrVal("ID")));
                                        stinfo.setTtypeName(vn.toString(vn.getAttrVal("ttypeName")));
                                        stinfo.setSelected(Boolean.parseBoolean(vn.toString(vn.getAttrVal("selected"))));
                                        // An accepted type's children add pScope and sScope fields
                                        // plus an mScope that carries only a value.
                                        if (vn.toElement(2)) {
                                            do {
                                                if ("pScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                                    stinfo.setpValue(vn.toString(vn.getAttrVal("value")));
                                                    stinfo.setpLmax(vn.toString(vn.getAttrVal("lmax")));
                                                    stinfo.setpLmin(vn.toString(vn.getAttrVal("lmin")));
                                                    stinfo.setpMax(vn.toString(vn.getAttrVal("max")));
                                                    stinfo.setpMin(vn.toString(vn.getAttrVal("min")));
                                                }
                                                if ("sScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                                    stinfo.setsValue(vn.toString(vn.getAttrVal("value")));
                                                    stinfo.setsLmax(vn.toString(vn.getAttrVal("lmax")));
                                                    stinfo.setsLmin(vn.toString(vn.getAttrVal("lmin")));
                                                    stinfo.setsMax(vn.toString(vn.getAttrVal("max")));
                                                    stinfo.setsMin(vn.toString(vn.getAttrVal("min")));
                                                }
                                                if ("mScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                                    stinfo.setmValue(vn.toString(vn.getAttrVal("value")));
                                                }
                                            } while (vn.toElement(4));
                                            // Climbs back from the last child reached, so the next
                                            // toElement(4) steps to the following accepted type;
                                            // without it the sibling walk would continue one level
                                            // too deep.
                                            vn.toElement(1);
                                        }
                                        // Added even if it had no scope children, in which case
                                        // its scope fields stay unset.
                                        stypeinfo.getAccTypes().add(stinfo);
                                    } while (vn.toElement(4));
                                    vn.toElement(1);
                                }
                            } while (vn.toElement(4));
                            // Back on the mapping element before the next sibling mapping is
                            // visited.
                            vn.toElement(1);
                        }
                        list.add(stypeinfo);
                    } while (vn.toElement(4));
                }
            } while (vn.toElement(4));
        }
        return list;
    }

    /**
     * Reads the acceptedTypes children of the mapping whose ID attribute equals sTypeId and builds
     * a TargetTypesInfo for a child with selected="true". With several selected, each replaces the
     * one before, so the last in document order wins; with none, or no such mapping, it returns
     * null.
     */
    public TargetTypesInfo getSelectedTType(String sourcedb, String sTypeId)
            throws ParseException, NavException, XPathParseException,
            XPathEvalException, ModifyException {
        FileInputStream fis = null;
        byte[] b = null;
        // Both arguments are placed into the XPath as given; sTypeId sits inside single quotes as
        // an attribute literal.
        String expr = "/root/" + sourcedb + "/typemapping[@ID='" + sTypeId
                + "']" + "/acceptedTypes";
        try {
            File file = new File(sysFilePath);
            fis = new FileInputStream(file);
            b = new byte[(int) file.length()];
            fis.read(b);
        } catch (IOException e) {
            throw new ParseException("Cannot read " + sysFilePath + ": " + e.getMessage());
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        VTDGen vg = new VTDGen();
        vg.setDoc(b);
        vg.parse(false);
        VTDNav vn = vg.getNav();

        AutoPilot ap = new AutoPilot();
        ap.selectXPath(expr);
        ap.bind(vn);

        TargetTypesInfo stinfo = null;
        while (ap.evalXPath() != -1) {
            do {
                if (vn.toElement(2)) {
                    do {
                        // Unselected entries are skipped without descending, so the cursor stays
                        // at sibling level for toElement(4).
                        if (Boolean.parseBoolean(vn.toString(vn.getAttrVal("selected")))) {
                            stinfo = new TargetTypesInfo();
                            stinfo.setId(vn.toString(vn.getAttrVal("ID")));
                            stinfo.setTtypeName(vn.toString(vn.getAttrVal("ttypeName")));
                            stinfo.setSelected(Boolean.parseBoolean(vn.toString(vn.getAttrVal("selected"))));
                            if (vn.toElement(2)) {
                                do {
                                    if ("pScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                        stinfo.setpValue(vn.toString(vn.getAttrVal("value")));
                                        stinfo.setpLmax(vn.toString(vn.getAttrVal("lmax")));
                                        stinfo.setpLmin(vn.toString(vn.getAttrVal("lmin")));
                                        stinfo.setpMax(vn.toString(vn.getAttrVal("max")));
                                        stinfo.setpMin(vn.toString(vn.getAttrVal("min")));
                                    }
                                    if ("sScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                        stinfo.setsValue(vn.toString(vn.getAttrVal("value")));
                                        stinfo.setsLmax(vn.toString(vn.getAttrVal("lmax")));
                                        stinfo.setsLmin(vn.toString(vn.getAttrVal("lmin")));
                                        stinfo.setsMax(vn.toString(vn.getAttrVal("max")));
                                        stinfo.setsMin(vn.toString(vn.getAttrVal("min")));
                                    }
                                    if ("mScope".equals(vn.toString(vn.getCurrentIndex()))) {
                                        stinfo.setmValue(vn.toString(vn.getAttrVal("value")));
                                    }
                                } while (vn.toElement(4));
                                // Returns the cursor to the accepted type before its next sibling
                                // is tried.
                                vn.toElement(1);
                            }
                        }
                    } while (vn.toElement(4));
                }
            } while (vn.toElement(4));
        }

        return stinfo;
    }

}
