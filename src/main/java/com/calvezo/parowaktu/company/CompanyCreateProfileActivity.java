/*
 * A company completes its profile here after registering: it fills in details, chooses an industry
 * and a location, and uploads a photo. onCreate wires the views, shows a success dialog that
 * cannot be dismissed, and fetches the existing profile to prefill the phone number. Pressing OK
 * on that dialog loads specializations, and getCity always follows, whatever the outcome. The
 * province spinner is derived from the city list, and choosing a province refills the city spinner
 * from the same data. A picked photo is uploaded at once; validateInput requires that upload and
 * then sends the form, and success opens the payment screen on a fresh task.
 */
package com.calvezo.parowaktu.company;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity4;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity5;
import com.calvezo.parowaktu.adapter.AdapterSelectAllSpecialization;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.common.CommonResponse;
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

public class CompanyCreateProfileActivity extends AppCompatActivity {

    /**
     * The activity itself serves as the context for dialogs, toasts, adapters and session token
     * lookups.
     */
    private Context mContext = this;
    /**
     * Reassigned from APIUtilities.getAPIServiceMain() before every request instead of being
     * created once.
     */
    private BaseAPIServices mApiService;

    private ImageView backButton;
    private Button nextButton;
    private ImageView imageProfile;
    private EditText inputName;
    private Spinner companyType;
    private Spinner selectProvince;
    private Spinner selectCity;
    private EditText inputAddress;
    private EditText inputPostalCode;
    private EditText inputPhone;
    private EditText inputEmail;
    private EditText inputWebsite;

    private AdapterSelectAllSpecialization adapterSelectAllSpecialization;
    /**
     * Index 0 is a placeholder with an empty id, followed by the server items in response order,
     * so a spinner position maps straight to a list index.
     */
    private List<Specialization> specializationList = new ArrayList<>();
    /**
     * Null while the placeholder is selected; validateInput refuses to submit in that state.
     */
    private Specialization selectedSpecialization = null;

    private AdapterSelectAllCity5 adapterSelectAllProvince;
    /**
     * The full city list from the last successful getCity, each entry carrying its province id;
     * setCityByProvince filters it, and it stays empty until that response arrives.
     */
    private List<City> arrayProvinceCity = new ArrayList<>();
    /**
     * One City per distinct province id, sorted by province name, with a placeholder at index 0.
     */
    private List<City> provinceList = new ArrayList<>();
    private City selectedProvince = null;

    private AdapterSelectAllCity4 adapterSelectAllCity;
    /**
     * Rebuilt from arrayProvinceCity each time the province changes, always starting with the city
     * placeholder.
     */
    private List<City> cityList = new ArrayList<>();
    private City selectedCity = null;

