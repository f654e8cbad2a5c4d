/*
 * Sends one request to /report/add naming the reported user, the report text and the reporting
 * user, and returns the ApiClient result untyped.
 */
package studio.briretix.whatchat.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class ReportApi extends ContextHolder {

    public ReportApi(Context context) {
        super(context);
    }

    public ApiResponseObj addReport(String userId, String content, String fromUserId) {
        RequestParams params = new RequestParams();
        params.setService("/report/add");
        params.addParam("user_id", userId);
        params.addParam("content", content);
        params.addParam("from_user_id", fromUserId);
        // A raw ApiResponseObj token names no payload type, so callers get the response without a
        // typed body.
        Type type = new TypeToken<ApiResponseObj>() {
        }.getType();
        ApiResponseObj serverResponse = (ApiResponseObj) ApiClient.requestWithParams(
                context, params, type);
        return serverResponse;
    }

}
