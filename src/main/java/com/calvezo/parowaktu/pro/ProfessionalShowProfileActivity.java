/*
 * Shows the cached professional profile: name, photo, a gender, age and city summary line, and the
 * about text, all read from JsonCache with no network call. The same fill-in runs on create and
 * again on every resume, so edits saved from ProfessionalEditProfileActivity appear when the user
 * comes back.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfessionalShowProfileActivity extends Activity {

    private Context mContext;
    private ImageView btnBack, imageProfile;
    private TextView btnEdit, labelFullName, labelAgeCity, labelAbout;

    public ProfessionalShowProfileActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_show_profile);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnEdit = (TextView) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showEditProfileScreen();

            }
        });


        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        labelFullName =(TextView) findViewById(R.id.labelFullName);
        labelAgeCity =(TextView) findViewById(R.id.labelAgeCity);
        labelAbout =(TextView) findViewById(R.id.labelAbout);



        getUserProfile();

    }
    private void getUserProfile(){
        UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
        if(userProfile!=null){
            labelFullName.setText(userProfile.getFullname());

            // An empty image name skips loading and keeps whatever the layout shows. A failed load
            // shows icon_pro_account instead.
            if(!userProfile.getImage().equalsIgnoreCase("")){

                Picasso.get()
                        .load(Constanta.BASE_PATH_IMAGE_PROFESSIONAL+userProfile.getImage())
                        .error(R.mipmap.icon_pro_account)
                        .into(imageProfile);
            }

            String ageCityText="";
            // Gender code "0" shows a dash, "1" shows the male label, and any other value shows
            // the female label. Each of these parts ends with ", ".
            if(userProfile.getGender().equalsIgnoreCase("0")){
                ageCityText=ageCityText+"-"+", ";
            }else if(userProfile.getGender().equalsIgnoreCase("1")){
                ageCityText=ageCityText+getResources().getString(R.string.label_gender_male)+", ";
            }else{
                //female
                ageCityText=ageCityText+getResources().getString(R.string.label_gender_female)+", ";
            }

            if(userProfile.getDob()!=null){
                //get age
                String birthYear=userProfile.getDob().substring(0,4);
                if(birthYear.equalsIgnoreCase("0000")){

                    ageCityText=ageCityText+"- ";

                }else{
                    // For example, if Helper.yearNow() is 30 years after the dob year and gender
                    // is "1", the line reads the male label, then ", 30 ", the year label, " - "
                    // and the city name.
                    int age = Integer.parseInt(Helper.yearNow()) - Integer.parseInt(userProfile.getDob().substring(0,4));
                    ageCityText=ageCityText+age+" "+getResources().getString(R.string.label_year)+" - ";
                }

            }else{
                ageCityText=ageCityText+"- ";
            }

            //check city

            List<City> listCity = JsonCache.getMasterCity(mContext);
            // Linear search for the profile's city id in the cached city list. The first match
            // appends its name and stops; with no match, the line ends after the dash.
            for(int i=0;i<listCity.size();i++){
                City city=listCity.get(i);
                if(city.getCityId().equalsIgnoreCase(userProfile.getCityId())){
                    ageCityText=ageCityText+city.getCityName();
                    break;
                }
            }

            labelAgeCity.setText(ageCityText);

            labelAbout.setText(userProfile.getAbout());

        }
    }
    private void showEditProfileScreen(){
        Intent intent = new Intent(mContext, ProfessionalEditProfileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {

        // Rebuilds every label so that returning from the edit screen shows fresh cached data.
        getUserProfile();

        super.onResume();
    }
}
