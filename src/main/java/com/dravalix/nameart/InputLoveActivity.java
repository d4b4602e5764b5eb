/*
 * Edits the pair of names and their style for the two-name wallpaper and keeps them through
 * PreferenceHelper under the love-style key. onCreate restores both names and the saved style.
 * onRadioButtonClicked moves selectedStyle and the drawn checkmark. OnClickSave stores the names
 * with that style and closes. selectedStyle is shared by these methods and is seeded from the
 * saved love style, so saving without a new pick keeps the old one. When AdManager reports an
 * interstitial ready, it is shown on opening, saving and leaving.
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
public class InputLoveActivity extends AppCompatActivity {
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
     * Chosen style as 0 to 3, matching radioStyle1 to radioStyle4.
     */
    private int selectedStyle=0;
    /**
     * Puts every button back to the unchecked icon so that exactly one can be marked afterwards;
     * the selection is shown only through these icons.
     */
    private void clearRadioSelection(){
        radioStyle1.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle2.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle3.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
        radioStyle4.setButtonDrawable(R.drawable.ic_radio_button_unchecked_48px);
    }
    /**
     * Both names must be non-blank after trimming; if either is blank, nothing is saved and a
     * toast appears. Names are stored as typed, not trimmed. The style goes under the love-style
     * key, separate from the single-name style.
     */
    public void OnClickSave(View v){
        if(nameOneText.getText().toString().trim().length()>0 && nameTwoText.getText().toString().trim().length()>0){
            PreferenceHelper.saveNameOne(this,nameOneText.getText().toString());
            PreferenceHelper.saveNameTwo(this,nameTwoText.getText().toString());
            PreferenceHelper.saveLoveStyle(this,selectedStyle);

            if (AdManager.isInterstitialReady(getApplication())) {
                AdManager.showInterstitial();
            }
            finish();
        }
        else
            Toast.makeText(this,R.string.enter_text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows a ready interstitial, then lets the default handling finish the screen.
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

        // Uses the same layout as the single-name screen, hiding its one-name section and showing
        // the two-name section.
        nameLayout=(LinearLayout) findViewById(R.id.linearLayoutForName);
        namesLayout=(LinearLayout) findViewById(R.id.linearLayoutForNames);
        radioStyle1=(RadioButton) findViewById(R.id.radio_button_style1);
        radioStyle2=(RadioButton) findViewById(R.id.radio_button_style2);
        radioStyle3=(RadioButton) findViewById(R.id.radio_button_style3);
        radioStyle4=(RadioButton) findViewById(R.id.radio_button_style4);
        nameLayout.setVisibility(View.GONE);
        namesLayout.setVisibility(View.VISIBLE);

        nameOneText=(EditText) findViewById(R.id.inputTextNameOne);
        nameTwoText=(EditText) findViewById(R.id.inputTextNameTwo);
        // inputText is also filled from the single-name preference, though it stays hidden and is
        // never saved here.
        inputText = (EditText) findViewById(R.id.inputText);
        inputText.setText(PreferenceHelper.getName(this));
        nameOneText.setText(PreferenceHelper.getNameOne(this));
        nameTwoText.setText(PreferenceHelper.getNameTwo(this));


        clearRadioSelection();
        // Start from the saved style so saving without a new pick keeps it
        selectedStyle = PreferenceHelper.getLoveStyle(this);
        // Checks the button for the saved style. Any other value leaves all four unchecked but
        // remains in selectedStyle and is saved back as is.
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
        // Routes the toolbar Up arrow through onBackPressed so it shares the ad check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles style selection for the buttons and their preview images. Each imageview case falls
     * through to the matching radio case; for example, imageview_style1 sets selectedStyle to 0
     * and checks radioStyle1.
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
