/*
 * Edits and submits the local user's profile. The form is pre-filled from UserPrefs, and once a
 * user exists the username is locked. submit validates the fields and then calls UserSavePresenter
 * to register or update, and the presenter's callbacks store the returned user. If a new photo was
 * cropped, the callbacks upload it as a second request. Photos come from the camera (request 100)
 * or the gallery (102) and both pass through cropping (101), whose result sets photoPath and
 * photoChanged, so a picked photo is only sent after a save succeeds. Successful saves post
 * DrawerRefreshEvent on EventBus, and confirming the success dialog posts ChatSwitchEvent.
 */
package studio.briretix.whatchat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.markers.ChatSwitchEvent;
import studio.briretix.whatchat.markers.DrawerRefreshEvent;
import studio.briretix.whatchat.AppConstants;
import studio.briretix.whatchat.activity.BaseFragment;
import studio.briretix.whatchat.activity.DetailPhotoCropActivity;
import studio.briretix.whatchat.activity.ImageChooseActivity;
import studio.briretix.whatchat.binding.UserSavePresenter;
import studio.briretix.whatchat.callback.UserActionCallback;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.PersonImageLoader;
import studio.briretix.whatchat.utils.FileUtils;
import studio.briretix.whatchat.utils.UserPrefs;
import com.briretix.studio.common.utils.Logger;

public class ProfileInfoFragment extends BaseFragment implements View.OnClickListener, UserActionCallback {
    private Context context = null;

    /**
     * Null until a stored or server-returned user exists. While null, submit registers a new user
     * instead of updating.
     */
    private UserModel user = null;
    private ImageView headImage = null;
    private EditText usernameEdit = null;
    private EditText numberEdit = null;
    private EditText aboutEdit = null;
    private RadioGroup sexGroup = null;
    private RadioButton maleRadio = null;
    private RadioButton femaleRadio = null;
    private CountryCodePicker countryPicker = null;

    /**
     * Set to a timestamped target path when a capture or pick starts, then replaced by the path
     * returned from cropping; this is the file that gets uploaded.
     */
    private String photoPath;
    /**
     * True only after cropping returns a path. Each new capture or pick clears it, so an abandoned
     * attempt does not upload an older file.
     */
    private boolean photoChanged = false;
    /**
     * Holds what FileUtils.launchCamera returned and starts as true. When it is false,
     * registration goes ahead without a photo.
     */
    private boolean photoRequired = true;
    /**
     * The picker's country name code, sent alongside the numeric phone code from the same picker.
     */
    private String countryCode = null;

    private UserSavePresenter presenter;

    private void initViews(View view) {
        this.headImage = view.findViewById(R.id.profile_head);
        this.usernameEdit = view.findViewById(R.id.username);

        this.countryPicker = view.findViewById(R.id.countryCodePicker);
        this.numberEdit = view.findViewById(R.id.number);
        this.aboutEdit = view.findViewById(R.id.about);
        this.sexGroup = view.findViewById(R.id.sexGroup);
        this.maleRadio = view.findViewById(R.id.radioMale);
        this.femaleRadio = view.findViewById(R.id.radioFemale);
        view.findViewById(R.id.head_layout).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
    }

