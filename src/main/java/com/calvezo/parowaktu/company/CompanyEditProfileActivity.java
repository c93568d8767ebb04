/*
 * Lets a logged-in company edit its profile by filling the form from a locally cached profile and
 * saving it back through the API. The specialization, province and city spinners are built from
 * cached master lists, or from API calls that then refill the cache when those lists are empty.
 * The province choice drives the city list, and position 0 of each spinner is a placeholder that
 * sets its selected field to null. validateInput checks the selections and text fields before
 * updateProfile posts the form. A picked photo is shown downsampled, shrunk to 600 pixels wide
 * when wider, and uploaded on its own. A successful upload or update then refetches the profile
 * into the cache, and only the update closes the screen.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Holds the form state for the edit screen; the selected* fields carry the current spinner choices
 * and are the values validateInput checks and updateProfile sends.
 */
public class CompanyEditProfileActivity extends Activity {

    /**
     * Reassigned from APIUtilities.getAPIServiceMain() right before each request rather than
     * created once.
     */
    private BaseAPIServices mApiService;
    /**
     * The activity itself, used for toasts, adapters, cache reads and the session token lookup; it
     * is not reassigned anywhere here.
     */
    private Context mContext = this;

    private ImageView btnBack;
    private TextView btnSave;

    private ImageView imageProfile;
    private EditText inputCompanyName, inputAddress, inputPostalCode, inputPhone, inputWebsite, inputAbout;

    /**
     * Flat master list in which each City entry carries both a city and its province;
     * setProvinceAndCity searches it by city id and setCityByProvince filters it by province id.
     */
    private List<City> arrayProvinceCity = new ArrayList<>();
    private Spinner selectProvince;
    /**
     * Data behind the province spinner: index 0 is a placeholder with an empty province id, then
     * one entry per province, so spinner position i maps straight to provinceList.get(i).
     */
    private List<City> provinceList = new ArrayList<>();
    private AdapterSelectAllCity3 adapterSelectAllProvince;
    /**
     * Stays null while the placeholder is selected.
     */
    private City selectedProvince = null;

    private Spinner selectSpecialization;
    /**
     * Index 0 is a placeholder, followed by the master entries, so a spinner position equals a
     * list index.
     */
    private List<Specialization> specializationList = new ArrayList<>();
    private AdapterSelectAllSpecialization2 adapterSelectAllSpecialization2;
    private Specialization selectedSpecialization = null;

    private Spinner selectCity;
    /**
     * Placeholder plus only the cities of the currently selected province.
     */
    private List<City> cityList = new ArrayList<>();
    private AdapterSelectAllCity2 adapterSelectAllCity;
    private City selectedCity = null;

    /**
     * Becomes true when the cached profile already names an image or when an upload succeeds;
     * validateInput refuses to save while it is false.
     */
    private boolean imageUploaded = false;

