/*
 * Loads one page of users through UserApi and delivers it to a UserListCallback. loadUserList
 * reads the saved user's id and subscribes to an Observable that runs fetchUserList. onLoaded
 * takes the response and onLoadError takes any thrown exception. On success, r.data is cast to
 * UserListModel; a failed response forwards its msg, and an exception yields the generic
 * errorMessage. With no listener, both handlers do nothing.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.callback.UserListCallback;
import studio.briretix.whatchat.model.UserListModel;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.UserPrefs;

public class UserListPresenter extends BasePresenter {
    private UserApi service;
    private UserListCallback listener;
    public UserListPresenter(Context context, UserListCallback callback) {
        super(context);
        listener = callback;
        service = new UserApi(context);

    }
    /**
     * start, pageSize and pageNum go to getUserList unchanged; myid comes from the saved user.
     */
    public void loadUserList(int start, int pageSize, int pageNum){
        UserModel user = UserPrefs.loadUser(context);
        // No saved user gives a null myid, which is still sent; an id of 7 becomes "7".
        String myid = user != null ? user.id+"" : null;
        Observable.create(s -> fetchUserList(start, pageSize, myid, pageNum, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onLoaded((ApiResponseObj) o), e -> onLoadError((Throwable) e));
    }
    /**
     * myid comes between pageSize and pageNum here, following getUserList's order rather than
     * loadUserList's.
     */
    void fetchUserList(int start, int pageSize, String myid, int pageNum, Subscriber s) {
        try {
            ApiResponseObj r = service.getUserList(start, pageSize, myid, pageNum);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }
    void onLoaded(ApiResponseObj r) {
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onUserListLoaded((UserListModel) r.data);
            }else{
                listener.onError(r.msg);
            }
        }
    }
    /**
     * The exception is only printed in fetchUserList; the listener sees errorMessage.
     */
    void onLoadError(Throwable e) {
        if(listener!=null) {
            listener.onError(errorMessage);
        }
    }
}
