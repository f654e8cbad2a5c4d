/*
 * Holds the Context and the generic network-error text shared by every presenter subclass.
 */
package studio.briretix.whatchat.binding;

import android.content.Context;

public class BasePresenter {
    protected Context context;
    protected String errorMessage="Your network is not good, please retry";

    public BasePresenter(Context context) {
        this.context = context;
    }
}
