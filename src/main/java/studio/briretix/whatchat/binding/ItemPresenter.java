/*
 * Sends a report about an item through ReportApi and hands the outcome to a ReportCallback.
 * loadItem reads the saved user's id, then builds an Observable that runs fetchItem when it is
 * subscribed. A response goes to onLoaded and a thrown exception goes to onLoadError. With no
 * listener, both handlers do nothing, but the report request is still sent.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.api.ReportApi;
import studio.briretix.whatchat.callback.ReportCallback;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.UserPrefs;

public class ItemPresenter extends BasePresenter{
    private ReportApi service;
    private ReportCallback listener;
    public ItemPresenter(Context context,ReportCallback callback) {
        super(context);
        listener = callback;
        service = new ReportApi(context);
    }
    /**
     * Reports user itemId for reason; the outcome arrives through onReportSuccess or onReportError.
     */
    public void loadItem(int itemId, String reason){
        UserModel user = UserPrefs.loadUser(context);
        // With no saved user, myid is null and the report is still sent with it; an id of 42
        // becomes "42".
        String myid = user != null ?  user.id+"" : null;
        Observable.create(s -> fetchItem(itemId, reason, myid, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onLoaded(itemId, (ApiResponseObj) o), e -> onLoadError((Throwable) e));
    }
    /**
     * Runs when the Observable is subscribed in loadItem; an exception from addReport becomes
     * onError, which routes to onLoadError.
     */
    void fetchItem(int itemId, String reason, String myid, Subscriber s) {
        try {
            ApiResponseObj r = service.addReport(itemId+"", reason, myid);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }
    /**
     * Only ApiUtils.isSuccess decides success; a failed response passes the server's msg through
     * unchanged.
     */
    void onLoaded(int itemId, ApiResponseObj r) {
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onReportSuccess(itemId);
            }else{
                listener.onReportError(r.msg);
            }
        }
    }
    /**
     * The Throwable is not passed on; the listener only gets the shared errorMessage.
     */
    void onLoadError(Throwable e) {
        if(listener!=null) {
            listener.onReportError(errorMessage);
        }
    }
}
