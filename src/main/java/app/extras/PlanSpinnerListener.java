/*
 * When the checked radio button changes, runs the given GalleryLoader and then gives the plan
 * spinner a new adapter of four period labels, whose coin prices depend on which button is
 * checked.
 */
package app.extras;

import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.sahabatnusantara.app.R;

import se.talvitec.mumla.app.MumlaActivity;

public final class PlanSpinnerListener implements RadioGroup.OnCheckedChangeListener {
    
    public final MumlaActivity activity;
    public final GalleryLoader refresher;
    public final Spinner planSpinner;
    
    public PlanSpinnerListener(MumlaActivity activity, GalleryLoader refresher, Spinner planSpinner) {
        this.activity = activity;
        this.refresher = refresher;
        this.planSpinner = planSpinner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refresher.run();
        // Update UI berdasarkan pilihan
        String[] items;
        // Only rb_gif selects the higher-priced labels; every other checked id, including -1 when
        // the group is cleared, gets the lower-priced ones.
        if (checkedId == R.id.rb_gif) {
            items = new String[]{"Mingguan (2.500 Koin)", "Bulanan (10.000 Koin)", "6 Bulan (50.000 Koin)", "1 Tahun (75.000 Koin)"};
        } else {
            items = new String[]{"Mingguan (1.000 Koin)", "Bulanan (2.500 Koin)", "6 Bulan (10.000 Koin)", "1 Tahun (20.000 Koin)"};
        }
        
        // A new adapter is built on each change, so the spinner's previous list is replaced.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planSpinner.setAdapter(adapter);
    }
}
