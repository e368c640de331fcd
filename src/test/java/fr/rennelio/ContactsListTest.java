/*
 * Exercises the contacts list on Robolectric with three contacts in ContactsStandInProvider. It
 * covers searching and collapsing, saving ticks and their E.164 numbers on pause, the names saved
 * when the tutorial closes, and photo loading that waits out a fling. Rows are found by their
 * checkbox tag, the contact id. Every check polls with await, because loading and saving run in
 * the background.
 */
package fr.rennelio;

import static fr.rennelio.AppHost.app;
import static fr.rennelio.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import fr.rennelio.Tools.EnumData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactsListTest
{
    /**
     * Contact ids as strings, the same keys the rows' checkbox tags and the ticked-set preference
     * use.
     */
    private String alice;
    private String bruno;
    private String chloe;
    private ActivityController<ContactsListActivity> controller;
    private ListView list;

    @Before
    public void addContacts()
    {
        // The provider must exist before the inserts below.
        AppHost.registerContacts();
        alice = String.valueOf(AppHost.addContact("Alice Martin", "6502530000"));
        bruno = String.valueOf(AppHost.addContact("Bruno Leroy", "2025550143"));
        chloe = String.valueOf(AppHost.addContact("Chloe Dubois", "4155550132"));
    }

    private void openList(int expected) throws Exception
    {
        // Built once per test; later calls only wait, for example for a search to settle.
        if (controller == null)
        {
            controller = Robolectric.buildActivity(ContactsListActivity.class).setup();
            ContactsListFragment fragment = (ContactsListFragment) controller.get()
                    .getSupportFragmentManager().findFragmentById(android.R.id.content);
            list = fragment.getListView();
        }
        // Both counts must match: the adapter has the new cursor, and the list has laid out that
        // many rows.
        await(() -> list.getAdapter().getCount() == expected && list.getChildCount() == expected);
    }

    private View item(String key)
    {
        // Found by tag, not by position, since searching changes which rows exist.
        for (int i = 0; i < list.getChildCount(); i++)
            if (key.equals(list.getChildAt(i).findViewById(android.R.id.checkbox).getTag()))
                return list.getChildAt(i);
        throw new AssertionError("no item for " + key);
    }

    private MenuItem searchItem()
    {
        // A PopupMenu only serves as a Menu to fill; onCreatePanelMenu lets the fragment add its
        // search item at index 0.
        Menu menu = new PopupMenu(controller.get(), null).getMenu();
        controller.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.getItem(0);
    }

    @Test
    public void searchLeavesMatchingContactHighlightedAndCollapseBringsAllBack() throws Exception
    {
        openList(3);
        MenuItem search = searchItem();
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("runo", false);
        // "runo" leaves only Bruno Leroy.
        openList(1);

        CharSequence name = ((TextView) item(bruno).findViewById(android.R.id.text1)).getText();
        assertEquals("Bruno Leroy", name.toString());
        Spanned spanned = (Spanned) name;
        TextAppearanceSpan[] spans = spanned.getSpans(0, name.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        // One highlight span, from 1 to 5 with the end exclusive, covers "runo" inside "Bruno".
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(5, spanned.getSpanEnd(spans[0]));

        // Collapsing clears the search, and all three rows return.
        search.collapseActionView();
        openList(3);
        assertEquals("Alice Martin", ((TextView) item(alice).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void tickedContactsAreSavedWithTheirNumbersOnLeaving() throws Exception
    {
        openList(3);
        item(alice).findViewById(android.R.id.checkbox).performClick();
        item(chloe).findViewById(android.R.id.checkbox).performClick();
        // Pausing the activity pauses the fragment, whose background save the await then waits
        // out.
        controller.pause();
        await(() -> Tools.getStringSetPreference(app(), EnumData.AUTOMATIC_PHONE_NUMBERS_LIST).size() == 2);

        // The ticked set holds contact ids, while the number list holds each ticked contact's
        // number in E.164: "6502530000" becomes "+16502530000".
        assertEquals(new HashSet<>(Arrays.asList(alice, chloe)), Tools.getStringSetPreference(app(), EnumData.CHECKED_LIST));
        assertEquals(new HashSet<>(Arrays.asList("+16502530000", "+14155550132")),
                Tools.getStringSetPreference(app(), EnumData.AUTOMATIC_PHONE_NUMBERS_LIST));
    }

    @Test
    public void closingTheTutorialSavesEachNumbersName() throws Exception
    {
        // A full tutorial lifecycle through destroy; the names are saved in the background.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Every contact's name is saved under "nameSaved" plus its E.164 number, although no
        // contact is ticked here.
        await(() -> Arrays.asList("+16502530000", "+12025550143", "+14155550132").stream()
                .noneMatch(e164 -> Tools.getStringPreferenceByKey(app(), "nameSaved" + e164).isEmpty()));

        assertEquals("Alice Martin", Tools.getStringPreferenceByKey(app(), "nameSaved+16502530000"));
        assertEquals("Bruno Leroy", Tools.getStringPreferenceByKey(app(), "nameSaved+12025550143"));
        assertEquals("Chloe Dubois", Tools.getStringPreferenceByKey(app(), "nameSaved+14155550132"));
    }

    @Test
    public void photoOfContactAddedDuringFlingShowsOnceFlingEnds() throws Exception
    {
        openList(3);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The fling is reported before the new contact exists, so its photo load starts paused.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            // A 96 × 96 image, twice the 48-pixel size the loader crops to at density 1.
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, "Dora Petit");
        // The thumbnail URI is a file URI the content resolver can open.
        contact.put(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, Uri.fromFile(photo).toString());
        String dora = String.valueOf(ContentUris.parseId(app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact)));
        // The loader sees the insert, and the list grows to four rows.
        openList(4);
        ImageView badge = (ImageView) item(dora).findViewById(android.R.id.icon);
        // This gives the load time to run if it were not paused; the photo must still be missing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(badge.getDrawable());

        // Ending the fling resumes loading, and the photo arrives.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> badge.getDrawable() != null);
        // 48 = 48 dp × density 1, the size ContactsListFragment gives its loader.
        assertEquals(48, ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth());
    }
}
