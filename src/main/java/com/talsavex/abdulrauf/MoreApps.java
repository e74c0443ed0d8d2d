/*
 * Lists the active more-app rows from the local database as one button each and adds a bottom
 * banner ad. A button opens the store's developer page for its row's developer name, falling back
 * to a fixed default when that name is null. The banner's provider comes from
 * MainActivityNew.appad, so the banner appears only when the home screen has loaded that row and a
 * network is connected.
 */
package com.talsavex.abdulrauf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talsavex.abdulrauf.DB.Tables.tblMoreApp;
import com.talsavex.abdulrauf.utils.BannerAds;
import com.talsavex.abdulrauf.utils.NetworkUtil;
import com.talsavex.abdulrauf.utils.Utils;

import java.util.ArrayList;

public class MoreApps extends AppCompatActivity {
    /**
     * Static, and replaced on each onCreate with the current active rows.
     */
    public static ArrayList<tblMoreApp> listMoreApps;
    private LinearLayout bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);
        Toolbar toolbar = findViewById(R.id.toolbar);
 
        setSupportActionBar(toolbar);
        bannerAd = findViewById(R.id.banner_ad);
        listMoreApps = tblMoreApp.Companion.getListBySQL(MoreApps.this,
                "select * from " + tblMoreApp.Companion.getTableName()
                        + " where " + tblMoreApp.Companion.getKey_IsActive_Boolean() + " = 1");
        LinearLayout ll = findViewById(R.id.ll);
        // Each row is final so that its button's listener opens that row's developer page.
        for (final  tblMoreApp ma :listMoreApps)
        {
            View v = LayoutInflater.from(this).inflate(R.layout.tile_more_app,null);
            Button btn  = v.findViewById(R.id.btn);
            btn.setText(ma.getName());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreApp(ma.getDevelperName());
                }
            });
            ll.addView(v);
        }



        // With no ad row loaded by the home screen, only a toast is shown and no banner is added.
        if (NetworkUtil.isNetworkConnected(MoreApps.this)) {
            if (MainActivityNew.appad != null) {
                if (MainActivityNew.appad.getIsGoole()) {
                    bannerAd.addView(BannerAds.getAdviewInstance(this, MainActivityNew.appad.getBannered()));
                } else {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Offline, it only shows a toast; online, a null developer name is replaced by a fixed default
     * before the store is launched.
     */
    public void moreApp(String developerName) {
        if (NetworkUtil.isNetworkConnected(this)) {
            if(developerName==null){
                developerName = "ebooks";
            }
            Utils.launchMarketForDeveloper(this, developerName);
        } else {
            Toast.makeText(MoreApps.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shares the app name and its store link through the system chooser, or shows a toast when
     * offline.
     */
    public void share() {
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + getPackageName();

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share this App"));
        } else {
            Toast.makeText(MoreApps.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

}
