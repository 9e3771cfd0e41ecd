/*
 * Sends an Email through an SMTP server using STARTTLS, building a fresh JavaMail session from the
 * host, port and optional user and password for each attempt. A send first tries with
 * authentication whenever a user is set. If the server rejects the login, it tries once more
 * anonymously and reports failure only when that retry also fails. The Email's addresses, subject
 * and content are copied into a MIME message that is sent as UTF-8 HTML.
 */
package ch.garrimex.tools.mail;

import ch.garrimex.tools.ant.Ant;
import ch.garrimex.tools.var.StringTools;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.joda.time.DateTime;

public class SmtpMailer {

    @SuppressWarnings("unused")
    private static final Logger   LOGGER                     = Logger.getLogger(SmtpMailer.class.getName());

    public static void main(String[] args) throws Exception {
        final Email email = new Email();
        email.setFromAddress("sender@mail.example");
        email.addToAddress("recipient@mail.example");
        email.setSubject("Test: " + DateTime.now());
        email.setContent("<span style='color: red;'>test red</span>");

        final SmtpMailer smtpMailer = new SmtpMailer();
        smtpMailer.setHost("smtp.gmail.com");
        smtpMailer.setPort(587);
        smtpMailer.setUser("");
        smtpMailer.setPassword("pw");

        smtpMailer.sendEmail(email);
    }

    /**
     * Read each time a session is created, so a change affects the next send.
     */
    private boolean               m_javaMailDebugOutputEnabled            = false;

    private String                m_host                                  = null;
    /**
     * Stays -1 until setPort is called and is passed to JavaMail as the string "-1".
     */
    private int                   m_port                                  = -1;
    private String                m_user                                  = null;
    private String                m_password                              = null;

    public boolean isJavaMailDebugOutputEnabled() {
        return m_javaMailDebugOutputEnabled;
    }

    public void setJavaMailDebugOutputEnabled(boolean javaMailDebugOutputEnabled) {
        m_javaMailDebugOutputEnabled = javaMailDebugOutputEnabled;
    }

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public int getPort() {
        return m_port;
    }

    public void setPort(int port) {
        m_port = port;
    }

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        m_user = user;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public void sendEmail(final Email email) {

        Exception firstAttemptException = null;
        Exception secondAttemptException = null;

        // try if we already have working authentication
        try {
            final Session session = createSession(false);
            // A success here ends the method. Any exception is kept, and only an
            // AuthenticationFailedException leads to a second try.
            sendEmail0(session, email);
        } catch (Exception e) {
            firstAttemptException = e;
        }

        // check for correct exception
        if (firstAttemptException instanceof AuthenticationFailedException) {

            // try again without authentication
            try {
                final Session session = createSession(true);
                sendEmail0(session, email);
            } catch (Exception e) {
                secondAttemptException = e;
            }
        }

        // throw an exception if the first attempt failed and was not recovered anonymously
        if ((null != firstAttemptException)
                && ((null != secondAttemptException) || !(firstAttemptException instanceof AuthenticationFailedException))) {
            // If the first attempt succeeds, nothing is thrown. If the login is rejected and the
            // anonymous send succeeds, the login failure is dropped. If the login is rejected and
            // the anonymous send also fails, the login failure is thrown and the second exception
            // is lost. Any other first failure is thrown without a retry. The exception is wrapped
            // as unchecked, with the cause's toString as its message.
            throw new RuntimeException(firstAttemptException.toString(), firstAttemptException);
        }
    }

    private Session createSession(final boolean forceAnonymous) throws Exception {

        // Authentication is turned on only when a user is set and forceAnonymous is false. Without
        // a user, both attempts in sendEmail get the same anonymous settings.
        final Properties props = new Properties();

        // enable / disable authentication
        if (StringTools.hasValue(m_user) && !forceAnonymous) {
            // authentication enabled
            props.put("mail.smtp.user", m_user);
            props.put("mail.smtp.auth", "true");
        } else {
            // authentication disabled
            props.put("mail.smtp.auth", "false");
        }

        // smtp server
        props.put("mail.smtp.host", m_host);
        // Properties.getProperty returns only String values, so the port is converted to text
        // before JavaMail reads it.
        props.put("mail.smtp.port", "" + m_port);

        // enable starttls
        props.put("mail.smtp.starttls.enable", "true");

        // enable java mail debug output to stdout (!)
        props.put("mail.debug", "" + isJavaMailDebugOutputEnabled());

        // verify that the server certificate matches the smtp host
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        // Session.getInstance builds a new session on every call instead of sharing the default
        // one, so one call's settings never carry into the next. The authenticator reads m_user
        // and m_password when JavaMail asks, which happens only when mail.smtp.auth is true.
        final Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(m_user, m_password);
            }
        });

        return session;
    }

    private void sendEmail0(final Session session, final Email email) throws Exception {
        // create a message
        final MimeMessage mimeMessage = new MimeMessage(session);

        // set from address
        mimeMessage.setFrom(email.getFromAddress());

        // set recipients
        mimeMessage.setRecipients(Message.RecipientType.TO, email.getToAddresses());
        mimeMessage.setRecipients(Message.RecipientType.CC, email.getCcAddresses());
        mimeMessage.setRecipients(Message.RecipientType.BCC, email.getBccAddresses());

        // set subject
        mimeMessage.setSubject(email.getSubject());

        // set sent date
        mimeMessage.setSentDate(new Date());

        // The content type is always UTF-8 HTML, whatever kind of text was set through
        // Email.setContent.
        mimeMessage.setContent(email.getContent(), "text/html;charset=utf-8");

        // send the message
        Transport.send(mimeMessage);
    }

    @SuppressWarnings({ "resource", "unused" })
    private void otherAttempts() throws Exception {
        // backup ssl socket factory and install trust all ssl socket factory
        final SocketFactory originalSslSocketFactory = SSLSocketFactory.getDefault();

        final Field theFactoryField = SSLSocketFactory.class.getDeclaredField("theFactory");
        theFactoryField.setAccessible(true);

        try {
            theFactoryField.set(null, new TrustAllSslSocketFactory());

            new Ant();

        } finally {
            // restore system ssl socket factory
            theFactoryField.set(null, originalSslSocketFactory);
        }
    }

}
