package studio.briretix.whatchat.utils;

import android.content.Context;

import com.briretix.studio.common.api.util.GsonUtils;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.Prefs;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import studio.briretix.whatchat.model.UserModel;

/**
 * The signed-up user, kept as Gson JSON under "user" in the app's Prefs.
 */
public class UserPrefs {

    /**
     * Null when no user was saved or the saved text cannot be read.
     */
    public static UserModel loadUser(Context context) {
        try {
            return (UserModel) GsonUtils.fromJson2(Prefs.getInstance().getString("user", null), UserModel.class);
        } catch (JsonParseException e) {
            Logger.logException(UserPrefs.class, e);
            return null;
        }
    }

    public static void saveUser(Context context, UserModel user) {
        Prefs.getInstance().saveString("user", new Gson().toJson(user));
    }
}
