/*
 * Receives a loaded page of users, or an error message instead.
 */
package studio.briretix.whatchat.callback;

import studio.briretix.whatchat.model.UserListModel;

public interface UserListCallback {

    void onUserListLoaded(UserListModel userListModel);

    void onError(String message);

}
