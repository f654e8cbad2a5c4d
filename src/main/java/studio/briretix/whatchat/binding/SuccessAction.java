/*
 * Forwards each item it is called with to the presenter's onImageUploaded, cast to ApiResponseObj;
 * create is the only way to build one, since the constructor is private.
 */
package studio.briretix.whatchat.binding;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class SuccessAction implements Action1 {
    private final UserSavePresenter presenter;

    private SuccessAction(UserSavePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserSavePresenter presenter) {

        return new SuccessAction(presenter);

    }

    @Override
    public void call(Object object) {
        presenter.onImageUploaded((ApiResponseObj) object);
    }
}
