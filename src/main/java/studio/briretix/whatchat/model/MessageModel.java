package studio.briretix.whatchat.model;

import java.sql.Timestamp;

/**
 * One message and the user who sent it. addTime arrives as text that GsonUtils' Timestamp adapter
 * parses.
 */
public class MessageModel {
    private UserModel userModel;
    private String content;
    private Timestamp addTime;

    public UserModel getUserModel() {
        return userModel;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getAddTime() {
        return addTime;
    }
}
