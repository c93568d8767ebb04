/*
 * Shows a form a company fills in to post a job vacancy, then either opens a preview of the job
 * card or sends the vacancy to the server. onCreate binds the views and listeners first, then
 * fills the specialization and province spinners from JsonCache, or fetches them from the API when
 * the cache is empty. Each spinner listener copies its choice into a selected* field, and index 0
 * of every list is a placeholder that maps to null. Picking a province rebuilds the city spinner
 * from the flat city list. validateInput checks the selected* fields and the text inputs in a
 * fixed order before calling the preview or the submit path, and the preview gets its data through
 * the static Constanta.TEMP_USER_FEED.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity2;
import com.calvezo.parowaktu.adapter.AdapterSelectAllCity3;
import com.calvezo.parowaktu.adapter.AdapterSelectAllSpecialization2;
import com.calvezo.parowaktu.adapter.AdapterSelectEducationAsRequirement;
import com.calvezo.parowaktu.custom.ToggleButtonGroupTableLayout;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.model.specialization.DataSpecialization;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewVacancyActivity extends Activity {

    /**
     * The activity itself, used as the context for adapters, toasts, dialogs, cache reads and
     * session lookups.
     */
    private Context mContext = this;
    /**
     * Reassigned from APIUtilities before each network call, so no call depends on an earlier one
     * having set it.
     */
    private BaseAPIServices mApiService;

    private ImageView btnBack;
    private ToggleButtonGroupTableLayout selectBackground;
    private EditText inputPosition;
    private EditText inputDescription;
    private EditText inputAdditional;
    private EditText inputSalaryFrom;
    private EditText inputSalaryTo;
    private Spinner selectProvince;
    private LinearLayout layoutCity;
    private Spinner selectCity;
    private Spinner selectSpecialization;
    private Spinner spnJobType;
    private Spinner spnEducation;
    private Button previewJob;
    private Button createJob;

    /**
     * Flat list of every city, each carrying its province id. setCityByProvince filters it. It
     * comes from the cache in loadData, or from the response in getProvince, and stays empty until
     * one of those fills it.
     */
    private List<City> arrayProvinceCity = new ArrayList<>();
    /**
     * Index 0 is a placeholder and the rest has one entry per province. The indices match the
     * province spinner rows, because its adapter is built from this list, so the listener can call
     * provinceList.get(position) directly.
     */
    private List<City> provinceList = new ArrayList<>();
    /**
     * Rebuilt on every province change. Index 0 always holds the city placeholder, and its rows
     * match the city spinner the same way provinceList matches the province spinner.
     */
    private List<City> cityList = new ArrayList<>();
    private AdapterSelectAllCity3 adapterSelectAllProvince;
    private AdapterSelectAllCity2 adapterSelectAllCity;
    /**
     * A null province or city means nothing has been picked, and validateInput rejects the form on
     * that.
     */
    private City selectedProvince = null;
    private City selectedCity = null;

    /**
     * Index 0 is a placeholder and the rest are specializations. Its rows match the specialization
     * spinner's adapter.
     */
    private List<Specialization> specializationList = new ArrayList<>();
    private AdapterSelectAllSpecialization2 adapterSelectAllSpecialization2;
    private Specialization selectedSpecialization = null;
    /**
     * The spinner's display text is kept only so validateInput can test it against null.
     * submitNewJob sends the spinner position instead of this text.
     */
    private CharSequence selectedJobType;
    private CharSequence selectedEducationAsRequirement;

    private AdapterSelectEducationAsRequirement adapterSelectEducationAsRequirement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vacancy);

        // initView must run first. loadData sets adapters on spinners and hides layoutCity, and
        // both are only found in initView.
        initView();
        loadData();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectBackground = (ToggleButtonGroupTableLayout) findViewById(R.id.radioGroupBackground);
        inputPosition = (EditText) findViewById(R.id.inputPosition);
        inputDescription = (EditText) findViewById(R.id.inputDescription);
        inputAdditional = (EditText) findViewById(R.id.inputAdditional);
        inputSalaryFrom = (EditText) findViewById(R.id.inputSalaryFrom);
        inputSalaryTo = (EditText) findViewById(R.id.inputSalaryTo);

        selectSpecialization = (Spinner) findViewById(R.id.spnSpecialization);
        selectSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Selecting the placeholder row clears the choice. Any other row indexes
                // specializationList, which is the list the adapter was built from.
                if (adapter.getSelectedItemPosition() == 0) {
                    selectedSpecialization = null;
                } else {
                    selectedSpecialization = specializationList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        selectProvince = (Spinner) findViewById(R.id.spnProvince);
        selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // The placeholder clears both province and city and resets the city spinner to
                // only its placeholder. This listener uses selectCity and layoutCity, which are
                // looked up further down. That works because the listener only fires once loadData
                // or getProvince sets an adapter, and initView has finished by then.
                if (adapter.getSelectedItemPosition() == 0) {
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
                    layoutCity.setVisibility(View.GONE);
                } else {
                    // Rebuilding the cities also resets selectedCity, so a city from the old
                    // province can never stay selected under a new one.
                    selectedProvince = provinceList.get(position);
                    setCityByProvince(selectedProvince.getProvincyId());
                    layoutCity.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
        selectCity = (Spinner) findViewById(R.id.spnCity);
        selectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Row 0 is the label_city_chooser placeholder. Other rows map straight onto
                // cityList.
                if (adapter.getSelectedItemPosition() == 0) {
                    selectedCity = null;
                } else {
                    selectedCity = cityList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
        layoutCity = (LinearLayout) findViewById(R.id.layoutCity);

        spnJobType = (Spinner) findViewById(R.id.spnJobType);
        // Entries come from R.array.contract_chooser. Their positions matter later: showPreviewJob
        // maps 1 to Full-Time, 2 to Part-Time and anything else to Contract, and submitNewJob
        // sends the position minus one.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.contract_chooser, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnJobType.setAdapter(adapter);

        spnJobType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                ((TextView) adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                // Position 0 (the placeholder) stores null, which validateInput reports as missing.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedJobType = null;
                } else {
                    selectedJobType = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnEducation = (Spinner) findViewById(R.id.spnEducation);
        spnEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same placeholder rule as the job type. The text of the chosen row is what
                // submitNewJob sends as the education value.
                if (adapterView.getSelectedItemPosition() == 0) {
                    selectedEducationAsRequirement = null;
                } else {
                    selectedEducationAsRequirement = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Built from the context alone. The placeholder check above assumes this adapter's row 0
        // is the chooser label.
        adapterSelectEducationAsRequirement = new AdapterSelectEducationAsRequirement(mContext);
        spnEducation.setAdapter(adapterSelectEducationAsRequirement);

        previewJob = (Button) findViewById(R.id.previewJob);
        previewJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 0 asks validateInput to open the preview. The create button below passes
                // 1 to submit.
                validateInput(0);
            }
        });

        createJob = (Button) findViewById(R.id.createJob);
        createJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput(1);
            }
        });
    }

    /**
     * The specialization placeholder is added first. On the network path, getSpecialization clears
     * the list and puts in its own placeholder, so either path starts the list with exactly one.
     */
    private void loadData() {
        Specialization firstData = new Specialization();
        firstData.setName("-");
        specializationList.add(firstData);
        List<Specialization> arrayDataSpecialization = JsonCache.getMasterSpecialization(mContext);
        // An empty cached list triggers the API fetch, which fills the spinner asynchronously and
        // writes the cache for next time.
        if (arrayDataSpecialization.size() == 0) {
            getSpecialization();
        } else {
            for (int i=0; i<arrayDataSpecialization.size(); i++) {
                specializationList.add(arrayDataSpecialization.get(i));
            }
            adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
            adapterSelectAllSpecialization2.notifyDataSetChanged();
            selectSpecialization.setAdapter(adapterSelectAllSpecialization2);
        }

        // Cities and provinces are cached separately. When the city cache has data, the province
        // cache is read as getProvince stored it: deduplicated, sorted and without a placeholder,
        // which is why "-" is prepended here.
        arrayProvinceCity = JsonCache.getMasterCity(mContext);
        if (arrayProvinceCity.size() == 0) {
            getProvince();
        } else {
            City firstProvince = new City();
            firstProvince.setProvincyId("");
            firstProvince.setProvinceName("-");
            provinceList.add(firstProvince);
            List<City> arrayDataProvince = JsonCache.getMasterProvince(mContext);
            for (int i=0; i<arrayDataProvince.size(); i++) {
                provinceList.add(arrayDataProvince.get(i));
            }
            adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
            adapterSelectAllProvince.notifyDataSetChanged();
            selectProvince.setAdapter(adapterSelectAllProvince);
        }
        // The city row stays hidden until a real province is picked.
        layoutCity.setVisibility(View.GONE);
    }

    /**
     * Builds the city list as the placeholder plus every city whose province id equals provinceId,
     * ignoring case. For example, with cities (A, "p1"), (B, "p1"), (C, "p2") and provinceId "p1",
     * cityList becomes [placeholder, A, B]. Setting a new adapter moves the selection back to row
     * 0.
     */
    private void setCityByProvince(String provinceId) {
        selectedCity = null;
        cityList.clear();
        City firstData = new City();
        firstData.setCityId("");
        firstData.setCityName(getResources().getString(R.string.label_city_chooser));
        cityList.add(firstData);
        for (int i=0; i<arrayProvinceCity.size(); i++) {
            City child = arrayProvinceCity.get(i);
            if (child.getProvincyId().equalsIgnoreCase(provinceId)) {
                cityList.add(child);
            }
        }
        adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
        adapterSelectAllCity.notifyDataSetChanged();
        selectCity.setAdapter(adapterSelectAllCity);
    }

    /**
     * Runs only when the specialization cache is empty. It shows a non-cancelable dialog, which
     * both callbacks dismiss, so the form cannot be used until the request ends.
     */
    private void getSpecialization() {
        specializationList.clear();
        Specialization firstData = new Specialization();
        firstData.setId("");
        firstData.setName(getResources().getString(R.string.label_specialization_chooser));
        specializationList.add(firstData);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Every request carries headers built from the session token stored by SessionManager.
        Map<String, String> header = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<DataSpecialization> apicall = mApiService.getSpecializationList(header);
        apicall.enqueue(new Callback<DataSpecialization>() {
            @Override
            public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Success needs both an HTTP 200 and a body code of "200" (compared as a string).
                // A body code of anything else shows the server's message with that code.
                if (response.isSuccessful() && response.code() == 200) {
                    String responseCode = response.body().getCode();
                    String responseMessage = response.body().getMessage();

                    if (responseCode.equalsIgnoreCase("200")) {
                        Specialization firstData = new Specialization();
                        firstData.setName("-");
                        // Takes the place of the placeholder added above, so the list keeps one
                        // placeholder, at index 0.
                        specializationList.set(0, firstData);
                        for (Specialization item : response.body().getData()) {
                            specializationList.add(item);
                        }

                        adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
                        adapterSelectAllSpecialization2.notifyDataSetChanged();
                        selectSpecialization.setAdapter(adapterSelectAllSpecialization2);

                        // The cache is written only when data is present. After that, the next
                        // loadData takes the cache path and makes no request.
                        if (response.body().getData() != null) {
                            JsonCache.setMasterSpecialization(mContext, response.body());
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, responseMessage + " [" + responseCode + "]", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataSpecialization> call, Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike getSpecialization, this runs without a progress dialog. The endpoint returns a flat
     * list of cities, and provinces are derived from it.
     */
    private void getProvince() {
        provinceList.clear();
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> header = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<DataCity> apicall = mApiService.getCityList(header);
        apicall.enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String responseCode = response.body().getCode();
                    String responseMessage = response.body().getMessage();

                    if (responseCode.equalsIgnoreCase("200")) {

                        // keep one entry per province
                        for (City item : response.body().getData()) {
                            // flag goes false as soon as an existing entry has the same province
                            // id, ignoring case. So each province is represented by the first city
                            // object seen for it. For example, (A, p1), (B, p1), (C, p2) keeps A
                            // and C.
                            boolean flag = true;
                            if (provinceList.size() == 0) {
                                provinceList.add(item);
                            } else {
                                for (int i=0; i<provinceList.size(); i++) {
                                    City child = provinceList.get(i);
                                    if (item.getProvincyId().equalsIgnoreCase(child.getProvincyId())) {
                                        flag = false;
                                        break;
                                    }
                                }

                                if (flag) {
                                    provinceList.add(item);
                                }
                            }
                        }

                        // Sorts by province name with String.compareTo, which is case-sensitive
                        // and lexicographic. The placeholder is added after sorting, so it stays
                        // at index 0.
                        Collections.sort(provinceList, new Comparator<City>() {
                            @Override
                            public int compare(City city, City t1) {
                                return city.getProvinceName().compareTo(t1.getProvinceName());
                            }
                        });

                        // The sorted copy is kept apart from provinceList. provinceList is cleared
                        // and rebuilt with the placeholder, while this copy is what gets cached
                        // without one.
                        List<City> sortedProvinces = new ArrayList<>();
                        for (int x=0; x<provinceList.size(); x++) {
                            sortedProvinces.add(provinceList.get(x));
                        }

                        provinceList.clear();
                        City firstProvince = new City();
                        firstProvince.setProvincyId("");
                        firstProvince.setProvinceName(getResources().getString(R.string.label_province_chooser));
                        provinceList.add(firstProvince);
                        for (int i=0; i<sortedProvinces.size(); i++) {
                            provinceList.add(sortedProvinces.get(i));
                        }
                        adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
                        adapterSelectAllProvince.notifyDataSetChanged();
                        selectProvince.setAdapter(adapterSelectAllProvince);

                        // Both caches and arrayProvinceCity are updated together. That lets
                        // setCityByProvince find the cities, and lets the next loadData skip this
                        // request.
                        if (response.body().getData() != null) {
                            DataCity dataTemp = new DataCity();
                            dataTemp.setData(sortedProvinces);
                            JsonCache.setMasterProvince(mContext, dataTemp);
                            JsonCache.setMasterCity(mContext, response.body());
                            arrayProvinceCity = response.body().getData();
                        }

                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, responseMessage + " [" + responseCode + "]", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataCity> call, Throwable e) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called only after validateInput passes, so selectedCity is non-null here. Company image and
     * name are filled only when a cached company profile exists.
     */
    private void showPreviewJob() {
        UserFeed newJob = new UserFeed();

        CompanyProfile cp = JsonCache.getCompanyProfile(mContext);
        if (cp != null) {
            newJob.setImage(cp.getImage());
            newJob.setCompanyName(cp.getName());
        }
        // Validation ensures the position is above 0, so Contract covers position 3 and any later
        // entries.
        if (spnJobType.getSelectedItemPosition() == 1) {
            newJob.setCategory("Full-Time");
        } else if (spnJobType.getSelectedItemPosition() == 2) {
            newJob.setCategory("Part-Time");
        } else {
            newJob.setCategory("Contract");
        }

        newJob.setPositionName(inputPosition.getText().toString().trim());
        newJob.setCity(selectedCity.getCityName());
        newJob.setSalaryMin(inputSalaryFrom.getText().toString().trim());
        newJob.setSalaryMax(inputSalaryTo.getText().toString().trim());
        newJob.setDescription(inputDescription.getText().toString().trim());
        newJob.setBgColor(getSelectedBgColor(selectBackground.getCheckedRadioButtonId()));

        // Static handoff to PreviewNewVacancyActivity. It is overwritten on each preview, and this
        // activity stays open underneath it.
        Constanta.TEMP_USER_FEED = newJob;

        Intent i = new Intent(mContext, PreviewNewVacancyActivity.class);
        startActivity(i);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its own toast and returns, so the
     * user sees one message at a time. Position and description are trimmed, so input that is only
     * whitespace counts as empty. Salary, additional text and the province/city pair beyond
     * presence are not checked.
     */
    private void validateInput(int action) {
        String position = inputPosition.getText().toString().trim();
        String description = inputDescription.getText().toString().trim();
        if (position.length() == 0) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_position_name_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (description.length() == 0) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_description_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectedEducationAsRequirement == null) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_education_requirement_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectedProvince == null) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_job_location_required_province), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectedCity == null) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_job_location_required_city), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectedJobType == null) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_job_type_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectedSpecialization == null) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_specialization_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else if (selectBackground.getCheckedRadioButtonId() == View.NO_ID) {
            Toast toast = Toast.makeText(mContext, this.getResources().getString(R.string.label_bgcolor_required), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else {
            // Any action other than 0 submits, so the create button's 1 and any other value go to
            // submitNewJob.
            if (action == 0) {
                showPreviewJob();
            } else {
                submitNewJob();
            }
        }
    }

    /**
     * Maps each of the ten radio ids to the color at the same index of Constanta.CARD_BG_COLOR. An
     * id outside the switch returns "".
     */
    private String getSelectedBgColor(int selectBgId) {
        String colorCode = "";

        switch (selectBgId) {
            case R.id.radio0:
                colorCode = Constanta.CARD_BG_COLOR[0];
                break;
            case R.id.radio1:
                colorCode = Constanta.CARD_BG_COLOR[1];
                break;
            case R.id.radio2:
                colorCode = Constanta.CARD_BG_COLOR[2];
                break;
            case R.id.radio3:
                colorCode = Constanta.CARD_BG_COLOR[3];
                break;
            case R.id.radio4:
                colorCode = Constanta.CARD_BG_COLOR[4];
                break;
            case R.id.radio5:
                colorCode = Constanta.CARD_BG_COLOR[5];
                break;
            case R.id.radio6:
                colorCode = Constanta.CARD_BG_COLOR[6];
                break;
            case R.id.radio7:
                colorCode = Constanta.CARD_BG_COLOR[7];
                break;
            case R.id.radio8:
                colorCode = Constanta.CARD_BG_COLOR[8];
                break;
            case R.id.radio9:
                colorCode = Constanta.CARD_BG_COLOR[9];
                break;
        }
        return colorCode;
    }

    /**
     * Reads the form after validateInput has passed, so the specialization, education, city and
     * background values are all set. The additional-text input is sent as the benefit. Foreign
     * language and start date go out empty.
     */
    private void submitNewJob() {
        String pProfession = selectedSpecialization.getId();
        String pTitle = inputPosition.getText().toString().trim();
        String pDescription = inputDescription.getText().toString().trim();
        String pEducation = selectedEducationAsRequirement.toString();
        String pJoblocation = selectedCity.getCityId();
        String pAddress = inputAdditional.getText().toString().trim();
        String pSalaryFrom = inputSalaryFrom.getText().toString().trim();
        String pSalaryTo = inputSalaryTo.getText().toString().trim();
        String pJobType = "";
        // Sends the zero-based index of the job type without its placeholder. For example, spinner
        // position 2 becomes "1", and position 0 would send "".
        if (spnJobType.getSelectedItemPosition() > 0) {
            pJobType = "" + (spnJobType.getSelectedItemPosition() - 1);
        }

        String pForeignLang = "";
        String pColor = getSelectedBgColor(selectBackground.getCheckedRadioButtonId());
        String pBenefit = pAddress;
        String pStartDate = "";

        // The argument order must match APIUtilities.createEditVacancy's parameter order, since
        // every value is a String and the compiler cannot catch a swap.
        Map<String, String> data = APIUtilities.createEditVacancy(pProfession, pTitle, pDescription, pEducation, pJoblocation, pForeignLang, pSalaryFrom, pSalaryTo, pJobType, pColor, pBenefit, pStartDate);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> header = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<CommonResponse> apicall = mApiService.addNewVacancy(header, data);
        apicall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only an HTTP 200 whose body code is "200" closes the form.
                if (response.isSuccessful() && response.code() == 200) {
                    String responseCode = response.body().getCode();

                    if (responseCode.equalsIgnoreCase("200")) {
                        showNextScreen();
                    }
                } else {
                    if (mContext != null) {
                        // The error text is read from the raw response's "message" header, with
                        // "-" when that header is absent.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Ends the activity and returns to the screen that opened it, without setting a result.
     */
    private void showNextScreen() {
        finish();
    }
}
