/*
 * Fetches the current user through UserApi and passes it to a UserCallback. loadCurrentUser
 * subscribes to an Observable that runs fetchCurrentUser. The response goes to onLoaded and a
 * thrown exception goes to onLoadError.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.callback.UserCallback;
import studio.briretix.whatchat.model.UserModel;

public class UserPresenter extends BasePresenter {
    private UserCallback listener;
    private UserApi service;

    public UserPresenter(Context context,UserCallback callback) {
        super(context);
        listener = callback;
        service = new UserApi(context);

    }
    /**
     * Takes no user id; which user getCurrentUser returns is left to UserApi.
     */
    public void loadCurrentUser(){
        Observable.create(s -> fetchCurrentUser(s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onLoaded((ApiResponseObj) o), e -> onLoadError((Throwable) e));
    }
    /**
     * On success, r.data is cast to UserModel; otherwise the server's msg goes to onError.
     */
    void onLoaded(ApiResponseObj r) {
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onUserLoaded((UserModel) r.data);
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

    /**
     * Nothing runs until the Observable in loadCurrentUser is subscribed; an exception here ends
     * as errorMessage in onLoadError.
     */
    void fetchCurrentUser(Subscriber s) {
        try {
            ApiResponseObj r = service.getCurrentUser();
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }

}
