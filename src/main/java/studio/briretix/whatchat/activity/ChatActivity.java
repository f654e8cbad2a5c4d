/*
 * Screen for sending one text message. The send item hides the keyboard, strips characters
 * matching filterEmoji's pattern and passes the text to TextPresenter with the id of the user
 * loaded from UserPrefs. The presenter answers through LoadCallback: onRetry closes the screen
 * with RESULT_OK and a success toast, and onError closes it with an error toast and no result. A
 * native ad is requested on create and added to the layout only once it loads.
 */
package studio.briretix.whatchat.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.binding.TextPresenter;
import studio.briretix.whatchat.callback.LoadCallback;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.UserPrefs;
import com.briretix.studio.common.utils.Logger;

public class ChatActivity extends BaseActivity implements LoadCallback {

    /**
     * Assigned in initAdView, not initPresenter; hideKeyboard and the send handler both read it.
     */
    private EditText messageInput = null;
    private TextPresenter chatSender;
    private UserModel currentUser = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * currentUser is null when loadUser finds nothing, and sending then only shows and hides the
     * loading dialog.
     */
    private void initPresenter() {
        this.chatSender = new TextPresenter(this, this);
        this.currentUser = UserPrefs.loadUser(this);
    }

    private void initAdView() {
        messageInput = findViewById(R.id.content);

        final FrameLayout adLayout = findViewById(R.id.ad_layout);
        final NativeExpressAdView adView = new NativeExpressAdView(this);
        adView.setAdUnitId(getString(R.string.adv_native_chat));
        // Full width and 132 dp high.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 132));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        // The ad view joins the layout only after a successful load and replaces whatever adLayout
        // held; a failed load leaves the layout unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A failure here, for example with messageInput still null, is printed, and sending goes on
     * without closing the keyboard.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send failure from the presenter: no result is set before finish, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onError(String e) {
        hideLoading();
        Toast.makeText(this, getString(R.string.msg_send_error), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Blank or whitespace-only text is returned unchanged; otherwise every match of the three
     * ranges is removed. A pattern failure is logged and the original text is returned.
     */
    public String filterEmoji(String source) {
        if (!source.trim().isEmpty()) {
            try {
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
                Matcher emojiMatcher = emoji.matcher(source);
                source = emojiMatcher.replaceAll("");
                return source;
            } catch (Exception e) {
                Logger.logInfo(ChatActivity.class, "filter string error");
            }
        }
        return source;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.chat_send: {
                hideKeyboard();
                // The emptiness check runs on the raw text before filtering. A message of only
                // spaces therefore passes, and filterEmoji returns it unchanged.
                if (messageInput.getText() != null && messageInput.getText().toString() != null && !messageInput.getText().toString().equals("")) {
                    showLoading();
                    String message = filterEmoji(messageInput.getText().toString());
                    if (currentUser != null) {
                        chatSender.loadText("" + currentUser.id, message);
                    } else {
                        hideLoading();
                    }
                } else {
                    Toast.makeText(ChatActivity.this, getString(R.string.msg_not_null), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        // Returns true for every item, so unhandled items never reach the superclass.
        return true;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_bg)));
        mActionBar.setElevation(0);
        mActionBar.setTitle("Send message");

        initPresenter();
        initAdView();
    }

    /**
     * Success path of LoadCallback in this screen: RESULT_OK tells the caller the message was
     * sent.
     */
    @Override
    public void onRetry() {
        hideLoading();
        Toast.makeText(this, getString(R.string.msg_send_success), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
