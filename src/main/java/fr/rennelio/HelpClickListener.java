/*
 * On a click in the help screen, shows a long toast and stores true under
 * HAS_POPUP_IHM_SET_HAS_NOT_VALID, using the Help screen's appContext for both.
 */
package fr.rennelio;

import android.view.View;
import android.widget.Toast;

import fr.rennelio.Tools.EnumData;

/*****
 * Classe qui réagit quand on clique sur le bouton de la page d'aide
 *****/
class HelpClickListener implements View.OnClickListener {
	
	final Help help; 
	
	HelpClickListener (Help help){
		this.help = help;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(help.appContext, help.getString(R.string.backupModeActivated), Toast.LENGTH_LONG).show();
		Tools.savePreference(help.appContext, EnumData.HAS_POPUP_IHM_SET_HAS_NOT_VALID, true);
	}
	
}
