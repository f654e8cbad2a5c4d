/*
 * Hooks for the start and end of a user request, plus a success-or-error pair for each of
 * register, user update and picture update.
 */
package studio.briretix.whatchat.callback;

import studio.briretix.whatchat.model.UserModel;

public interface UserActionCallback {

    void onRequestStart();

    void onRegisterUserError(String message);

    void onRegisterUserSuccess(UserModel user);

    void onUpdateUserError(String message);

    void onUpdateUserSuccess(UserModel user);

    void onUpdatePicError(String message);

    void onUpdatePicSuccess(UserModel user);

    void onRequestEnd();

}
