/*
 * Shows a consent screen once, then hands off to the Unity player. onCreate reads an "agree" flag
 * from private preferences and, if it is already set, starts the player without inflating any
 * layout. Otherwise the confirm button stores the flag and starts the player, while the exit
 * button only finishes this activity. The statement text comes from a string template whose $0 and
 * $1 placeholders are replaced by labels that become tappable links.
 */
package com.DalleRen.App;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

public class PrivacyActivity extends Activity {

    private SharedPreferences sp;
    private Button confirmButton;
    private Button exitButton;
    private TextView privacyContent;

    /**
     * The new-task and clear-task flags replace this whole task, so pressing Back in the player
     * cannot return to the consent screen.
     */
    private void jumpToUnity() {
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("privacy", MODE_PRIVATE);
        int agree = sp.getInt("agree", 0);
        // Any nonzero value counts as consent, and a missing key reads as 0.
        if(agree != 0) {
            jumpToUnity();
            return;
        }

        setContentView(R.layout.activity_privacy);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener((v) -> {

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("agree", 1);
            // commit writes synchronously, so the flag is stored before the player starts.
            editor.commit();

            jumpToUnity();
        });

        exitButton = findViewById(R.id.exit);
        exitButton.setOnClickListener((v) -> {
            finish();
        });

        privacyContent = findViewById(R.id.privacyContent);
        String privacyTemplate = getResources().getString(R.string.privacy_statement);
        String serviceTermsLabel = getResources().getString(R.string.service_terms);
        String privacyPolicyLabel = getResources().getString(R.string.privacy_policy);

        int serviceTermsLinkStart = privacyTemplate.indexOf("$0");
        privacyTemplate = privacyTemplate.replace("$0", serviceTermsLabel);
        // This search runs after $0 is replaced, so the offset already includes the first label's
        // length. For example, "See $0 and $1" with the label "Terms" gives 4, then "See Terms and
        // $1" gives 14. The template must contain both placeholders, or indexOf returns -1 and
        // setSpan throws.
        int privacyPolicyLinkStart = privacyTemplate.indexOf("$1");
        privacyTemplate = privacyTemplate.replace("$1", privacyPolicyLabel);

        SpannableString privacySpan = new SpannableString(privacyTemplate);

        privacySpan.setSpan(new URLSpan("https://manage.vendor.example/auth/ui/terms"), serviceTermsLinkStart, serviceTermsLinkStart + serviceTermsLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the URL spans respond to taps; without it the links
        // render but do nothing.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setLinkTextColor(Color.parseColor("#79b2e7"));
        privacyContent.setHighlightColor(Color.parseColor("#79b2e7"));

        privacySpan.setSpan(new URLSpan("https://manage.vendor.example/auth/ui/privacy"), privacyPolicyLinkStart, privacyPolicyLinkStart + privacyPolicyLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyContent.setText(privacySpan);
    }

    }
