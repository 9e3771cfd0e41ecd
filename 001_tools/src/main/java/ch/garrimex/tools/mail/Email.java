/*
 * Gathers the sender, to, cc and bcc lists, subject and content for one message. Each address is
 * parsed into an InternetAddress as it is set or added, so invalid input fails at that call with
 * an unchecked IllegalArgumentException. Recipient lists reject repeats, and the getters hand out
 * fresh arrays, so the lists change only through the add methods.
 */
package ch.garrimex.tools.mail;

import ch.garrimex.tools.var.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Email {

    private static final Logger         LOGGER = Logger.getLogger(Email.class.getName());

    private InternetAddress             m_fromAddress  = null;
    /**
     * Each list holds unique addresses in insertion order. The lists are checked separately, so
     * one address may appear in both to and cc.
     */
    private List<InternetAddress>       m_toAddresses  = new ArrayList<>();
    private List<InternetAddress>       m_ccAddresses  = new ArrayList<>();
    private List<InternetAddress>       m_bccAddresses = new ArrayList<>();

    private String                      m_subject      = null;
    private String                      m_content      = null;

    public String getSubject() {
        return m_subject;
    }

    public void setSubject(String subject) {
        this.m_subject = subject;
    }

    public String getContent() {
        return m_content;
    }

    /**
     * SmtpMailer sends this with type text/html, so plain text is treated as HTML.
     */
    public void setContent(String plainTextOrHtml) {
        this.m_content = plainTextOrHtml;
    }

    public InternetAddress getFromAddress() {
        return m_fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        try {
            // Parsing here turns a malformed sender into an IllegalArgumentException with the
            // AddressException as its cause.
            m_fromAddress = new InternetAddress(fromAddress);
        }
        catch (AddressException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public InternetAddress[] getToAddresses() {
        // Copies the list into a new array of the same size, so changing the returned array does
        // not change the stored list.
        return m_toAddresses.toArray(new InternetAddress[m_toAddresses.size()]);
    }

    public void addToAddress(final String toAddress) {
        if (StringTools.isEmpty(toAddress)) {
            throw new IllegalArgumentException("'to' address is null or empty");
        }
        InternetAddress internetAddress;
        try {
            internetAddress = new InternetAddress(toAddress);
        }
        catch (AddressException e) {
            throw new IllegalArgumentException(e);
        }
        if (m_toAddresses.contains(internetAddress)) {
            throw new IllegalArgumentException("duplicate 'to' address: '" + toAddress + "'");
        }
        m_toAddresses.add(internetAddress);
    }

    public InternetAddress[] getCcAddresses() {
        return m_ccAddresses.toArray(new InternetAddress[m_ccAddresses.size()]);
    }

    public void addCcAddress(final String ccAddress) {
        if (StringTools.isEmpty(ccAddress)) {
            throw new IllegalArgumentException("'cc' address is null or empty");
        }
        InternetAddress internetAddress;
        try {
            internetAddress = new InternetAddress(ccAddress);
        }
        catch (AddressException e) {
            throw new IllegalArgumentException(e);
        }
        if (m_ccAddresses.contains(internetAddress)) {
            // Same checks as for 'to': empty, malformed and repeated addresses are rejected before
            // anything is stored, so a failed call leaves the list unchanged.
            throw new IllegalArgumentException("duplicate 'cc' address: '" + ccAddress + "'");
        }
        m_ccAddresses.add(internetAddress);
    }

    public InternetAddress[] getBccAddresses() {
        return m_bccAddresses.toArray(new InternetAddress[m_bccAddresses.size()]);
    }

    public void addBccAddress(final String bccAddress) {
        if (StringTools.isEmpty(bccAddress)) {
            throw new IllegalArgumentException("'bcc' address is null or empty");
        }
        InternetAddress internetAddress;
        try {
            internetAddress = new InternetAddress(bccAddress);
        }
        catch (AddressException e) {
            throw new IllegalArgumentException(e);
        }
        if (m_bccAddresses.contains(internetAddress)) {
            throw new IllegalArgumentException("duplicate 'bcc' address: '" + bccAddress + "'");
        }
        m_bccAddresses.add(internetAddress);
    }

}
