/*
 * Edits the single name and its style for the name wallpaper and stores them through
 * PreferenceHelper. onCreate fills the fields and the style choice from saved preferences.
 * onRadioButtonClicked changes selectedStyle and the drawn checkmarks. OnClickSave writes both
 * back and closes the screen. selectedStyle is the state these three methods share, and it is
 * loaded in onCreate before any save, so an unchanged choice is kept. An interstitial ad is shown
 * on opening, saving and going back, each time only when AdManager reports one ready.
 */
package com.dravalix.nameart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.dravalix.nameart.Util.PreferenceHelper;

/**
 * Allows the user to enter some text
 */
public class InputActivity extends AppCompatActivity {
    private EditText inputText;
    private EditText nameOneText;
    private EditText nameTwoText;
    private RadioButton radioStyle1;
    private RadioButton radioStyle2;
    private RadioButton radioStyle3;
    private RadioButton radioStyle4;
    private LinearLayout nameLayout;
    private LinearLayout namesLayout;
    /**
     * Index of the chosen style, 0 to 3 for radioStyle1 to radioStyle4; it holds 0 only until
     * onCreate loads the saved value.
     */
    private int selectedStyle=0;
    /**
     * Resets all four buttons to the unchecked icon. The checked look is drawn only by swapping
     * icons, so callers clear first and then mark a single button.
     */
    private void clearRadioSelection(){
        radioStyle1.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle2.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle3.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle4.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
    }
    /**
     * Save handler: the text must be non-blank after trimming, yet it is stored as typed, so "  "
     * only shows a toast while " Ann " is saved as " Ann ". The ad is shown before finish() closes
     * the screen.
     */
    public void OnClickSave(View v){
        if(inputText.getText().toString().trim().length()>0){
            PreferenceHelper.saveName(this,inputText.getText().toString());
            PreferenceHelper.saveNameStyle(this,selectedStyle);

            if (AdManager.isInterstitialReady(getApplication())) {
                AdManager.showInterstitial();
            }
            finish();
        }
        else
            Toast.makeText(this,R.string.enter_text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Offers the interstitial before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isInterstitialReady(getApplication())) {
            AdManager.showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.wallpaper_settings_label) + "</font>"));

        // The layout holds both a one-name and a two-name section; this screen shows only the
        // one-name section.
        nameLayout=(LinearLayout) findViewById(R.id.linearLayoutForName);
        namesLayout=(LinearLayout) findViewById(R.id.linearLayoutForNames);
        radioStyle1=(RadioButton) findViewById(R.id.radio_button_style1);
        radioStyle2=(RadioButton) findViewById(R.id.radio_button_style2);
        radioStyle3=(RadioButton) findViewById(R.id.radio_button_style3);
        radioStyle4=(RadioButton) findViewById(R.id.radio_button_style4);
        nameLayout.setVisibility(View.VISIBLE);
        namesLayout.setVisibility(View.GONE);

        // Both name fields are filled from preferences even though their section is hidden; only
        // inputText is saved from this screen.
        nameOneText=(EditText) findViewById(R.id.inputTextNameOne);
        nameTwoText=(EditText) findViewById(R.id.inputTextNameTwo);
        inputText = (EditText) findViewById(R.id.inputText);
        inputText.setText(PreferenceHelper.getName(this));
        nameOneText.setText(PreferenceHelper.getNameOne(this));
        nameTwoText.setText(PreferenceHelper.getNameTwo(this));


        clearRadioSelection();
        // Start from the saved style so saving without a new pick keeps it
        selectedStyle = PreferenceHelper.getNameStyle(this);
        // Marks the button for the loaded style. A stored value outside 0 to 3 leaves every button
        // unchecked but stays in selectedStyle, so it is written back unchanged on save.
        switch (selectedStyle){
            case 0:
                radioStyle1.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            case 1:
                radioStyle2.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            case 2:
                radioStyle3.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            case 3:
                radioStyle4.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            default:
                break;
        }

        if (AdManager.isInterstitialReady(getApplication())) {
            AdManager.showInterstitial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through onBackPressed, so it gets the same ad check as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared click handler for the style buttons and their preview images. Each image id falls
     * through to its button's case, so tapping imageview_style3 clears all buttons, sets
     * selectedStyle to 2 and checks radioStyle3. Any other id changes nothing.
     */
    public void onRadioButtonClicked(View view) {

        switch(view.getId()) {

            case R.id.imageview_style1:

            case R.id.radio_button_style1:
                    clearRadioSelection();
                    selectedStyle=0;
                    radioStyle1.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                    break;
            case R.id.imageview_style2:

            case R.id.radio_button_style2:
                clearRadioSelection();
                selectedStyle=1;
                radioStyle2.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            case R.id.imageview_style3:

            case R.id.radio_button_style3:
                clearRadioSelection();
                selectedStyle=2;
                radioStyle3.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;
            case R.id.imageview_style4:

            case R.id.radio_button_style4:
                clearRadioSelection();
                selectedStyle=3;
                radioStyle4.setButtonDrawable(R.drawable.ic_radio_button_checked_48px);
                break;

        }
    }
}