    /**
     * Only the 200 branch of the upload callback writes this, and it writes true, so once set it
     * stays true even if a later upload fails.
     */
    private boolean imageUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_create_profile);

        backButton = (ImageView) findViewById(R.id.btnBack);
        // Back asks for confirmation instead of finishing, because leaving discards the unfinished
        // profile.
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
                getProfileImage();
            }
        });

        inputName = (EditText) findViewById(R.id.inputName);
        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The industry spinner's selection follows the same placeholder rule as the province and
        // city spinners: position 0 clears the selection.
        companyType = (Spinner) findViewById(R.id.spnSpecialization);
        companyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedSpecialization = null;
                } else {
                    // The spinner's adapter is built from specializationList, so position i is the
                    // same object the user sees; for example, position 2 is the second item the
                    // server returned.
                    selectedSpecialization = specializationList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectProvince = (Spinner) findViewById(R.id.spnProvince);
        selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the province placeholder clears both selections and resets the city
                // spinner to its placeholder alone, so a city from the previously chosen province
                // cannot be submitted.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedProvince = null;
                    selectedCity = null;

                    cityList.clear();
                    City city = new City();
                    city.setCityId("");
                    city.setCityName(getResources().getString(R.string.label_city_chooser));
                    cityList.add(city);

                    // A fresh adapter is installed on the shared cityList; setAdapter is what
                    // refreshes the spinner.
                    adapterSelectAllCity = new AdapterSelectAllCity4(mContext, cityList);
                    adapterSelectAllCity.notifyDataSetChanged();
                    selectCity.setAdapter(adapterSelectAllCity);
                } else {
                    // For example, position 3 selects provinceList.get(3), and that entry's
                    // province id drives the city filter.
                    selectedProvince = provinceList.get(i);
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
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedCity = null;
                } else {
                    // Positions line up with cityList because the current city adapter was built
                    // from that same list.
                    selectedCity = cityList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        inputAddress = (EditText) findViewById(R.id.inputAddress);
        inputPostalCode = (EditText) findViewById(R.id.inputPostalCode);
        inputPhone = (EditText) findViewById(R.id.inputPhone);
        inputEmail = (EditText) findViewById(R.id.inputEmail);
        inputWebsite = (EditText) findViewById(R.id.inputWebsite);

        // The spinners stay empty until the user presses OK on this dialog, because that press
        // starts the specialization and then city requests.
        showRegistrationSuccessConfirmation();

        // Runs at the same time as the dialog and only prefills the phone number; it does not
        // depend on the other requests.
        getProfile();
    }

    /**
     * Being non-cancelable leaves OK as the only way out, which guarantees the getSpecialization
     * chain starts.
     */
    private void showRegistrationSuccessConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompanyCreateProfileActivity.this);
        builder.setMessage(getResources().getString(R.string.label_company_registration_success))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getSpecialization();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons exist only after show(), so the text colour is set afterwards.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Reads the stored company profile and copies only the phone into inputPhone; every other
     * field stays as the user typed it.
     */
    private void getProfile() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCompanyProfile>() {
            @Override
            public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Success requires both an HTTP 200 and the string code "200" in the body; any
                // other combination leaves the phone field unchanged.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        String phone = response.body().getData().getPhone();
                        inputPhone.setText(phone);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataCompanyProfile> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The list is cleared and the placeholder re-added before the request, so index 0 is the
     * placeholder on every call.
     */
    private void getSpecialization() {
        specializationList.clear();

        Specialization sp = new Specialization();
        sp.setId("");
        sp.setName(getResources().getString(R.string.label_specialization_chooser));
        specializationList.add(sp);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getSpecializationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataSpecialization>() {
            @Override
            public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Server items are appended after the placeholder, so server item k sits
                        // at spinner position k+1.
                        for (Specialization spc : response.body().getData()) {
                            specializationList.add(spc);
                        }
                        adapterSelectAllSpecialization = new AdapterSelectAllSpecialization(mContext, specializationList);
                        adapterSelectAllSpecialization.notifyDataSetChanged();
                        companyType.setAdapter(adapterSelectAllSpecialization);

                        if (response.body().getData() != null) {
                            // The whole response is cached as the master specialization list, but
                            // only when it carries data.
                            JsonCache.setMasterSpecialization(mContext, response.body());
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage()+" [" +response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // getCity is called on every branch (app error, HTTP error and network failure
                    // too), so the requests run one after the other and provinces load even when
                    // specializations do not.
                    getCity();
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data)+" : "+response.message(), Toast.LENGTH_SHORT).show();
                    }
                    getCity();
                }
            }

            @Override
            public void onFailure(Call<DataSpecialization> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                getCity();
            }
        });
    }

    /**
     * Has no progress dialog of its own; it usually runs right after getSpecialization has
     * dismissed its dialog.
     */
    private void getCity() {
        provinceList.clear();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCityList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Keep one city entry per province
                        boolean result = true;
                        // The first city seen for a province stands for that province; later
                        // cities with the same id are skipped. For example, A(p1), B(p1), C(p2)
                        // gives [A, C].
                        for (City item : response.body().getData()) {
                            if (provinceList.size() == 0) {
                                provinceList.add(item);
                                continue;
                            }

                            result = true;
                            for (int i = 0; i < provinceList.size(); i++) {
                                // Province ids are compared case-insensitively, both here and in
                                // setCityByProvince.
                                if (item.getProvincyId().equalsIgnoreCase(provinceList.get(i).getProvincyId())) {
                                    result = false;
                                    break;
                                }
                            }

                            if (result) {
                                provinceList.add(item);
                            }
                        }

                        // String.compareTo orders by character code, so uppercase names sort
                        // before lowercase ones: "Zeta" comes before "aceh".
                        Collections.sort(provinceList, new Comparator<City>() {
                            @Override
                            public int compare(City result1, City result2) {
                                return result1.getProvinceName().compareTo(result2.getProvinceName());
                            }
                        });

                        // sortedProvinces keeps the provinces without the placeholder. It is
                        // what gets cached as the master province list, while provinceList gets
                        // the placeholder prepended at index 0.
                        List<City> sortedProvinces = new ArrayList<>();
                        for (int j = 0; j < provinceList.size(); j++) {
                            sortedProvinces.add(provinceList.get(j));
                        }
                        // After the sorted copy is taken, provinceList is rebuilt as the
                        // placeholder followed by the sorted provinces, which keeps spinner
                        // positions aligned with the list.
                        provinceList.clear();

                        City city = new City();
                        city.setProvincyId("");
                        city.setProvinceName(getResources().getString(R.string.label_province_chooser));
                        provinceList.add(city);

                        for (int j = 0; j < sortedProvinces.size(); j++) {
                            provinceList.add(sortedProvinces.get(j));
                        }

                        // The province adapter is installed only on a fully successful response;
                        // otherwise the province spinner gets no adapter from this call.
                        adapterSelectAllProvince = new AdapterSelectAllCity5(mContext, provinceList);
                        adapterSelectAllProvince.notifyDataSetChanged();
                        selectProvince.setAdapter(adapterSelectAllProvince);

                        if (response.body().getData() != null) {
                            DataCity dataCity = new DataCity();
                            dataCity.setData(sortedProvinces);
                            JsonCache.setMasterProvince(mContext, dataCity);
                            // The raw response, with every city, is cached as the master city list
                            // alongside the deduplicated province list.
                            JsonCache.setMasterCity(mContext, response.body());
                            // This is the only place arrayProvinceCity is filled, so the city
                            // filter works only after this response has succeeded.
                            arrayProvinceCity = response.body().getData();
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage()+" [" +response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data)+" : "+response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataCity> call, Throwable t) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the city placeholder followed by every city whose province id matches code, ignoring
     * case, in server order. For example, code "p1" over A(p1), B(p1), C(p2) gives [placeholder,
     * A, B].
     */
    private void setCityByProvince(String code) {
        // Cleared because the new adapter starts at the placeholder, so the previous city no
        // longer matches what is shown.
        selectedCity = null;

        cityList.clear();
        City city = new City();
        city.setCityId("");
        city.setCityName(getResources().getString(R.string.label_city_chooser));
        cityList.add(city);
        for (int i=0; i<arrayProvinceCity.size(); i++) {
            City c = arrayProvinceCity.get(i);
            if (c.getProvincyId().equalsIgnoreCase(code)) {
                cityList.add(c);
            }
        }

        adapterSelectAllCity = new AdapterSelectAllCity4(mContext, cityList);
        adapterSelectAllCity.notifyDataSetChanged();
        selectCity.setAdapter(adapterSelectAllCity);
    }

    /**
     * Checks run in a fixed order (name, city, industry, photo, postal code, phone, website) and
     * the first failure shows its toast and stops. Address and email may be empty, and the
     * province is covered by the city check, since a city can only be chosen after a province.
     */
    private void validateInput() {
        String companyName = inputName.getText().toString().trim();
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
        } else if (companyName.length() > 0 && selectedCity != null && selectedSpecialization != null && imageUploaded && postalCode.length() > 0 && phone.length() > 0 && website.length() > 0) {
            updateProfile();
        }
    }

    /**
     * Starts the picker for one image in folder view; the chosen file comes back through
     * onActivityResult.
     */
    private void getProfileImage() {
        ImagePicker.create(this)
                .single()
                .limit(1)
                .folderMode(true)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding happens in two passes. The first reads only the dimensions, Helper
                    // then picks a power-of-two sample size against the profile size limits, and
                    // the second decodes the reduced bitmap used as the preview.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.getPath(), options);
                    options.inSampleSize = Helper.calculateInSampleSize(options, Constanta.MAXIMUM_IMAGE_PROFILE_WIDTH, Constanta.MAXIMUM_IMAGE_PROFILE_HEIGHT);

                    options.inJustDecodeBounds = false;
                    Bitmap myBitmap = BitmapFactory.decodeFile(image.getPath(), options);
                    imageProfile.setImageBitmap(myBitmap);
                    // The upload starts as soon as a photo is picked, not when Next is pressed;
                    // validateInput then checks only the imageUploaded flag.
                    uploadImage(myBitmap, image.getPath(), image.getName());
                }
            }
        } catch (Exception e) {
            // Any exception while decoding is only printed, so the preview and upload may simply
            // not happen.
            System.out.println("onActivityResult : "+e.getMessage());
        }
    }

    /**
     * Only validateInput calls this, after it has confirmed that selectedCity and
     * selectedSpecialization are non-null. Three positions are passed as empty strings; their
     * meaning is fixed by APIUtilities.createCompanyProfile.
     */
    private void updateProfile() {
        Map<String, String> params = APIUtilities.createCompanyProfile(
                inputName.getText().toString().trim(),
                selectedCity.getCityId(),
                inputEmail.getText().toString().trim(),
                "",
                inputPhone.getText().toString().trim(),
                "",
                inputAddress.getText().toString().trim(),
                inputPostalCode.getText().toString().trim(),
                inputWebsite.getText().toString().trim(),
                "",
                selectedSpecialization.getId()
        );

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companyUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Moving on requires both an HTTP 200 and the body code "200". An app-level error
                // shows the body message and code; an HTTP error shows the response's "message"
                // header, or "-" when that header is absent.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        showNextScreen();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage()+" [" +response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The file is re-read from path rather than using the decoded preview. When processImage
     * returns null the loading dialog is closed and nothing is sent; any other exception here is
     * only logged.
     */
    private void uploadImage(Bitmap myBitmap, String path, String filename) {
        try {
            // The dialog is shown before the image is processed, so it stays up while the file is
            // resized and encoded on this thread.
            final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
            progressDialog.show();

            File file = new File(path);
            file = processImage(file);
            // A null result means the file could not be decoded or the resized copy could not be
            // saved, so nothing is sent.
            if (file == null) {
                progressDialog.dismiss();
                return;
            }

            // Bytes come from the processed file, which is the resized copy or the original, with
            // the image format inferred from its file name.
            byte[] imageByte = Helper.generateImageByte(getBitmapFromLocation(file.getPath()), file.getPath(), Helper.getImageFormat(file.getName()));

            // The uploaded name is "comp" prefixed to Helper's generated name, and the same name
            // is sent as the part's filename and as a separate text part.
            filename = "comp" + Helper.generateFileName(file.getName());

            // The image travels in the multipart field "image_file".
            MultipartBody.Part body = MultipartBody.Part.createFormData("image_file", filename, RequestBody.create(MediaType.parse("image/*"), imageByte));
            RequestBody params = RequestBody.create(MediaType.parse("text/plain"), filename);

            mApiService = APIUtilities.getAPIServiceMain();
            mApiService.companyUpdateImage(APIUtilities.generateHeaderForUploadFileOrImage(SessionManager.getTokenValue(mContext)), body, params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Only HTTP 200 marks the photo as uploaded. Any other status clears
                            // the preview so it does not show an image the server rejected, while
                            // a network failure leaves both the preview and the flag unchanged.
                            if (response.isSuccessful() && response.code() == 200) {
                                System.out.println("success uploading image >>>");
                                imageUploaded = true;
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                                }
                                imageProfile.setImageBitmap(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (mContext != null) {
                                Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (Exception ea) {
            System.out.println("Exception x:" + ea);
        }
    }

    private void showNextScreen() {
        // The session records that the profile was created before navigating away.
        SessionManager.setCreateProfile(mContext);
        Intent i = new Intent(mContext, CompanyPaymentMethodActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the payment screen on an empty task, so Back
        // cannot return to this form.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Yes finishes the activity and discards the entered data; No only closes the dialog. Being
     * non-cancelable forces a choice.
     */
    private void showBackDialogConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompanyCreateProfileActivity.this);
        builder.setMessage(getResources().getString(R.string.label_back_create_company_profile))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CompanyCreateProfileActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * The extension is taken from the last '.', including the dot: "/x/pic.jpg" gives ".jpg". A
     * path with no dot makes substring(-1) throw, and the exception reaches uploadImage's catch.
     * Returns null for an undecodable file, the original file when no resize is needed, or
     * otherwise a resized copy.
     */
    File processImage(File file){
        String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
        Bitmap bitmap = getBitmapFromLocation(file.getPath());

        if(bitmap == null) return null;

        if(!isNeedResizing(bitmap)){
            return file;
        }

        Bitmap resized = resizeBitmap(bitmap);
        file = saveBitmapToFileAndReturnLocation(resized, extension);

        return file;
    }

    boolean isNeedResizing(Bitmap bitmap){
        // Only the width is tested: 600 pixels stays as it is, 601 is resized, and a tall, narrow
        // image is never resized.
        return bitmap.getWidth() > 600;
    }

    Bitmap getBitmapFromLocation(String path){
        File file = new File(path);
        Bitmap bitmap = null;
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return bitmap;
    }

    Bitmap resizeBitmap(Bitmap bitmap){
        // The width becomes 600 and the height is scaled in proportion with integer division,
        // which truncates. For example, 1200x900 gives 600x450, and 1001x750 gives 750*600/1001 =
        // 449.
        return Bitmap.createScaledBitmap(bitmap,600, bitmap.getHeight() * 600 / bitmap.getWidth(), true);
    }

    File saveBitmapToFileAndReturnLocation(Bitmap bitmap, String extension) {
        // Each copy gets a new file in the app's external "photos" directory, named IMG, then the
        // current time in milliseconds, then the original extension.
        File fd = new File(getExternalFilesDir("photos")+"/"+"IMG"+System.currentTimeMillis()+extension);


        try {
            fd.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(fd);

            // The extension includes the leading dot
            if(extension.equalsIgnoreCase(".png")){
                // PNG is lossless, so the quality value 80 matters only for the JPEG branch; any
                // extension other than ".png" (".jpeg" or ".webp", say) is written as JPEG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }
            outputStream.close();

            return  fd;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on an I/O error, and processImage passes that null back to uploadImage,
            // which then sends nothing.
            return null;
        }
    }
}
