package com.galdevex.wehotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.TextView;

import com.zalbedor.wificonnector.slipbutton.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {

    @Test
    public void startsWithTheHotspotOff() {
        MenuMainActivity activity = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView state = activity.findViewById(R.id.hotspotclosinglayout_open_or_close);
        assertEquals(activity.getString(R.string.current_hotpot_closed), state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertFalse(((SlipButton) activity.findViewById(R.id.slip_button)).checked);
    }
}
