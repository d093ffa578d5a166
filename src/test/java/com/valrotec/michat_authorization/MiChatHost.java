package com.valrotec.michat_authorization;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the MiChat host app and partner apps: their packages, auth entrance and providers. */
public class MiChatHost {

    public static void install(String packageName) {
        // Only the package names are set, and the tests rely on that being enough for the package
        // to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager().installPackage(info);
    }

    /** The host's activity that opens michat:// links, its authorization entrance among them. */
    public static void addAuthEntrance(String packageName) {
        // The activity's class name is made up; only its package and its filter matter for
        // resolution.
        ComponentName entrance = new ComponentName(packageName, packageName + ".AuthActivity");
        packageManager().addActivityIfNotPresent(entrance);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("michat");
        packageManager().addIntentFilterForActivity(entrance, filter);
    }

    /** A provider of the app's that answers getType with answer, found by action when one is given. */
    public static Provider addProvider(String packageName, String authority, String action, String answer) {
        // The provider component reuses the authority as its class name.
        ComponentName component = new ComponentName(packageName, authority);
        ProviderInfo info = packageManager().addProviderIfNotPresent(component);
        info.authority = authority;
        // Exported so that resolver calls made from the app under test reach it.
        info.exported = true;
        packageManager().addOrUpdateProvider(info);
        if (action != null) {
            // Makes the provider findable by intent action, as the wake lookups need.
            packageManager().addIntentFilterForProvider(component, new IntentFilter(action));
        }
        // create(info) attaches the provider and registers it with the resolver under
        // info.authority.
        Provider provider = Robolectric.buildContentProvider(Provider.class).create(info).get();
        // Set after creation. A null answer makes getType return null.
        provider.answer = answer;
        return provider;
    }

    private static ShadowPackageManager packageManager() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        return shadowOf(pm);
    }

    public static class Provider extends ContentProvider {

        /**
         * Every URI passed to getType, in call order.
         */
        public final List<Uri> asked = new ArrayList<>();
        public String answer;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            asked.add(uri);
            return answer;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
