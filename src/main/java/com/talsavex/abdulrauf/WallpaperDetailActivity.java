/*
 * Pages through one category's images. getImages reads the image names from the local database.
 * onCreate then hands that list to a PagerAdapter, which builds one full-size SimpleDraweeView per
 * page from the image server's /Images/ path. The pager only keeps the list, so the images on
 * screen are fixed when the screen is created.
 */
package com.talsavex.abdulrauf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talsavex.abdulrauf.DB.DataBaseAdapter;
import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.DB.Tables.tblImages;
import com.talsavex.abdulrauf.utils.Const;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Shows the images of the category named by the "categoryID" extra, one page each, starting at
 * the "imagePosition" extra.
 */
public class WallpaperDetailActivity extends AppCompatActivity {

    /** The category's image names, in the order the wallpaper list shows them. */
    public static ArrayList<String> getImages(Context context, tblCategory category) {
        // An empty list is returned when the category has no rows, and the pager then shows no
        // pages.
        ArrayList<String> images = new ArrayList<>();
        SQLiteDatabase db = DataBaseAdapter.getDataBaseReadable(context);
        try {
            // The category id is bound as a query argument instead of being pasted into the SQL.
            ArrayList<tblImages> rows = tblImages.Companion.parseCursorForAllFields(db.rawQuery(
                    "select * from " + tblImages.Companion.getTableName() + " where "
                            + tblImages.Companion.getKey_WallPaperCategoryID_Int() + " = ?",
                    new String[]{String.valueOf(category.getID())}));
            for (tblImages row : rows) {
                images.add(row.getImage());
            }
        } finally {
            // The database closes in finally, even when the query or parsing throws.
            db.close();
        }
        return images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any SimpleDraweeView is built, and instantiateItem
        // builds one for every page.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_wallpaper_detail);

        tblCategory category = tblCategory.Companion.getObjectById(this, getIntent().getIntExtra("categoryID", 0));
        setTitle(category.getName());
        // The list is final so the anonymous adapter below can read it.
        final ArrayList<String> images = getImages(this, category);

        ViewPager pager = findViewById(R.id.wallpaper_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity decides which view
                // belongs to which page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(WallpaperDetailActivity.this);
                // Only spaces are escaped. For example, "Blue Sky.jpg" loads from IMAGE_SERVER_URL
                // + "/Images/Blue%20Sky.jpg".
                image.setImageURI(Const.IMAGE_SERVER_URL + "/Images/" + images.get(position).replace(" ", "%20"));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This has to come after setAdapter, because ViewPager ignores the call without an
        // adapter. A position past the end is clamped to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }
}
