/*
 * Shows one friend's profile passed in the intent and lets the user act on it. onCreate reads the
 * UserModel stored under friend_info, fills in the name, about, gender, country and number, and
 * loads the photo; with no friend the activity finishes at once. The copy button puts the
 * formatted number on the clipboard and launches the app named by whatsAppPackage. Tapping the
 * photo or its button opens FriendsPhotoActivity with the photo URL.
 */
package studio.briretix.whatchat.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hbb20.CountryCodePicker;
import com.briretix.studio.common.utils.ImageLoader;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.model.UserModel;

public class FriendsInfoActivity extends BaseActivity implements View.OnClickListener {

    private UserModel friend = null;
    /**
     * Launch target for copyAndOpenWhatsApp; if the package has no launch intent, only the
     * clipboard copy happens.
     */
    private String whatsAppPackage = "com.whatsapp";

    /**
     * Build.VERSION.SDK holds the API level as a string. From level 11 the content
     * ClipboardManager is used, and below that the older text one. Any exception, including a
     * failed parse or launch, is caught and printed, so the text may already be copied when the
     * launch fails. NEW_TASK starts the other app in its own task.
     */
    @SuppressWarnings("deprecation")
    private void copyAndOpenWhatsApp(String text) {
        try {
            //copy to clipboard
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                copyToClipboard(text);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }

            //open whats app
            final PackageManager mgr = getPackageManager();
            if (mgr != null) {
                Intent whatsApp = mgr.getLaunchIntentForPackage(whatsAppPackage);
                if (whatsApp != null) {
                    whatsApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(whatsApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached when the API level is 11 or higher.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    /**
     * The caller must put a UserModel under friend_info; a missing intent, bundle or entry leaves
     * friend null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                friend = (UserModel) bundle.get("friend_info");
            }
        }
    }

    /**
     * Listeners are attached before the null check. The code after that check, and onClick, read
     * friend without checking it again.
     */
    private void showFriendInfo() {
        findViewById(R.id.btn_copy).setOnClickListener(this);
        findViewById(R.id.btn_openpic).setOnClickListener(this);
        if (friend == null) {
            finish();
            return;
        }
        TextView name = findViewById(R.id.name);
        if (friend.name != null) {
            name.setText(friend.name.trim());
        }
        TextView about = findViewById(R.id.about);
        if (friend.about != null) {
            about.setText("" + friend.about);
        }
        TextView sex = findViewById(R.id.gender);
        // Only the value 1 means male; 0 and any other value show the female label.
        if (friend.sex == 1) {
            sex.setText(getString(R.string.text_male));
        } else {
            sex.setText(getString(R.string.text_female));
        }

        // This picker is never added to the layout; it only turns the friend's country name code
        // into a display name.
        CountryCodePicker codePicker = new CountryCodePicker(this);
        codePicker.setCountryForNameCode(friend.country);
        TextView country = findViewById(R.id.lbs);
        if (country != null) {
            country.setText(codePicker.getSelectedCountryName());
        }

        TextView number = findViewById(R.id.number);
        if (friend.number != null) {
            // Code 44 with number " 123 " gives +44123, and code 0 drops the code to give +123.
            number.setText("+" + (friend.code != 0 ? friend.code : "") + friend.number.trim());
        }

        SimpleDraweeView photo = findViewById(R.id.image);
        photo.setOnClickListener(this);
        if (friend.pic != null) {
            ImageLoader.loadImage(photo, friend.pic.trim());
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy: {
                // Same format as the number label, which shows nothing without a number.
                if (friend.number != null) {
                    copyAndOpenWhatsApp("+" + (friend.code != 0 ? friend.code : "") + friend.number.trim());
                }
            }
            break;

            // Both the photo and its button open the full-size view. FriendsPhotoActivity starts
            // no load for a null or empty path.
            case R.id.image:
            case R.id.btn_openpic: {
                Intent intent = new Intent(FriendsInfoActivity.this, FriendsPhotoActivity.class);
                intent.putExtra("image_path", friend.pic);
                startActivity(intent);
            }
            break;
        }
    }


    /**
     * Home finishes the screen, and every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_bg)));
        mActionBar.setElevation(0);

        readIntentExtras();
        showFriendInfo();
    }
}
