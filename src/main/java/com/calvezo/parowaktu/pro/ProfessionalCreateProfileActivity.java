/*
 * Collects a professional's first profile (name, gender, province and city, birth date, domicile,
 * position, specialization and photo), sends it to the server and then opens the professional main
 * menu. Loading starts only when the user taps OK on the dialog shown at the end of onCreate:
 * getCity fetches every city, builds the province spinner from the distinct provinces, then always
 * hands off to getSpecialization. Choosing a province rebuilds the city spinner from the stored
 * full city list. Picking a photo shows a downscaled preview and uploads it at once. Only a
 * successful upload sets the flag that validateInput requires before updateProfile submits the
 * form.
 */
package com.calvezo.parowaktu.pro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity4;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity5;
import com.calvezo.parowaktu.adapter.AdapterSelectAllSpecialization;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.common.CommonResponse;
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

/**
 * Each of the province, city and specialization spinners is backed by a list whose index 0 holds a
 * placeholder item, so a spinner position can be used directly as an index into its list, and
 * position 0 always means nothing is chosen.
 */
public class ProfessionalCreateProfileActivity extends AppCompatActivity {


    /**
     * The null checks on this field before each Toast compare against the activity itself, which
     * is assigned when the activity is constructed.
     */
    private Context mContext = this;
    private ImageView backButton, imageProfile;
    private Button nextButton;
    private Spinner selectGender, selectProvince, selectCity, selectSpecialization;
    private AdapterSelectAllCity4 adapterSelectAllCity;
    private AdapterSelectAllCity5 adapterSelectAllProvince;
    private AdapterSelectAllSpecialization adapterSelectAllSpecialization;
    private EditText inputFirstName, inputLastName, inputDomicile, inputBirthDate, inputPosition;
    /**
     * Set only by the gender spinner's listener: an empty string while the placeholder at position
     * 0 is shown, otherwise the text of the chosen item. validateInput reads its length.
     */
    private CharSequence selectedGender;
    /**
     * Reassigned from APIUtilities.getAPIServiceMain before every request instead of being created
     * once.
     */
    private BaseAPIServices mApiService;

    /**
     * Today's date, read once in onCreate, used as the date the birth date picker opens on.
     */
    private Calendar calendarStart;
    private int dateStart;
    private int monthStart;
    private int yearStart;

    /**
     * The full city list from the last successful getCity response. setCityByProvince filters it,
     * so until that response arrives, choosing a province yields a city spinner holding only its
     * placeholder.
     */
    private List<City> arrayProvinceCity = new ArrayList<>();
    /**
     * One City per distinct province id, sorted by province name, with a placeholder at index 0 so
     * spinner positions match list indexes.
     */
    private List<City> provinceList = new ArrayList<>();
    /**
     * Null while the province placeholder is selected.
     */
    private City selectedProvince = null;
    /**
     * The city placeholder followed by the cities of the selected province; rebuilt on every
     * province change.
     */
    private List<City> cityList = new ArrayList<>();
    private City selectedCity = null;
    /**
     * The specialization placeholder followed by the cached specializations.
     */
    private List<Specialization> specializationList = new ArrayList<>();
    private Specialization selectedSpecialization = null;

