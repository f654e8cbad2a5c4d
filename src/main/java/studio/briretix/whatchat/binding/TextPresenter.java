/*
 * Sends a text message through MessageApi and reports the result to a LoadCallback. loadText
 * subscribes to an Observable that runs fetchText. The response reaches onLoaded and a thrown
 * exception reaches onLoadError; both do nothing when no listener is set.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.api.MessageApi;
import studio.briretix.whatchat.callback.LoadCallback;

public class TextPresenter extends BasePresenter {
    private MessageApi service;
    private LoadCallback listener;
    public TextPresenter(Context context, LoadCallback callback) {
        super(context);
        listener = callback;
        service = new MessageApi(context);
    }
    /**
     * The sender id is supplied by the caller here rather than read from the saved user.
     */
    public void loadText(String myid, String message){
        Observable.create(s -> fetchText(myid, message, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onLoaded((ApiResponseObj) o), e -> onLoadError((Throwable) e));
    }
    /**
     * An exception from sendMessage turns into onError, which onLoadError maps to the generic
     * errorMessage.
     */
    void fetchText(String myid, String message, Subscriber s) {
        try {
            ApiResponseObj r = service.sendMessage(myid, message);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }
    /**
     * Success is signalled through onRetry with no data; a failed response passes its msg to
     * onError.
     */
    void onLoaded(ApiResponseObj r) {
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onRetry();
            }else{
                listener.onError(r.msg);
            }
        }
    }
    void onLoadError(Throwable e) {
        if(listener!=null) {
            listener.onError(errorMessage);
        }
    }
}