    /**
     * Wires the buttons, photo and spinners, then loads the profile. The listeners are attached
     * before any adapter is set, so the selection events that follow setAdapter and setSelection
     * reach them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_edit_profile);

        btnBack = findViewById(R.id.btnBack);
        // Closes the screen without saving anything.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSave = findViewById(R.id.btnSave);
        // Saving goes through validation, which posts the form only when every check passes.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        imageProfile = findViewById(R.id.imageProfile);
        // Opens the image picker; its result arrives in onActivityResult.
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfileImage();
            }
        });

        //input edit text
        inputCompanyName = findViewById(R.id.inputCompanyName);

        //specialization
        selectSpecialization = findViewById(R.id.spnSpecialization);
        // Position 0 is the placeholder and means no specialization; any other position indexes
        // specializationList directly because the adapter is built from that same list.
        selectSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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

        //Province
        selectProvince = findViewById(R.id.spnProvince);
        selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the province placeholder clears both selections and gives the city
                // spinner a list holding only the city placeholder, so no city of an earlier
                // province stays selectable.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedProvince = null;
                    selectedCity = null;

                    //clear city list
                    cityList.clear();
                    City city = new City();
                    city.setCityId("");
                    city.setCityName(getResources().getString(R.string.label_city_chooser));
                    cityList.add(city);
                    // A fresh adapter is built and set each time instead of updating the existing
                    // one.
                    adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
                    adapterSelectAllCity.notifyDataSetChanged();
                    selectCity.setAdapter(adapterSelectAllCity);
                } else {
                    // A real province rebuilds the city spinner from arrayProvinceCity. For
                    // example, position 3 is the third province after the placeholder, and its id
                    // filters the cities.
                    selectedProvince = provinceList.get(i);
                    setCityByProvince(selectedProvince.getProvincyId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //city
        selectCity = findViewById(R.id.spnCity);
        selectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same placeholder rule as the other spinners: position 0 leaves no city chosen,
                // so validation will stop the save.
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

        inputAddress = findViewById(R.id.inputAddress);
        inputPostalCode = findViewById(R.id.inputPostalCode);
        inputPhone = findViewById(R.id.inputPhone);
        inputWebsite = findViewById(R.id.inputWebsite);
        inputAbout = findViewById(R.id.inputAbout);

        //load profile
        runOnUiThread(new Runnable() {
            public void run() {
                loadProfile();
            }
        });
    }

    /**
     * Fills the form from the cached company profile and does nothing when none is cached. The
     * specialization spinner comes from the cached master list or a fetch, and the province and
     * city spinners come through setProvinceAndCity.
     */
    private void loadProfile() {
        CompanyProfile profile = JsonCache.getCompanyProfile(mContext);
        if (profile != null) {
            if (profile.getName() != null) {
                inputCompanyName.setText(profile.getName());
            }

            //image
            if (!profile.getImage().equalsIgnoreCase("")) {
                Picasso.get()
                        .load(Constanta.BASE_PATH_IMAGE_COMPANY + profile.getImage())
                        .error(R.mipmap.icon_pro_account)
                        .into(imageProfile);
                imageUploaded = true;
            }

            //industry
            Specialization specialization = new Specialization();
            specialization.setId("");
            specialization.setName(getResources().getString(R.string.label_specialization_chooser));
            specializationList.add(specialization);
            String specializationId = profile.getSpesializationId();
            List<Specialization> tempSpecialization = JsonCache.getMasterSpecialization(mContext);
            if (tempSpecialization.size() > 0) {
                int position = -1;
                for (int x = 0; x < tempSpecialization.size(); x++) {
                    Specialization item = tempSpecialization.get(x);
                    specializationList.add(item);
                    if (item.getId().equalsIgnoreCase(specializationId)) {
                        // Offset by one for the placeholder; for example, a match at cached index
                        // 2 gives position 3. The loop does not break, so the last
                        // case-insensitive match wins if an id repeats.
                        position = x + 1;
                    }
                }
                adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
                adapterSelectAllSpecialization2.notifyDataSetChanged();
                selectSpecialization.setAdapter(adapterSelectAllSpecialization2);

                // Position stays -1 when the profile's id is not in the list; the spinner then
                // rests on the placeholder and selectedSpecialization stays null until the user
                // picks one.
                if (position != -1) {
                    selectSpecialization.setSelection(position);
                    // The field is set here as well as through setSelection, so it holds the value
                    // without relying on the listener callback.
                    selectedSpecialization = specializationList.get(position);
                }
            } else {
                // The cache is empty, so the list is fetched. getSpecialization clears
                // specializationList first, so the placeholder added above is not doubled, and the
                // fetched list starts at the placeholder.
                getSpecialization();
            }

            //get master cities
            arrayProvinceCity = JsonCache.getMasterCity(mContext);

            //find position of province and city
            setProvinceAndCity(profile.getCityId());

            //address
            inputAddress.setText(profile.getAddress());

            //Postal code
            inputPostalCode.setText(profile.getPostalCode());

            //phone
            inputPhone.setText(profile.getPhone());

            //website
            inputWebsite.setText(profile.getSite());

            //about
            inputAbout.setText(profile.getAbout());
        }
    }

    private void getProfileImage() {
        // Asks for one image in folder mode; the picker reports back through onActivityResult.
        ImagePicker.create(this)
                .single()
                .limit(1)
                .folderMode(true)
                .start();

    }