    /**
     * Becomes true once an image upload returns HTTP 200; validateInput refuses to submit until
     * then.
     */
    private boolean imageUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_create_profile);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialogConfirmation();
            }
        });

        nextButton = (Button) findViewById(R.id.nextStep);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
        nextButton.setEnabled(true);

        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker; the chosen image comes back through onActivityResult.
                getProfileImage();
            }
        });

        inputFirstName = (EditText) findViewById(R.id.inputFirstName);
        inputFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        inputLastName = (EditText) findViewById(R.id.inputLastName);
        inputDomicile = (EditText) findViewById(R.id.inputDomisili);

        selectGender = (Spinner) findViewById(R.id.spnGender);
        // The entries come from the gender_chooser array resource. Position 0 is treated as a
        // placeholder, and updateProfile sends the selected position as the gender value, so this
        // array's order defines the codes sent.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.gender_chooser, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectGender.setAdapter(adapter);
        selectGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // An empty string makes validateInput's length check reject the placeholder.
                if (parent.getSelectedItemPosition() == 0) {
                    selectedGender = "";
                } else {
                    selectedGender = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectProvince = (Spinner) findViewById(R.id.spnProvince);
        selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning to the placeholder clears both selections and rebuilds the city
                // spinner with only its placeholder, so a city from the previous province cannot
                // stay selected.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedProvince = null;
                    selectedCity = null;
                    cityList.clear();
                    City chooseCity = new City();
                    chooseCity.setCityId("");
                    chooseCity.setCityName(getResources().getString(R.string.label_city_chooser));
                    cityList.add(chooseCity);

                    adapterSelectAllCity = new AdapterSelectAllCity4(mContext, cityList);
                    adapterSelectAllCity.notifyDataSetChanged();
                    selectCity.setAdapter(adapterSelectAllCity);
                } else {
                    // Index i matches provinceList because the province adapter is built from that
                    // same list, placeholder included.
                    selectedProvince = provinceList.get(i);
                    // Rebuilding the city adapter resets the city spinner, and setCityByProvince
                    // also nulls selectedCity.
                    setCityByProvince(selectedProvince.getProvincyId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectCity = (Spinner) findViewById(R.id.spnCity);
        selectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder added by setCityByProvince or by the province reset
                // above.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedCity = null;
                } else {
                    selectedCity = cityList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectSpecialization = (Spinner) findViewById(R.id.spnSpecialization);
        selectSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder added first by getSpecialization.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedSpecialization = null;
                } else {
                    selectedSpecialization = specializationList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The picker opens on today's date, but the maximum set below caps what can actually be
        // chosen.
        calendarStart = Calendar.getInstance();
        dateStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        monthStart = calendarStart.get(Calendar.MONTH);
        yearStart = calendarStart.get(Calendar.YEAR);

        // The latest selectable birth date: the current year minus Constanta.MINIMUM_AGE, with
        // month and day from Helper.monthNow and Helper.dayNow, passed to Calendar.set exactly as
        // those helpers return them.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Integer.parseInt(Helper.yearNow()) - Constanta.MINIMUM_AGE
                , Integer.parseInt(Helper.monthNow())
                , Integer.parseInt(Helper.dayNow())
        );

        final long maximumMillis = maxDate.getTimeInMillis();
        inputBirthDate = (EditText) findViewById(R.id.inputBirthDate);
        // Not focusable, so a tap opens the date picker instead of the keyboard, and the field can
        // only be filled from the picker.
        inputBirthDate.setFocusable(false);
        inputBirthDate.setClickable(true);
        inputBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(ProfessionalCreateProfileActivity.this, R.style.DatePickerBirthday, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int nYear, int nMonth, int nDay) {
                        Calendar c = Calendar.getInstance();
                        // Calendar months are zero-based, the same as the month DatePicker
                        // reports, so the values pass through unchanged.
                        c.set(nYear, nMonth, nDay);

                        // The date is formatted to yyyy-MM-dd, parsed back, and shown as
                        // dd-MMM-yyyy. For example, year 2000, month 0, day 5 becomes "2000-01-05"
                        // and then "05-Jan-2000"; the month abbreviation follows the default
                        // locale. updateProfile later converts this display text with
                        // Helper.convertDateToBackendFormat.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String formatted = format.format(c.getTime());

                        try {
                            Date date = format.parse(formatted);
                            String formattedDate = displayFormat.format(date);
                            inputBirthDate.setText(formattedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, yearStart, monthStart, dateStart);
                // Spinner mode without the calendar grid.
                dpd.getDatePicker().setSpinnersShown(true);
                dpd.getDatePicker().setCalendarViewShown(false);
                dpd.getDatePicker().setMaxDate(maximumMillis);
                dpd.show();
            }
        });

        inputDomicile = (EditText) findViewById(R.id.inputDomisili);
        inputPosition = (EditText) findViewById(R.id.inputPosition);

        // Runs on every onCreate, so every creation of this activity shows the dialog again and
        // reloads the lists after OK.
        showRegistrationSuccessConfirmation();
    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way to reach getCity. Until it
     * is tapped, the province and specialization spinners have no adapters.
     */
    private void showRegistrationSuccessConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_professional_registration_success)).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        getCity();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

        // AlertDialog creates its buttons during show(), so the button is styled after show().
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);
    }

    /**
     * Requests the city list, derives the province spinner from it, caches provinces and cities in
     * JsonCache, and then always calls getSpecialization, whether the request succeeded, was
     * rejected or failed.
     */
    private void getCity() {
        // Cleared before the request so a repeated call does not mix old provinces with new ones.
        provinceList.clear();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCityList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                // Success needs both HTTP 200 and a body code equal to "200", compared ignoring
                // case. Other body codes show the server message and code.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // find & add province
                        for (City city : response.body().getData()) {
                            if (provinceList.size() == 0) {
                                provinceList.add(city);
                            } else {
                                boolean gonnaAdd = true;
                                for (int m = 0; m < provinceList.size(); m++) {
                                    if (city.getProvincyId().equalsIgnoreCase(provinceList.get(m).getProvincyId())) {
                                        gonnaAdd = false;
                                        break;
                                    }
                                }
                                if (gonnaAdd) {
                                    provinceList.add(city);
                                }
                            }
                        }

                        // sort list
                        Collections.sort(provinceList, new Comparator<City>() {
                            @Override
                            public int compare(City s1, City s2) {
                                return s1.getProvinceName().compareTo(s2.getProvinceName());
                            }
                        });

                        // Copies the sorted provinces aside, then refills provinceList with the
                        // placeholder first and the sorted provinces after it, keeping spinner
                        // positions aligned with list indexes.
                        List<City> sortedProvinces = new ArrayList<>();
                        for (int n = 0; n < provinceList.size(); n++) {
                            sortedProvinces.add(provinceList.get(n));
                        }
                        provinceList.clear();

                        City chooseProvince = new City();
                        chooseProvince.setProvincyId("");
                        chooseProvince.setProvinceName(getResources().getString(R.string.label_province_chooser));
                        provinceList.add(chooseProvince);

                        for (int sp = 0; sp < sortedProvinces.size(); sp++) {
                            provinceList.add(sortedProvinces.get(sp));
                        }
                        // A new adapter is built on each call and replaces the spinner's previous
                        // one.
                        adapterSelectAllProvince = new AdapterSelectAllCity5(mContext, provinceList);
                        adapterSelectAllProvince.notifyDataSetChanged();
                        selectProvince.setAdapter(adapterSelectAllProvince);

                        // The cached province list is sortedProvinces, so it excludes the
                        // placeholder. arrayProvinceCity keeps the unfiltered cities for
                        // setCityByProvince.
                        if (response.body().getData() != null) {
                            DataCity dataProvince = new DataCity();
                            dataProvince.setData(sortedProvinces);
                            JsonCache.setMasterProvince(mContext, dataProvince);

                            JsonCache.setMasterCity(mContext, response.body());
                            arrayProvinceCity = response.body().getData();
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
                // Called after every outcome of onResponse, and again from onFailure, so
                // specializations load even when the city request does not succeed.
                getSpecialization();
            }

            @Override
            public void onFailure(Call<DataCity> call, Throwable t) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                getSpecialization();
            }
        });
    }

    /**
     * Resets the city selection and builds the placeholder plus every city whose province id
     * equals provinceId, ignoring case. For example, with cities A (p1), B (p2), D (p1), passing
     * "p1" gives [placeholder, A, D].
     */
    private void setCityByProvince(String provinceId) {
        selectedCity = null;
        cityList.clear();
        City chooseCity = new City();
        chooseCity.setCityId("");
        chooseCity.setCityName(getResources().getString(R.string.label_city_chooser));

        cityList.add(chooseCity);

        for (int i = 0; i < arrayProvinceCity.size(); i++) {
            City city = arrayProvinceCity.get(i);
            if (city.getProvincyId().equalsIgnoreCase(provinceId)) {
                cityList.add(city);
            }
        }

        adapterSelectAllCity = new AdapterSelectAllCity4(mContext, cityList);
        adapterSelectAllCity.notifyDataSetChanged();
        selectCity.setAdapter(adapterSelectAllCity);
    }

    /**
     * Adds the placeholder before the request, so even when loading fails the list holds at least
     * that item. The spinner is filled from JsonCache.getMasterSpecialization right after the
     * response is stored there, so it shows the cache's contents rather than reading the response
     * body directly.
     */
    private void getSpecialization() {
        specializationList.clear();
        Specialization specializationChoose = new Specialization();
        specializationChoose.setId("");
        specializationChoose.setName(getResources().getString(R.string.label_specialization_chooser));
        specializationList.add(specializationChoose);

        // Non-cancelable loading dialog. Each branch of both callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getSpecializationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataSpecialization>() {
            @Override
            public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    // As in getCity, this needs HTTP 200 and a body code of "200". A null data
                    // list leaves the spinner without a new adapter.
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body().getData() != null) {
                            JsonCache.setMasterSpecialization(mContext, response.body());
                            for (Specialization data : JsonCache.getMasterSpecialization(mContext)) {
                                specializationList.add(data);
                            }

                            adapterSelectAllSpecialization = new AdapterSelectAllSpecialization(mContext, specializationList);
                            adapterSelectAllSpecialization.notifyDataSetChanged();
                            selectSpecialization.setAdapter(adapterSelectAllSpecialization);
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataSpecialization> call, Throwable t) {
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
     * Checks run in a fixed order, and only the first failing field gets a Toast. The name check
     * passes if either part is non-empty, so "" and "Ana" join to " Ana", which trims to length 3.
     * Domicile and position are not trimmed here, so only an empty field fails their checks, while
     * updateProfile sends them trimmed.
     */
    private void validateInput() {
        String txtFirstName = inputFirstName.getText().toString().trim();
        String txtLastName = inputLastName.getText().toString().trim();
        if ((txtFirstName + " " + txtLastName).trim().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_name), Toast.LENGTH_SHORT).show();
        } else if (selectedGender.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_gender), Toast.LENGTH_SHORT).show();
        } else if (selectedCity == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_city), Toast.LENGTH_SHORT).show();
        } else if (inputBirthDate.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_birthdate), Toast.LENGTH_SHORT).show();
        } else if (inputDomicile.getText().toString().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_domicile), Toast.LENGTH_SHORT).show();
        } else if (inputPosition.getText().toString().length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_position), Toast.LENGTH_SHORT).show();
        } else if (!imageUploaded) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_photo), Toast.LENGTH_SHORT).show();
        } else if (selectedSpecialization == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_personal_specialization), Toast.LENGTH_SHORT).show();
        } else {
            // Repeats the checks before submitting.
            if (((txtFirstName + " " + txtLastName).trim().length() > 0)
                    && (selectedGender.length() > 0)
                    && (selectedCity != null)
                    && (inputBirthDate.getText().toString().trim().length() > 0)
                    && (inputDomicile.getText().toString().length() > 0)
                    && (inputPosition.getText().toString().length() > 0)
                    && (imageUploaded)
                    ) {
                // Reached only after every check in the chain above has passed, so selectedCity
                // and selectedSpecialization are non-null when updateProfile reads them.
                updateProfile();
            }
        }
    }

    /**
     * Limits the picker to a single image, browsed by folder. ImagePicker.shouldHandle later
     * recognises the result in onActivityResult.
     */
    private void getProfileImage( ) {
        ImagePicker.create(this).single().limit(1).folderMode(true).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                Image image = ImagePicker.getFirstImageOrNull(data);
                if(image!=null){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.getPath(), options);
                    options.inSampleSize = Helper.calculateInSampleSize(options
                            ,  Constanta.MAXIMUM_IMAGE_PROFILE_WIDTH
                            ,  Constanta.MAXIMUM_IMAGE_PROFILE_HEIGHT);
                    options.inJustDecodeBounds = false;

                    Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);

                    imageProfile.setImageBitmap(bitmap);
                    uploadImage(bitmap, image.getPath(), image.getName());
                }
            }
        }catch(Exception e){
            System.out.println("onActivityResult : "+e.getMessage());
        }
    }

    /**
     * Sends the name as first and last name joined by one space, the gender as the spinner
     * position in text form (position 2 becomes "2"), the birth date converted to the backend
     * format, and the selected city and specialization ids. The empty strings fill parameters of
     * APIUtilities.createEditProfessionalProfile that this screen does not collect.
     */
    private void updateProfile() {
        Map<String, String> mapUpdateProfile = APIUtilities.createEditProfessionalProfile(inputFirstName.getText().toString().trim() + " " + inputLastName.getText().toString().trim(),
                "" + selectGender.getSelectedItemPosition(),
                Helper.convertDateToBackendFormat(inputBirthDate.getText().toString().trim()),
                inputDomicile.getText().toString().trim(),
                selectedCity.getCityId(),
                inputPosition.getText().toString().trim(),
                "",
                "",
                "",
                "",
                selectedSpecialization.getId(),
                "");

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), mapUpdateProfile).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The dialog is dismissed before any result handling, in both callbacks.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only HTTP 200 with body code "200" moves on to the main menu. Any other response
                // leaves the user here with a Toast.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        showNextScreen();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // Shows the raw response's "message" header, or "-" when that header is
                        // absent.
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
     * Reduces the image if it is wider than 600 px, converts it to bytes with
     * Helper.generateImageByte, and posts it as multipart part "image_file" along with a text part
     * holding the same file name. An exception before the request is queued, such as a
     * NullPointerException when processImage returns null, goes to the catch block, which
     * dismisses the dialog and shows a generic error.
     */
    private void uploadImage(final Bitmap bitmap, final String path, final String fileName) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        try {
            progressDialog.show();

            RequestBody imgFile;
            String imgFileName;

            File gambar = new File(path);
            // Returns the original file when no resizing is needed, otherwise a new scaled copy,
            // or null when the file cannot be decoded.
            gambar = processImage(gambar);

            byte[] image = Helper.generateImageByte(getBitmapFromLocation(gambar.getPath()), gambar.getPath(), Helper.getImageFormat(gambar.getName()));
            imgFile = RequestBody.create(MediaType.parse("image/*"), image);
            imgFileName = Helper.generateFileName(gambar.getName());
            // The server file name is "pro" prefixed to Helper.generateFileName's result; if that
            // helper returned "x.jpg", the part would be named "prox.jpg".
            String partFileName = "pro" + imgFileName;

            MultipartBody.Part img = MultipartBody.Part.createFormData("image_file", partFileName, imgFile);
            RequestBody fileNameBody = RequestBody.create(MediaType.parse("text/plain"), partFileName);

            mApiService = APIUtilities.getAPIServiceMain();
            mApiService.professionalUpdateImage(APIUtilities.generateHeaderForUploadFileOrImage(SessionManager.getTokenValue(mContext)), img, fileNameBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        System.out.println("success uploading image >>>");
                        // Only this branch sets the flag that validateInput requires.
                        imageUploaded = true;
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                        // A rejected upload clears the preview but leaves imageUploaded unchanged.
                        imageProfile.setImageBitmap(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure keeps the preview and leaves the flag unchanged.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception cx) {
            System.out.println("Exception x:" + cx);
            progressDialog.dismiss();
            Toast.makeText(mContext, getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks profile creation as done in the session before navigating. CLEAR_TASK together with
     * NEW_TASK starts the main menu in a fresh task, so Back cannot return to this screen.
     */
    private void showNextScreen() {
        SessionManager.setCreateProfile(mContext);

        Intent mIntent = new Intent(mContext, ProfessionalMainMenuActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * Yes finishes the activity without saving anything. The dialog is non-cancelable, so only its
     * two buttons close it.
     */
    private void showBackDialogConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_back_create_company_profile)).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.BLACK);
    }


    /**
     * Returns the same file when its width is at most 600 px, null when it cannot be decoded, and
     * otherwise a 600 px-wide copy saved under the app's external "photos" directory with the
     * original extension. A path without a dot makes lastIndexOf return -1, and substring then
     * throws StringIndexOutOfBoundsException before any decoding.
     */
    File processImage(File file) {
        // The extension keeps its leading dot: "/a/b/pic.jpeg" gives ".jpeg", which
        // saveBitmapToFileAndReturnLocation uses to choose PNG or JPEG.
        String fileExtension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
        Bitmap imageBitmap = getBitmapFromLocation(file.getPath());

        if (imageBitmap == null) {
            return null;
        }

        if (!isNeedResizing(imageBitmap)) {
            return file;
        }

        imageBitmap = resizeBitmap(imageBitmap);
        return saveBitmapToFileAndReturnLocation(imageBitmap, fileExtension);
    }

    /**
     * Only the width is compared; a 500x4000 image is left unchanged.
     */
    boolean isNeedResizing(Bitmap bitmap) {
        return bitmap.getWidth() > 600;
    }

    /**
     * Returns null when the file does not exist, and also when BitmapFactory cannot decode it.
     */
    Bitmap getBitmapFromLocation(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return bitmap;
    }

    Bitmap resizeBitmap(Bitmap bitmap) {
        // Keeps the aspect ratio with integer arithmetic, multiplying before dividing: 1200x900
        // becomes 600x450, and 1000x333 gives 333*600/1000 = 199.8, truncated to 199.
        return Bitmap.createScaledBitmap(bitmap, 600, bitmap.getHeight() * 600 / bitmap.getWidth(), true);
    }

    /**
     * Writes to a file named "IMG", the current time in milliseconds, and the given extension.
     * ".png" (any case) is written as PNG, and every other extension as JPEG at quality 80. An
     * IOException is printed and the method returns null.
     */
    File saveBitmapToFileAndReturnLocation(Bitmap bitmap, String fileExtension) {
        long dateNow = System.currentTimeMillis();

        // The millisecond timestamp keeps file names distinct between saves, unless two saves
        // happen within the same millisecond.
        File f = new File(getExternalFilesDir("photos") + "/IMG" + dateNow + fileExtension);

        try {
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);

            // fileExtension includes the leading dot
            if (fileExtension.equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80 /*ignored for PNG*/, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            fos.close();
            return f;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
