package fr.rennelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

/**
 * Affiche le tuto.
 */
public class Tutorial extends FragmentActivity {
	/**
	 * Set in onCreate. showEula, the share menu item and onDestroy read it, so it is null until
	 * onCreate has run.
	 */
	Context appContext;
	/**
     * L'adapter qui fournit les fragments de chaque page.
     */
    private TutorialPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;

    /**
	 * Lance le dialog de traduction.
	 * @param context Le contexte de l'activité.
	 */
	public static void showTranslationDialog(Context context) {		
		// Only the language code is compared, so regional variants such as French from Canada
		// still match "fr".
		String currentLocale = Locale.getDefault().getLanguage();
		String translationText = context.getString(R.string.howToHelpUsTranslateTheApp);
		String url = "https://forms.example/translation/viewform?usp=send_form";
		
		//Layout de base
		View checkBoxLayout = LayoutInflater.from(context).inflate(R.layout.translation_dialog, null);
		// The checkbox and its label are looked up before the language test, so they can be hidden
		// for English and French.
		CheckBox checkbox = (CheckBox) checkBoxLayout.findViewById(R.id.gotIt);
		TextView gotItText = (TextView) checkBoxLayout.findViewById(R.id.gotItText);

		//Mais si on est en français ou anglais, il faut renvoyer à un autre formulaire...
		if(currentLocale.equals("en") || currentLocale.equals("fr")) {
			// English and French users get a request for error reports instead, pointing to a
			// different form read from resources.
			translationText = context.getString(R.string.howToHelpUsRemoveTranslationErrorsFromTheApp);
			url = context.getString(R.string.languageErrors);
			//Et de plus virer le checkbox (il ne sera pas utile...)
			checkbox.setVisibility(View.GONE);
			gotItText.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//Construction du message
		TextView textView = (TextView) checkBoxLayout.findViewById(R.id.message);
		// The message goes into the custom layout's own TextView, not the builder's message area.
		textView.setText(translationText);
		//Gestion du bouton OK
		DialogInterface.OnClickListener listener = new TranslationDialogListener(checkbox, context, translationText, url);
		//Gestion du bouton Annuler
		DialogInterface.OnClickListener cancelListener = new NoOpDialogListener();
		// Not cancelable, so the back key does not close it; only OK or the decline button do.
		builder
			.setView(checkBoxLayout)
			.setPositiveButton(context.getString(R.string.OK), listener)
			.setNegativeButton(context.getString(R.string.noThanks), cancelListener)
			.setCancelable(false);

		builder.show();
	}
	
	/**
	 * Partager du texte.
	 * @param context Le contexte de l'activité.
	 * @param subjectText Le sujet à proposer au partage.
	 * @param bodyText Le texte à partager.
	 * @param chooserTitle Le titre du menu proposant les apps pour partager.
	 */
	protected static void shareText(Context context, String subjectText, String bodyText, String chooserTitle) {
		// Plain-text ACTION_SEND wrapped in a chooser. NEW_TASK is added because callers may pass
		// the application context, and starting an activity from a non-activity context needs it.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, bodyText);
		intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
		intent.setType("text/plain");
		Intent openInChooser = Intent.createChooser(intent, chooserTitle);
		openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openInChooser);
	}

	/**
	 * Montrer le contrat de licence utilisateur.
	 */
	final void showEula() {
		// The builder uses this activity rather than appContext, because a dialog cannot be shown
		// from the application context.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String eulaText = appContext.getString(R.string.eula);
		builder.setMessage(eulaText);
		builder.setPositiveButton(appContext.getString(R.string.OK), new CancelDialogListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before anything below, since the listeners and onDestroy read it.
		appContext = getApplicationContext();
		setContentView(R.layout.tutorial);
		
		//On stocke les dimensions de la fenêtre
		Tools.saveScreenSize(appContext, getWindowManager());
		
        //Lien vers les conditions d'utilisation
		final TextView termsText = (TextView)findViewById(R.id.termsAndConditions);
		termsText.setOnClickListener(new TermsClickListener(this));
		
		//Create the adapter that will return a fragment for each page.
		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), this);
		viewPager = (ViewPager) findViewById(R.id.tutorial);
		// Set up the ViewPager with the sections adapter.
		viewPager.setAdapter(pagerAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

		// The indicator radius is in pixels. 5 dp becomes 5 × density, e.g. 10 px at density 2.0.
		final float density = getResources().getDisplayMetrics().density;

		mIndicator.setRadius(5 * density);
		mIndicator.setPageColor(0xFFDDDDDD);
		mIndicator.setFillColor(0xFF669900);
		mIndicator.setStrokeColor(0xFF669900);
		mIndicator.setStrokeWidth(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the simple mode menu. Items not handled in onOptionsItemSelected fall through to
		// the superclass.
		getMenuInflater().inflate(R.menu.simple_mode_list_menu, menu);//On utilise le menu du simple mode
		return true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();

		//Sauver les contacts dans une tache asynchrone
		//pour ne pas geler l'interface graphique.
		CleanupTask task = new CleanupTask(this, appContext);
		// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
		// AsyncTasks on the serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch(item.getItemId()){
		case R.id.menu_ok:

			// Finishing leads to onDestroy, and so to the contact save.
			finish();
			result = true;
			break;
		case R.id.menu_contacts_list:
			Intent contactsListIntent = new Intent(this, ContactsListActivity.class);
			startActivity(contactsListIntent);
			result = true;
			break;
		case R.id.menu_share:
			//Partage de l'application
			String sharePageText = String.format(appContext.getString(R.string.shareMessageContent), "http://short.example/app");
			String chooserTitle = appContext.getString(R.string.shareMessageContent_title);
			String subject = appContext.getString(R.string.shareMessageSubject);
			// Passing appContext works only because shareText adds NEW_TASK.
			shareText(appContext, subject, sharePageText, chooserTitle);
			result = true;
			break;
		case R.id.menu_translation:
			showTranslationDialog(this);
			result = true;
			break;
		case R.id.menu_help:
			Intent helpIntent = new Intent(this, Help.class);
			startActivity(helpIntent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
