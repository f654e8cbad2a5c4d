/*
 * Wraps the user services of the server: reading the current user, paging the user list,
 * registering, and updating either a whole profile or only its picture. Every method builds a
 * RequestParams with a service path and named fields. It then hands them, with the held context
 * and a Gson TypeToken, to ApiClient.requestWithParams and casts the result to the typed response.
 * updatePic and updateUser both target /user/update and differ only in which fields they send.
 */
package studio.briretix.whatchat.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

import studio.briretix.whatchat.model.UserListModel;
import studio.briretix.whatchat.model.UserModel;

public class UserApi extends ContextHolder {

    public UserApi(Context context) {
        super(context);
    }

    /**
     * No fields are added, not even a user id; the request carries only the service path.
     */
    public ApiResponseObj<UserModel> getCurrentUser() {
        RequestParams params = new RequestParams();
        params.setService("/user/get");
        // The anonymous TypeToken subclass keeps UserModel as the generic argument at run time,
        // which a plain class literal would drop through erasure.
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    /**
     * Fetches one page of users.
     */
    public ApiResponseObj<UserListModel> getUserList(int currentNum, int pageSize, String userId, int pageNum) {
        RequestParams params = new RequestParams();
        params.setService("/user/list");
        // The platfrom field is always sent with the fixed value "1", next to the caller's paging
        // arguments.
        params.addParam("platfrom", "1");
        // currentNum, pageSize and pageNum go out unchanged, so the caller keeps all paging state
        // between calls.
        params.addParam("current_num", currentNum);
        params.addParam("page_size", pageSize);
        params.addParam("user_id", userId);
        params.addParam("page_num", pageNum);
        Type type = new TypeToken<ApiResponseObj<UserListModel>>() {
        }.getType();
        ApiResponseObj<UserListModel> serverResponse = (ApiResponseObj<UserListModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    /**
     * Sends only user_id and pic to the same /user/update service that updateUser uses, so the
     * picture changes without the other profile fields being sent.
     */
    public ApiResponseObj<UserModel> updatePic(String userId, String pic) {
        RequestParams params = new RequestParams();
        params.setService("/user/update");
        params.addParam("user_id", userId);
        params.addParam("pic", pic);
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse =
                (ApiResponseObj<UserModel>) ApiClient.requestWithParams(context, params, type);
        return serverResponse;
    }

    /**
     * No user_id is sent here. Every profile value, including code, goes out as the string the
     * caller passed, and the reply is typed as a UserModel response.
     */
    public ApiResponseObj<UserModel> register(String name,
                                              String number,
                                              String lbs,
                                              String about,
                                              String sex,
                                              String country,
                                              String pic,
                                              String code) {
        RequestParams params = new RequestParams();
        params.setService("/user/register");
        params.addParam("name", name);
        params.addParam("code", code);
        params.addParam("number", number);
        params.addParam("about", about);
        params.addParam("lbs", lbs);
        params.addParam("sex", sex);
        params.addParam("country", country);
        params.addParam("pic", pic);
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    /**
     * Sends the same fields as register plus user_id, to /user/update instead of /user/register.
     */
    public ApiResponseObj<UserModel> updateUser(String userId,
                                                String name,
                                                String number,
                                                String lbs,
                                                String about,
                                                String sex,
                                                String country,
                                                String pic,
                                                String code) {
        RequestParams params = new RequestParams();
        params.setService("/user/update");
        params.addParam("user_id", userId);
        params.addParam("name", name);
        params.addParam("code", code);
        params.addParam("number", number);
        params.addParam("lbs", lbs);
        params.addParam("about", about);
        params.addParam("sex", sex);
        params.addParam("country", country);
        params.addParam("pic", pic);
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }
}
