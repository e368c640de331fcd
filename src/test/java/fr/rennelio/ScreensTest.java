/*
 * Drives the app's screens through Robolectric. Activities are built through full setup. Options
 * items are picked by filling a throwaway menu and calling onOptionsItemSelected. Dialog buttons
 * are clicked and the main looper is idled, and started intents are read from the shadow's queue.
 * Besides MainActivity, the tests cover Help, the backup-mode notification that leads to
 * BackupSendLocation, and PlayStore, including the preferences each one writes.
 */
package fr.rennelio;

import static fr.rennelio.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import fr.rennelio.Tools.EnumData;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    private static MainActivity launch()
    {
        // setup runs create, start and resume and makes the activity visible, so its views and
        // listeners are live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void select(Activity activity, int id)
    {
        // The popup menu only supplies an empty Menu; the assertion fails when the activity does
        // not handle the item.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
    }

    private static Intent next(Activity activity)
    {
        // Takes the oldest started intent off the queue, so calls return intents in launch order;
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickPositive(AlertDialog dialog)
    {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling makes sure the work the click posts to the main looper has run before the test
        // checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog translationDialog(Activity activity)
    {
        select(activity, R.id.menu_translation);
        // The dialog the translation item just opened is the latest one Robolectric recorded.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launcherShowsFirstPageAndKeepsFirstOpeningTime() throws Exception
    {
        long before = System.currentTimeMillis();
        MainActivity activity = launch();
        // Compared as plain text, with the string resource's markup stripped by fromHtml.
        assertEquals(Html.fromHtml(activity.getString(R.string.tutorial_firstScreen)).toString(),
                ((TextView) activity.findViewById(R.id.mainText)).getText().toString());
        String first = Tools.getStringPreference(app(), EnumData.FIRST_OPENING_TIME);
        assertTrue(Long.parseLong(first) >= before && Long.parseLong(first) <= System.currentTimeMillis());

        // The pause makes a rewrite observable: a first opening time written again would differ
        // from the stored one.
        Thread.sleep(20);
        launch();
        assertEquals(first, Tools.getStringPreference(app(), EnumData.FIRST_OPENING_TIME));
    }

    @Test
    public void menuItemsReachTheirScreens()
    {
        MainActivity activity = launch();
        select(activity, R.id.menu_contacts_list);
        assertEquals(ContactsListActivity.class.getName(), next(activity).getComponent().getClassName());
        select(activity, R.id.menu_help);
        assertEquals(Help.class.getName(), next(activity).getComponent().getClassName());

        // Sharing goes through a chooser whose wrapped SEND intent must carry the app link.
        select(activity, R.id.menu_share);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://short.example/app"));

        select(activity, R.id.menu_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translationInEnglishOpensErrorForm()
    {
        // Precondition: this test relies on Robolectric's default English locale.
        assertEquals("en", Locale.getDefault().getLanguage());
        MainActivity activity = launch();
        AlertDialog dialog = translationDialog(activity);
        // In English the gotIt control is hidden, and confirming opens the languageErrors address
        // directly.
        assertEquals(View.GONE, dialog.findViewById(R.id.gotIt).getVisibility());
        clickPositive(dialog);
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.languageErrors), view.getDataString());
    }

    @Test
    public void translationInGermanWithGotItSharesFormLink()
    {
        Locale saved = Locale.getDefault();
        // German is expected to show gotIt. The finally block restores the locale so that later
        // tests in this JVM still see English.
        Locale.setDefault(Locale.GERMAN);
        try
        {
            MainActivity activity = launch();
            AlertDialog dialog = translationDialog(activity);
            View gotIt = dialog.findViewById(R.id.gotIt);
            assertEquals(View.VISIBLE, gotIt.getVisibility());
            // Clicking gotIt before confirming is expected to turn the result into a chooser that
            // shares a form link.
            gotIt.performClick();
            clickPositive(dialog);
            Intent chooser = next(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://forms.example/translation/"));
        }
        finally
        {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void termsShowLicenceAndSubTextOpensContacts()
    {
        MainActivity activity = launch();
        activity.findViewById(R.id.termsAndConditions).performClick();
        // The terms dialog's message must be the whole eula text.
        assertEquals(activity.getString(R.string.eula),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.findViewById(R.id.subText).performClick();
        assertEquals(ContactsListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void backThenYesFinishesLauncher()
    {
        MainActivity activity = launch();
        // Back asks for confirmation first; only the positive button finishes the activity.
        activity.onBackPressed();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpButtonSetsBackupMode()
    {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.helpButton).performClick();
        assertTrue(Tools.getBooleanPreference(app(), EnumData.HAS_POPUP_IHM_SET_HAS_NOT_VALID));
    }

    @Test
    public void backupModeNotificationOpensScreenThatSendsLocation() throws Exception
    {
        // With the backup-mode flag set, a ring is expected to post a notification, found by its
        // type id, whose content intent opens BackupSendLocation.
        Tools.savePreference(app(), EnumData.HAS_POPUP_IHM_SET_HAS_NOT_VALID, true);
        AppHost.ring(AppHost.CALLER);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(Tools.EnumNotifType.BACKUP_MODE.getType());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackupSendLocation.class.getName(), intent.getComponent().getClassName());

        // A location is set before the screen is built, and the sending is awaited because it
        // completes later; the SMS must go to the caller in E.164 form.
        AppHost.setLocation(true, 5);
        Activity backup = Robolectric.buildActivity(BackupSendLocation.class, intent).setup().get();
        AppHost.await(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals(AppHost.CALLER_E164,
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(backup.isFinishing());
    }

    @Test
    public void playStoreOffersPremiumThenReportsPurchaseError()
    {
        // PREMIUM is set first, to show that opening the store clears it and still offers premium.
        Tools.savePreference(app(), EnumData.PREMIUM, true);
        PlayStore store = Robolectric.buildActivity(PlayStore.class).setup().get();
        TextView explanation = store.findViewById(R.id.playStoreExplanation);
        View button = store.findViewById(R.id.playstoreButton);
        assertEquals(store.getString(R.string.premiumOffer), explanation.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(Tools.getBooleanPreference(app(), EnumData.PREMIUM));

        button.performClick();
        String error = store.getString(R.string.playStorePurchaseError);
        // Only the text before the first % is compared, because the rest of the message is filled
        // in at run time.
        assertTrue(explanation.getText().toString().startsWith(error.substring(0, error.indexOf('%'))));
    }
}
