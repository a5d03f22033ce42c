/*
 * Sends one plain-text mail with file attachments over SMTP through JavaMail and reports success
 * as a boolean. Settings start from the constants below; then every system property whose name
 * begins with "mail." overwrites them, and the sender address and login are read from the merged
 * set. Any exception along the way, including a null files array, is caught and turned into false.
 */
package com.teldalin.apkmanager.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 发送带附件的邮件(JavaMail/SMTP)。服务器与发件账号是设置：同名的系统属性(mail.smtp.host、
 * mail.smtp.port、mail.user、mail.password 及其它 mail.*)覆盖下面的默认值
 */
public class EmailUtil {

    private static final String SMTP_HOST = "localhost";
    private static final String SMTP_PORT = "25";
    private static final String MAIL_USER = "your_mail_account@example.com";
    private static final String MAIL_PASSWORD = "your_mail_password";

    /**
     * 同步发送，须在子线程调用
     *
     * @param to    收件人，多个用逗号分隔
     * @param files 附件的路径
     * @return 是否发送成功
     */
    public static boolean autoSendFileMail(String subject, String content, String to, String[] files) {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", SMTP_HOST);
        props.setProperty("mail.smtp.port", SMTP_PORT);
        // With auth on, JavaMail asks the Authenticator below for credentials, which come from
        // mail.user and mail.password as they stand after the override loop.
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.user", MAIL_USER);
        props.setProperty("mail.password", MAIL_PASSWORD);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("mail.")) {
                props.setProperty(name, System.getProperty(name));
            }
        }
        // These are read after merging, so an overridden account is used both as the From address
        // and as the login.
        final String user = props.getProperty("mail.user");
        final String password = props.getProperty("mail.password");
        try {
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            });
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(user));
            // Strict parsing of the comma-separated list; a malformed address, or one that fails
            // validate, throws, and the method returns false before anything is sent.
            InternetAddress[] recipients = InternetAddress.parse(to, true);
            for (InternetAddress recipient : recipients) {
                // 须是完整的地址(user@domain)，否则服务器可能按本地用户收下
                recipient.validate();
            }
            message.setRecipients(Message.RecipientType.TO, recipients);
            message.setSubject(subject, "UTF-8");
            Multipart multipart = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(content, "UTF-8");
            multipart.addBodyPart(text);
            // Each attachment is read from its path; a path that cannot be read makes the send
            // fail, so the mail never goes out without that file.
            for (String file : files) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(file);
                multipart.addBodyPart(attachment);
            }
            message.setContent(multipart);
            Transport.send(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
