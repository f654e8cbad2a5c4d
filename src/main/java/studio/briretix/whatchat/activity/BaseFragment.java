/*
 * Fragment base that shares one loading dialog between showLoading and hideLoading, plus an empty
 * onLazyLoad hook for subclasses to override.
 */
package studio.briretix.whatchat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import studio.briretix.whatchat.R;

public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void onLazyLoad() {
    }

    /**
     * The context from the first call builds the dialog, and later calls reuse it. Errors, such as
     * getString on a detached fragment, are swallowed.
     */
    public void showLoading(Context context) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.tips_loading));
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        } catch (Exception | Error e) {

        }
    }

    public void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception | Error e) {

        }
    }

}
