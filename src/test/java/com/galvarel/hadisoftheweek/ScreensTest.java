/*
 * Checks the month, year, favourites and search screens reached from MainActivity, using rows
 * seeded through seed() and sometimes a server file. The current year and zero-based month are
 * read once per test instance. thisMonth joins them with a week into the entity's id form.
 * rowLabels reads a list by building each adapter row and joining its week label to its Turkish
 * text. search() submits a query in the action bar's SearchView.
 */
package com.galvarel.hadisoftheweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.fragments.HadithAIOFragment;
import com.galvarel.hadisoftheweek.fragments.HadithFragment;
import com.galvarel.hadisoftheweek.fragments.MonthFragment;
import com.galvarel.hadisoftheweek.fragments.YearFragment;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The month, year, favourites and search screens, and opening a week. */
public class ScreensTest extends AppTestBase {

    /**
     * Calendar.MONTH is zero-based, as are the screens' MONTH_ARG and the index into the months
     * array.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private final int month = Calendar.getInstance().get(Calendar.MONTH);

    private int thisMonth(int week) {
        // The month is moved to 1-12 and joined without padding: index 11, week 3 of 2020 gives
        // 2020123, and index 2, week 4 of 2021 gives the six-digit 202134.
        return Integer.parseInt("" + year + (month + 1) + week);
    }

    private static int icon(ImageButton button) {
        // The resource the drawable was made from, compared against the favourite icons.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void monthScreenShowsTheWeeksAndFetchesAMissingOne() throws Exception {
        // Week 3 is seeded as a favourite and week 1 as a plain row. Week 2 exists only on the
        // server, and week 4 nowhere.
        HadithEntity third = hadith(thisMonth(3));
        third.setFavorite(true);
        seed(hadith(thisMonth(1)), third);
        server("{\"firestore\": {\"HadithArchive\": {" + document(thisMonth(2)) + "}}}");
        startMain();

        // The title joins the year and the month's name from the months array.
        assertEquals(year + " - " + app().getResources().getStringArray(R.array.months)[month], text(R.id.txt_current_month));
        assertEquals("hadith ar " + thisMonth(1), text(R.id.txt_hadith_arabic1));
        assertEquals("hadith tr " + thisMonth(1), text(R.id.txt_hadith_turkish1));
        // Until colours are picked: narrator blue on the Arabic text, hadith red on the Turkish.
        assertEquals(app().getResources().getColor(R.color.blue), ((TextView) activity.findViewById(R.id.txt_hadith_arabic1)).getCurrentTextColor());
        assertEquals(app().getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.txt_hadith_turkish1)).getCurrentTextColor());
        // Favourite rows get the filled icon, the others the border icon.
        assertEquals(R.drawable.ic_favorite_bottom_36dp, icon(activity.findViewById(R.id.fav_button3)));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(activity.findViewById(R.id.fav_button1)));
        // Week 2 came from the server and is now stored; week 4 is nowhere.
        assertEquals("hadith tr " + thisMonth(2), text(R.id.txt_hadith_turkish2));
        assertEquals("ravi ot " + thisMonth(2), load(thisMonth(2)).getRaviOttoman());
        assertEquals("", text(R.id.txt_hadith_turkish4));
    }

    @Test
    public void weekButtonOpensTheHadithScreenOfTheTheme() {
        seed(hadith(thisMonth(2)), hadith(thisMonth(1)));
        startMain();
        // Week button 2 opens the separated screen, with the year, zero-based month and week as
        // arguments.
        click(R.id.btn2);
        Fragment hadith = current();
        assertTrue(hadith instanceof HadithFragment);
        assertEquals(year, hadith.getArguments().getInt("YEAR_ARG"));
        assertEquals(month, hadith.getArguments().getInt("MONTH_ARG"));
        assertEquals(2, hadith.getArguments().getInt("WEEK_ARG"));

        // The activity is registered as the settings listener before the theme change. After going
        // back, the week 1 button opens the all-in-one screen.
        settings().setListener(activity);
        settings().setHadithTheme(ApplicationSettings.HadithTheme.ALL_IN_ONE_PAGE);
        activity.onBackPressed();
        idle();
        click(R.id.btn1);
        assertTrue(current() instanceof HadithAIOFragment);
        assertEquals("ravi ar " + thisMonth(1), text(R.id.txt_ravi_arabic));
    }

    @Test
    public void archiveYearOpensTheChosenMonth() {
        seed(hadith(2020121));
        startMain();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.yearFragment);
        idle();
        // Only 2020 is seeded and the year screen shows it. Its December button, labelled Aralık,
        // is enabled.
        assertEquals("2020", text(R.id.txt_year));
        assertEquals("Aralık", text(R.id.btn_dec));
        assertTrue(activity.findViewById(R.id.btn_dec).isEnabled());
        // Choosing December opens the month screen for 2020 with week 1's row.
        click(R.id.btn_dec);
        assertTrue(current() instanceof MonthFragment);
        assertEquals("2020 - Aralık", text(R.id.txt_current_month));
        assertEquals("hadith ar 2020121", text(R.id.txt_hadith_arabic1));
    }

    @Test
    public void currentYearDisablesTheMonthsToCome() {
        seed();
        startMain();
        Bundle args = new Bundle();
        // The year screen takes its year from ARCHIVE_YEAR_ARG, here the current one.
        args.putInt("ARCHIVE_YEAR_ARG", year);
        assertTrue(open(R.id.yearFragment, args) instanceof YearFragment);
        int[] buttons = {R.id.btn_jan, R.id.btn_feb, R.id.btn_mar, R.id.btn_apr, R.id.btn_may, R.id.btn_jun,
                R.id.btn_jul, R.id.btn_aug, R.id.btn_sep, R.id.btn_oct, R.id.btn_nov, R.id.btn_dec};
        for (int i = 0; i < 12; i++) {
            // Months up to and including the current zero-based month are enabled, and later ones
            // are not.
            assertEquals(i <= month, activity.findViewById(buttons[i]).isEnabled());
        }
    }

    private String[] rowLabels(ListFragment list) {
        ListAdapter adapter = list.getListAdapter();
        String[] labels = new String[adapter.getCount()];
        for (int i = 0; i < labels.length; i++) {
            // Each row view is built with no view to reuse, so the adapter fills a fresh one for
            // row i.
            View row = adapter.getView(i, null, list.getListView());
            labels[i] = ((TextView) row.findViewById(R.id.search_hadith_id)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.search_hadith_turkish)).getText();
        }
        return labels;
    }

    @Test
    public void favouritesListTheFavouriteHadithsWithTheirWeek() {
        HadithEntity december = hadith(2020121);
        HadithEntity march = hadith(202134);
        december.setFavorite(true);
        march.setFavorite(true);
        seed(december, march, hadith(2020122));
        startMain();
        // nav_memo is the favourites list, and the non-favourite 2020122 is left out of it.
        ListFragment memo = (ListFragment) open(R.id.nav_memo, null);
        assertEquals("2 favori hadis", text(R.id.txt_info));
        String[] labels = rowLabels(memo);
        assertEquals(2, labels.length);
        // Row order is not checked. The id is read as year, month name and week, so 202134 becomes
        // 2021 Mart 4. Hafta.
        assertTrue(java.util.Arrays.asList(labels).contains("2020 Aralık 1. Hafta | hadith tr 2020121"));
        assertTrue(java.util.Arrays.asList(labels).contains("2021 Mart 4. Hafta | hadith tr 202134"));
    }

    @Test
    public void noFavouritesSaysSo() {
        seed(hadith(2020121));
        startMain();
        open(R.id.nav_memo, null);
        assertEquals(app().getString(R.string.none_memorized), text(R.id.txt_info));
    }

    private ListFragment search(String query) {
        // The query is submitted, not just typed, so the results screen opens.
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        idle();
        return (ListFragment) current();
    }

    @Test
    public void searchFromTheActionBarListsTheMatches() {
        seed(hadith(2020121), hadith(2020122));
        startMain();
        // Only 2020122's texts contain tr 2020122, so exactly one row matches.
        ListFragment results = search("tr 2020122");
        assertEquals("tr 2020122 için arama sonuçları", text(R.id.txt_info));
        assertEquals("2020 Aralık 2. Hafta | hadith tr 2020122", rowLabels(results)[0]);
        assertEquals(1, rowLabels(results).length);
    }

    @Test
    public void searchWithoutMatchSaysSoInTheLanguagesWordOrder() {
        seed(hadith(2020121));
        startMain();
        // With no match the list gets no adapter, and the message appears both in the info text
        // and as a toast.
        assertNull(search("xyz").getListAdapter());
        assertEquals("xyz için sonuç bulunamadı.", text(R.id.txt_info));
        assertEquals("xyz için sonuç bulunamadı.", ShadowToast.getTextOfLatestToast());

        // With English first the message puts the query last; a new MainActivity is started after
        // the change.
        settings().setLanguageFirst(ApplicationSettings.Language.ENGLISH);
        startMain();
        search("xyz");
        assertEquals("No results for xyz", text(R.id.txt_info));
        assertEquals("No results for xyz", ShadowToast.getTextOfLatestToast());
    }
}
