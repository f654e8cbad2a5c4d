package studio.briretix.whatchat.binding;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Forwards a successful upload result to the presenter.
 */
final class SuccessAction implements Action1 {
    private final UserSavePresenter repository;

    private SuccessAction(UserSavePresenter repository) {
        this.repository = repository;
    }

    public static Action1 create(UserSavePresenter repository) {

        return new SuccessAction(repository);

    }

    @Override
    public void call(Object object) {
        // The cast assumes every emitted item is an ApiResponseObj.
        repository.onImageUploaded((ApiResponseObj) object);
    }
}
