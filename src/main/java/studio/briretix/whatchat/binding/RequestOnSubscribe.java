/*
 * Bridges an RxJava Observable to the presenter: each subscription calls fetchUserPic with the
 * stored key and value and the new subscriber, so the presenter decides what that subscriber
 * receives.
 */
package studio.briretix.whatchat.binding;

import rx.Observable;
import rx.Subscriber;

final class RequestOnSubscribe implements Observable.OnSubscribe {
    private final UserSavePresenter presenter;
    private final String key;
    private final String value;

    private RequestOnSubscribe(UserSavePresenter presenter, String key, String value) {
        this.presenter = presenter;
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(UserSavePresenter presenter, String key, String value) {
        return new RequestOnSubscribe(presenter, key, value);
    }

    @Override
    public void call(Object object) {
        // The raw interface passes an Object, so it is cast to Subscriber before being handed on.
        presenter.fetchUserPic(key, value, (Subscriber) object);
    }
}
