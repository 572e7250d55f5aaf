/*
 * Covers the two hadith screens and image sharing, using rows seeded into the local database
 * through hadith(id), so every text ends in its id. Most tests seed December 2020 and start
 * MainActivity. They then move its host to a screen with week arguments whose month is zero-based,
 * so week(2020, 11, 1) shows row 2020121. actionsOnTheSecondWeek runs the same favourite, source
 * and share checks on both screens, and actionsOnAWeekWithoutHadith checks that a missing row
 * makes each action do nothing. Shared images are checked by decoding the written file and reading
 * the chooser intent that wraps it.
 */
package com.galvarel.hadisoftheweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.galvarel.hadisoftheweek.activities.ShareActivity;
import com.galvarel.hadisoftheweek.fragments.HadithAIOFragment;
import com.galvarel.hadisoftheweek.fragments.HadithFragment;
import com.galvarel.hadisoftheweek.fragments.MonthFragmentDirections;
import com.galvarel.hadisoftheweek.fragments.ShareFragment;
import com.galvarel.hadisoftheweek.fragments.YearFragmentDirections;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** The hadith screens (separated and all in one page) and sharing as image. */
public class HadithTest extends AppTestBase {

    /**
     * The text-share form: a dash before each field, the three languages apart by blank lines, and
     * the source last. The fields are those of hadith(2020122).
     */
    private static final String SHARED_TEXT = "- ravi ar 2020122\n- hadith ar 2020122\n\n- ravi ot 2020122\n"
            + "- hadith ot 2020122\n\n- ravi tr 2020122\n- hadith tr 2020122\n\n- source 2020122";

    /**
     * Seeding clears the first-launch flag, so no download starts. The text/plain send handler
     * gives a text share an app to go to.
     */
    private void seedDecember2020() throws Exception {
        seed(hadith(2020121), hadith(2020122), hadith(2020123), hadith(2020124));
        startMain();
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        handler(send);
    }

