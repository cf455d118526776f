/*
 * Hosts a two-page form for a new active plant, with the details form first and the map drawing
 * second. nextPage and prevPage move the pager one page either way. The back button and the
 * toolbar's up arrow step back one page and leave the activity only from the first page.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import quanerix.biopsagrotekno.co.id.quanerix.custom.NoSwipePager;

public class NewActivePlantsActivity extends AppCompatActivity {
    NoSwipePager viewPager;
    Toolbar toolbar;
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_active_plants);
        viewPager = findViewById(R.id.fragmentContainer_newActivePlants);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        // The order of addFragment sets the page index: 0 is the details form and 1 is the map
        // drawing.
        adapter.addFragment(new APDetailsFormFragment(), "Active Plant's Details");
        adapter.addFragment(new APMapDrawFragment(), "Active Plant's Map Draw");




        viewPager.setAdapter(adapter);
    }

    public void nextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }
    public void prevPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the up arrow through onBackPressed so it also steps back a page instead of closing
        // the activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // From page 1, back returns to page 0; from page 0 it finishes the activity.
        if(viewPager.getCurrentItem() > 0) {
            prevPage();
        }
        else
            super.onBackPressed();
    }
}
