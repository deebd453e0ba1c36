/*
 * Feeds the pause dialog's objectives into a list view: the row count and each row's content are
 * read live from the dialog's public objectives list, so that list must be assigned before the
 * adapter is attached. Each row shows an objective's title and detail with its check box cleared.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.game.core.main.R;

final class ObjectiveAdapter extends BaseAdapter {

	private PauseDialog pauseDialog;
	
	ObjectiveAdapter(PauseDialog pauseDialog) {
		this.pauseDialog = pauseDialog;
	}

	@Override
	public final int getCount() {
		return pauseDialog.objectives.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final boolean isEnabled(int position){
		// Returning false for every position makes the rows non-clickable, so the list only
		// displays objectives.
		return false;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Objective obj  = pauseDialog.objectives.get(position);
		View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.objectifitem, null);
		
	    TextView titre = (TextView)vi.findViewById(R.id.objname);
	    titre.setText(obj.title);

	    TextView detail = (TextView)vi.findViewById(R.id.objdetail);
	    detail.setText(obj.detail);
	    
	    CheckBox checkBox = (CheckBox)vi.findViewById(R.id.objsuccess);
	    
	    checkBox.setChecked(false);
	    
	    return vi;
	    
		
	}

}
