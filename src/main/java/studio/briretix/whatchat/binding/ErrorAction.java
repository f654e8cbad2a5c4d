package studio.briretix.whatchat.binding;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final UserSavePresenter presenter;

    private ErrorAction(UserSavePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Factory for an Action1 that passes each error to the presenter's onUserUpdateError.
     */
    public static Action1 create(UserSavePresenter presenter) {
        return new ErrorAction(presenter);
    }

    @Override
    public void call(Object object) {
        // The cast assumes the emitted value is a Throwable; anything else throws
        // ClassCastException.
        presenter.onUserUpdateError((Throwable) object);
    }
}
