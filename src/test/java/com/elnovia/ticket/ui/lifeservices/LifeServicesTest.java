package com.elnovia.ticket.ui.lifeservices;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.lifeservice.LifeServiceModel;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.BackendStub;

/** Life services: the home's banner rows open their pages; more icons are grouped by kind. */
@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void theHomeShowsItsBannerRowsAndABannerOpensItsPage() {
        LifeHomeActivity home = open(LifeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), LifeHomeActivity.class));
        final RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerview);
        // the header, the row of four pictures and the row of a picture over a grid
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 3));

        Tap.tap(bound(rows, 1).itemView.findViewById(R.id.life_item_1));
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals("/m/life/2", ((HtmlViewConfig) first.getSerializableExtra("html_view_config")).getUrl());

        GridView grid = (GridView) bound(rows, 2).itemView.findViewById(R.id.life_item2_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HTMLViewerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/m/life/7", ((HtmlViewConfig) page.getSerializableExtra("html_view_config")).getUrl());
    }

    @Test
    public void moreIconsAreGroupedByKindWithTheHigherSortFirst() {
        LifeServiceModel model = new LifeServiceModel();
        ArrayList<IconEntranceInfo> icons = new ArrayList<IconEntranceInfo>();
        String[][] given = {{"充值", "缴费", "1"}, {"打车", "出行", "5"}, {"水费", "缴费", "1"}};
        for (String[] g : given) {
            IconEntranceInfo icon = new IconEntranceInfo();
            icon.setTitle(g[0]);
            icon.setIconTypeName(g[1]);
            icon.setIconTypeSort(Integer.parseInt(g[2]));
            icons.add(icon);
        }
        model.setFunctionList(icons);
        LifeMoreIconActivity more = open(LifeMoreIconActivity.class, new Intent(RuntimeEnvironment.getApplication(), LifeMoreIconActivity.class)
                        .putExtra("lifeServiceModel", model));
        RecyclerView groups = (RecyclerView) more.findViewById(R.id.life_more_recycler);
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = bound(groups, 0);
        RecyclerView.ViewHolder second = bound(groups, 1);
        assertEquals("出行", ((TextView) first.itemView.findViewById(R.id.item_lifemore_title)).getText().toString());
        assertEquals("缴费", ((TextView) second.itemView.findViewById(R.id.item_lifemore_title)).getText().toString());
        assertEquals(2, ((GridView) second.itemView.findViewById(R.id.item_lifemore_gridview)).getAdapter().getCount());
    }
}
