/*
 * Keeps timed project entries in timer.xml under the directory from getMigPjcSavePath, using
 * VTD-XML to parse and edit the file. write and read call createXML first, so the file exists with
 * an empty projects root. write appends one project element with escaped attributes and cmd and
 * path children, and read turns each project element back into a TimingProject. existProject and
 * remove find a project by its name attribute and return false for any exception.
 */
package com.fenvevo.util;

import com.fenvevo.entity.TimingProject;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 定时任务队列工程信息配置
 *  
 * */
public class TimingProjectInfoUtil extends ProjectManager {
	private static Logger log = Logger.getLogger(TimingProjectInfoUtil.class);

	private static final String FileName = "timer.xml";
	
	/**
	 * 
	 * 配置文件不存在时创建
	 *  
	 * */

	public static void createXML() throws EncodingException, EOFException,
			EntityException, XPathParseException, ParseException,
			ModifyException, TranscodeException, XPathEvalException,
			NavException, IOException {
		String path = getMigPjcSavePath();
			// Only called when the file is missing, because creatfile overwrites existing content.
			if(!new File(path+File.separator+FileName).exists()){
				creatfile(path, FileName);
			}

	}
	
	public static void creatfile(String path ,String fileName) throws IOException {
		File cfile = new File(path + File.separator + fileName);
		if (!cfile.exists())
			cfile.createNewFile();

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		sb.append("<projects>\r\n");
		sb.append("</projects>");
		
		// false means overwrite, so the file ends up holding only the declaration and an empty
		// projects root with CRLF line ends.
		FileOutputStream output = new FileOutputStream(cfile, false);

		output.write(sb.toString().getBytes("UTF-8"));
		output.close();
	}
	   
	
	
	/**
	 * 
	 * 工程属性的存储 
	 *  
	 * */


	public static void write(TimingProject timingProject)
	throws EncodingException, EOFException, 
			EntityException, XPathParseException, ParseException, ModifyException, TranscodeException, XPathEvalException, NavException, IOException {
		
		createXML();
		
		VTDGen vg = new VTDGen();

		String path = getMigPjcSavePath() + File.separator + FileName;
		File file = new File(path);
		FileInputStream in = new FileInputStream(file);
		// The buffer is sized from file.length(), and the whole file goes to VTDGen as one byte
		// array.
		byte[] b = new byte[(int) file.length()];
		try {
			in.read(b);
		}
		 catch (IOException e) {
		   Handler.handleException(log, e);
		}
		finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
		}
		
		vg.setDoc(b);
		vg.parse(false);
		
		VTDNav vn = vg.getNav();
		
		AutoPilot ap = new AutoPilot();
		
		// Targets the last existing project so the new entry goes after it and entries keep
		// insertion order.
		ap.selectXPath("/projects/project[last()]");

		XMLModifier xm = new XMLModifier();
		ap.bind(vn);
		xm.bind(vn);
		StringBuilder sb = new StringBuilder(128);
		sb.append("\r\n\t<project name=\"").append(escapeXml(timingProject.getName()))
				.append("\" time=\"").append(escapeXml(timingProject.getTime()))
				.append("\" isCycle=\"").append(String.valueOf(timingProject.isCycle()))
				.append("\" cycletime=\"").append(escapeXml(timingProject.getCycleTime())).append("\" >");
		// cmd must come before path, because read takes them by position as first child and next
		// sibling.
		sb.append("\r\n\t\t<cmd>").append(textNode(timingProject.getCmd()));
		sb.append("</cmd>");
		sb.append("\r\n\t\t<path>").append(textNode(timingProject.getPath()));
		sb.append("</path>");
		sb.append("\r\n\t</project>");

		String timingProject_insertAfter = sb.toString();
		
		if (ap.evalXPath() != -1) {
			xm.insertAfterElement(timingProject_insertAfter);//上一次节点后插入
		} else {

			// With no project yet, the entry goes right after the root start tag; only the single
			// root matches, so the loop inserts once.
			ap.selectXPath("/projects");
			ap.bind(vn);
			xm.bind(vn);

			while (ap.evalXPath() != -1) {
				xm.insertAfterHead(timingProject_insertAfter);//根节点后插入
			}
		}
		
