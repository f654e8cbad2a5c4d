/*
 * Receives a message-list result: either a loaded page or an error text.
 */
package studio.briretix.whatchat.callback;

import studio.briretix.whatchat.model.MessageListModel;

public interface MessageListCallback {

    void onMessagesLoaded(MessageListModel messageListModel);

    void onError(String message);

}
