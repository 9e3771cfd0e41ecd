/*
 * Stand-in for EventListener of the edtFTPj 2 API, which no registry serves. The callers only hand
 * it on to FileTransferClient.setEventListener and call none of its methods, so it declares none.
 */
package com.enterprisedt.net.ftp;

public interface EventListener {
}
