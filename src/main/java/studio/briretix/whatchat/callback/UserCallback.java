/*
 * Receives one loaded user, or an error message instead.
 */
package studio.briretix.whatchat.callback;

import studio.briretix.whatchat.model.UserModel;

public interface UserCallback {

    void onUserLoaded(UserModel userModel);

    void onError(String message);

}