		// Writes the edited document back over the same file.
		xm.output(path);
	}

	 
 
	/**
	 * 
	 * 读取xml文件返回read信息
	 *  
	 * */

	public static List<TimingProject> read() throws EncodingException,
			EOFException, EntityException, XPathParseException,
			ParseException, XPathEvalException, NavException, IOException, ModifyException, TranscodeException {
		createXML();
		
		List<TimingProject> timers = new ArrayList<TimingProject>();
		AutoPilot ap = new AutoPilot();

		ap.selectXPath("/projects/project");
		VTDNav vn = DataObjectManager.getVN(getMigPjcSavePath() + File.separator + FileName);
		ap.bind(vn);
		while (ap.evalXPath() != -1) {
			TimingProject timingProject = new TimingProject();
			
		
			timingProject.setName(exists("name", vn));
			timingProject.setTime(exists("time", vn));
			// Boolean.valueOf gives true only for "true" in any case, which matches what write
			// stores; anything else, null included, gives false.
			timingProject.setCycle(Boolean.valueOf(exists("isCycle", vn)));
			timingProject.setCycleTime(exists("cycletime", vn));
			
			
			if (vn.toElement(VTDNav.FIRST_CHILD)) {
				// trim removes the CRLF and tabs that textNode appends inside each value.
				timingProject.setCmd(vn.toString(vn.getText()).trim());
				vn.toElement(VTDNav.NEXT_SIBLING);
				timingProject.setPath(vn.toString(vn.getText()).trim());
				// Returns to the project element so the next evalXPath continues from there.
				vn.toElement(VTDNav.PARENT);
			}

			timers.add(timingProject);
		}

		return timers;
	}
	
	private static String escapeXml(Object value) {
		return DataObjectManager.escape(String.valueOf(value), true);
	}
	
	private static String textNode(Object value) {
		// String.valueOf turns null into the text "null", which then gets stored.
		String s = String.valueOf(value);
		// CDATA is used unless the value contains "]]>", which would close the section early; such
		// values are escaped instead.
		if (s.indexOf("]]>") < 0) {
			return "<![CDATA[" + s + "\r\n\t\t]]>";
		}
		return DataObjectManager.escape(s, false) + "\r\n\t\t";
	}
	
	/**
	 * 
	 * 按工程名查找的XPath，名称的字面量见 DataObjectManager.literal
	 *  
	 * */
	private static String projectXPath(String projectname) {
		return "/projects/project[@name=" + DataObjectManager.literal(projectname) + "]";
	}
	
	/**
	 * 
	 * 工程是否已经存在 
	 *  
	 * */

	public static boolean existProject(String projectname) {
		
	 
		try{
		VTDNav vn = DataObjectManager.getVN(getMigPjcSavePath() + File.separator + FileName);
		String xpath = projectXPath(projectname);
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		ap.bind(vn);
		if(ap.evalXPath()!=-1){
			return true;
		}
		return false;
		}catch(Exception e){
			// Any failure, including a missing file, counts as "not found".
			return false;
		}
	}
	
	/**
	 * 
	 * 工程删除 
	 *  
	 * */
	public static boolean remove(String projectname) {
		try{
			VTDNav vn = DataObjectManager.getVN(getMigPjcSavePath() + File.separator + FileName);
			String xpath = projectXPath(projectname);
			AutoPilot ap = new AutoPilot();
			XMLModifier xm = new XMLModifier();
			ap.selectXPath(xpath);
			ap.bind(vn);
			xm.bind(vn);
			// Removes only the first match; the file is rewritten and true is returned even when
			// nothing matched.
			if(ap.evalXPath()!=-1){
				xm.remove();
			}
			
			xm.output(getMigPjcSavePath() + File.separator + FileName);

			return true;
		}catch(Exception e){
			return false;
		}
	}
	
}
