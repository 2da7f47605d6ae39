/*
 * Checks that the advanced settings screen shows its own title in the shared sub-header and that
 * the header's back control closes the screen.
 */
package com.galdevex.wehotspot.advancedsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvancedActivityTest extends AppTestBase {

    @Test
    public void opensUnderItsTitleAndBackCloses() {
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.wehotspot_sub_header_text);
        assertEquals(activity.getString(R.string.menu_advanced_setting), title.getText().toString());
        activity.findViewById(R.id.wehotspot_sub_header_back).performClick();
        // Under Robolectric a closed activity shows up as isFinishing being true once finish has
        // been called.
        assertTrue(activity.isFinishing());
    }
}
