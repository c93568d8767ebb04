/*
 * Edit screen for a professional user's profile: it fills the form from the cached profile, lets
 * the user pick a photo, gender, birth date, province, city and specialization, and sends the
 * changes to the backend. Province, city and specialization spinners are fed from cached master
 * lists, and the backend is called only when a cache is empty. The province spinner drives the
 * city spinner through setCityByProvince. The photo is uploaded as soon as it is picked,
 * separately from the text fields. After a successful save the profile is fetched again and cached
 * before the screen closes. Each spinner list starts with a placeholder entry at position 0, and
 * the listeners treat position 0 as "nothing chosen".
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity2;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity3;
import com.calvezo.parowaktu.adapter.AdapterSelectAllSpecialization2;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.model.specialization.DataSpecialization;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessionalEditProfileActivity extends Activity {
    /**
     * The activity itself serves as the Context for adapters, toasts, dialogs and cache access, so
     * this reference never becomes null while the activity exists.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private TextView btnSave;
    private ImageView imageProfile;
    private EditText inputFirstName, inputLastName;
    private Spinner spnGender;
    private EditText inputDomisili, inputPhone;
    private EditText inputBirthDate;
    private Spinner selectProvince;
    private Spinner selectCity;
    private Spinner selectSpecialization;
    /**
     * Built from the gender_chooser resource array, with a header item at position 0; positions 1
     * and 2 match the backend gender codes "1" and "2".
     */
    private ArrayAdapter<CharSequence> adapterGender;
    /**
     * Holds the shown text of the chosen gender, or "" when the header item is chosen;
     * validateInput only checks its length.
     */
    private CharSequence selectedGender;

    private AdapterSelectAllCity3 adapterSelectAllProvince;
    private AdapterSelectAllCity2 adapterSelectAllCity;
    private AdapterSelectAllSpecialization2 adapterSelectAllSpecialization2;

    /**
     * Today's date, captured once in onCreate; the day, month and year below seed the birth date
     * picker's starting position.
     */
    private Calendar calendarStart;
    private int dateStart;
    private int monthStart;
    private int yearStart;

    private BaseAPIServices mApiService;
    /**
     * Flat list of every city, each carrying its province id; setProvinceAndCity and
     * setCityByProvince filter it by province.
     */
    private List<City> arrayProvinceCity = new ArrayList<>();
    /**
     * One City per province, used as the province spinner's data; after being rebuilt, position 0
     * is the placeholder.
     */
    private List<City> provinceList = new ArrayList<>();
    private City selectedProvince = null;
    /**
     * Cities of the chosen province with a placeholder at position 0, so a spinner position maps
     * straight to an index here.
     */
    private List<City> cityList = new ArrayList<>();
    private City selectedCity = null;
    private List<Specialization> specializationList = new ArrayList<>();
    private Specialization selectedSpecialization = null;

    /**
     * Set when the cached profile already has an image or an upload succeeds; validateInput
     * refuses to save while it is false.
     */
    private boolean imageUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups that follow depend on this layout being set first.
        setContentView(R.layout.activity_professional_edit_profile);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfileImage();
            }
        });

        inputFirstName = (EditText) findViewById(R.id.inputFirstName);
        inputLastName = (EditText) findViewById(R.id.inputLastName);

        spnGender = (Spinner) findViewById(R.id.spnGender);
        // The array adapter draws its items from resources, so position 0 is the header item the
        // listener maps to an empty gender.
        adapterGender = ArrayAdapter.createFromResource(mContext, R.array.gender_chooser, android.R.layout.simple_spinner_item);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGender.setAdapter(adapterGender);
        spnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id_) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);

                // Position 0 is the header item and means no gender is chosen. Any other position
                // stores the item's text, for example position 2 stores the text of the third
                // array item.
                if (parent.getSelectedItemPosition() == 0) {
                    selectedGender = "";
                } else {
                    selectedGender = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        selectProvince = (Spinner) findViewById(R.id.spnProvince);
        selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id_) {
                // Choosing the placeholder clears both province and city. The city spinner gets a
                // new adapter holding only its own placeholder, so no city from the former
                // province stays selectable.
                if (parent.getSelectedItemPosition() == 0) {
                    selectedProvince = null;
                    selectedCity = null;
                    cityList.clear();
                    City defaultCity = new City();
                    defaultCity.setCityId("");
                    defaultCity.setCityName(getResources().getString(R.string.label_city_chooser));
                    cityList.add(defaultCity);
                    adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
                    adapterSelectAllCity.notifyDataSetChanged();
                    selectCity.setAdapter(adapterSelectAllCity);
                } else {
                    // Positions line up with provinceList because the placeholder sits at index 0
                    // in both the adapter and the list.
                    selectedProvince = provinceList.get(position);
                    // Rebuilds the city spinner for this province and, if the cached profile's
                    // city belongs to it, selects that city.
                    setCityByProvince(selectedProvince.getProvincyId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        selectCity = (Spinner) findViewById(R.id.spnCity);
        selectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id_) {
                // Position 0 is the city placeholder, so the city becomes null and validateInput
                // will refuse to save.
                if (parent.getSelectedItemPosition() == 0) {
                    selectedCity = null;
                } else {
                    selectedCity = cityList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        selectSpecialization = (Spinner) findViewById(R.id.spnSpecialization);
        selectSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id_) {
                if (parent.getSelectedItemPosition() == 0) {
                    selectedSpecialization = null;
                } else {
                    // specializationList includes the placeholder at index 0, so the spinner
                    // position is used directly as the list index.
                    selectedSpecialization = specializationList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        //prepare date calendarStart
        calendarStart = Calendar.getInstance();
        dateStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        monthStart = calendarStart.get(Calendar.MONTH);
        yearStart = calendarStart.get(Calendar.YEAR);

        Calendar cal = Calendar.getInstance();
        // Builds a date that is Constanta.MINIMUM_AGE years before the current year given by
        // Helper, combined with Helper's current month and day; the resulting time is the latest
        // birth date the picker allows.
        cal.set(Integer.parseInt(Helper.yearNow()) - Constanta.MINIMUM_AGE, Integer.parseInt(Helper.monthNow()), Integer.parseInt(Helper.dayNow()));
        final long minTimeClickable = cal.getTimeInMillis();

        inputBirthDate = (EditText) findViewById(R.id.inputBirthDate);
        // Not focusable, so tapping opens the date picker instead of the keyboard; the field can
        // only be filled through the dialog.
        inputBirthDate.setFocusable(false);
        inputBirthDate.setClickable(true);
        inputBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProfessionalEditProfileActivity.this, R.style.DatePickerBirthday, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Rebuilds the chosen date, writes it in ISO form, parses it back and
                        // shows it as day-month name-year. For example, the 5th of March 2000 is
                        // shown as "05-Mar-2000", the form convertDateToBackendFormat later reads.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                        String isoDate = isoFormat.format(calendar.getTime());
                        try {
                            Date date = isoFormat.parse(isoDate);
                            inputBirthDate.setText(sdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, yearStart, monthStart, dateStart);

                // Spinner-style wheels with no calendar grid. setMaxDate keeps dates later than
                // the minimum-age limit out of reach.
                datePickerDialog.getDatePicker().setSpinnersShown(true);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setMaxDate(minTimeClickable);
                datePickerDialog.show();
            }
        });

        inputDomisili = (EditText) findViewById(R.id.inputDomisili);
        inputPhone = (EditText) findViewById(R.id.inputPhone);

        // onCreate already runs on the UI thread, so runOnUiThread runs loadProfile at once, after
        // every view and listener above has been set up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadProfile();
            }
        });
    }

    /**
     * Fills the form from the profile cached by JsonCache. Nothing happens when no profile is
     * cached, and the master lists are loaded only through the calls made here.
     */
    private void loadProfile() {
        UserProfile profile = JsonCache.getProfessionalProfile(mContext);
        if (profile != null) {
            if (profile.getFullname() != null) {
                // The name is split at the first space only. For example, "Ana Maria Lopez" gives
                // first name "Ana" and last name "Maria Lopez"; a name without a space goes wholly
                // into the first name.
                if (profile.getFullname().indexOf(" ") != -1) {
                    inputFirstName.setText(profile.getFullname().substring(0, profile.getFullname().indexOf(" ")));
                    inputLastName.setText(profile.getFullname().substring(profile.getFullname().indexOf(" ") + 1));
                } else {
                    inputFirstName.setText(profile.getFullname());
                }
            }

            // An image already stored on the backend counts as uploaded, so the user can save
            // without picking a new photo. Picasso shows the default account icon if loading
            // fails.
            if (!profile.getImage().equalsIgnoreCase("")) {
                Picasso.get()
                        .load(Constanta.BASE_PATH_IMAGE_PROFESSIONAL + profile.getImage())
                        .error(R.mipmap.icon_pro_account)
                        .into(imageProfile);
                imageUploaded = true;
            }

            // Gender codes "1" and "2" select spinner positions 1 and 2; updateProfile sends the
            // position back as the code, so the mapping round-trips. Any other code leaves the
            // header selected and selectedGender unset.
            if (profile.getGender().equalsIgnoreCase("1")) {
                spnGender.setSelection(1);
                selectedGender = adapterGender.getItem(1).toString();
            } else if (profile.getGender().equalsIgnoreCase("2")) {
                spnGender.setSelection(2);
                selectedGender = adapterGender.getItem(2).toString();
            }

            // The backend date is converted to the display form the date picker writes, so both
            // sources produce the same text for updateProfile to convert back.
            inputBirthDate.setText(Helper.convertDateFromBackendFormat(profile.getDob()));

            // The cached flat city list must be in place before setProvinceAndCity, which searches
            // it for the profile's city and falls back to getCity when it is empty.
            arrayProvinceCity = JsonCache.getMasterCity(mContext);
            setProvinceAndCity(profile.getCityId());

            // Placeholder entry at index 0, shown as "-"; it maps to a null selection in the
            // spinner listener.
            Specialization specDef = new Specialization();
            specDef.setId("");
            specDef.setName("-");
            specDef.setIsActived("");
            specializationList.add(specDef);
            String selectedSpecializationId = profile.getSpesializationId();
            int selectedSpecializationIndex = -1;
            List<Specialization> masterSpesialization = JsonCache.getMasterSpecialization(mContext);
            // Copies the cached master list after the placeholder and records the master index of
            // the profile's specialization. If several ids match, case-insensitively, the last
            // match wins.
            for (int i = 0; i < masterSpesialization.size(); i++) {
                Specialization spec = masterSpesialization.get(i);
                specializationList.add(spec);
                if (spec.getId().equalsIgnoreCase(selectedSpecializationId)) {
                    selectedSpecializationIndex = i;
                }
            }
            System.out.println("selectedSpecializationIndex >>> " + selectedSpecializationIndex);

            adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
            adapterSelectAllSpecialization2.notifyDataSetChanged();
            selectSpecialization.setAdapter(adapterSelectAllSpecialization2);
            //set selected specialization
            if (selectedSpecializationIndex != -1) {
                // The master index is shifted by one for the placeholder. For example, for master
                // [A, B, C] with the profile on B, i is 1 and the spinner position is 2.
                selectSpecialization.setSelection(selectedSpecializationIndex + 1);
                selectedSpecialization = specializationList.get(selectedSpecializationIndex + 1);
            }

            // With an empty cache the spinner would hold only the placeholder, so the list is
            // fetched from the backend; getSpecialization clears the list and rebuilds it with its
            // own placeholder.
            if (masterSpesialization.size() == 0) {
                getSpecialization();
            }

            inputDomisili.setText(profile.getAddress());

            if (profile.getPhone() != null) {
                inputPhone.setText(profile.getPhone());
            }
        }
    }

    /**
     * Opens the image picker library for one image with folder browsing; the result arrives in
     * onActivityResult.
     */
    private void getProfileImage() {
        ImagePicker.create(this) // Activity or Fragment
                .single() // single mode
                .limit(1)
                .folderMode(true)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only results meant for the image picker are handled, and any exception while
            // decoding or uploading is caught and only printed.
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // Get a single image
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image != null) {
                    // Two-pass decode: the first pass reads only the dimensions, then
                    // calculateInSampleSize picks a subsampling factor for the size limits and the
                    // second pass decodes the reduced preview bitmap.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.getPath(), options);
                    options.inSampleSize = Helper.calculateInSampleSize(options, Constanta.MAXIMUM_IMAGE_PROFILE_WIDTH, Constanta.MAXIMUM_IMAGE_PROFILE_HEIGHT);
                    options.inJustDecodeBounds = false;
                    Bitmap myBitmap = BitmapFactory.decodeFile(image.getPath(), options);
                    imageProfile.setImageBitmap(myBitmap);

                    // The upload starts right after picking, so the photo reaches the backend even
                    // if the profile is never saved.
                    uploadImage(myBitmap, image.getPath(), image.getName());
                }
            }
        } catch (Exception e) {
            System.out.println("onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Uploads the picked photo as a multipart request and marks it uploaded on success. The bitmap
     * parameter is not used: the bytes are read again from the processed file.
     */
    private void uploadImage(final Bitmap bitmap, String path, String name) {
        // Non-cancelable, so the user cannot act on the form while the upload runs; each path
        // below dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        try {
            progressDialog.show();

            File file = new File(path);
            // May return a new, resized file in the app's photos folder, or the original when the
            // image is at most 600 pixels wide.
            file = processImage(file);

            byte[] byteArray = Helper.generateImageByte(getBitmapFromLocation(file.getPath()), file.getPath(), Helper.getImageFormat(file.getName()));
            // The same generated name prefixed with "pro" goes into both the file part and the
            // separate text part.
            String fileName = "pro" + Helper.generateFileName(file.getName());
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image_file", fileName, RequestBody.create(MediaType.parse("image/*"), byteArray));
            RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), fileName);

            mApiService = APIUtilities.getAPIServiceMain();
            // The upload header is built from the session token; the call runs asynchronously and
            // reports back through the callback.
            mApiService.professionalUpdateImage(APIUtilities.generateHeaderForUploadFileOrImage(SessionManager.getTokenValue(mContext)), filePart, filename).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Only an HTTP 200 counts as success. The profile is then fetched again to
                    // refresh the cached image name, without leaving the screen.
                    if (response.isSuccessful() && response.code() == 200) {
                        System.out.println("success uploading image >>>");
                        imageUploaded = true;
                        getProfile(true, false);
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                        // A rejected upload clears the preview so the form no longer shows a photo
                        // the backend lacks; imageUploaded keeps its earlier value.
                        imageProfile.setImageBitmap(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the preview stays and imageUploaded keeps its earlier
                    // value; only a message is shown.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception here, such as a picture that cannot be decoded, closes the loading
            // dialog and is reported.
            System.out.println("Exception x:" + ex);
            // The dialog was shown before the try block's work began, so it is dismissed here as
            // well.
            progressDialog.dismiss();
            Toast.makeText(mContext, getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a message for the first problem only: first
     * name, city, birth date, address, photo, then specialization. Last name and phone are never
     * required.
     */
    private void validateInput() {
        String firstName = inputFirstName.getText().toString().trim();
        if (firstName.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_name), Toast.LENGTH_SHORT).show();
        } else if (selectedCity == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_city), Toast.LENGTH_SHORT).show();
        } else if (inputBirthDate.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_birthdate), Toast.LENGTH_SHORT).show();
        } else if (inputDomisili.getText().toString().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_domicile), Toast.LENGTH_SHORT).show();
        } else if (!imageUploaded) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_photo), Toast.LENGTH_SHORT).show();
        } else if (selectedSpecialization == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_specialization), Toast.LENGTH_SHORT).show();
        } else if (firstName.length() > 0 &&
                selectedGender.length() > 0 &&
                selectedCity != null &&
                selectedSpecialization != null &&
                inputBirthDate.getText().toString().trim().length() > 0 &&
                inputDomisili.getText().toString().length() > 0 &&
                imageUploaded) {
            updateProfile();
        } else {
            if (mContext != null) {
                Toast.makeText(mContext, getString(R.string.label_info_mandatory), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gathers the form into the parameter map for the profile update and submits it; on success
     * the cached profile is refreshed and the screen closes.
     */
    private void updateProfile() {
        // Each part is trimmed and then joined with one space. For example, first "Ana" with an
        // empty last name gives "Ana ", which loadProfile later splits back into first "Ana" and
        // last "".
        String fullname = inputFirstName.getText().toString().trim() + " " + inputLastName.getText().toString().trim();
        // The gender code is the spinner position: 1 or 2 for a chosen gender, 0 for the header
        // item.
        String gender = "" + spnGender.getSelectedItemPosition();
        String birthDate = Helper.convertDateToBackendFormat(inputBirthDate.getText().toString().trim());
        String address = inputDomisili.getText().toString().trim();
        String cityId = "";
        if (selectedCity != null) {
            cityId = selectedCity.getCityId();
        }
        // Office address, office city and email are sent empty, and noStr fills two parameter
        // slots with empty strings.
        String addressOffice = "";
        String cityIdOffice = "";
        String email = "";
        String noStr = "";
        String spesId = "";
        if (selectedSpecialization != null) {
            spesId = selectedSpecialization.getId();
        }
        String phone = inputPhone.getText().toString().trim();

        Map<String, String> params = APIUtilities.createEditProfessionalProfile(
                fullname,
                gender,
                birthDate,
                address,
                cityId,
                addressOffice,
                cityIdOffice,
                email,
                noStr,
                noStr,
                spesId,
                phone);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The HTTP status and the body's own code must both be "200". A body code other
                // than "200" is shown to the user with its message.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Fetches the fresh profile with a loading dialog and closes the screen
                        // once it is cached.
                        getProfile(true, true);
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the profile from the backend and stores it in JsonCache. showLoading decides whether
     * the dialog appears, and goToNextPage closes the screen after a successful fetch.
     */
    private void getProfile(final boolean showLoading, final boolean goToNextPage) {
        // The dialog is always created but shown only on request; the isShowing checks keep the
        // dismiss calls harmless when it was never shown.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        if (showLoading) {
            progressDialog.show();
        }

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Only a body code of "200" updates the cache. Any other code is ignored,
                        // so the screen stays open with no message.
                        JsonCache.setProfessionalProfile(mContext, response.body().getData()); //save data
                        if (goToNextPage) {
                            showNextScreen();
                        }
                    }
                } else if (mContext != null) {
                    // an unsuccessful response carries no parsed body
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches all cities, builds one entry per province, fills the province spinner and caches
     * both the province list and the full city list.
     */
    private void getCity() {
        provinceList.clear();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCityList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Keeps the first city met for each province id as that province's entry.
                        // For example, cities (P1, X), (P1, Y), (P2, Z) give two entries: X for P1
                        // and Z for P2.
                        for (City city : response.body().getData()) {
                            if (provinceList.size() == 0) {
                                provinceList.add(city);
                            } else {
                                boolean isNew = true;
                                for (int i = 0; i < provinceList.size(); i++) {
                                    City province = provinceList.get(i);
                                    if (city.getProvincyId().equalsIgnoreCase(province.getProvincyId())) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    provinceList.add(city);
                                }
                            }
                        }
                        // Sorts the entries by province name; the placeholder is added afterwards
                        // so it stays at position 0.
                        Collections.sort(provinceList, new Comparator<City>() {
                            public int compare(City v1, City v2) {
                                return v1.getProvinceName().compareTo(v2.getProvinceName());
                            }
                        });

                        // The sorted list without the placeholder is copied aside; this copy is
                        // what gets cached as the master province list.
                        List<City> tmpListProvince = new ArrayList<>();
                        for (int i = 0; i < provinceList.size(); i++) {
                            City city = provinceList.get(i);
                            tmpListProvince.add(city);
                        }

                        provinceList.clear();
                        City defaultCity = new City();
                        defaultCity.setProvincyId("");
                        defaultCity.setProvinceName(getResources().getString(R.string.label_province_chooser));
                        provinceList.add(defaultCity);
                        for (int i = 0; i < tmpListProvince.size(); i++) {
                            City city = tmpListProvince.get(i);
                            provinceList.add(city);
                        }

                        adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
                        adapterSelectAllProvince.notifyDataSetChanged();
                        selectProvince.setAdapter(adapterSelectAllProvince);

                        if (response.body().getData() != null) {
                            DataCity dataProvince = new DataCity();
                            dataProvince.setData(tmpListProvince);
                            JsonCache.setMasterProvince(mContext, dataProvince); //save data
                            JsonCache.setMasterCity(mContext, response.body()); //save data

                            // With the flat list and the province cache now filled,
                            // setProvinceAndCity takes its cached branch and selects the profile's
                            // province.
                            arrayProvinceCity = response.body().getData();
                            // This reads the cached profile directly, so it expects a profile to
                            // be cached, as on the loadProfile path.
                            String cityId = JsonCache.getProfessionalProfile(mContext).getCityId();
                            setProvinceAndCity(cityId);
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataCity> call, Throwable t) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Finds the province of the given city in the flat list and fills the province spinner from
     * the cached provinces, selecting that province. If either cache is empty it calls getCity,
     * which fills both caches and calls back here.
     */
    private void setProvinceAndCity(String cityId) {
        if (arrayProvinceCity.size() != 0) {
            String provinceId = "";
            // Stops at the first city with a matching id. If none matches, provinceId stays empty
            // and no province is selected.
            for (int i = 0; i < arrayProvinceCity.size(); i++) {
                City city = arrayProvinceCity.get(i);
                if (city.getCityId().equalsIgnoreCase(cityId)) {
                    provinceId = city.getProvincyId();
                    break;
                }
            }

            List<City> masterProvince = JsonCache.getMasterProvince(mContext);
            // Provinces are not derived from the flat list here; they come only from their own
            // cache, which getCity fills.
            if (masterProvince.size() == 0) {
                getCity();
            } else {
                provinceList.clear();
                City defaultCity = new City();
                defaultCity.setProvincyId("");
                defaultCity.setProvinceName(getResources().getString(R.string.label_province_chooser));
                provinceList.add(defaultCity);
                int selectedProvinceIdx = -1;
                for (int i = 0; i < masterProvince.size(); i++) {
                    City city = masterProvince.get(i);
                    provinceList.add(city);
                    if (city.getProvincyId().equalsIgnoreCase(provinceId)) {
                        // The placeholder shifts indexes by one. For example, a match at master
                        // index 3 is spinner position 4.
                        selectedProvinceIdx = i + 1;
                    }
                }

                adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
                adapterSelectAllProvince.notifyDataSetChanged();
                selectProvince.setAdapter(adapterSelectAllProvince);

                if (selectedProvinceIdx != -1) {
                    // The province listener reacts to this selection and calls setCityByProvince,
                    // which fills the cities and selects the profile's city.
                    selectProvince.setSelection(selectedProvinceIdx);
                    selectedProvince = provinceList.get(selectedProvinceIdx);
                }
            }
        } else {
            getCity();
        }
    }

    /**
     * Rebuilds the city spinner with the placeholder plus every city of the given province, then
     * selects the cached profile's city when it is among them. Any former city choice is cleared
     * first.
     */
    private void setCityByProvince(String provinceId) {
        selectedCity = null;
        cityList.clear();
        City defaultCity = new City();
        defaultCity.setCityId("");
        defaultCity.setCityName(getResources().getString(R.string.label_city_chooser));
        cityList.add(defaultCity);
        // Walks the whole flat list and keeps the cities whose province id matches
        // case-insensitively, in the cached order.
        for (int i = 0; i < arrayProvinceCity.size(); i++) {
            City city = arrayProvinceCity.get(i);
            if (city.getProvincyId().equalsIgnoreCase(provinceId)) {
                cityList.add(city);
            }
        }
        adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
        adapterSelectAllCity.notifyDataSetChanged();
        selectCity.setAdapter(adapterSelectAllCity);

        UserProfile profile = JsonCache.getProfessionalProfile(mContext);
        if (profile != null && profile.getCityId() != null) {
            int selectedIdx = -1;
            for (int i = 0; i < cityList.size(); i++) {
                // The search includes the placeholder at index 0, whose id is "", so a profile
                // with an empty city id selects the placeholder.
                if (cityList.get(i).getCityId().equalsIgnoreCase(profile.getCityId())) {
                    selectedIdx = i;
                    break;
                }
            }

            if (selectedIdx != -1) {
                selectCity.setSelection(selectedIdx);
                // Setting selectedCity here as well keeps validation correct before the spinner's
                // listener runs.
                selectedCity = cityList.get(selectedIdx);
            }
        }
    }

    /**
     * Fetches the specialization list from the backend into the spinner and caches it. It is
     * called only when the cached list is empty.
     */
    private void getSpecialization() {
        // The list is rebuilt with a placeholder at index 0 so spinner positions keep matching
        // list indexes.
        specializationList.clear();
        Specialization specDef = new Specialization();
        specDef.setId("");
        specDef.setName(getResources().getString(R.string.label_specialization_chooser));
        specializationList.add(specDef);

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getSpecializationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataSpecialization>() {
            @Override
            public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // The fetched items are added after the placeholder. Unlike loadProfile,
                        // this path does not select the profile's specialization.
                        for (Specialization spec : response.body().getData()) {
                            specializationList.add(spec);
                        }

                        adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
                        adapterSelectAllSpecialization2.notifyDataSetChanged();
                        selectSpecialization.setAdapter(adapterSelectAllSpecialization2);

                        if (response.body().getData() != null) {
                            JsonCache.setMasterSpecialization(mContext, response.body()); //save data
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataSpecialization> call, Throwable t) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showNextScreen() {
        finish();
    }

    /**
     * Returns a copy resized to 600 pixels wide when the image is wider, the original file when it
     * is not, and null when it cannot be decoded.
     */
    File processImage(File file) {
        // The extension is everything from the last dot. For example, "/pics/a.photo.jpg" gives
        // ".jpg", which decides the output format when saving.
        String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
        Bitmap bitmap = getBitmapFromLocation(file.getPath());
        if (bitmap == null) {
            return null;
        }
        if (isNeedResizing(bitmap))
            return saveBitmapToFileAndReturnLocation(resizeBitmap(bitmap), extension);
        else {
            return file;
        }
    }

    /**
     * Only the width is checked, so a very tall but narrow image is never resized.
     */
    boolean isNeedResizing(Bitmap bitmap) {
        int maxImageWidth = 600;
        return bitmap.getWidth() > maxImageWidth;
    }

    /**
     * Decodes the file at full size. A missing file, or data BitmapFactory cannot decode, gives
     * null.
     */
    Bitmap getBitmapFromLocation(String finalPath) {
        File file = new File(finalPath);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Scales to width 600 and keeps the aspect ratio with integer division. For example, 1200x900
     * becomes 600x450 and 1000x333 becomes 600x199.
     */
    Bitmap resizeBitmap(Bitmap bitmapToResize) {
        int maxImageWidth = 600;
        int newWidth = maxImageWidth;
        int newHeight = (maxImageWidth * bitmapToResize.getHeight()) / bitmapToResize.getWidth();
        return Bitmap.createScaledBitmap(bitmapToResize, newWidth, newHeight, true);
    }

    File saveBitmapToFileAndReturnLocation(Bitmap bitmap, String extension) {
        // Writes into the app-specific external "photos" folder. The current time in milliseconds
        // keeps the name different on each call.
        File myDir = getExternalFilesDir("photos");
        String fname = "IMG" + System.currentTimeMillis() + extension;
        File file = new File(myDir + "/" + fname);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // extension includes the leading dot
            if (extension.equalsIgnoreCase(".png")) {
                // PNG is lossless, so the quality of 80 has no effect there; every other extension
                // is written as JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException while creating or writing the file; callers then get
        // null instead of a file.
        return null;
    }
}
