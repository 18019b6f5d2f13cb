/*
 * Robolectric tests of the consent screen that opens at launch. They check that it shows a
 * statement with two link spans, that agreeing stores agree=1 in the "privacy" preferences and
 * starts the Unity player as a new task, that exiting finishes without storing anything, and that
 * a stored agreement skips the screen. The tests read the same application's preferences that the
 * activity writes, so they can see its effect directly.
 */
package com.DalleRen.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "agree" is the only key the tests read or write here, either to observe what PrivacyActivity
     * stored or to preset a prior agreement.
     */
    private final SharedPreferences privacy = app.getSharedPreferences("privacy", 0);

    /**
     * This takes the next queued started intent. The flags must equal NEW_TASK|CLEAR_TASK exactly,
     * so the player replaces the consent screen's task, and any extra flag fails the check.
     */
    private static void assertStartsPlayer(PrivacyActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }

    /**
     * The text covered by the span must equal the label, so a link attached to the wrong words
     * fails even when its URL is right.
     */
    private static void assertLink(Spanned text, URLSpan link, String label, String url) {
        assertEquals(label, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertEquals(url, link.getURL());
    }

    @Test
    public void launcherShowsStatementWithBothLinks() {
        // The intent is resolved from the manifest's launcher entry, so the component check proves
        // the consent screen is the app's entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());

        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privacyContent)).getText();
        String terms = app.getString(R.string.service_terms);
        String policy = app.getString(R.string.privacy_policy);
        // The template carries $0 and $1 placeholders. Substituting the terms and policy labels
        // must reproduce the displayed text exactly.
        assertEquals(app.getString(R.string.privacy_statement).replace("$0", terms).replace("$1", policy), text.toString());
        // links[0] is expected to cover the terms label and links[1] the policy label. With fewer
        // than two spans, the indexing throws.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertLink(text, links[0], terms, "https://manage.vendor.example/auth/ui/terms");
        assertLink(text, links[1], policy, "https://manage.vendor.example/auth/ui/privacy");
    }

    @Test
    public void agreeStoresConsentAndStartsPlayer() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(1, privacy.getInt("agree", 0));
        assertStartsPlayer(activity);
    }

    @Test
    public void exitStoresNothingSoTheScreenShowsAgain() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(privacy.contains("agree"));
        // Setting up a second instance shows the confirm button again, because nothing was stored.
        assertNotNull(Robolectric.setupActivity(PrivacyActivity.class).findViewById(R.id.confirm));
    }

    @Test
    public void launchAfterAgreementGoesStraightToPlayer() {
        // commit writes synchronously, so the value is in place before the activity reads it
        // during setup.
        privacy.edit().putInt("agree", 1).commit();
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        assertStartsPlayer(activity);
        // No consent view exists, so the activity forwards without inflating its layout.
        assertNull(activity.findViewById(R.id.privacyContent));
    }

    @Test
    public void handWrittenAppNameIdIsTheAppLabel() {
        int id = com.DalleRen.SmartFour.resources.R.string.app_name;
        // This pins the hand-written constant to the id the build assigns. The next checks require
        // it to resolve to the same string as the generated R and as the application label.
        assertEquals(0x7f09000b, id);
        assertEquals(app.getString(R.string.app_name), app.getString(id));
        assertEquals(app.getString(id), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
