/*
 * Base for the app's activities. It holds one lazily created loading dialog that subclasses show
 * and hide around slow work. It also pairs MobclickAgent onResume and onPause with the activity
 * lifecycle.
 */
package studio.briretix.whatchat.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import studio.briretix.whatchat.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoading call, then reused for the life of the activity.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Always cancelable. A call while the dialog is already showing only updates its message and
     * cancel flag. Any Exception or Error from building or showing the dialog is swallowed.
     */
    public void showLoading() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.tips_loading));
            progressDialog.setCancelable(true);
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception | Error e) {

        }
    }

    public void showLoading(boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.tips_loading));
            progressDialog.setCancelable(cancelable);
            if (!progressDialog.isShowing())
                progressDialog.show();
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

    /**
     * Dismisses the dialog before super.onDestroy, so it does not outlive the activity window.
     */
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
