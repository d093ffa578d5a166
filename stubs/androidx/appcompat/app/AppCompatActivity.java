/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the served AppCompat AARs need the Android
 * Gradle build to generate their R classes and merge their resources. The activities that extend it
 * use only Activity's members.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