    /**
     * Runs before each test of this class, ahead of any FileProvider use in that test.
     */
    @Before
    public void forgetEarlierTestsCacheDirectory() {
        // FileProvider keeps the paths of the first app it served, a test's temporary folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Clicks a button of the share sheet. */
    private void clickInSheet(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // idle lets the click's work, such as starting a chooser, run before the caller checks it.
        idle();
    }

    /**
     * Takes the next intent the activity started off the queue, checks it is the chooser with the
     * app's title, and returns the text of the intent it wraps.
     */
    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app().getString(R.string.chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The favourite toggle both ways, the source dialog and both ways of sharing, on week 2. */
    private void actionsOnTheSecondWeek() {
        // The first click marks row 2020122 favourite, shows the added snackbar and swaps in the
        // filled icon. The second click clears the flag and shows the removed message.
        click(R.id.btn_favorite);
        assertTrue(load(2020122).isFavorite());
        assertEquals(app().getString(R.string.added_to_favorites), snackbar());
        assertEquals(R.drawable.ic_favorite_bottom_36dp, shadowOf(((ImageButton) activity.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId());
        click(R.id.btn_favorite);
        assertFalse(load(2020122).isFavorite());
        assertEquals(app().getString(R.string.removed_from_favorites), snackbar());

        // The source button's dialog shows the row's source field as its message.
        click(R.id.btn_source);
        assertEquals("source 2020122", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Opens the share sheet; its text button sends SHARED_TEXT through a chooser.
        click(R.id.btn_share);
        clickInSheet(R.id.btn_share_as_text);
        assertEquals(SHARED_TEXT, sharedText());
        // The same sheet is used without reopening it. The image choice starts ShareActivity with
        // the row id, not a chooser.
        clickInSheet(R.id.btn_share_as_image);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2020122, share.getIntExtra("HADITH_ID", 0));
    }

    @Test
    public void separatedScreenSwitchesLanguageAndWeek() throws Exception {
        seedDecember2020();
        // Month 11 is December, so week 1 loads row 2020121, with Arabic shown first.
        HadithFragment fragment = (HadithFragment) open(R.id.hadithFragment, week(2020, 11, 1));
        assertEquals("ravi ar 2020121", text(R.id.txt_ravi));
        assertEquals("hadith ar 2020121", text(R.id.txt_hadith));
        // Switching language keeps the week, and the tab switch below keeps the language.
        click(R.id.btn_ottoman);
        assertEquals("hadith ot 2020121", text(R.id.txt_hadith));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab index 2 is week 3, so the Ottoman text of 2020123 shows.
        assertEquals("hadith ot 2020123", text(R.id.txt_hadith));
        click(R.id.btn_turkish);
        assertEquals("ravi tr 2020123", text(R.id.txt_ravi));
        // In Turkish the hadith text takes the red colour resource.
        assertEquals(app().getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.txt_hadith)).getCurrentTextColor());
    }

    @Test
    public void separatedScreenActions() throws Exception {
        seedDecember2020();
        open(R.id.hadithFragment, week(2020, 11, 2));

        // While Turkish is shown, the font button changes nothing and shows no snackbar.
        click(R.id.btn_turkish);
        click(R.id.btn_change_font);
        assertNull(snackbar());
        // Back in Arabic, one click moves to the next font, Reihan here, and names it in a
        // snackbar.
        click(R.id.btn_arabic);
        click(R.id.btn_change_font);
        assertEquals(ApplicationSettings.Font.Reihan, settings().getFont());
        assertEquals("Reihan", snackbar());
        // Set directly, Rika is followed by the font named Sülüs, and that one by Aldhabi. The
        // all-in-one test takes the same last step from Thuluth.
        settings().setFont(ApplicationSettings.Font.Rika);
        click(R.id.btn_change_font);
        assertEquals("Sülüs", snackbar());
        click(R.id.btn_change_font);
        assertEquals(ApplicationSettings.Font.Aldhabi, settings().getFont());

        actionsOnTheSecondWeek();

        ((Slider) activity.findViewById(R.id.slider_2)).setValue(12);
        // The slider writes the font size setting. The narrator view then reports 19 for a setting
        // of 12, so the view size is worked out from the setting and does not equal it.
        assertEquals(12f, settings().getFontSize(), 0);
        assertEquals(19f, ((TextView) activity.findViewById(R.id.txt_ravi)).getTextSize(), 0);
    }

    @Test
    public void allInOnePageShowsEveryLanguageWithTheSameActions() throws Exception {
        seedDecember2020();
        // Arabic, Ottoman and Turkish texts of 2020121 all show at once on this screen.
        open(R.id.hadithAIOFragment, week(2020, 11, 1));
        assertEquals("ravi ar 2020121", text(R.id.txt_ravi_arabic));
        assertEquals("hadith ot 2020121", text(R.id.txt_hadith_ottoman));
        assertEquals("hadith tr 2020121", text(R.id.txt_hadith_turkish));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab index 1 moves every field to week 2's row.
        assertEquals("ravi tr 2020122", text(R.id.txt_ravi_turkish));

        settings().setFont(ApplicationSettings.Font.Thuluth);
        // From Thuluth the next font is Aldhabi, announced by name.
        click(R.id.btn_change_font);
        assertEquals(ApplicationSettings.Font.Aldhabi, settings().getFont());
        assertEquals("Aldhabi", snackbar());

        actionsOnTheSecondWeek();

        ((Slider) activity.findViewById(R.id.slider)).setValue(30);
        // The stored size takes the slider's 30, while the Ottoman hadith view reports 25.
        assertEquals(30f, settings().getFontSize(), 0);
        assertEquals(25f, ((TextView) activity.findViewById(R.id.txt_hadith_ottoman)).getTextSize(), 0);
    }

    @Test
    public void aMonthWithoutHadithsIgnoresTheActions() throws Exception {
        seedDecember2020();
        // Month 0 of 2021 is January, which has no rows. The font button and the image share must
        // leave the font at NotoNaskhArabic and start no activity.
        open(R.id.hadithFragment, week(2021, 0, 1));
        click(R.id.btn_change_font);
        click(R.id.btn_share);
        clickInSheet(R.id.btn_share_as_image);
        assertEquals(ApplicationSettings.Font.NotoNaskhArabic, settings().getFont());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** On the tab of a week with no row, opened from a week with one, every action does nothing. */
    private void actionsOnAWeekWithoutHadith(int screen) {
        open(screen, week(2020, 11, 1));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Tab index 3 is week 4, which the caller leaves unseeded, so the favourite click shows no
        // snackbar.
        click(R.id.btn_favorite);
        assertNull(snackbar());
        // The latest dialog is kept so the check below can show that the source click opened none.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(R.id.btn_source);
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Each share choice is made on a freshly opened sheet. The one null check at the end
        // covers both, since a started chooser or ShareActivity would be queued.
        click(R.id.btn_share);
        clickInSheet(R.id.btn_share_as_text);
        click(R.id.btn_share);
        clickInSheet(R.id.btn_share_as_image);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWeekWithoutHadithIgnoresTheActionsOnBothScreens() throws Exception {
        // Only weeks 1 to 3 of December 2020 are stored, which leaves 2020124 empty. Both screens
        // run the same checks in one MainActivity.
        seed(hadith(2020121), hadith(2020122), hadith(2020123));
        startMain();
        actionsOnAWeekWithoutHadith(R.id.hadithFragment);
        actionsOnAWeekWithoutHadith(R.id.hadithAIOFragment);
    }

    @Test
    public void publicCallsOfTheHadithScreensAndTheirDirections() throws Exception {
        seedDecember2020();
        HadithFragment separated = (HadithFragment) open(R.id.hadithFragment, week(2020, 11, 1));
        // setCurrentId is checked only through getCurrentId, while changeHadith is also checked on
        // the shown text.
        separated.setCurrentId(2020124);
        assertEquals(2020124, separated.getCurrentId());
        separated.changeHadith(2020123);
        assertEquals(2020123, separated.getCurrentId());
        assertEquals("hadith ar 2020123", text(R.id.txt_hadith));
        // In both fragments, removeLastCharacter drops one character and gives null for an empty
        // or null string.
        assertEquals("ab", HadithFragment.removeLastCharacter("abc"));
        assertNull(HadithFragment.removeLastCharacter(""));
        assertNull(HadithAIOFragment.removeLastCharacter(null));
        assertEquals("a", HadithAIOFragment.removeLastCharacter("ab"));

        HadithAIOFragment allInOne = (HadithAIOFragment) open(R.id.hadithAIOFragment, week(2020, 11, 2));
        allInOne.setCurrentId(2020121);
        assertEquals(2020121, allInOne.getCurrentId());
        allInOne.changeHadith(2020124);
        assertEquals("hadith ot 2020124", text(R.id.txt_hadith_ottoman));
        // hadithToString joins the seven text fields with single newlines, unlike the dashed,
        // blank-line form of the text share.
        assertEquals("ravi ar 2020122\nhadith ar 2020122\nravi ot 2020122\nhadith ot 2020122\nravi tr 2020122\n"
                + "hadith tr 2020122\nsource 2020122", allInOne.hadithToString());

        // From the month screen the graph's actions reach both hadith screens, and from the year
        // screen one reaches the month screen. The Directions classes supply those action ids.
        NavGraph graph = Navigation.findNavController(activity, R.id.nav_host_fragment).getGraph();
        assertEquals(R.id.hadithFragment, graph.findNode(R.id.nav_month)
                .getAction(MonthFragmentDirections.actionNavMonthToHadithFragment().getActionId()).getDestinationId());
        assertEquals(R.id.hadithAIOFragment, graph.findNode(R.id.nav_month)
                .getAction(MonthFragmentDirections.actionNavMonthToHadithAIOFragment().getActionId()).getDestinationId());
        assertEquals(R.id.nav_month, graph.findNode(R.id.yearFragment)
                .getAction(YearFragmentDirections.actionYearFragmentToNavMonth().getActionId()).getDestinationId());
    }

    /** The shared image: written, with drawn pixels, and handed out through the FileProvider. */
    private void assertImageShared() {
        // The image is read back from images/image.png in the app's cache folder, where the share
        // writes it.
        Bitmap image = BitmapFactory.decodeFile(new File(app().getCacheDir(), "images/image.png").getPath());
        int drawn = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts pixels that are not pure white; more than 100 shows the canvas was drawn
                // on.
                drawn += image.getPixel(x, y) == Color.WHITE ? 0 : 1;
            }
        }
        assertTrue(drawn > 100);
        // The chooser wraps a send intent whose stream is a content URI of the app's FileProvider
        // authority. Read permission is granted so the receiving app can open it.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvarel.hadisoftheweek.fileprovider", uri.getAuthority());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareActivityRendersTheHadithAndCloses() throws Exception {
        seed(hadith(2020122));
        // ShareActivity is built alone from an intent that carries only HADITH_ID, with no
        // MainActivity running.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra("HADITH_ID", 2020122)).setup().get();
        idle();
        assertEquals("hadith ot 2020122", ((TextView) share.findViewById(R.id.txt_hadith_ottoman)).getText().toString());
        assertImageShared();
        // After handing the image to the chooser, the activity finishes itself.
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareFragmentDoesTheSameWhenHosted() throws Exception {
        seedDecember2020();
        // The fragment is added over MainActivity's content with the same HADITH_ID argument.
        // commitNow runs its lifecycle at once, before idle lets the image work finish.
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putInt("HADITH_ID", 2020121);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        assertImageShared();
    }
}
