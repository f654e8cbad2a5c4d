package studio.briretix.whatchat.model;

import java.util.ArrayList;

/**
 * One page of messages. lastCurrentNum is the current_num to ask for the next page; list is null
 * when the page is empty.
 */
public class MessageListModel {
    public ArrayList<MessageItem> list;
    public int lastCurrentNum;
}
