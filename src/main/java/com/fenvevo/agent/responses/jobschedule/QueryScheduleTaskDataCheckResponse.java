/*
 * Builds a localized summary of a data-check result from the PhysicalCheck, LogicCheck and
 * DataCheck elements. getMessage turns each result into the check's name followed by its success
 * or fail text, and the pieces are joined with a comma and a newline.
 */
package com.fenvevo.agent.responses.jobschedule;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;
import org.dom4j.Element;

public class QueryScheduleTaskDataCheckResponse extends AbstractResponse {
	
	/**
	 * Returns null for a null document. All three check elements must exist, since their text is
	 * read without a null check.
	 */
	public Object parse(AgentProtocol protocol, Document doc)
			throws AgentException {		
		if(doc != null) {
			StringBuffer message = new StringBuffer();
			String messageTemp = null;
			Element rootElement = doc.getRootElement();
			Element phyCheckele = rootElement.element("PhysicalCheck");
			String phyCheckResult = phyCheckele.getTextTrim();
			messageTemp = getMessage(phyCheckResult,UniverLanguage.getString("ui.DataCheckTaskView.physicalCheckCb.text"));
			// A result that is neither success nor failure adds nothing, so a reply with only
			// unknown results yields an empty string.
			if(messageTemp != null) {
				message.append(messageTemp);
				message.append(",");
				message.append("\n");
			}
			Element  logicCheckEle = rootElement.element("LogicCheck");
			String logicCheckResult = logicCheckEle.getTextTrim();
			messageTemp = getMessage(logicCheckResult,UniverLanguage.getString("ui.DataCheckTaskView.logicalCheckCb.text"));
			if(messageTemp != null) {
				message.append(messageTemp);
				message.append(",");
				message.append("\n");
			}
			Element dataCheckEle = rootElement.element("DataCheck");
			String dataCheckResult = dataCheckEle.getTextTrim();
			messageTemp = getMessage(dataCheckResult,UniverLanguage.getString("ui.DataCheckTaskView.dataCheckCb.text"));
			if(messageTemp != null) {
				message.append(messageTemp);
				message.append(",");
				message.append("\n");
			}
			// Trimming drops the last newline so that the trailing comma can be cut: "A ok,\nB
			// fail,\n" becomes "A ok,\nB fail".
			if(message.toString().trim().endsWith(",")){
				return message.substring(0, message.toString().trim().length()-1);
			}
			return message.toString(); 
		}
		return null;
	}
	//得到相应的消息
	private String getMessage(String checkResult,String checkName){
		// The match ignores letter case. A null result matches neither word and returns null.
		if("success".equalsIgnoreCase(checkResult)) {
			return checkName + UniverLanguage.getString("ui.DataCheckTaskView.success");
		}else if("failure".equalsIgnoreCase(checkResult)) {
			return checkName + UniverLanguage.getString("ui.DataCheckTaskView.fail");
		}
		return null;
	}

}
