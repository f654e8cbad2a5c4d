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
     * Loads the current user; no parameters are added to the request.
     */
    public ApiResponseObj<UserModel> getCurrentUser() {
        RequestParams params = new RequestParams();
        params.setService("/user/get");
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    /**
     * Fetches one page of users; the version argument goes under the "user_id" key.
     */
    public ApiResponseObj<UserListModel> getUserList(int currentNum, int pageSize, String version, int pageNum) {
        RequestParams params = new RequestParams();
        params.setService("/user/list");
        params.addParam("platfrom", "1");
        params.addParam("current_num", currentNum);
        params.addParam("page_size", pageSize);
        params.addParam("user_id", version);
        params.addParam("page_num", pageNum);
        Type type = new TypeToken<ApiResponseObj<UserListModel>>() {
        }.getType();
        ApiResponseObj<UserListModel> serverResponse = (ApiResponseObj<UserListModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    /**
     * Sends only the user id and picture to the same "/user/update" service that updateUser uses.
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

    public ApiResponseObj<UserModel> register(String phone,
                                              String name,
                                              String gender,
                                              String age,
                                              String region,
                                              String signature,
                                              String avatar,
                                              String device) {
        // Each argument is sent under the key written beside it, not under a key matching its own
        // name.
        RequestParams params = new RequestParams();
        params.setService("/user/register");
        params.addParam("name", phone);
        params.addParam("code", device);
        params.addParam("number", name);
        params.addParam("about", age);
        params.addParam("lbs", gender);
        params.addParam("sex", region);
        params.addParam("country", signature);
        params.addParam("pic", avatar);
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

    public ApiResponseObj<UserModel> updateUser(String userId,
                                                String nickname,
                                                String phone,
                                                String gender,
                                                String age,
                                                String region,
                                                String signature,
                                                String avatar,
                                                String deviceId) {
        // Uses the same key set as register, plus "user_id".
        RequestParams params = new RequestParams();
        params.setService("/user/update");
        params.addParam("user_id", userId);
        params.addParam("name", nickname);
        params.addParam("code", deviceId);
        params.addParam("number", phone);
        params.addParam("lbs", gender);
        params.addParam("about", age);
        params.addParam("sex", region);
        params.addParam("country", signature);
        params.addParam("pic", avatar);
        Type type = new TypeToken<ApiResponseObj<UserModel>>() {
        }.getType();
        ApiResponseObj<UserModel> serverResponse = (ApiResponseObj<UserModel>) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }
}
