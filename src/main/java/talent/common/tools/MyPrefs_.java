/*
 * Reads and writes the MyPrefs preference file: each accessor pairs a key string with the same
 * default as MyPrefs, and the nested editor exposes the same keys for batched writes. A read such
 * as prefs.targetstep().get() returns the stored int, or 5000 when the key is absent. A
 * single-value write such as prefs.filterApp().put(json) is stored at once, as AppActivity does.
 * Changes made through edit() stay pending until the editor's apply() is called. Both classes work
 * on the one SharedPreferences object obtained in the constructor.
 */
package talent.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{

    /**
     * Opens the file named "MyPrefs" in private mode, so every instance built from any Context of
     * this app reads and writes the same stored data.
     */
    public MyPrefs_(Context context) {
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Creates a fresh editor over the same SharedPreferences on each call; chain setters such as
     * edit().goal().put("TRUE").targetstep().put(8000) and end with apply(), or nothing is
     * written.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    /**
     * Each key string equals the method name in MyPrefs and each default repeats its annotation;
     * if they drift apart, stored values and defaults stop matching what MyPrefs declares.
     */
    public StringPrefField DisenableBloodSP() {
        return stringField("DisenableBloodSP", "FALSE");
    }

    public IntPrefField backgroundcolor() {
        return intField("backgroundcolor", 2);
    }

    public StringPrefField callpush() {
        return stringField("callpush", "TRUE");
    }

    public StringPrefField country() {
        return stringField("country", "CN");
    }

    public IntPrefField currentTemp() {
        return intField("currentTemp", 0);
    }

    public StringPrefField deviceaddr() {
        return stringField("deviceaddr", "00:00");
    }

    public StringPrefField devicename() {
        return stringField("devicename", "DEFAULT_NAME");
    }

    /**
     * Defaults to the empty string; AppActivity stores a JSON array of package names under this
     * key.
     */
    public StringPrefField filterApp() {
        return stringField("filterApp", "");
    }

    public StringPrefField goal() {
        return stringField("goal", "FALSE");
    }

    public IntPrefField highTemp() {
        return intField("highTemp", 0);
    }

    public StringPrefField language() {
        return stringField("language", "zh");
    }

    public StringPrefField login() {
        return stringField("login", "FALSE");
    }

    public StringPrefField loginName() {
        return stringField("loginName", "");
    }

    public StringPrefField loginPhone() {
        return stringField("loginPhone", "MOMOM");
    }

    public StringPrefField loginpassword() {
        return stringField("loginpassword", "");
    }

    public IntPrefField lowTemp() {
        return intField("lowTemp", 0);
    }

    public IntPrefField modelType() {
        return intField("modelType", 0);
    }

    public StringPrefField nickName() {
        return stringField("nickName", "MOMON");
    }

    public StringPrefField personCache() {
        return stringField("personCache", "FALSE");
    }

    /**
     * Shares the default 5000 with targetstep; reading this key after writing only targetstep
     * still returns 5000.
     */
    public IntPrefField tagSteps() {
        return intField("tagSteps", 5000);
    }

    public IntPrefField targetstep() {
        return intField("targetstep", 5000);
    }

    public StringPrefField textpush() {
        return stringField("textpush", "TRUE");
    }

    public StringPrefField textpushopen() {
        return stringField("textpushopen", "FALSE");
    }

    public StringPrefField twistopen() {
        return stringField("twistopen", "TRUE");
    }

    /**
     * Each field method returns a typed editor field whose put(...) hands back this editor, which
     * is what lets writes be chained; the key strings must equal those used by the reading
     * accessors above, or a write lands under a key nothing reads.
     */
    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        /**
         * Package-private, so editors are obtained only through edit(), which passes in the shared
         * preferences object.
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> DisenableBloodSP() {
            return stringField("DisenableBloodSP");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> backgroundcolor() {
            return intField("backgroundcolor");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> callpush() {
            return stringField("callpush");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> country() {
            return stringField("country");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> currentTemp() {
            return intField("currentTemp");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> deviceaddr() {
            return stringField("deviceaddr");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> devicename() {
            return stringField("devicename");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> filterApp() {
            return stringField("filterApp");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> goal() {
            return stringField("goal");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> highTemp() {
            return intField("highTemp");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> language() {
            return stringField("language");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> login() {
            return stringField("login");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> loginName() {
            return stringField("loginName");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> loginPhone() {
            return stringField("loginPhone");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> loginpassword() {
            return stringField("loginpassword");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> lowTemp() {
            return intField("lowTemp");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> modelType() {
            return intField("modelType");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> nickName() {
            return stringField("nickName");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> personCache() {
            return stringField("personCache");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> tagSteps() {
            return intField("tagSteps");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> targetstep() {
            return intField("targetstep");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> textpush() {
            return stringField("textpush");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> textpushopen() {
            return stringField("textpushopen");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> twistopen() {
            return stringField("twistopen");
        }

    }

}
