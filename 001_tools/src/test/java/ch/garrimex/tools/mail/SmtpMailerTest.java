/*
 * Sends mail through SmtpMailer to an in-process GreenMail SMTP server, started fresh for each
 * test, then reads what the server received. The send helper builds the same HTML mail every time
 * and varies only the login. A further test checks which addresses Email refuses.
 */
package ch.garrimex.tools.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmtpMailerTest {
  private GreenMail m_greenMail;

  @BeforeEach
  void setUp() {
    // Listens on loopback only, at the fixed port that send also uses; stopping it in tearDown
    // frees the port for the next test.
    m_greenMail = new GreenMail(new ServerSetup(3225, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    // The only account the server knows: login sender with password right.
    m_greenMail.setUser("sender@mail.example", "sender", "right");
    m_greenMail.start();
  }

  @AfterEach
  void tearDown() {
    m_greenMail.stop();
  }

  @Test
  void sendsWithALogin() throws Exception {
    send("sender", "right");

    MimeMessage[] messages = m_greenMail.getReceivedMessages();
    // GreenMail stores one copy per recipient, so one To plus one Cc gives two.
    assertEquals(2, messages.length, "one delivery per recipient");
    MimeMessage message = messages[0];
    assertEquals("Report", message.getSubject());
    assertEquals("sender@mail.example", message.getFrom()[0].toString());
    assertEquals("a@mail.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals("b@mail.example", message.getRecipients(Message.RecipientType.CC)[0].toString());
    assertTrue(message.getContentType().startsWith("text/html"));
    assertEquals("<b>due</b>", GreenMailUtil.getBody(message));
  }

  @Test
  void sendsAnonymouslyAndFallsBackFromARejectedLogin() throws Exception {
    // With no user the mail goes out without a login, and the wrong password still gets delivered;
    // each call adds two messages, four in all.
    send(null, null);
    send("sender", "wrong");
    assertEquals(4, m_greenMail.getReceivedMessages().length);
  }

  @Test
  void checksTheAddresses() {
    Email email = new Email();
    email.addToAddress("a@mail.example");
    // The same address in other case is refused once the lower-case one has been added.
    assertThrows(IllegalArgumentException.class, () -> email.addToAddress("A@MAIL.EXAMPLE"));
    assertThrows(IllegalArgumentException.class, () -> email.addCcAddress(""));
    assertThrows(IllegalArgumentException.class, () -> email.addBccAddress("a b@@c"));
    assertThrows(IllegalArgumentException.class, () -> email.setFromAddress("<broken"));
  }

  private void send(String user, String password) {
    Email email = new Email();
    email.setFromAddress("sender@mail.example");
    email.addToAddress("a@mail.example");
    email.addCcAddress("b@mail.example");
    email.setSubject("Report");
    email.setContent("<b>due</b>");

    SmtpMailer smtpMailer = new SmtpMailer();
    smtpMailer.setHost("127.0.0.1");
    smtpMailer.setPort(3225);
    smtpMailer.setUser(user);
    smtpMailer.setPassword(password);
    smtpMailer.sendEmail(email);
  }
}
