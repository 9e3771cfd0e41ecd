/*
 * Stand-in for FileTransferClient of the edtFTPj 2 API, which no registry serves. It has the
 * members that the callers use and hands each on to edtFTPj 1.5.3's FTPClient, which is served.
 * No port is set, so it connects to FTP's port 21.
 */
package com.enterprisedt.net.ftp;

import java.io.IOException;
import java.text.ParseException;

public class FileTransferClient {
  private final FTPClient m_client = new FTPClient();
  private String m_remoteHost;
  private String m_userName;
  private String m_password;
  private FTPTransferType m_contentType = FTPTransferType.BINARY;
  private EventListener m_eventListener;

  public void setRemoteHost(String remoteHost) {
    m_remoteHost = remoteHost;
  }

  public void setUserName(String userName) {
    m_userName = userName;
  }

  public void setPassword(String password) {
    m_password = password;
  }

  public void setContentType(FTPTransferType contentType) {
    m_contentType = contentType;
  }

  /** Kept only: the 1.5.3 client has no events to hand on to it. */
  public void setEventListener(EventListener eventListener) {
    m_eventListener = eventListener;
  }

  /** Connects, logs in and sets the content type. */
  public void connect() throws FTPException, IOException {
    m_client.setRemoteHost(m_remoteHost);
    m_client.setConnectMode(FTPConnectMode.PASV);
    m_client.connect();
    m_client.login(m_userName, m_password);
    m_client.setType(m_contentType);
  }

  public void changeDirectory(String directory) throws FTPException, IOException {
    m_client.chdir(directory);
  }

  public void changeToParentDirectory() throws FTPException, IOException {
    m_client.cdup();
  }

  public void createDirectory(String directory) throws FTPException, IOException {
    m_client.mkdir(directory);
  }

  public void deleteDirectory(String directory) throws FTPException, IOException {
    m_client.rmdir(directory);
  }

  public String uploadFile(String localPath, String remoteFile) throws FTPException, IOException {
    return uploadFile(localPath, remoteFile, WriteMode.OVERWRITE);
  }

  public String uploadFile(String localPath, String remoteFile, WriteMode writeMode) throws FTPException, IOException {
    m_client.put(localPath, remoteFile, false);
    return remoteFile;
  }

  public void downloadFile(String localPath, String remoteFile, WriteMode writeMode) throws FTPException, IOException {
    m_client.get(localPath, remoteFile);
  }

  /** The entries of the current directory. */
  public FTPFile[] directoryList() throws FTPException, IOException, ParseException {
    return m_client.dirDetails("");
  }

  public void deleteFile(String remoteFile) throws FTPException, IOException {
    m_client.delete(remoteFile);
  }

  /** Sends the command and returns the server's reply, its code first, e.g. "250 done". */
  public String executeCommand(String command) throws FTPException, IOException {
    m_client.quote(command, null);
    FTPReply reply = m_client.getLastValidReply();
    return reply.getReplyCode() + " " + reply.getReplyText();
  }

  public void disconnect() throws FTPException, IOException {
    m_client.quit();
  }
}
