package studio.briretix.whatchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.briretix.studio.common.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import studio.briretix.whatchat.model.UserModel;

/**
 * The signed-up user, kept as Gson JSON under "user" in the "user_prefs" preferences file.
 */
public class UserPrefs {

    /**
     * Null when no user was saved or the saved text cannot be read.
     */
    public static UserModel loadUser(Context context) {
        String json = prefs(context).getString("user", null);
        try {
            return json == null ? null : new Gson().fromJson(json, UserModel.class);
        } catch (JsonParseException e) {
            Logger.logException(UserPrefs.class, e);
            return null;
        }
    }

    public static void saveUser(Context context, UserModel user) {
        prefs(context).edit().putString("user", new Gson().toJson(user)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }
}
