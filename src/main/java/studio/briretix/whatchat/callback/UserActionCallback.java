package studio.briretix.whatchat.callback;

import studio.briretix.whatchat.model.UserModel;

/**
 * UI hooks for loading, adding and removing a user.
 */
public interface UserActionCallback {

    void showLoading();

    void showError(String message);

    void showUser(UserModel user);

    void showAddError(String message);

    void showAdded(UserModel user);

    void showRemoveError(String message);

    void showRemoved(UserModel user);

    void dismissLoading();

}
