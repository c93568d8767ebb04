/*
 * Lets a company edit or delete one of its job vacancies, identified by the "vacancyId" intent
 * extra. onCreate wires the form views and spinner listeners, then loadData fills the
 * specialization and province spinners from JsonCache, or from the API when the cache is empty,
 * and calls getVacancyData, whose response reloadData writes into the form. The spinner listeners
 * keep selectedSpecialization, selectedProvince, selectedCity, selectedJobType and
 * selectedEducationAsRequirement in step with the views. In each spinner, index 0 is a placeholder
 * that maps to null. validateInput checks those fields, then either hands a preview to another
 * screen through a static UserFeed or sends the edit, while the delete button goes through a
 * confirmation dialog before deleteVacancy. A successful edit or delete finishes the activity.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.calvezo.parowaktu.model.company.detailvacancy.DataDetailVacancy;
import com.calvezo.parowaktu.model.company.detailvacancy.DetailVacancy;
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

public class EditVacancyActivity extends Activity {
	
	/**
	 * The activity itself, used as the context for adapters, toasts, cache reads and session
	 * lookups; it is never reassigned in this class.
	 */
	private Context mContext = this;
	
	/**
	 * Reassigned from APIUtilities.getAPIServiceMain() just before each request rather than once
	 * in onCreate.
	 */
	private BaseAPIServices mApiService;
	
	private ImageView btnBack, btnDelete; 
	private EditText inputPosition, inputDescription, inputAdditional, inputSalaryFrom, inputSalaryTo;
	private ToggleButtonGroupTableLayout selectBackground;
	
	private Spinner selectProvince, selectCity, selectSpecialization, spnJobType;
	private Spinner spnEducation;
	private LinearLayout layoutCity;
	
	/**
	 * The vacancy's location id, set by reloadData; the province listener passes it to
	 * setCityByProvince so that picking a province reselects this city when it belongs to that
	 * province. It is null until the detail response arrives.
	 */
	private String cityID;
	private AdapterSelectAllCity3 adapterSelectAllProvince;
	/**
	 * Every city record, each carrying its province id; setCityByProvince filters it per province
	 * and reloadData searches it to find the vacancy's province. It comes from the cache in
	 * loadData or from the getProvince response.
	 */
	private List<City> arrayProvinceCity = new ArrayList<City>();
	/**
	 * A placeholder at index 0 followed by the provinces, so a spinner position indexes this list
	 * directly.
	 */
	private List<City> provinceList = new ArrayList<City>();
	/**
	 * A placeholder plus the cities of the chosen province, rebuilt whenever the province changes.
	 */
	private List<City> cityList = new ArrayList<City>();
	private City selectedProvince = null;
	private City selectedCity = null;
	private AdapterSelectAllCity2 adapterSelectAllCity;
	
	private AdapterSelectAllSpecialization2 adapterSelectAllSpecialization2;
	private List<Specialization> specializationList = new ArrayList<Specialization>();
	private Specialization selectedSpecialization = null;
	private AdapterSelectEducationAsRequirement adapterSelectEducationAsRequirement;
	/**
	 * The education and job type selections hold the chosen spinner item text, or null while the
	 * placeholder is chosen.
	 */
	private CharSequence selectedEducationAsRequirement;
	private CharSequence selectedJobType;
	private Button updateJob, previewJob;
	
	/**
	 * Server copy of the vacancy being edited; it stays null until getVacancyData succeeds.
	 */
	private DetailVacancy detailVacancy;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_vacancy);

		// Every findViewById call below depends on setContentView having inflated the layout
		// first.
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without sending anything, so any edits made in the form are discarded.
				finish();
			}
		});
		
		btnDelete = (ImageView) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogConfirmation();
			}
		});
		
		// Holds ten radio buttons, radio0 to radio9; getSelectedBgColor turns the checked id into
		// a color string and setSelectedBgColor does the reverse.
		selectBackground = (ToggleButtonGroupTableLayout) findViewById(R.id.radioGroupBackground);
		inputPosition = (EditText) findViewById(R.id.inputPosition);
		inputDescription = (EditText) findViewById(R.id.inputDescription);
		inputAdditional = (EditText) findViewById(R.id.inputAdditional);
		inputSalaryFrom = (EditText) findViewById(R.id.inputSalaryFrom);
		inputSalaryTo = (EditText) findViewById(R.id.inputSalaryTo);
		
		selectSpecialization = (Spinner) findViewById(R.id.spnSpecialization);
		selectSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override   
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// Position 0 is the placeholder added by loadData or getSpecialization. Other
            	// positions index specializationList directly, because the adapter is built from
            	// that same list.
            	if(parent.getSelectedItemPosition() == 0) {
            		selectedSpecialization = null;
                }else {
                	selectedSpecialization = specializationList.get(position);
                }
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		selectProvince = (Spinner) findViewById(R.id.spnProvince);
		selectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override   
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The province placeholder clears both selections and resets the city spinner to
            	// only its own placeholder with a fresh adapter. It then hides the city row, so
            	// validateInput will ask for a province first.
            	if(parent.getSelectedItemPosition() == 0) {
            		selectedProvince = null;
            		selectedCity = null;
            		cityList.clear();
					City selectOne = new City();
					selectOne.setCityId("");
					selectOne.setCityName(getResources().getString(R.string.label_city_chooser));
					cityList.add(selectOne);
					adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
	 				adapterSelectAllCity.notifyDataSetChanged();
	 				selectCity.setAdapter(adapterSelectAllCity);
	 				layoutCity.setVisibility(View.GONE);
                }else {
                	// Rebuilds the city list for this province. Passing cityID reselects the
                	// vacancy's stored city when it lies in this province; otherwise the city
                	// spinner stays on its placeholder and selectedCity stays null.
                	selectedProvince = provinceList.get(position);
                	setCityByProvince(selectedProvince.getProvincyId(), cityID);
                	layoutCity.setVisibility(View.VISIBLE);
                }
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		// The province listener above uses selectCity and layoutCity, which are assigned only here
		// and below, so both must be in place before any province selection is delivered.
		selectCity = (Spinner) findViewById(R.id.spnCity);
		selectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override   
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	if(parent.getSelectedItemPosition() == 0) {
            		selectedCity = null;
                }else {
                	selectedCity = cityList.get(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		
		spnJobType = (Spinner) findViewById(R.id.spnJobType);
        // Options come from R.array.contract_chooser with a placeholder at position 0. The server
        // stores the job type as a zero-based number, so position n corresponds to the stored
        // value n-1 (see reloadData and submitNewJob).
        ArrayAdapter<CharSequence> jobTypeAdapter = ArrayAdapter.createFromResource(mContext, R.array.contract_chooser, android.R.layout.simple_spinner_item);
        jobTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnJobType.setAdapter(jobTypeAdapter);
        spnJobType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override   
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if(parent.getSelectedItemPosition() == 0) { 
	            	selectedJobType = null;
	            }else {
	            	selectedJobType = parent.getSelectedItem().toString();
	            }
	        }
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
        
        spnEducation = (Spinner) findViewById(R.id.spnEducation);
        spnEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override   
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(parent.getSelectedItemPosition() == 0) { 
					// Position 0 (the placeholder) stores null, which validateInput reports as missing.
					selectedEducationAsRequirement = null;
	            }else {
	            	selectedEducationAsRequirement = parent.getSelectedItem().toString();
	            }
	        }
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
        // The adapter supplies the education options itself; reloadData uses its
        // getSelectedPositionIndex to map the stored requirement text back to a spinner position.
        adapterSelectEducationAsRequirement = new AdapterSelectEducationAsRequirement(mContext);
        spnEducation.setAdapter(adapterSelectEducationAsRequirement);
        
        previewJob = (Button) findViewById(R.id.previewJob);
        previewJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 asks validateInput for a preview, and type 1 below asks it to send the
				// edit; both run the same checks first.
				validateInput(0);
			}
		});
        
        updateJob = (Button) findViewById(R.id.updateJob);
        updateJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateInput(1);
			}
		});
        
        // Called last so that every view and spinner its callbacks touch has already been found.
        loadData();
	}
	
	/**
	 * Rebuilds cityList as a placeholder followed by every record in arrayProvinceCity whose
	 * province id matches, ignoring case and keeping arrayProvinceCity's order. For example,
	 * records A(province 3), B(province 5) and C(province 3) with provinceId "3" give
	 * [placeholder, A, C]; a selectedCityId equal to C's id then selects index 2.
	 */
	private void setCityByProvince(String provinceId, String selectedCityId) {
			// Reset first so that a city from the previously chosen province never survives; it is
			// set again only when a match is found below.
			selectedCity = null;
			cityList.clear();
			City selectOne = new City();
			selectOne.setCityId("");
			selectOne.setCityName(getResources().getString(R.string.label_city_chooser));
			cityList.add(selectOne);
			for(int i=0; i<arrayProvinceCity.size(); i++) {
				City data = arrayProvinceCity.get(i);
				if(data.getProvincyId().equalsIgnoreCase(provinceId)) {
					cityList.add(data);
				}
			}
 			adapterSelectAllCity = new AdapterSelectAllCity2(mContext, cityList);
 			adapterSelectAllCity.notifyDataSetChanged();
 			selectCity.setAdapter(adapterSelectAllCity);
 			
 			// With a null id, which is the case before the vacancy detail has loaded, the spinner
 			// stays on the placeholder.
 			if(selectedCityId != null) {
 				int index = -1;
				for(int j=0; j<cityList.size(); j++) {
					if(cityList.get(j).getCityId().equalsIgnoreCase(selectedCityId)) {
						selectedCity = cityList.get(j);
						index = j;
						break;
					}
				}
				if(index != -1) {
					selectCity.setSelection(index);
				}
	         }
	 }
	
	private void loadData() {
     	// The specialization list always starts with a "-" entry. Cached entries are appended
     	// after it; when the cache is empty, getSpecialization fetches the list instead.
     	Specialization selectOne = new Specialization();
		selectOne.setName("-");
		specializationList.add(selectOne);
		List<Specialization> cachedSpecializations = JsonCache.getMasterSpecialization(mContext);
		// With an empty cache, getSpecialization clears the list and adds its own placeholder, so
		// the "-" entry added above is dropped.
		if(cachedSpecializations.size() == 0) {
			getSpecialization();
		}else {
			for(int i=0; i<cachedSpecializations.size(); i++) {
				specializationList.add(cachedSpecializations.get(i));
			}
			adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
			adapterSelectAllSpecialization2.notifyDataSetChanged();
			selectSpecialization.setAdapter(adapterSelectAllSpecialization2);
		}
		
		// The city cache decides where provinces come from. When cities are cached, provinces are
		// read from their own cache; otherwise getProvince fetches the city list and derives both.
		arrayProvinceCity = JsonCache.getMasterCity(mContext);
		if(arrayProvinceCity.size() == 0) {
			getProvince();
		}else {
			City selectOneProvince = new City();
			selectOneProvince.setProvincyId("");
			selectOneProvince.setProvinceName("-");
			provinceList.add(selectOneProvince);
			List<City> cachedProvinces = JsonCache.getMasterProvince(mContext);
			for(int i=0; i<cachedProvinces.size(); i++) {
				provinceList.add(cachedProvinces.get(i));
			}
			adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
			adapterSelectAllProvince.notifyDataSetChanged();
			selectProvince.setAdapter(adapterSelectAllProvince);
		}
		// The city row stays hidden until a province is selected.
		layoutCity.setVisibility(View.GONE);
		// The detail request starts at once, so reloadData matches the vacancy's specialization
		// and location against whatever specializationList and provinceList hold when its response
		// arrives.
		getVacancyData();
	}
    
    /**
     * Fetches the vacancy with the session token header behind a non-cancelable loading dialog,
     * which both callbacks dismiss first. Only HTTP 200 with body code "200" and non-null data
     * stores detailVacancy and calls reloadData. Any other body code toasts the server message and
     * code, an HTTP error toasts the response message, and a network failure toasts the exception
     * message.
     */
    private void getVacancyData() {
        Bundle extras = getIntent().getExtras();
        String vacancyId =  extras.getString("vacancyId");

		final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
		progressDialog.show();
		
		mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getVacancyDetail(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), vacancyId).enqueue(new Callback<DataDetailVacancy>() {
            @Override
            public void onResponse(Call<DataDetailVacancy> call, Response<DataDetailVacancy> response) {
                if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                    	if(response.body().getData() != null){
                    		detailVacancy = response.body().getData();
                    		reloadData();
                        }
                    }else{  
                    	if(mContext != null){
                    		Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                    	}
                    }
                }else{
                	if(mContext != null){
                		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+" : "+response.message(), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            @Override
            public void onFailure(Call<DataDetailVacancy> call, Throwable t) {
            	if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
            	if(mContext != null){
            		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
        });
	}
    
    /**
     * Copies detailVacancy into the form, then matches its specialization, background color and
     * location against the loaded lists. Each spinner selection made here also fires that
     * spinner's listener.
     */
    private void reloadData() {
    	inputPosition.setText(detailVacancy.getPositionName());
    	inputDescription.setText(detailVacancy.getDescription());
    	// The adapter maps the stored requirement text to a position; the listener then records
    	// that item as selectedEducationAsRequirement.
    	int requirmentIndex = adapterSelectEducationAsRequirement.getSelectedPositionIndex(detailVacancy.getRequirment());
    	spnEducation.setSelection(requirmentIndex);
    	inputAdditional.setText(detailVacancy.getAdditional());
    	inputSalaryFrom.setText(detailVacancy.getSalaryMin());
    	inputSalaryTo.setText(detailVacancy.getSalaryMax());
    	
    	if(detailVacancy.getCategory() != null) {
    		// The stored category must be a decimal integer string, because any other text makes
    		// Integer.parseInt throw NumberFormatException. The +1 skips the placeholder, so " 2 "
    		// trims to 2 and selects position 3.
    		int positionSpnJobType = Integer.parseInt(detailVacancy.getCategory().trim());
    		positionSpnJobType += 1;
    		spnJobType.setSelection(positionSpnJobType);
    	}
    	// A null or unmatched color leaves every background button unchecked, which validateInput
    	// then reports as missing.
    	setSelectedBgColor(detailVacancy.getBgColor());
		
    	if(specializationList.size() > 0){
    		int index = -1;
			for(int j=0; j<specializationList.size(); j++) {
				// The null check skips entries whose id was never set; matching ignores case, and
				// the first match wins.
				if(specializationList.get(j).getId() != null && specializationList.get(j).getId().equalsIgnoreCase(detailVacancy.getSpesializationId())) {
					selectedSpecialization = specializationList.get(j);
					index = j;
					break;
				}
			}
			if(index != -1) {
				selectSpecialization.setSelection(index);
			}
    	}
    	
		// Set before the province is selected, so the listener's setCityByProvince call, triggered
		// by setSelection, also uses this id.
		cityID = detailVacancy.getLocationId();
    	if(provinceList.size() > 0){
    		String provinceId = "";
    		// Finds the vacancy's province through its city record. If no city matches, provinceId
    		// stays "", which equals the placeholder's province id, so index 0 is selected.
    		for(int j=0; j<arrayProvinceCity.size(); j++) {
				City city = arrayProvinceCity.get(j);
				if(city.getCityId().equalsIgnoreCase(cityID)){
					provinceId = arrayProvinceCity.get(j).getProvincyId();
					break;
				}
			}
			// These debug lines go to standard output only.
			System.out.println("provinceId >>> "+provinceId);
			System.out.println("cityId >>>"+cityID);

			int index = -1;
			// There is no break here, so if several provinces share the id, the last one wins.
			for(int j=0; j<provinceList.size(); j++) {
				if(provinceList.get(j).getProvincyId().equalsIgnoreCase(provinceId)) {
					selectedProvince = provinceList.get(j);
					index = j;
				}
			}
			if(index != -1) {
				selectProvince.setSelection(index);
			}
			// Called directly as well as through the listener so that selectedCity is set right
			// away, without waiting for the spinner callback.
			setCityByProvince(provinceId, cityID);
    	}
    }
	
	/**
	 * Clears the list and adds a chooser placeholder with id "", then fetches specializations
	 * behind a loading dialog. On success it appends the data, sets a new adapter and writes the
	 * response to JsonCache so the next loadData reads the cache. On failure only the placeholder
	 * remains, so selectedSpecialization stays null and validateInput rejects the form.
	 */
	private void getSpecialization() {
		specializationList.clear();
		
		Specialization selectOne = new Specialization();
		selectOne.setId("");
		selectOne.setName(getResources().getString(R.string.label_specialization_chooser));
		specializationList.add(selectOne);
		
		final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
		progressDialog.show();
		
		mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getSpecializationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataSpecialization>() {
            @Override
            public void onResponse(Call<DataSpecialization> call, Response<DataSpecialization> response) {
                if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                    	Specialization temp = new Specialization();
				        temp.setName("-");
				        // Takes the place of the placeholder that getSpecialization added, so the
				        // list keeps one placeholder, at index 0.
				        specializationList.set(0, temp);
                    	for(int i=0; i<response.body().getData().size(); i++) {
			         		specializationList.add(response.body().getData().get(i));
	         	        }
                    	adapterSelectAllSpecialization2 = new AdapterSelectAllSpecialization2(mContext, specializationList);
                    	adapterSelectAllSpecialization2.notifyDataSetChanged();
                    	selectSpecialization.setAdapter(adapterSelectAllSpecialization2);
                    	
                    	if(response.body().getData() != null){
                    		// Caches the whole response body; loadData later reads it back through
                    		// getMasterSpecialization.
                    		JsonCache.setMasterSpecialization(mContext, response.body());
                        }
                    }else{  
                    	if(mContext != null){
                    		Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                    	}
                    }
                }else{
                	if(mContext != null){
                		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+" : "+response.message(), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            @Override
            public void onFailure(Call<DataSpecialization> call, Throwable t) {
            	if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
            	if(mContext != null){
            		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
        });
	}
	
	/**
	 * Fetches every city and derives the province list from it, with no loading dialog. The first
	 * city record seen for each province id, compared ignoring case, represents that province. The
	 * list is sorted by province name and then gets the placeholder in front. For example, cities
	 * (province 2 "B"), (province 1 "A") and (province 2 "B") give [B, A], then [A, B] after
	 * sorting, then [placeholder, A, B].
	 */
	private void getProvince() {
		provinceList.clear();
		
		mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCityList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                    	for(City data : response.body().getData()){
			 				// flagAdd stays 1 until a province with the same id is found. The
			 				// empty-list branch adds the first record without scanning.
			 				int flagAdd = 1;
			 				if(provinceList.size() == 0){
			 					provinceList.add(data);
			 				}else{
			 					for(int i=0; i<provinceList.size(); i++){
			 						City dataProvince = provinceList.get(i);
			 						if(data.getProvincyId().equalsIgnoreCase(dataProvince.getProvincyId())){
			 							flagAdd = 0;
			 							break;
			 						}
			 					}
			 					if(flagAdd == 1){
			 						provinceList.add(data);
			 					}
			 				}
			 			}
	 					// Names are compared with String.compareTo, so the order is case-sensitive
	 					// and a null province name would throw.
	 					Collections.sort(provinceList, new Comparator<City>() {
	 						public int compare(City o1, City o2) {
	 				            return o1.getProvinceName().compareTo(o2.getProvinceName());
	 				        }
	 				    });
	 					// A sorted copy without the placeholder, so the placeholder can go in
	 					// front here while the cached province list stays free of it.
	 					List<City> tempProvince = new ArrayList<City>();
                    	for(int i=0; i<provinceList.size(); i++) {
	         				tempProvince.add(provinceList.get(i));
	         	        }
                    	
                    	provinceList.clear();
                    	City selectOne = new City();
                    	selectOne.setProvincyId("");
                    	selectOne.setProvinceName(getResources().getString(R.string.label_province_chooser));
                    	provinceList.add(selectOne);
                    	for(int i=0; i<tempProvince.size(); i++) {
                    		provinceList.add(tempProvince.get(i));
                    	}
                    	
                    	adapterSelectAllProvince = new AdapterSelectAllCity3(mContext, provinceList);
     					adapterSelectAllProvince.notifyDataSetChanged();
     					selectProvince.setAdapter(adapterSelectAllProvince);
     					
     					// Caches the provinces and the full city response for the next loadData,
     					// and keeps the full list in arrayProvinceCity for setCityByProvince and
     					// reloadData.
     					if(response.body().getData() != null){
     						DataCity dataCityProvince = new DataCity();
                        	dataCityProvince.setData(tempProvince);
                    		JsonCache.setMasterProvince(mContext, dataCityProvince);
                    		JsonCache.setMasterCity(mContext, response.body());
                    		arrayProvinceCity = response.body().getData();
                        }
                    }else{  
                    	if(mContext != null){
                    		Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                    	}
                    }
                }else{
                	if(mContext != null){
                		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+" : "+response.message(), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            @Override
            public void onFailure(Call<DataCity> call, Throwable t) {
            	if(mContext != null){
            		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
        });
	}
	
	/**
	 * Builds a UserFeed from the current form values and company profile, for
	 * PreviewNewVacancyActivity. The object travels through the static Constanta.TEMP_USER_FEED;
	 * the intent itself carries no extras.
	 */
	private void showPreviewJob() {
		UserFeed userFeed = new UserFeed();
		CompanyProfile data = JsonCache.getCompanyProfile(mContext);
        if(data != null){
            userFeed.setImage(data.getImage());
            userFeed.setCompanyName(data.getName());
        }
		
        // The labels are fixed text chosen by spinner position: 1 and 2 have their own labels, and
        // any other position becomes "Contract". validateInput guarantees a position above 0 here.
        if(spnJobType.getSelectedItemPosition() == 1){
        	userFeed.setCategory("Full-Time");
        }else if(spnJobType.getSelectedItemPosition() == 2){
        	userFeed.setCategory("Part-Time");
        }else{
        	userFeed.setCategory("Contract");
        }
        userFeed.setPositionName(inputPosition.getText().toString().trim());
        // selectedCity is non-null here because validateInput checks it before calling this
        // method.
        userFeed.setCity(selectedCity.getCityName());
        userFeed.setSalaryMin(inputSalaryFrom.getText().toString().trim());
        userFeed.setSalaryMax(inputSalaryTo.getText().toString().trim());
        userFeed.setDescription(inputDescription.getText().toString().trim());
        userFeed.setBgColor(getSelectedBgColor(selectBackground.getCheckedRadioButtonId()));
        
        Constanta.TEMP_USER_FEED = userFeed;
		
		Intent i = new Intent(mContext, PreviewNewVacancyActivity.class);
		startActivity(i);
	}
	
	 @SuppressWarnings("deprecation")
	private void validateInput(int type) {
		 String position = inputPosition.getText().toString().trim();
		 String description = inputDescription.getText().toString().trim();
		 
		 if(position.length() == 0){
			 Toast.makeText(mContext, getResources().getString(R.string.label_position_name_required), Toast.LENGTH_SHORT).show();
		 }else if(description.length() == 0){
			 Toast.makeText(mContext, getResources().getString(R.string.label_description_required), Toast.LENGTH_SHORT).show();
		 }else if(selectedEducationAsRequirement == null){
			 Toast.makeText(mContext, getResources().getString(R.string.label_education_requirement_required), Toast.LENGTH_SHORT).show();
		 }else if(selectedProvince == null){
			 Toast.makeText(mContext, getResources().getString(R.string.label_job_location_required_province), Toast.LENGTH_SHORT).show();
		 }else if(selectedCity == null){
			 Toast.makeText(mContext, getResources().getString(R.string.label_job_location_required_city), Toast.LENGTH_SHORT).show();
		 }else if(selectedJobType == null){
			 Toast.makeText(mContext, getResources().getString(R.string.label_job_type_required), Toast.LENGTH_SHORT).show();
		 }else if(selectedSpecialization == null){
			 Toast.makeText(mContext, getResources().getString(R.string.label_specialization_required), Toast.LENGTH_SHORT).show();
		 }else if(selectBackground.getCheckedRadioButtonId() == View.NO_ID){
			 Toast.makeText(mContext, getResources().getString(R.string.label_bgcolor_required), Toast.LENGTH_SHORT).show();
		 }else{
			 if(type == 0){
				 showPreviewJob();
			 }else{
				 submitNewJob();
			 }
		 }
	 }
	 
	 /**
	  * Maps radio0 to radio9 to CARD_BG_COLOR[0] to [9]; any other id, including View.NO_ID, gives
	  * "".
	  */
	 private String getSelectedBgColor(int checkId){
		 String colorPick = "";
		 switch (checkId) {
            case R.id.radio0:
            	colorPick = Constanta.CARD_BG_COLOR[0];
                break;
            case R.id.radio1:
            	colorPick = Constanta.CARD_BG_COLOR[1];
                break;
            case R.id.radio2:
            	colorPick = Constanta.CARD_BG_COLOR[2];
	           	break;
            case R.id.radio3:
            	colorPick = Constanta.CARD_BG_COLOR[3];
            	break;
            case R.id.radio4:
            	colorPick = Constanta.CARD_BG_COLOR[4];
            	break;
            case R.id.radio5:
            	colorPick = Constanta.CARD_BG_COLOR[5];
	           	break;
            case R.id.radio6:
            	colorPick = Constanta.CARD_BG_COLOR[6];
            	break;
            case R.id.radio7:
            	colorPick = Constanta.CARD_BG_COLOR[7];
            	break;
            case R.id.radio8:
            	colorPick = Constanta.CARD_BG_COLOR[8];
	           	break;
            case R.id.radio9:
            	colorPick = Constanta.CARD_BG_COLOR[9];
            	break;
         }
		return colorPick;
	}
	 
	/**
	 * The inverse of getSelectedBgColor. It compares ignoring case, takes the first matching
	 * entry, checks that button and passes it to the group's setCheckedRadioButton. A null or
	 * unmatched color changes nothing.
	 */
	private void setSelectedBgColor(String color) {
		if(color != null){
			if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[0])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio0);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[1])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio1);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[2])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio2);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[3])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio3);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[4])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio4);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[5])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio5);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[6])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio6);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[7])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio7);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[8])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio8);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}else if(color.equalsIgnoreCase(Constanta.CARD_BG_COLOR[9])) {
				RadioButton btnPick= (RadioButton) findViewById(R.id.radio9);
				btnPick.setChecked(true);
				selectBackground.setCheckedRadioButton(btnPick);
			}
		}
	}
	
	/**
	 * Only reached after validateInput passes, so selectedSpecialization, selectedCity and
	 * selectedEducationAsRequirement are non-null. The id is the intent's, as detailVacancy is set
	 * only by a successful detail load.
	 */
	private void submitNewJob() {
		String vacancyId = getIntent().getExtras().getString("vacancyId");
		
		String spesializationID = selectedSpecialization.getId();
		String positionName = inputPosition.getText().toString().trim();
		String description = inputDescription.getText().toString().trim();
		String requirement = selectedEducationAsRequirement.toString();
		// Undoes the +1 from reloadData: spinner position 3 is sent as "2". Position 0 would send
		// "", but validateInput already rules that out through selectedJobType.
		String category = spnJobType.getSelectedItemPosition() > 0 ? ""+(spnJobType.getSelectedItemPosition()-1) : "";
		String locationId = selectedCity.getCityId();
		String bgColor = getSelectedBgColor(selectBackground.getCheckedRadioButtonId());
		String additional = inputAdditional.getText().toString().trim();
		String salaryMin = inputSalaryFrom.getText().toString().trim();
		String salaryMax = inputSalaryTo.getText().toString().trim();
		// An empty company id is sent along with the other fields.
		String companyId = "";
		Map<String, String> createVacancy = APIUtilities.createEditVacancy(
				spesializationID, positionName, description, requirement, locationId, companyId,
				salaryMin, salaryMax, category, bgColor, additional, vacancyId);
		
		final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
		progressDialog.show();
		
		mApiService = APIUtilities.getAPIServiceMain();
        mApiService.editVacancy(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), createVacancy).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
                // Only HTTP 200 with body code "200" finishes the activity; an HTTP 200 with any
                // other body code just dismisses the dialog.
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                    	showNextScreen();
                    }
                }else{
                	if(mContext != null){
                		// The error detail comes from the response's "message" header, or "-" when
                		// that header is absent.
                		Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
            	if(progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
            	if(mContext != null){
            		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
        });
	}
	
	/**
	 * The dialog cannot be cancelled, so only Yes or No closes it; Yes runs deleteVacancy.
	 */
	void showDialogConfirmation() {
	  final AlertDialog.Builder builder = new AlertDialog.Builder(EditVacancyActivity.this);
	  builder.setMessage(getResources().getString(R.string.label_delete_job_confirmation))
		     .setCancelable(false)
		     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                deleteVacancy();
		           }
		     })
		     .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		           }
		     });
	  final AlertDialog alert = builder.create();
	  alert.show();
	  
	  // The buttons are fetched after show(), because AlertDialog creates them only once it is
	  // shown.
	  Button alertPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
	  Button alertNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
	  alertPositive.setTextColor(Color.BLACK);
	  alertNegative.setTextColor(Color.BLACK);
	}
	 
	/**
	 * Deletes the vacancy named by the intent's "vacancyId" behind a loading dialog. The activity
	 * finishes only on HTTP 200 with body code "200" and non-null data. Any other body code toasts
	 * the server message, an HTTP error toasts the "message" header, and a network failure toasts
	 * the exception message.
	 */
	private void deleteVacancy() {
		 String vacancyId = getIntent().getExtras().getString("vacancyId");
		 
		 final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
		 progressDialog.show();
			
		 mApiService = APIUtilities.getAPIServiceMain();
		 mApiService.deleteVacancy(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), vacancyId).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(progressDialog != null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        		}
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                    	if(response.body().getData() != null){
                    		showNextScreen();
                    	}
                    }else{
                    	if(mContext != null){
                    		Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                    	}
                    }
                }else{
                	if(mContext != null){
                		Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
            	if(progressDialog != null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        		}
            	if(mContext != null){
            		Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
         });
	}
	
	/**
	 * Finishing returns the user to whatever screen started this activity, for both a successful
	 * edit and a successful delete.
	 */
	private void showNextScreen() {
		finish();
	}
}
