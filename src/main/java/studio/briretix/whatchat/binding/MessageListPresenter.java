/*
 * Loads one page of messages through MessageApi and delivers it to a MessageListCallback.
 * loadMessages reads the saved user's id and subscribes to an Observable that runs fetchMessages.
 * A response goes to onLoaded and a thrown exception goes to onLoadError. On success, r.data is
 * cast to MessageListModel; a failed response forwards its msg, and a thrown exception yields the
 * generic errorMessage.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.api.MessageApi;
import studio.briretix.whatchat.callback.MessageListCallback;
import studio.briretix.whatchat.model.MessageListModel;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.UserPrefs;

public class MessageListPresenter extends BasePresenter {
    private MessageApi service;
    private MessageListCallback listener;
    public MessageListPresenter(Context context, MessageListCallback callback) {
        super(context);
        listener = callback;
        service = new MessageApi(context);
    }
    /**
     * start, pageSize and pageNum go to getMessageList unchanged; myid comes from the saved user.
     */
    public void loadMessages(int start, int pageSize, int pageNum){
        UserModel user = UserPrefs.loadUser(context);
        // Without a saved user, myid is null and is passed on as is; an id of 42 becomes "42".
        String myid = user != null ?  user.id+"" : null;
        Observable.create(s -> fetchMessages(start, pageSize, myid, pageNum, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onLoaded((ApiResponseObj) o), e -> onLoadError((Throwable) e));
    }
    /**
     * myid sits between pageSize and pageNum here, following getMessageList's parameter order
     * rather than loadMessages'.
     */
    void fetchMessages(int start, int pageSize, String myid, int pageNum, Subscriber s) {
        try {
            ApiResponseObj r = service.getMessageList(start, pageSize, myid, pageNum);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }
    void onLoaded(ApiResponseObj r) {
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onMessagesLoaded((MessageListModel) r.data);
            }else{
                listener.onError(r.msg);
            }
        }
    }
    /**
     * The exception itself is only printed in fetchMessages; the listener sees just errorMessage.
     */
    void onLoadError(Throwable e) {
        if(listener!=null) {
            listener.onError(errorMessage);
        }
    }
}
