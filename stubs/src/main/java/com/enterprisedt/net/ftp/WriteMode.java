/*
 * Stand-in for WriteMode of the edtFTPj 2 API, which no registry serves (edtFTPj 1.5.3 is served
 * and does the transfers, see FileTransferClient). Only the mode that the callers use.
 */
package com.enterprisedt.net.ftp;

public enum WriteMode {
  /** An existing file of the same name is replaced. */
  OVERWRITE
}
