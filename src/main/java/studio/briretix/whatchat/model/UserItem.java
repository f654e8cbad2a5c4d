package studio.briretix.whatchat.model;

/**
 * One row of the user list: type 0 is a user, type 1 an ad slot without a userModel.
 */
public class UserItem {
    public int type;
    public UserModel userModel;
}
