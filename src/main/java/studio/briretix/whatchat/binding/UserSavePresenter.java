/*
 * Registers or updates a user profile through UserApi and uploads a profile picture, reporting
 * progress and results to a UserActionCallback. registerUser, updateUser and uploadImage call
 * onRequestStart, and each result or error path later calls onRequestEnd before it reports, so the
 * caller can show and hide a loading state. Registration and update use an Observable that runs
 * the UserApi call on subscription and routes the response or the exception to a handler. Picture
 * upload chains two steps: OssUploader stores the file, then updateUserPic saves the built URL. An
 * upload failure or a missing file is instead reported through the main-looper handler with code
 * -2.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;

import rx.Observable;
import rx.Subscriber;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.callback.UserActionCallback;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.EncodingUtils;
import studio.briretix.whatchat.utils.OssUploader;
import studio.briretix.whatchat.utils.OssUrlHelper;

public class UserSavePresenter extends BasePresenter {
    private UserActionCallback listener;
    private UserApi service;
    // Shows the send result on the main thread: -2 image upload failed, -1 send failed, 0 sent
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Each handled code ends the request before showing its toast, which balances the
            // onRequestStart from uploadImage; any other code is ignored.
            switch (msg.what){
                case -2:
                    if(listener!=null){
                        listener.onRequestEnd();
                    }
                    Toast.makeText(context,context.getString(R.string.info_send_success_image_fail),Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    if(listener!=null){
                        listener.onRequestEnd();
                    }
                    Toast.makeText(context,context.getString(R.string.info_send_fail),Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    if(listener!=null){
                        listener.onRequestEnd();
                    }
                    Toast.makeText(context,context.getString(R.string.info_send_success),Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    public UserSavePresenter(Context context, UserActionCallback callback) {
        super(context);
        listener = callback;
        service = new UserApi(context);
    }
    /**
     * onRequestStart fires before the request is built, and onUserSaved or onUserSaveError later
     * calls onRequestEnd, so each start is paired with one end.
     */
    public void registerUser(String name, String number, String lbs, String about, String sex, String country, String pic, String code){
        Logger.logInfo(UserSavePresenter.class, "registerUser");
        if(listener!=null){
            listener.onRequestStart();
        }
        Observable.create(s -> fetchRegisterUser(name, number, lbs, about, sex, country, pic, code, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onUserSaved((ApiResponseObj) o), e -> onUserSaveError((Throwable) e));

    }
    /**
     * Update results go to onUserUpdated and onUserUpdateError, reported via onUpdateUserSuccess,
     * onUpdateUserError and onRegisterUserError.
     */
    public void updateUser(String userid, String name, String number, String lbs, String about, String sex, String country, String pic, String code){
        if(listener!=null){
            listener.onRequestStart();
        }
        Logger.logInfo(UserSavePresenter.class, "updateUser");
        Observable.create(s -> fetchUpdateUser(userid, name, number, lbs, about, sex, country, pic, code, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onUserUpdated((ApiResponseObj) o), e -> onUserUpdateError((Throwable) e));
    }
    /**
     * onRequestEnd runs before the result is shown, so the listener sees loading end first.
     */
    void onUserSaved(ApiResponseObj r) {
        if(listener!=null) {
            listener.onRequestEnd();
        }
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onRegisterUserSuccess((UserModel) r.data);
            }else{
                listener.onRegisterUserError(r.msg);
            }
        }
    }
    /**
     * The cause is dropped; a thrown exception is reported as a registration error with the
     * generic errorMessage.
     */
    void onUserSaveError(Throwable e) {
        if(listener!=null) {
            listener.onRequestEnd();
        }
        if(listener!=null){
            listener.onRegisterUserError(errorMessage);
        }
    }

    /**
     * userid comes first here and in updateUser; the remaining fields follow registerUser's order.
     */
    void fetchUpdateUser(String userid, String name, String number, String lbs, String about, String sex, String country, String pic, String code, Subscriber s) {
        try {
            ApiResponseObj r = service.updateUser(userid, name, number, lbs, about, sex, country, pic, code);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }

    void fetchRegisterUser(String name, String number, String lbs, String about, String sex, String country, String pic, String code, Subscriber s) {
        try {
            ApiResponseObj r = service.register(name, number, lbs, about, sex, country, pic, code);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs on subscription in updateUserPic with the URL built from the uploaded key; a thrown
     * exception goes to onUploadError.
     */
    void fetchUserPic(String userid, String picurl, Subscriber s) {
        try {
            ApiResponseObj r = service.updatePic(userid, picurl);
            s.onNext(r);
        } catch (Exception e) {
            s.onError(e);
            e.printStackTrace();
        }
    }
    /**
     * Handles the updatePic response started after a successful upload; reports via onUpdatePicSuccess or
     * onUpdatePicError.
     */
    void onImageUploaded(ApiResponseObj r) {
        if(listener!=null) {
            listener.onRequestEnd();
        }
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onUpdatePicSuccess((UserModel) r.data);
            }else{
                listener.onUpdatePicError(r.msg);
            }
        }
    }
    /**
     * Thrown errors from updatePic show the generic errorMessage through onUpdatePicError.
     */
    void onUploadError(Throwable e) {
        if(listener!=null) {
            listener.onRequestEnd();
            listener.onUpdatePicError(errorMessage);
        }
    }

    /**
     * Same pairing as onUserSaved: loading ends before the update result is reported, with r.data
     * cast to UserModel on success.
     */
    void onUserUpdated(ApiResponseObj r) {
        if(listener!=null) {
            listener.onRequestEnd();
        }
        if(listener!=null){
            if(ApiUtils.isSuccess(r)){
                listener.onUpdateUserSuccess((UserModel) r.data);
            }else{
                listener.onUpdateUserError(r.msg);
            }
        }
    }
    /**
     * Uploads the file at path under a key derived from userid, then, on upload success, saves the
     * resulting URL via updateUserPic. The loading state opened here is closed by onImageUploaded,
     * by onUploadError, or by the -2 handler message.
     */
    public void uploadImage(String userid, String path) {
        Logger.logInfo(UserSavePresenter.class, "uploadImage");
        // The key starts as the raw userid and is replaced by its UTF-8 bytes passed through
        // EncodingUtils.encode; if that throws, the raw userid stays as the key.
        String key = userid;
        try {
            key = EncodingUtils.encode(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(listener!=null){
            listener.onRequestStart();
        }
        final  File file = new File(path);
        // Nothing is uploaded when the key is null or the file does not exist at path; that is
        // reported as a failed upload.
        if(key==null||file==null||!file.exists()){
            handler.sendEmptyMessage(-2);
            return;
        }
        // On success, the stored key becomes a URL through OssUrlHelper and is saved to the user;
        // on failure, the -2 message ends the request through the handler.
        OssUploader.UploadCallback callback = new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String key, File file) {
                // Uses the key handed back by OssUploader, which shadows the local key above.
                String url = OssUrlHelper.buildOssUrl(key);
                updateUserPic(userid, url);
            }

            @Override
            public void onFailure(Exception exception, String key) {
                Log.i("UploadImage", "failed key = "+key);
                handler.sendEmptyMessage(-2);
            }
        };
        new OssUploader().uploadFile(key, file, callback);
    }
    /**
     * Does not call onRequestStart itself; within this class it runs only from the upload success
     * callback, after uploadImage has already started the request.
     */
    public void updateUserPic(String userid, String picurl) {

        Logger.logInfo(UserSavePresenter.class, "updateUserPic");
        Observable.create(s -> fetchUserPic(userid, picurl, s))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> onImageUploaded((ApiResponseObj) o), e -> onUploadError((Throwable) e));
    }
    /**
     * Ends loading first, then reports the generic errorMessage; the Throwable is only printed in
     * fetchUpdateUser.
     */
    void onUserUpdateError(Throwable th) {
        if(listener!=null) {
            listener.onRequestEnd();
        }
        if(listener!=null){
            listener.onRegisterUserError(errorMessage);
        }
    }

}