    /**
     * Creates the presenter before filling the form, since submit and every callback use it.
     */
    private void loadUser() {
        this.presenter = new UserSavePresenter(getContext(), this);
        // 1.get local user
        this.user = UserPrefs.loadUser(getActivity());

        if (this.user != null) {
            if (this.user.name != null) {
                usernameEdit.setText(user.name);
                usernameEdit.setEnabled(false);
            }
            if (this.user.number != null) {
                numberEdit.setText(user.number);
            }

            // A code of 0 is treated as unset, and the picker keeps its default country.
            if(this.user.code != 0){
                this.countryPicker.setCountryForPhoneCode(user.code);
            }

            // Only sex 1 selects male; any other stored value selects female, which matches submit
            // sending "1" or "0".
            if (this.user.sex == 1) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
            }
            if (this.user.about != null) {
                aboutEdit.setText(user.about);
            }

            String pic = this.user.pic;
            // The stored picture is loaded only when the value is non-empty; otherwise the
            // layout's default image stays.
            if (pic != null && !pic.equals("")) {
                PersonImageLoader.displayPerson(pic, this.headImage);
            }
        } else {
            //show edit text
            usernameEdit.setEnabled(true);
        }
    }

    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.popup_title));
        // The item order matters: index 0 is take picture and index 1 is choose picture, which is
        // how pickerListener's switch reads which.
        builder.setItems(new String[] { getString(R.string.popup_takepicture), getString(R.string.popup_choosepicture) }, this.pickerListener);

        builder.show();
    }

    private void takePhoto() {
        // A timestamped name gives each capture its own file. The camera result is handled as
        // request 100 in onActivityResult below.
        photoPath = AppConstants.cameraDir + "/" + System.currentTimeMillis() + ".jpg";
        photoChanged = false;

        photoRequired = FileUtils.launchCamera(getActivity(), 100, photoPath);
    }

    private void choosePhoto() {
        photoPath = AppConstants.galleryDir + "/" + System.currentTimeMillis() + ".jpg";
        photoChanged = false;
        Intent intent = ImageChooseActivity.createIntent(getActivity());

        // Started on the activity with request code 102, which case 102 in onActivityResult below
        // handles when the result reaches this fragment.
        getActivity().startActivityForResult(intent, 102);
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.register_success));
        builder.setNegativeButton(getString(R.string.common_cancel), null);
        // Cancel only dismisses the dialog; confirm posts ChatSwitchEvent for other components to
        // react to.
        builder.setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new ChatSwitchEvent());
            }
        });
        builder.show();
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. A photo is required only
     * when registering a new user, when the camera launch reported true, and when nothing has been
     * cropped.
     */
    private void submit() {
        hideKeyboard();
        if (user == null && !photoChanged && photoRequired) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.info_photo_notnull), Toast.LENGTH_SHORT).show();
        } else if (usernameEdit.getText() == null || usernameEdit.getText().toString() == null || usernameEdit.getText().toString().equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.info_username_notnull), Toast.LENGTH_SHORT).show();
        } else if (usernameEdit.getText().toString().length() < 6 || usernameEdit.getText().toString().length() > 12) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.nickname_length_more), Toast.LENGTH_SHORT).show();
        } else {

            //only letters and digits are allowed
            try {
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
                Matcher matcher = pattern.matcher(usernameEdit.getText().toString());
                if (!matcher.matches()) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.nickname_length_more), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception ex) {
                Logger.logException(ProfileInfoFragment.class, ex);
            }

            if (aboutEdit.getText() == null || aboutEdit.getText().toString() == null || aboutEdit.getText().toString().equals("")) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.info_about_notnull), Toast.LENGTH_SHORT).show();
            } else {
                if (numberEdit.getText() == null || numberEdit.getText().toString() == null || numberEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.info_id_notnull), Toast.LENGTH_SHORT).show();
                } else {
                    String username = usernameEdit.getText().toString();
                    String number = numberEdit.getText().toString();
                    String about = aboutEdit.getText().toString();
                    String sex = "0";
                    // Only an explicit male selection sends "1"; female or no selection sends "0".
                    if (sexGroup.getCheckedRadioButtonId() == maleRadio.getId()) {
                        sex = "1";
                    } else {
                        sex = "0";
                    }

                    countryCode = countryPicker.getSelectedCountryNameCode();

                    // The update passes the current user.pic so the stored picture is kept. A
                    // newly cropped photo is uploaded afterwards from onUpdateUserSuccess using
                    // the id the server returns.
                    if (user != null) {
                        // update
                        presenter.updateUser("" + user.id, username, number, null, about, sex, countryCode, user.pic, countryPicker.getSelectedCountryCode());
                    } else {
                        // register
                        presenter.registerUser(username, number, null, about, sex, countryCode, null, countryPicker.getSelectedCountryCode());
                    }
                }
            }

        }
    }

    /**
     * Hides the soft keyboard for each of the three text fields in turn; any failure is printed
     * and does not stop submit.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(this.numberEdit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(this.aboutEdit.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onRequestStart and onRequestEnd wrap each presenter request with the loading indicator.
     */
    @Override
    public void onRequestStart() {
        showLoading(getContext());
    }

    @Override
    public void onRegisterUserError(String str) {
        Logger.logInfo(ProfileInfoFragment.class, "onRegisterUserError");
        Toast.makeText(getActivity(), getString(R.string.info_send_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRegisterUserSuccess(UserModel userModel) {
        Logger.logInfo(ProfileInfoFragment.class, "onRegisterUserSuccess");
        // Storing the returned user means the next submit updates instead of registering again,
        // and the username is locked from this point.
        user = userModel;

        if (usernameEdit != null) {
            usernameEdit.setEnabled(false);
        }

        UserPrefs.saveUser(getActivity().getApplicationContext(), userModel);
        // update head image
        if (photoChanged) {
            presenter.uploadImage("" + user.id, photoPath);
        } else {
            // Success
            Toast.makeText(getActivity(), getString(R.string.info_send_success), Toast.LENGTH_LONG).show();
        }
        EventBus.getDefault().post(new DrawerRefreshEvent());
    }

    @Override
    public void onUpdateUserError(String str) {
        Logger.logInfo(ProfileInfoFragment.class, "onUpdateUserError");
        Toast.makeText(getActivity(), getString(R.string.info_send_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUpdateUserSuccess(UserModel userModel) {
        Logger.logInfo(ProfileInfoFragment.class, "onUpdateUserSuccess");
        user = userModel;
        if (usernameEdit != null) {
            usernameEdit.setEnabled(false);
        }
        UserPrefs.saveUser(getActivity().getApplicationContext(), userModel);
        // update head image
        if (photoChanged) {
            presenter.uploadImage("" + user.id, photoPath);
        } else {
            showSuccessDialog();
        }
        EventBus.getDefault().post(new DrawerRefreshEvent());
    }

    @Override
    public void onUpdatePicError(String str) {
        Logger.logInfo(ProfileInfoFragment.class, "onUpdatePicError");
        // The profile itself was already saved by this point; only the picture upload failed.
        Toast.makeText(getActivity(), getString(R.string.info_send_success_image_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUpdatePicSuccess(UserModel userModel) {
        Logger.logInfo(ProfileInfoFragment.class, "onUpdatePicSuccess");
        // The user returned from the upload replaces the stored one, so a later update sends the
        // new user.pic.
        user = userModel;

        if (usernameEdit != null) {
            usernameEdit.setEnabled(false);
        }

        UserPrefs.saveUser(getActivity().getApplicationContext(), userModel);

        showSuccessDialog();
        EventBus.getDefault().post(new DrawerRefreshEvent());
    }

    @Override
    public void onRequestEnd() {
        hideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a canceled capture or crop leaves
        // photoChanged false.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The camera writes to the path chosen in takePhoto; cropping starts only if
                    // that file now exists.
                    if (photoPath != null) {
                        File file = new File(photoPath);
                        if (file != null && file.exists()) {
                            Intent intent = DetailPhotoCropActivity.createIntent(getContext(), photoPath);

                            getActivity().startActivityForResult(intent, 101);
                        }
                    }
                    break;
                case 101:
                    if (data != null) {
                        // Cropping returns its output path in an extra. photoChanged is set even
                        // if decoding fails, in which case the preview simply keeps the old image.
                        photoPath = data.getStringExtra("PHOTO_CROP_RESULT");
                        if (photoPath != null) {
                            photoChanged = true;
                            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                            if (bitmap != null) {
                                headImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                    break;
                case 102:
                    if (data != null) {
                        // The gallery returns the picked file's path, which replaces the target
                        // path set in choosePhoto and is sent to cropping.
                        photoPath = data.getStringExtra(ImageChooseActivity.EXTRA_PHOTO_PATH);
                        if (photoPath != null) {
                            // jump to crop page
                            File file = new File(photoPath);
                            if (file != null && file.exists()) {
                                Intent intent = DetailPhotoCropActivity.createIntent(getContext(), photoPath);
                                getActivity().startActivityForResult(intent, 101);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_layout:
                showPhotoDialog();
                break;
            case R.id.register:
                submit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.context = this.getActivity();

        View view = inflater.inflate(R.layout.profile, container, false);

        initViews(view);
        loadUser();

        return view;
    }

    /**
     * Option 0 opens the camera directly. Option 1 first checks read access to storage on Android
     * 6.0 and later, and if access is missing it requests it with code 1003 and returns.
     * onRequestPermissionsResult then resumes choosePhoto. Any exception is printed.
     */
    public DialogInterface.OnClickListener pickerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (which) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        //Android 6.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1003);
                                return;
                            }
                        }
                        choosePhoto();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Each code resumes its photo action only when the first result is granted. The length check
     * covers an interrupted request that delivers empty arrays. Any other code is ignored.
     */
    @Override public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_storage_tips), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_storage_tips), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
