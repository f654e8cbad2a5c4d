/*
 * Builds and sends the message requests to the server: one reads a page of messages for a user id,
 * the other sends a text to a user. Each method fills a RequestParams with a service path and
 * named fields. It then passes them, with the held context and a Gson type, to
 * ApiClient.requestWithParams and returns what that call gives back.
 */
package studio.briretix.whatchat.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

import studio.briretix.whatchat.model.MessageListModel;

public class MessageApi extends ContextHolder {

    public MessageApi(Context context) {
        super(context);
    }

    /**
     * currentNum, pageSize and pageNum are forwarded as given, so all paging state stays with the
     * caller.
     */
    public ApiResponseObj<MessageListModel> getMessageList(int currentNum, int pageSize,
                                                           String userId, int pageNum) {
        RequestParams params = new RequestParams();
        params.setService("/message/list");
        params.addParam("current_num", currentNum);
        params.addParam("page_size", pageSize);
        params.addParam("page_num", pageNum);
        params.addParam("user_id", userId);
        // The anonymous TypeToken subclass keeps the generic argument MessageListModel at run
        // time, which a plain class literal would lose to erasure; the cast below is unchecked.
        Type type = new TypeToken<ApiResponseObj<MessageListModel>>() {
        }.getType();
        ApiResponseObj<MessageListModel> serverResponse =
                (ApiResponseObj<MessageListModel>) ApiClient.requestWithParams(context, params, type);
        return serverResponse;
    }

    public ApiResponseObj sendMessage(String userId, String message) {
        RequestParams params = new RequestParams();
        params.setService("/message/send");
        params.addParam("user_id", userId);
        params.addParam("content", message);
        // Only the raw ApiResponseObj type is given, so the result carries no typed payload.
        Type type = new TypeToken<ApiResponseObj>() {
        }.getType();
        ApiResponseObj serverResponse = (ApiResponseObj) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }
}
