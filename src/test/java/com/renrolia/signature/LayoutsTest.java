/*
 * Inflates every layout resource under the SecureBox theme, so a layout or custom view that fails
 * to build makes the test fail.
 */
package com.renrolia.signature;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout aapt packs inflates, custom views included, under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.SecureBox);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Reflection over the generated R.layout class reaches every layout id, and the field name
        // is the assertion message, so a failure names the layout.
        for (Field layout : R.layout.class.getFields()) {
            // A fresh FrameLayout parent with attachToRoot false lets the root's layout parameters
            // resolve without adding the view anywhere.
            assertNotNull(layout.getName(),
                    inflater.inflate(layout.getInt(null), new FrameLayout(activity), false));
        }
    }
}
