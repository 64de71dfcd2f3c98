/*
 * Runs the XML request/reply exchange with a data server agent over an AgentSocket. Each
 * AgentRequest is serialized and sent by send, then replies are read one document at a time until
 * an AgentReadyResponse ends the exchange. sendRequest routes file commands to the two transfer
 * loops and every other request to receive. connect opens the socket and authenticates: a
 * ConnectRequest makes send run a handshake that tells new servers from old ones and may switch to
 * SSL, and receive then gathers the version and seed that authenticate checks and hashes. Shared
 * state lives in the AgentConnection flags (new server, validated) and in the cached cipher.
 */
package com.fenvevo.agent;

import com.claymoresystems.ptls.SSLHandshakeFailedException;
import com.fenvevo.agent.commands.trans.ReceiveFileCommand;
import com.fenvevo.agent.commands.trans.SendFileCommand;
import com.fenvevo.agent.requests.AuthenticateRequest;
import com.fenvevo.agent.requests.CancelTransportFileRequest;
import com.fenvevo.agent.requests.ConnectRequest;
import com.fenvevo.agent.requests.ConnectUserRequest;
import com.fenvevo.agent.responses.jobschedule.QueryScheduleTaskDataCheckResponse;
import com.fenvevo.agent.responses.server.AgentReadyResponse;
import com.fenvevo.agent.responses.server.AgentVersionResponse;
import com.fenvevo.agent.responses.server.ErrorResponse;
import com.fenvevo.agent.responses.server.ProgressResponse;
import com.fenvevo.agent.responses.server.SeedResponse;
import com.fenvevo.agent.responses.trans.TransportFileResponse;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.common.OscarError;
import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.exception.session.SslException;
import com.fenvevo.exception.session.SslTimeOutExcepiton;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.util.common.CipherDES;
import com.fenvevo.util.entity.OscarProgress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class AgentProtocol {
  /**
   * Map keys used by receive when it collects version and seed replies; authenticate reads the
   * same keys back, so both sides must use these constants.
   */
  private static final String AUTH_AGENT_VERSION = "agentVersion";
  private static final String AUTH_SEED = "seed";
  private AgentConnection agentConnection;
  private AgentSocket agentSocket;
  private AgentServerVersion agentServerVersion;
  private ProtocolVersion protocolVersion;
  /**
   * Created on first use in checkPwdEncrypt and then reused; its key follows the last user name or
   * SMTP login it encrypted for.
   */
  private CipherDES cipherDES = null;


  /**
   * Only builds the socket from the parameter host and port; nothing is opened until connect is
   * called.
   */
  public AgentProtocol(AgentConnection agentConnection) {
    super();
    this.protocolVersion = ProtocolVersion.getInstance();
    this.agentConnection = agentConnection;
    String host = agentConnection.getConnectAgentParam().getHost();
    int port = agentConnection.getConnectAgentParam().getPort();
    agentSocket = new AgentSocket(host, port);
  }

  /**
   * 向数据服务器发送请求并得到服务器的回应。
   * 
   * @param request
   * @return 服务器回应解析后的对象
   * @throws AgentException
   */
  public Object sendRequest(AgentRequest request) throws AgentException {
    return this.sendRequest(request, null);
  }

  /**
   * 向数据服务器发送请求并得到服务器的回应。
   * 
   * @param request
   * @param progress 进度对像
   * @return 服务器回应解析后的对象
   * @throws AgentException
   */
  public Object sendRequest(AgentRequest request, OscarProgress progress) throws AgentException {
    // Stays null for both file commands, whose loops return nothing.
    Object result = null;
    send(request);
    // The cancel flag is set only after send returned without throwing, so a failed send leaves it
    // unchanged.
    if(request instanceof CancelTransportFileRequest){
      agentSocket.setCancelTransport(true);
    }
    if (request instanceof ReceiveFileCommand)
      receiveFile(request);
    else if (request instanceof SendFileCommand)
      sendFile(request);
    else
      result = receive(progress);
    return result;
  }

  /**
   * Replaces the text of Password and SmtpPassword in place with hex cipher text, keyed by
   * UserName and SmtpLogin. Each pair is handled only when both of its elements exist; a document
   * with UserName and Password but no SmtpLogin has only Password rewritten, and a document with
   * neither pair comes back unchanged.
   */
  private Document checkPwdEncrypt(Document request) {
    Element e = request.getRootElement();
    Element password = e.element("Password");
    Element userName = e.element("UserName");
    if (password != null && userName != null) {
      String passwordStr = password.getText();
      String userNameStr = userName.getText();
      if (cipherDES == null) {
        cipherDES = new CipherDES();
      }
      // The key is reset when it is empty or differs from the name, so one cipher serves both
      // pairs; if UserName and SmtpLogin differ, the key changes between the two encryptions.
      if ("".equals(cipherDES.getKey()) || !userNameStr.equals(cipherDES.getKey())) {
        cipherDES.setKey(userNameStr);
      }
      password.setText(cipherDES.encryptStrToHex(passwordStr));
    }
    Element smtpLogin = e.element("SmtpLogin");
    Element smtpPassword = e.element("SmtpPassword");
    if (smtpPassword != null && smtpLogin != null) {
      String smtpPasswordStr = smtpPassword.getText();
      String smtpLoginStr = smtpLogin.getText();
      if (cipherDES == null) {
        cipherDES = new CipherDES();
      }
      if ("".equals(cipherDES.getKey()) || !smtpLoginStr.equals(cipherDES.getKey())) {
        cipherDES.setKey(smtpLoginStr);
      }
      smtpPassword.setText(cipherDES.encryptStrToHex(smtpPasswordStr));
    }
    return request;
  }

  /**
   * Sends the request, then, for a ConnectRequest only, runs the handshake before validation and
   * the SSL upgrade and user announcement after it. Any send IOException closes the connection
   * before the AgentException is thrown.
   */
  protected void send(AgentRequest request) throws AgentException {
    if (request == null)
      throw new Error(UniverLanguage.getString("Exception.agent.unexpected"));
    try {
      // Connect requests get a 30000 timeout and all other requests 0.
      if (request instanceof ConnectRequest)
        agentSocket.setSoTimeout(30000);
      else
        agentSocket.setSoTimeout(0);
      Document requestDoc = request.toXML();
      // Password encryption applies only while the connection is flagged as a new server; once the
      // handshake clears that flag, later requests go out unencrypted.
      if (agentConnection.isNewAgentServer()) {
        requestDoc = this.checkPwdEncrypt(requestDoc);
      }
      agentSocket.sendXML(requestDoc);
    } catch (IOException e) {
      agentConnection.close();
      throw new AgentException("Oscar_Agent_Connect_0004", UniverLanguage.getString("Exception.agent.sendXml.io"), e);
    }
    // The handshake runs once: it is skipped after the connection is marked validated and for any
    // request other than ConnectRequest. Replies that are neither errors nor ready messages are
    // read and ignored.
    if (!agentConnection.isAgentValidated()) {
      if (request instanceof ConnectRequest) {
        try {
          while (true) {
            Document responseDoc = agentSocket.receiveXML();
            if (responseDoc == null) {
              throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.nonresponse"));
            }
            AbstractResponse response = AgentResponseFactory.getResponse(responseDoc);
            if (response instanceof ErrorResponse) {
              OscarError error = (OscarError) response.parse(this, responseDoc);
              // This exact error code and info pair marks an old server. The flag is cleared and
              // the request is re-sent as plain XML without encryption, and the connection is
              // marked validated without waiting for a further reply.
              if ("ERR_XML_NO_MATCH".equals(error.getCode()) && "XML无匹配数据, //UserName".equals(error.getInfo())) {
                agentConnection.setNewAgentServer(false);
                agentSocket.sendXML(request.toXML());
                this.agentConnection.setAgentValidated(true);
                break;
              }
              // Any other server error aborts the handshake with the server's own code and text,
              // without closing the connection.
              throw new AgentException(error.getCode(), error.getInfo());
            } else if (response instanceof AgentReadyResponse) {
              agentConnection.setAgentValidated(true);
              break;
            }
          }
        } catch (IOException e) {
          throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.receive.io"), e);
        } catch (DocumentException e) {
          agentConnection.close();
          throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.readXml"), e);
        }
      }
    }

    try {
      // Certificate authentication upgrades the socket after validation; new and old servers use
      // different opening methods but get the same key, certificate, key password, CA file,
      // "random.pem" and database name.
      if (request instanceof ConnectRequest) {
        ConnectAgentParam connectAgentParam = ((ConnectRequest) request).getAgentConn().getConnectAgentParam();
        if (connectAgentParam.getAuth() == ConnectAgentParam.AUTH_CERT) {
          SslInfo sslInfo = connectAgentParam.getSslInfo();
          try {
            if (agentConnection.isNewAgentServer()) {
              agentSocket.openWithSSLSocket(sslInfo.getUserKeyFile(), sslInfo.getUserCertFile(), sslInfo.getUserKeyPassword(), sslInfo.getCaCertFile(), "random.pem", connectAgentParam.getDbName());
            } else {
              agentSocket.openWithSSL(sslInfo.getUserKeyFile(), sslInfo.getUserCertFile(), sslInfo.getUserKeyPassword(), sslInfo.getCaCertFile(), "random.pem", connectAgentParam.getDbName());
            }
          } catch (IOException e){
            // A handshake failure is turned into SslTimeOutExcepiton and wrapped below as code
            // 0004 without closing the connection; any other IOException is re-thrown and handled
            // by the IOException clause, which does close it.
            if(e instanceof SSLHandshakeFailedException){
              throw new SslTimeOutExcepiton(UniverLanguage.getString("ssl.connect.fail"));
            }
            throw e;
          }
        }
        // New servers get an extra ConnectUserRequest carrying the user name, sent after any SSL
        // upgrade.
        if (agentConnection.isNewAgentServer()) {
          ConnectUserRequest connectUserRequest = new ConnectUserRequest(connectAgentParam.getUserName());
          agentSocket.sendXML(connectUserRequest.toXML());
        }
      }
    } catch (UnsupportedEncodingException e) {
      throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.incorrectXmlEncoding"), e);
    } catch (IOException e) {
      agentConnection.close();
      throw new AgentException("Oscar_Agent_Connect_0004", UniverLanguage.getString("Exception.agent.sendXml.io"), e);
    } catch(SslException ex){
      throw new AgentException("Oscar_Agent_Connect_0004", ex.getMessage(), ex);
    } catch(SslTimeOutExcepiton ex1){
      throw new AgentException("Oscar_Agent_Connect_0004", ex1.getMessage(), ex1);
    } catch (Throwable e) {
      throw new AgentException("Oscar_Agent_Connect_0004", UniverLanguage.getString("Exception.agent.sendXml"), e);
    }
  }

  /**
   * 接收数据服务器的回应。 如果进度参数不为空，则将数据服务器报告的进度信息写入进度对象直到本次回应结束。
   * 如果回应结束后回应信息中含有要求的内容则将其作为函数的返回值之一返回。
   * 
   * @param progress
   * @return 服务器回应解析后的对象
   * @throws AgentException
   */
  protected synchronized Object receive(OscarProgress progress) throws AgentException {
    // Reads replies until one ends the exchange. Errors throw, progress updates the caller's
    // object, version and seed fill a map, and any other reply is kept as the candidate result,
    // each new one replacing the last.
    Object result = null;
    AbstractResponse response = null;
    Document responseDoc = null;

    Object userInfo = null;
    Map infoMap = null;

    while (true) {
      Document tmpResponseDoc;
      try {
        tmpResponseDoc = agentSocket.receiveXML();
      } catch (DocumentException e) {
        // A malformed document makes the connection close and reconnect before throwing; a plain
        // IOException throws without touching the connection.
        agentConnection.close();
        agentConnection.connect();
        throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.readXml"), e);
      } catch (IOException e) {
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.receive.io"), e);
      }
      if (tmpResponseDoc == null)
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.nonresponse"));
      AbstractResponse tmpResponse = AgentResponseFactory.getResponse(tmpResponseDoc);
      if (tmpResponse instanceof ErrorResponse) {
        OscarError error = (OscarError) tmpResponse.parse(this, tmpResponseDoc);
        throw new AgentException(error.getCode(), error.getInfo());
      } else if (tmpResponse instanceof ProgressResponse && progress != null) {
        OscarProgress subProgress = (OscarProgress) tmpResponse.parse(this, tmpResponseDoc);
        // Positive percentages are lowered by one and others pass through; a reported 100 becomes
        // 99 and 0 stays 0.
        if (subProgress.getPercent() <= 0)
          progress.setPercent(subProgress.getPercent());
        else
          progress.setPercent(subProgress.getPercent() - 1);
        progress.setInfo(subProgress.getInfo());
      } else if (tmpResponse instanceof AgentReadyResponse) {
        // Only the last unmatched reply is parsed. If one exists it replaces a version map already
        // in result; if none exists the map, or null, is returned.
        if (response != null) {
          result = response.parse(this, responseDoc);
        }
        return result;
      } else if (tmpResponse instanceof AgentVersionResponse) {
        if (infoMap == null) infoMap = new HashMap();
        userInfo = tmpResponse.parse(this, tmpResponseDoc);
        infoMap.put(AUTH_AGENT_VERSION, userInfo);
        result = infoMap;
      } else if (tmpResponse instanceof SeedResponse) {
        if (infoMap == null) infoMap = new HashMap();
        userInfo = tmpResponse.parse(this, tmpResponseDoc);
        infoMap.put(AUTH_SEED, userInfo);
        return infoMap;
      } else if (tmpResponse instanceof QueryScheduleTaskDataCheckResponse) {
        result = tmpResponse.parse(this, tmpResponseDoc);
        // A non-null check result makes the method read and discard one more message, then throw
        // the result text with code DATA_CHECK_RESULT. Read failures on that extra message are
        // printed and do not stop the throw.
        if (result != null) {
          // 跳过下一条报文后抛出校验结果
          try {
            agentSocket.receiveXML();
          } catch (IOException e) {
            e.printStackTrace();
          } catch (DocumentException e) {
            e.printStackTrace();
          }
          throw new AgentException("DATA_CHECK_RESULT", result.toString());
        }
      } else {
        response = tmpResponse;
        responseDoc = tmpResponseDoc;
      }
    }
  }

  /**
   * Reads replies until a ready message. A transport reply whose parse yields "receive" makes the
   * socket write the incoming file to the save path; other transport values are ignored. Errors
   * here close and reconnect the connection before throwing, unlike receive.
   */
  protected synchronized void receiveFile(final AgentRequest request) throws AgentException {
    Document responseDoc = null;
    String filePath = ((ReceiveFileCommand) request).getSavePath();
    Object o = null;
    while (true) {
      try {
        responseDoc = agentSocket.receiveXML();
      } catch (DocumentException e) {
        agentConnection.close();
        agentConnection.connect();
        throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.readXml"), e);
      } catch (IOException e) {
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.receive.io"), e);
      }
      if (responseDoc == null)
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.nonresponse"));
      AbstractResponse tmpResponse = AgentResponseFactory.getResponse(responseDoc);
      if (tmpResponse instanceof ErrorResponse) {
        OscarError error = (OscarError) tmpResponse.parse(this, responseDoc);
        agentConnection.close();
        agentConnection.connect();
        throw new AgentException(error.getCode(), error.getInfo());
      } else if (tmpResponse instanceof TransportFileResponse) {
        try {
          if ("receive".equals(tmpResponse.parse(null, responseDoc)))
            agentSocket.receiveFile(filePath);
        } catch (IOException e) {
          agentConnection.close();
          agentConnection.connect();
          throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.send.io"), e);
        }
      } else if (tmpResponse instanceof AgentReadyResponse) {
        return;
      }
    }
  }

  /**
   * Same loop as receiveFile, but a transport reply parsed as "send" makes the socket upload the
   * file at the client backup path.
   */
  protected synchronized void sendFile(final AgentRequest request) throws AgentException {
    Document responseDoc = null;
    String filePath = ((SendFileCommand) request).getClientBackupPath();
    Object o = null;
    while (true) {
      try {
        responseDoc = agentSocket.receiveXML();
      } catch (DocumentException e) {
        agentConnection.close();
        agentConnection.connect();
        throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.readXml"), e);
      } catch (IOException e) {
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.receive.io"), e);
      }
      if (responseDoc == null)
        throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.nonresponse"));
      AbstractResponse tmpResponse = AgentResponseFactory.getResponse(responseDoc);
      if (tmpResponse instanceof ErrorResponse) {
        OscarError error = (OscarError) tmpResponse.parse(this, responseDoc);
        agentConnection.close();
        agentConnection.connect();
        throw new AgentException(error.getCode(), error.getInfo());
      } else if (tmpResponse instanceof TransportFileResponse) {
        try {
          if ("send".equals(tmpResponse.parse(null, responseDoc)))
            agentSocket.sendFile(filePath);
        } catch (IOException e) {
          agentConnection.close();
          agentConnection.connect();
          throw new AgentException("Oscar_Agent_Connect_0005", UniverLanguage.getString("Exception.agent.send.io"), e);
        }
      } else if (tmpResponse instanceof AgentReadyResponse) {
        return;
      }
    }
  }

  /**
   * 连接数据服务器并进行身份验证。 构造函数不会调用此方法，需由外部程序在构造之后显式调用。
   * 
   * @throws AgentException
   */
  public void connect() throws AgentException {
    // The socket must be open before authenticate, since authentication sends a ConnectRequest
    // over it.
    agentSocket.connect();
    authenticate();
  }

  /**
   * 数据服务器身份验证。
   * 
   * @throws AgentException
   */
  private void authenticate() throws AgentException {
    // The ConnectRequest drives the handshake in send, then receive returns the version and seed
    // map; a null map means the exchange ended without either reply.
    Map infoMap = (Map) this.sendRequest(new ConnectRequest(agentConnection));
    if (infoMap == null) {
      throw new AgentException(UniverLanguage.getString("Exception.agent.updateAgent"));
    }
    AgentServerVersion agentVersion = (AgentServerVersion) infoMap.get(AUTH_AGENT_VERSION);
    // Client and server protocol versions must match exactly: negative asks for a client update,
    // positive reports the client as newer.
    int result = protocolVersion.compareServerVersion(agentVersion);
    if (result < 0) {
      throw new AgentException(UniverLanguage.getString("Exception.agent.updateClient"));
    } else if (result > 0) {
      throw new AgentException(UniverLanguage.getString("Exception.agent.ClientNewer"));
    }
    this.setVersion(agentVersion);
    // validate
    if (agentConnection.getConnectAgentParam().getAuth() != ConnectAgentParam.AUTH_OS) {
      String seed = (String) infoMap.get(AUTH_SEED);
      String password = agentConnection.getConnectAgentParam().getPassword();
      String passwordMD5 = AgentUtil.getMD5(password.getBytes());
      String saltedPassword = passwordMD5 + "szoscar55bjsasc";
      String saltedMD5 = AgentUtil.getMD5(saltedPassword.getBytes());
      String seeded = saltedMD5 + seed;
      String sendMsg = AgentUtil.getMD5(seeded.getBytes());
      // The reply value is discarded; a rejected answer surfaces as an AgentException from an
      // error reply.
      this.sendRequest(new AuthenticateRequest(sendMsg));
    }
  }

  /**
   * 断开与数据服务器的连接。
   * 
   * @throws AgentException
   */
  public void close() throws AgentException {
    try {
      // Closes only the socket; the validated and new-server flags on the connection are left as
      // they are.
      agentSocket.close();
    } catch (IOException e) {
      throw new AgentException("Oscar_Agent_Connect_0002", UniverLanguage.getString("Exception.agent.disconnect.io"), e);
    }
  }

  /**
   * get
   * 
   * @return the agentConnection
   */
  public AgentConnection getAgentConnection() {
    return agentConnection;
  }

  /**
   * get
   * 
   * @return version
   */
  public AgentServerVersion getVersion() {
    return agentServerVersion;
  }

  /**
   * set
   * 
   * @param agentConnection the agentConnection to set
   */
  public void setAgentConnection(AgentConnection agentConnection) {
    this.agentConnection = agentConnection;
  }

  /**
   * set
   * 
   * @param version the version to set
   */
  public void setVersion(AgentServerVersion version) {
    this.agentServerVersion = version;
  }

  /**
   * get
   * 
   * @return the protocolVersion
   */
  public ProtocolVersion getProtocolVersion() {
    return protocolVersion;
  }

}
