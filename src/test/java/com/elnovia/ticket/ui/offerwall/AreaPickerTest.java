package com.elnovia.ticket.ui.offerwall;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/**
 * Pending until aapt packages src/main/assets (-A), where the "address" list the area picker reads
 * lies: then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static Dialog pick(TextView opener, int wheel, int row) {
        if (opener != null) {
            opener.performClick();
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView w = (WheelView) picker.findViewById(wheel);
        w.performItemClick(w.getAdapter().getView(row, null, w), row, row);
        return picker;
    }

    @Test
    public void theCityWheelFollowsTheProvinceAndTheAnswersComeInOrder() {
        OfferWallActivity wall = open(OfferWallActivity.class, null);
        final String[][] answers = new String[1][];
        OfferWallDialogHelper.create(wall).showQuestionnaireDialog(new OfferWallDialogHelper.OfferWallCallback() {
            @Override
            public void onSelected(String... strings) {
                answers[0] = strings;
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog questionnaire = ShadowDialog.getLatestDialog();
        TextView area = (TextView) questionnaire.findViewById(R.id.offer_wall_question_area);
        area.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView provinces = (WheelView) picker.findViewById(R.id.wheel_prov_dialog);
        WheelView cities = (WheelView) picker.findViewById(R.id.wheel_city_dialog);
        assertEquals("北京市", provinces.getSelectionItem());
        assertEquals(1, cities.getAdapter().getCount());

        pick(null, R.id.wheel_prov_dialog, 4);
        assertEquals("湖北省", provinces.getSelectionItem());
        // the city wheel shows the chosen province's cities, from its first
        assertEquals(2, cities.getAdapter().getCount());
        assertEquals("武汉市", cities.getSelectionItem());
        pick(null, R.id.wheel_city_dialog, 1);
        picker.findViewById(R.id.wheel_comfir_tv).performClick();
        assertEquals("湖北省宜昌市", area.getText().toString());

        pick((TextView) questionnaire.findViewById(R.id.offer_wall_question_age_tv), R.id.wheel_prov_dialog, 13)
                .findViewById(R.id.wheel_comfir_tv).performClick();
        questionnaire.findViewById(R.id.offer_wall_question_rb1).performClick();
        questionnaire.findViewById(R.id.offer_wall_question_confrim).performClick();
        assertEquals(java.util.Arrays.asList("湖北省", "宜昌市", "25", "女"), java.util.Arrays.asList(answers[0]));
    }
}
