package studio.briretix.whatchat.binding;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final UserSavePresenter repository;

    private ErrorAction(UserSavePresenter repository) {
        this.repository = repository;
    }

    /**
     * Factory for an Action1 that passes each error to the presenter's onUserPicError.
     */
    public static Action1 create(UserSavePresenter repository) {
        return new ErrorAction(repository);
    }

    @Override
    public void call(Object object) {
        // The cast assumes the emitted value is a Throwable; anything else throws
        // ClassCastException.
        repository.onUserPicError((Throwable) object);
    }
}
