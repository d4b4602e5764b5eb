/*
 * Robolectric tests for the two name screens. They type into the fields, pick a style, call
 * OnClickSave and read the values back through PreferenceHelper. They check both what is saved and
 * that blank input saves nothing and leaves the screen open.
 */
package com.dravalix.nameart;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dravalix.nameart.Util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * Preferences are read through the application context, which reaches the same app_name file
     * that the activities write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheUntrimmedNameAndStyleAndShowsThemAgain() {
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        type(activity, R.id.inputText, "  Ann ");
        // Clicking the third style's image selects it, and its saved value is 2, so styles are
        // counted from zero.
        activity.findViewById(R.id.imageview_style3).performClick();
        activity.OnClickSave(null);
        assertTrue(activity.isFinishing());
        // The name is stored with its spaces, not trimmed.
        assertEquals("  Ann ", PreferenceHelper.getName(app));
        assertEquals(2, PreferenceHelper.getNameStyle(app));

        InputActivity reopened = Robolectric.setupActivity(InputActivity.class);
        assertEquals("  Ann ", ((EditText) reopened.findViewById(R.id.inputText)).getText().toString());
        // On reopening, the third radio button shows the checked drawable, so the saved style is
        // restored into the form.
        assertEquals(R.drawable.ic_radio_button_checked_48px,
                shadowOf(((RadioButton) reopened.findViewById(R.id.radio_button_style3)).getButtonDrawable()).getCreatedFromResId());
    }

    @Test
    public void blankNameShowsToastAndSavesNothing() {
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        // Spaces alone count as blank: the toast appears, the screen stays open and the
        // preferences keep their defaults.
        type(activity, R.id.inputText, "   ");
        activity.findViewById(R.id.radio_button_style2).performClick();
        activity.OnClickSave(null);
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals("Name", PreferenceHelper.getName(app));
        assertEquals(0, PreferenceHelper.getNameStyle(app));
    }

    @Test
    public void loveScreenSavesBothNamesAndStyleOnlyWhenBothAreFilled() {
        InputLoveActivity activity = Robolectric.setupActivity(InputLoveActivity.class);
        type(activity, R.id.inputTextNameOne, "Ann");
        type(activity, R.id.inputTextNameTwo, " ");
        activity.findViewById(R.id.radio_button_style4).performClick();
        // One blank name stops the whole save, so neither name nor the chosen style is written.
        activity.OnClickSave(null);
        assertEquals("Hello", PreferenceHelper.getNameOne(app));
        assertEquals(0, PreferenceHelper.getLoveStyle(app));

        type(activity, R.id.inputTextNameTwo, "Bob");
        activity.OnClickSave(null);
        assertEquals("Ann", PreferenceHelper.getNameOne(app));
        assertEquals("Bob", PreferenceHelper.getNameTwo(app));
        // The fourth style is saved as 3, again counted from zero.
        assertEquals(3, PreferenceHelper.getLoveStyle(app));
    }

    @Test
    public void upArrowFinishesTheScreen() {
        InputLoveActivity activity = Robolectric.setupActivity(InputLoveActivity.class);
        // The home item is the action-bar up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
