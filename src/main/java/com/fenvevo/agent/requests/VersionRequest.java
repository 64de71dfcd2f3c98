/*
 * Version request type whose toXML builds no document and returns null.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;

public class VersionRequest extends AgentPacket implements AgentRequest {
    @Override
    public Document toXML() {
       return null;
    }
}
