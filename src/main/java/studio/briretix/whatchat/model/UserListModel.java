package studio.briretix.whatchat.model;

import java.util.ArrayList;

/**
 * One page of users. lastCurrentNum is the current_num to ask for the next page; list is null
 * when the page is empty.
 */
public class UserListModel {
    public ArrayList<UserItem> list;
    public int lastCurrentNum;
}
