/*
 * Sends mail through Gmail's SMTP server, using STARTTLS on port 587. The constructor builds one
 * Session that uses this object as its Authenticator, so every send logs in with the stored
 * account. sendMail builds a plain-text message on that session and sends it.
 */
package com.elvavan.itetosiapp;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one e-mail through Gmail's SMTP server, logged in with the given account.
 */
public class GmailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GmailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", "smtp.gmail.com");
        props.setProperty("mail.smtp.port", "587");
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // The envelope sender is the account; the From header names the sender given
        props.setProperty("mail.smtp.from", user);
        // Passing this as the Authenticator makes JavaMail call getPasswordAuthentication whenever
        // mail.smtp.auth needs a login.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients is a comma-separated address list read by InternetAddress.parse, and a malformed
     * address throws before anything is sent. The method is synchronized, so one instance sends
     * only one message at a time.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
