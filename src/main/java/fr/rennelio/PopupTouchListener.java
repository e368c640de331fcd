package fr.rennelio;

import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import fr.rennelio.Tools.EnumData;
import fr.rennelio.Tools.EnumNotifType;

/**
 * Gère la réaction au mouvement ou clique de la souris.
 * Si l'icône n'est pas bougée mais qu'on reste appuyé,
 * on lance une localisation...
 */
class PopupTouchListener implements View.OnTouchListener {
	final PopupService service;
	/**
	 * Reset to false on each press and set true on release. The delayed long-press runnable acts
	 * only while it is still false.
	 */
	boolean moved;
	private int windowX, windowY;
	private long touchTime;
	private float startRawX;
	private float startRawY;
	private final Handler handler = new Handler();

	PopupTouchListener(PopupService service) {
		this.service = service;
		moved = false;
	}

	/**
	 * True when the icon is less than 20 px from the press start on both axes. For example, 15 px
	 * off passes and 20 px does not.
	 */
	final boolean isNearStartPosition() {
		return Math.abs(PopupService.iconLayoutParams.x - windowX) < 20
				&& Math.abs(PopupService.iconLayoutParams.y - windowY) < 20;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchTime = System.currentTimeMillis();
			// The start position comes from the saved settings, which are the values written on
			// the previous release.
			windowX = service.getIntSetting(EnumData.WINDOW_POSITION_X);
			windowY = service.getIntSetting(EnumData.WINDOW_POSITION_Y);

			// Raw screen coordinates, so the drag offset does not change as the icon moves under
			// the finger.
			startRawX = event.getRawX();
			startRawY = event.getRawY();
			moved = false;

			//Détection d'un appui long
			// Every press posts one runnable and drops the one left by an earlier press. Release
			// does not remove it, so the runnable itself checks moved.
			handler.removeCallbacksAndMessages(null);
			final int LONG_CLICK_FOR_LOC = 1000;
			handler.postDelayed(new PopupLongPressRunnable(this), LONG_CLICK_FOR_LOC);
			break;
		case MotionEvent.ACTION_UP:
			//Fin de l'appui : l'appui long ne doit plus se déclencher
			moved = true;
			// The first release shows the popup works, so it is flagged valid and the backup mode
			// notification is dropped.
			if(!Tools.getBooleanPreference(PopupService.context, EnumData.HAS_POPUP_IHM_VALID)){
				//L'interface est visible...
				Tools.savePreference(PopupService.context, EnumData.HAS_POPUP_IHM_VALID, true);
				Tools.cancelNotification(PopupService.context, EnumNotifType.BACKUP_MODE);
			}
			//On sauve la position
			Tools.savePreference(PopupService.context, EnumData.WINDOW_POSITION_X, PopupService.iconLayoutParams.x);
			Tools.savePreference(PopupService.context, EnumData.WINDOW_POSITION_Y, PopupService.iconLayoutParams.y);

			if(isNearStartPosition()){ //On est resté presque au même endroit
				// Under 1000 ms the long press has not fired yet, so the user is told to hold
				// longer or to turn on location.
				if(System.currentTimeMillis() - touchTime < 1000  ){ //L'appui long est insuffisant...
					if(!Tools.isLocationProviderEnabled(PopupService.context)){//Android ne possède pas la géolocalisation activée
						//On indique que la géolocalisation est obligatoire
						new Handler().post(new LocationMandatoryToastRunnable(this));
					}
					else{
						//On indique à l'utilisateur qu'il faut effectuer un appui plus long
						String userWarning = PopupService.context.getString(R.string.longClickNeeded);
						// From Lollipop a toast is posted. Older versions get a persistent
						// notification instead.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							new Handler().post(new PopupToastRunnable(this, userWarning));
						} else {
							NotifInfo longPressInfo = new NotifInfo(EnumNotifType.LONG_CLICK_NEEDED,
									PopupService.context.getString(R.string.app_name),
									PopupService.context.getString(R.string.longClickNeeded));
							longPressInfo.setTicker(userWarning);
							longPressInfo.setPersistent(true);
							Tools.showNotification(PopupService.context, longPressInfo);
						}
					}
				}
			}
			else{ //On a déplacé l'icône
				Tools.savePreference(PopupService.context, EnumData.HAS_ALREADY_MOVE_ICON, true);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// The offset is subtracted: dragging 30 px right gives x = windowX − 30.
			PopupService.iconLayoutParams.x = windowX
					- (int) (event.getRawX() - startRawX);
			PopupService.iconLayoutParams.y = windowY
					- (int) (event.getRawY() - startRawY);
			PopupService.windowManager.updateViewLayout(PopupService.iconView, PopupService.iconLayoutParams);
			break;
		default:
			break;
		}
		// Always consumes the event so that MOVE and UP keep arriving.
		return true;
	}
}
