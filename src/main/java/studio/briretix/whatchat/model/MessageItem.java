package studio.briretix.whatchat.model;

/**
 * One row of the message list: type 0 is a message, type 1 an ad slot without a messageModel.
 */
public class MessageItem {
    public int type;
    public MessageModel messageModel;
}