    /**
     * Handles only image picker results. The picked file is decoded twice, first for its size and
     * then downsampled, and the smaller bitmap is shown and handed to the upload. Any exception is
     * printed and otherwise dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills the image's size, and the width and height bounds
                    // from Constanta are handed to Helper to pick the sampling factor for the
                    // decode below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.getPath(), options);
                    options.inSampleSize = Helper.calculateInSampleSize(options, Constanta.MAXIMUM_IMAGE_PROFILE_WIDTH, Constanta.MAXIMUM_IMAGE_PROFILE_HEIGHT);
                    // Bounds decoding must be switched off again, or the second decode would also
                    // return no bitmap.
                    options.inJustDecodeBounds = false;
                    // This decode uses the sample factor, so the preview holds a reduced copy
                    // rather than the full-size image.
                    Bitmap bitmapToloadIntoImageView = BitmapFactory.decodeFile(image.getPath(), options);
                    imageProfile.setImageBitmap(bitmapToloadIntoImageView);
                    uploadImage(bitmapToloadIntoImageView, image.getPath(), image.getName());
                }
            }
        } catch (Exception e) {
            System.out.println("onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Resets the list to just the placeholder and shows a blocking progress dialog. It then
     * requests the specialization list with headers built from the session token. A result counts
     * as success only when the HTTP status is 200 and the body's own code is the string "200"; the
     * items are then appended after the placeholder, the spinner is rebuilt and the response is
     * cached.
     */
    private void getSpecialization() {
        specializationList.clear();

        Specialization specialization = new Specialization();
        specialization.setId("");
        specialization.setName(getResources().getString(R.string.label_specialization_chooser));
        specializationList.add(specialization);

        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getSpecializationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)))
                .enqueue(new Callback<DataSpecialization>() {
                    @Override
                    public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {
                        // Each callback dismisses the dialog only if it is still showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Both the HTTP status and the body's code field are checked; the body
                        // code is compared as a string, ignoring case.
                        if (response.isSuccessful() && response.code() == 200) {
                            //response from API
                            String code = response.body().getCode();
                            if (code.equalsIgnoreCase("200")) {
                                for (Specialization item : response.body().getData()) {
                                    specializationList.add(item);
                                }
                                //set Adapter to Spinner
                                adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
                                adapterSelectAllSpecialization2.notifyDataSetChanged();
                                selectSpecialization.setAdapter(adapterSelectAllSpecialization2);

                                //save to local
                                if (response.body().getData() != null) {
                                    // The whole response body is stored, so loadProfile can build
                                    // this spinner from cache on later visits.
                                    JsonCache.setMasterSpecialization(mContext, response.body());
                                }
                            } else {
                                // The server answered but with another body code; the toast shows
                                // its message followed by the code in brackets, e.g. "message
                                // [code]".
                                if (mContext != null) {
                                    Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Non-2xx or non-200 HTTP status: the toast adds the HTTP reason
                            // phrase to the failure label.
                            if (mContext != null) {
                                Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Network or parsing failure: the dialog is dismissed and the exception
                    // message is shown.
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
     * Fetches the flat city list without a progress dialog and reduces it to distinct provinces
     * sorted by name with a placeholder first. It caches both the distinct provinces and the full
     * response. It then calls setProvinceAndCity, which rebuilds provinceList from the cache and
     * preselects the profile's province.
     */
    private void getCity() {
        provinceList.clear();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCityList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)))
                .enqueue(new Callback<DataCity>() {
                    @Override
                    public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                        if (response.isSuccessful() && response.code() == 200) {
                            //response from API
                            String code = response.body().getCode();
                            if (code.equalsIgnoreCase("200")) {
                                List<City> tempProvinceList = response.body().getData();
                                for (City provinceItem : tempProvinceList) {
                                    // Keeps the first entry seen for each province id, ignoring
                                    // case. For example, entries with province ids A, A, B give A,
                                    // B, and the kept A entry still carries its first city's
                                    // fields.
                                    if (provinceList.size() == 0) {
                                        provinceList.add(provinceItem);
                                        continue;
                                    } else {
                                        boolean needAdd = true;
                                        for (int x = 0; x < provinceList.size(); x++) {
                                            if (provinceItem.getProvincyId().equalsIgnoreCase(provinceList.get(x).getProvincyId())) {
                                                needAdd = false;
                                                break;
                                            }
                                        }
                                        if (needAdd) {
                                            provinceList.add(provinceItem);
                                        }
                                    }
                                }

                                //sort provinsi by asc nama
                                Collections.sort(provinceList, new Comparator<City>() {
                                    public int compare(City c1, City c2) {
                                        return c1.getProvinceName().compareTo(c2.getProvinceName());
                                    }
                                });

                                //array provinsi
                                List<City> tempProvinsi = new ArrayList<>();
                                for (int x = 0; x < provinceList.size(); x++) {
                                    tempProvinsi.add(provinceList.get(x));
                                }
                                provinceList.clear();
                                City placeholder = new City();
                                placeholder.setProvincyId("");
                                placeholder.setProvinceName(getResources().getString(R.string.label_province_chooser));
                                provinceList.add(placeholder);
                                for (int x = 0; x < tempProvinsi.size(); x++) {
                                    provinceList.add(tempProvinsi.get(x));
                                }
                                //set Adapter to Spinner
                                adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
                                adapterSelectAllProvince.notifyDataSetChanged();
                                selectProvince.setAdapter(adapterSelectAllProvince);

                                //save to local
                                if (response.body().getData() != null) {
                                    //save to local cache
                                    DataCity provinsi = new DataCity();
                                    // Province cache holds only the distinct provinces, wrapped in
                                    // a DataCity, while the full city list is cached separately.
                                    provinsi.setData(tempProvinsi);
                                    JsonCache.setMasterProvince(mContext, provinsi);
                                    JsonCache.setMasterCity(mContext, response.body());

                                    //get master cities
                                    arrayProvinceCity = response.body().getData();

                                    //find position of province and city
                                    String cityId = JsonCache.getCompanyProfile(mContext).getCityId();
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

                    // Failure toast only; there is no dialog to dismiss in this request.
                    @Override
                    public void onFailure(Call<DataCity> call, Throwable t) {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Finds the province of cityId in the flat city list, then builds the province spinner from
     * the cached provinces with a placeholder at 0 and preselects that province. When either the
     * flat list or the province cache is empty, it calls getCity instead.
     */
    private void setProvinceAndCity(String cityId) {
        if (arrayProvinceCity.size() != 0) {
            // Stays empty when no entry has this city id, in which case normally no province is
            // preselected.
            String provinceId = "";
            for (int x = 0; x < arrayProvinceCity.size(); x++) {
                City item = arrayProvinceCity.get(x);
                // City ids are compared ignoring case, and the first match ends the search.
                if (item.getCityId().equalsIgnoreCase(cityId)) {
                    provinceId = item.getProvincyId();
                    break;
                }
            }

            List<City> tempProvinsi = JsonCache.getMasterProvince(mContext);
            if (tempProvinsi.size() == 0) {
                getCity();
            } else {
                City item = new City();
                item.setProvincyId("");
                item.setProvinceName(getResources().getString(R.string.label_province_chooser));
                // provinceList is cleared first, as getCity may have filled it before calling
                // this, so the placeholder and each province appear once.
                provinceList.clear();
                provinceList.add(item);
                int position = -1;
                for (int x = 0; x < tempProvinsi.size(); x++) {
                    City province = tempProvinsi.get(x);
                    provinceList.add(province);
                    if (province.getProvincyId().equalsIgnoreCase(provinceId)) {
                        // Offset by one for the placeholder, as in the specialization spinner;
                        // without a break, the last matching province wins.
                        position = x + 1;
                    }
                }
                adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
                adapterSelectAllProvince.notifyDataSetChanged();
                selectProvince.setAdapter(adapterSelectAllProvince);

                if (position != -1) {
                    // setSelection fires the province listener, which calls setCityByProvince to
                    // fill the city spinner and reselect the profile's city. The field is also set
                    // directly.
                    selectProvince.setSelection(position);
                    selectedProvince = provinceList.get(position);
                }
            }
        } else {
            // No flat city list is cached yet, so everything is fetched; getCity calls back into
            // this method once the lists are stored.
            getCity();
        }
    }

    /**
     * Rebuilds the city list as the placeholder plus each arrayProvinceCity entry whose province
     * id matches, keeping master order. It then reselects the cached profile's city if that city
     * is in the list. selectedCity is cleared first so a city from the previous province never
     * stays selected.
     */
    private void setCityByProvince(String provinceId) {
        selectedCity = null;

        //clear city list
        cityList.clear();
        City city = new City();
        city.setCityId("");
        city.setCityName(getResources().getString(R.string.label_city_chooser));
        cityList.add(city);
        for (int x = 0; x < arrayProvinceCity.size(); x++) {
            City item = arrayProvinceCity.get(x);
            if (item.getProvincyId().equalsIgnoreCase(provinceId)) {
                cityList.add(item);
            }
        }
        adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
        adapterSelectAllCity.notifyDataSetChanged();
        selectCity.setAdapter(adapterSelectAllCity);

        CompanyProfile profile = JsonCache.getCompanyProfile(mContext);
        if (profile != null) {
            String cityId = profile.getCityId();

            int position = -1;
            // Starts at 0, over a list that already holds the placeholder, so the list index is
            // the spinner position and needs no +1; for example, the profile city listed second
            // after the placeholder gives position 2.
            for (int x = 0; x < cityList.size(); x++) {
                City item = cityList.get(x);
                if (item.getCityId().equalsIgnoreCase(profile.getCityId())) {
                    position = x;
                    break;
                }
            }

            // When the profile's city lies in another province, position stays -1 and the spinner
            // rests on the placeholder, so the user must pick a city before saving.
            if (position != -1) {
                selectCity.setSelection(position);
                selectedCity = cityList.get(position);
            }
        }
    }

    /**
     * Checks in a fixed order and shows only the first failing message: name, city,
     * specialization, photo, postal code, phone, then website. Address and about are optional.
     * Values are trimmed, so whitespace-only input counts as empty. A non-null city also implies a
     * chosen province, since choosing the province placeholder clears selectedCity.
     */
    private void validateInput() {
        String companyName = inputCompanyName.getText().toString().trim();
        String postalCode = inputPostalCode.getText().toString().trim();
        String phone = inputPhone.getText().toString().trim();
        String website = inputWebsite.getText().toString().trim();

        if (companyName.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_company_name), Toast.LENGTH_SHORT).show();
        } else if (selectedCity == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_city), Toast.LENGTH_SHORT).show();
        } else if (selectedSpecialization == null) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_industry), Toast.LENGTH_SHORT).show();
        } else if (!imageUploaded) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_company_photo), Toast.LENGTH_SHORT).show();
        } else if (postalCode.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_postcode), Toast.LENGTH_SHORT).show();
        } else if (phone.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_nomor_telephone), Toast.LENGTH_SHORT).show();
        } else if (website.length() == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.validation_website), Toast.LENGTH_SHORT).show();
        } else if (companyName.length() > 0 &&
                selectedCity != null &&
                selectedSpecialization != null &&
                imageUploaded &&
                postalCode.length() > 0 &&
                phone.length() > 0 &&
                website.length() > 0) {
            updateProfile();
        }
    }

    private void updateProfile() {
        // Builds the form body from the trimmed fields and the chosen city and specialization ids,
        // with three arguments passed as empty strings. It relies on validateInput having ensured
        // that both selections are non-null.
        Map<String, String> bodyParam = APIUtilities.createCompanyProfile(
                inputCompanyName.getText().toString().trim(),
                selectedCity.getCityId(),
                "",
                "",
                inputPhone.getText().toString().trim(),
                inputAbout.getText().toString().trim(),
                inputAddress.getText().toString().trim(),
                inputPostalCode.getText().toString().trim(),
                inputWebsite.getText().toString().trim(),
                "",
                selectedSpecialization.getId());

        // Blocking dialog with the loading label while the update runs.
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companyUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), bodyParam)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.code() == 200) {
                            //response from API
                            String code = response.body().getCode();
                            // A successful update refetches the profile with nextScreen true, so
                            // the screen closes only after the fresh profile is cached.
                            if (code.equalsIgnoreCase("200")) {
                                //success
                                getProfile(true, true);
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (mContext != null) {
                                // On an HTTP error the detail comes from a "message" response
                                // header, or "-" when that header is absent.
                                Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Network failure leaves the form as it is, so the user can retry Save.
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
     * Shrinks the picked file when it is wider than 600 pixels, reads its bytes through Helper,
     * and posts them as the "image_file" multipart part together with a plain-text name part. The
     * incoming name is replaced by "comp" plus a generated name. An undecodable or unsavable file
     * ends the upload after dismissing the dialog. Exceptions raised while preparing the request
     * are printed.
     */
    private void uploadImage(Bitmap bitmapToUpload, String path, String name) {
        try {
            ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
            progressDialog.show();

            File file = processImage(new File(path));
            if (file == null) {
                progressDialog.dismiss();
                return;
            }
            // The processed file is decoded again here at full size, separately from the
            // downsampled preview bitmap.
            byte[] imageToUploadAsByte = Helper.generateImageByte(getBitmapFromLocation(file.getPath()), file.getPath(), Helper.getImageFormat(file.getName()));
            name = "comp" + Helper.generateFileName(file.getName());
            final MultipartBody.Part userImage = MultipartBody.Part
                    .createFormData("image_file", name, RequestBody.create(MediaType.parse("image/*"), imageToUploadAsByte));

            RequestBody nameFile = RequestBody.create(MediaType.parse("text/plain"), name);
            mApiService = APIUtilities.getAPIServiceMain();
            mApiService.companyUpdateImage(APIUtilities.generateHeaderForUploadFileOrImage(SessionManager.getTokenValue(mContext)), userImage, nameFile)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Success marks the photo as present and refreshes the cached profile
                            // without leaving the screen, so the user can go on editing.
                            if (response.isSuccessful() && response.code() == 200) {
                                System.out.println("success uploading image >>>");
                                imageUploaded = true;
                                getProfile(true, false);
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                                }
                                // A rejected upload clears the preview. imageUploaded is left
                                // unchanged, so a photo uploaded earlier still satisfies
                                // validation.
                                imageProfile.setImageBitmap(null);
                            }
                        }

                        // A network failure keeps the preview and leaves imageUploaded unchanged.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (mContext != null) {
                                Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception x) {
            System.out.println("Exception x:" + x);
        }
    }

    /**
     * Fetches the company profile and stores it in the cache. withLoading decides whether the
     * dialog is shown, though it is always created, and nextScreen decides whether the screen
     * closes afterwards. A body code other than "200" is neither cached nor reported, and the
     * screen stays open.
     */
    private void getProfile(boolean withLoading, final boolean nextScreen) {
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        if (withLoading) {
            progressDialog.show();
        }
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)))
                .enqueue(new Callback<DataCompanyProfile>() {
                    @Override
                    public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.code() == 200) {
                            //response from API
                            String code = response.body().getCode();
                            if (code.equalsIgnoreCase("200")) {
                                //store to local cache
                                JsonCache.setCompanyProfile(mContext, response.body().getData());

                                if (nextScreen) {
                                    showNextScreen();
                                }
                            }
                        } else {
                            if (mContext != null) {
                                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataCompanyProfile> call, Throwable t) {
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
     * Only finishes the activity, returning to whatever screen started it.
     */
    private void showNextScreen() {
        finish();
    }

    /**
     * Returns the original file when its width is 600 pixels or less, a new downscaled copy when
     * wider, or null when the file cannot be decoded or the copy cannot be saved. The extension is
     * taken from the last dot and includes it, e.g. "/pics/photo.PNG" gives ".PNG". A path without
     * a dot makes substring throw, and uploadImage's catch prints that.
     */
    File processImage(File location) {
        String extension = location.getAbsolutePath().substring(location.getAbsolutePath().lastIndexOf("."));

        Bitmap bitmap = getBitmapFromLocation(location.getPath());
        if (bitmap == null) {
            return null;
        }
        if (!isNeedResizing(bitmap)) {
            return location;
        }
        bitmap = resizeBitmap(bitmap);
        return saveBitmapToFileAndReturnLocation(bitmap, extension);
    }

    /**
     * Only the width is tested; a tall but narrow image is never resized. The 600 limit matches
     * the target width in resizeBitmap.
     */
    boolean isNeedResizing(Bitmap bitmap) {
        return bitmap.getWidth() > 600;
    }

    /**
     * Decodes the file at full size; returns null when the file does not exist, and
     * BitmapFactory.decodeFile also returns null for data it cannot decode.
     */
    Bitmap getBitmapFromLocation(String location) {
        File bitmapFile = new File(location);
        if (bitmapFile.exists()) {
            return BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
        }
        return null;
    }

    Bitmap resizeBitmap(Bitmap bitmap) {
        int newWidth = 600;
        // Multiplying before dividing keeps integer precision; for example, 1200x800 becomes 800 *
        // 600 / 1200 = 400, giving 600x400.
        final int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth(); //preserve ratio
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    File saveBitmapToFileAndReturnLocation(Bitmap bitmap, String extension) {
        // Saved in the app's external files "photos" directory under IMG plus the current time in
        // milliseconds plus the original extension.
        File newFile = new File(getExternalFilesDir("photos") + "/" + "IMG" + System.currentTimeMillis() + extension);
        try {
            newFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(newFile);
            // extension includes the leading dot
            if (extension.equalsIgnoreCase(".png")) {
                // PNG is lossless, so Android ignores the quality value of 80 here; every other
                // extension is written as JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }
            outputStream.close();
        } catch (IOException e) {
            // A write failure returns null, which makes uploadImage stop before sending anything.
            e.printStackTrace();
            return null;
        }
        return newFile;
    }
}
