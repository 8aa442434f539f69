/*
 * Item-selection listener that runs the shared DispatchTask whenever the spinner's selection
 * changes.
 */
package app.extras;

import android.view.View;
import android.widget.AdapterView;

import app.social.DispatchTask;

public final class SpinnerTaskListener implements AdapterView.OnItemSelectedListener {
    
    public final DispatchTask task;
    
    public SpinnerTaskListener(DispatchTask task) {
        this.task = task;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        task.run();
    }

    /**
     * Clearing the selection leaves the task unrun.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
