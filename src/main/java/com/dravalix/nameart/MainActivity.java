/*
 * Runs the start screen. Three entry points open the art editor or one of two wallpaper screens,
 * ads are initialized, and a cross-promotion banner is filled from parallel static arrays. Opening
 * the editor first needs read and write storage permission. onClickCreateArt passes request code
 * 101 to requestStoragePermission, which starts CreateArtActivity at once if both permissions are
 * held and otherwise asks for them. onRequestPermissionsResult finishes the same flow when the
 * system answers, and on refusal it points the user to the app's system settings page.
 */
package com.dravalix.nameart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromo;

public class MainActivity extends AppCompatActivity {

    /**
     * Opens the system details page for this app, addressed by a package URI built from the
     * running package name. NEW_TASK starts it outside this activity's task.
     */
    public static void openAppSettings(final Activity context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * When both permissions are held, the request code picks what to open, and only 101 is
     * handled. Otherwise, if the system advises explaining the request for either permission, an
     * indefinite snackbar waits for a tap before asking; if not, both are requested straight away.
     * The answer arrives in onRequestPermissionsResult with the same code. Below Honeycomb the
     * method does nothing.
     */
    private void requestStoragePermission(final int requestCode){
        // Verify that all required storage permissions have been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case 101:
                        startActivity(new Intent(this, CreateArtActivity.class));
                        break;
                }

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(findViewById(R.id.layout_main), R.string.permissions_not_granted_rw,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.done, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
                        }
                    }).show();

                } else {

                    // Storage permissions have not been granted yet. Request them directly.

                    if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
                    }
                }
            }
        }
    }
    /**
     * Checks write access only; read access is not looked at here.
     */
    private boolean hasWriteStoragePermission(){
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * When an exit ad is ready, it is shown and the default back handling is skipped; otherwise
     * back works as usual.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isExitAdReady(getApplication())) {
            AdManager.showExitAd(this);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickCreateArt(View view){
        requestStoragePermission(101);
    }
    /**
     * Both wallpaper entries open WallpaperActivity and differ only in the ISNAMES boolean extra:
     * true here, false for the name wallpaper.
     */
    public void onClickLoveWallpaper(View view){
        startActivity(new Intent(this,WallpaperActivity.class).putExtra("ISNAMES",true));
    }
    public void onClickNameWallpaper(View view){
        startActivity(new Intent(this,WallpaperActivity.class).putExtra("ISNAMES",false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ads are initialized here, before the banner below is requested.
        AdManager.initialize(getApplication());
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewBottom);


        // Banner icons. icons, titles, descriptions and packageNames each hold ten entries, listed
        // in the same order.
        Integer[] icons = new Integer[]{
                R.drawable.cuteasy,
                R.drawable.nameon,
                R.drawable.cube,
                R.drawable.faceswap,
                R.drawable.cutpaste,
                R.drawable.quotes,
                R.drawable.waterfalls,
                R.drawable.mixer,
                R.drawable.multiphoto,
                R.drawable.ghostcamera
        };


        CrossPromo.showBanner(getApplication(), adLayout,6,descriptions,titles,packageNames,icons);
    }
    /**
     * These static arrays are set up when the class loads, so they are ready before onCreate
     * passes them to the banner.
     */
    private static String[] descriptions = new String[]{"coming soon ...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon..."};
    private static String[] titles = new String[]{"Name Art Live Wallpaper", "coming soon...", "coming soon...", "Coming Soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon...", "coming soon..."};
    private static String[] packageNames = new String[]{"com.dravalix.nameart", "com.dravalix.3", "com.dravalix.4", "com.dravalix.2", "com.dravalix.10", "com.dravalix.5", "com.dravalix.6", "com.dravalix.7", "com.dravalix.8", "com.dravalix.9"};
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 101 is handled. Success is judged by write permission alone, so the editor
        // opens whenever write access is granted. Otherwise an indefinite snackbar offers a
        // shortcut to the app settings page.
        switch (requestCode) {
            case 101:
                if(hasWriteStoragePermission()){
                    startActivity(new Intent(this, CreateArtActivity.class));
                }
                else{
                    Snackbar.make(findViewById(R.id.layout_main), R.string.permissions_not_granted_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            }).show();
                }
                break;

        }
        // The parent implementation is still called for every request code, after the handling
        // above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
