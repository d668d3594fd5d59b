package com.elnovia.ticket.ui.cinema;

import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Partner web pages: the web seat map of chain 3 with its phone step, pages, products, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PartnerPagesTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** Calls a method of the object a page's script sees under this name. */
    private static void callScript(WebView web, String bridge, String method, String arg) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        Method call = target.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(target, arg);
        Screens.idleFor(0);
    }

    private OrderInfo chainThreeOrder() {
        OrderInfo order = new OrderInfo();
        order.setCinemaId("c1");
        order.setSessionId("s1");
        order.setPrice(3500);
        order.setSelectSeatUrl(backend.url("/m/seat?session=s1"));
        order.setPayUrl("pay1");
        return order;
    }

    @Test
    public void thePhoneStepOpensTheWebSeatMapWhosePickGoesToTheOrderConfirm() throws Exception {
        Intent intent = new Intent().putExtra("pickup_seat_model", chainThreeOrder());
        InputPhoneActivity phone = open(InputPhoneActivity.class, intent);
        EditText number = (EditText) phone.findViewById(R.id.et_phone);
        assertEquals("the bound mobile is offered", "13800000000", number.getText().toString());
        number.setText("123");
        phone.findViewById(R.id.ll_right_main).performClick();
        assertEquals(phone.getString(R.string.str_phone_farmat_error), ShadowToast.getTextOfLatestToast());
        number.setText("13900000000");
        phone.findViewById(R.id.ll_right_main).performClick();
        Intent web = started(phone, PickUpSeatWebViewActivity.class);
        String url = backend.url("/m/seat?session=s1") + "&mobile=13900000000&payurl=pay1";
        assertEquals(url, web.getStringExtra("url"));
        assertTrue(phone.isFinishing());

        PickUpSeatWebViewActivity seats = open(PickUpSeatWebViewActivity.class, web);
        WebView page = (WebView) seats.findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(shows(seats, "选择座位"));
        callScript(page, "pickupseat", "markSeat", "{\"success\":false,\"responseCode\":4001,\"errorMsg\":\"座位已售\"}");
        assertEquals("座位已售", ShadowToast.getTextOfLatestToast());
        assertFalse(seats.isFinishing());

        callScript(page, "pickupseat", "markSeat", "{\"success\":true,\"responseCode\":1000,\"data\":{\"seatDes\":\"5排6座\","
                + "\"ticketNum\":2,\"orderId\":\"o1\",\"balance\":10000,\"lastTime\":900,\"isTradeSet\":1}}");
        assertTrue(seats.isFinishing());
        OrderInfo order = (OrderInfo) started(seats, OrderConfirmActivity.class).getSerializableExtra("pickup_seat_model");
        assertEquals("5排6座", order.getTicketDes());
        assertEquals(2, order.getBuyNum());
        assertEquals(7000, order.getTotalPrice());
        assertEquals("o1", order.getSeatOrderResponse().getOrderId());
        assertEquals("13900000000", order.getPhone());
    }

    @Test
    public void aPartnerPageShowsItsTitleAndLinksIntoTheFilmDetail() {
        HtmlViewConfig config = new HtmlViewConfig(backend.url("/m/movies_adv.html"));
        config.setTitle("示例广告");
        Intent intent = new Intent().putExtra("html_view_config", config);
        HTMLViewerActivity viewer = open(HTMLViewerActivity.class, intent);
        WebView page = (WebView) viewer.findViewById(R.id.webView);
        assertEquals(backend.url("/m/movies_adv.html"), shadowOf(page).getLastLoadedUrl());
        assertTrue(shows(viewer, "示例广告"));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                backend.url("/m/film?action=moviedetails&filmid=f1")));
        MovieItem film = (MovieItem) started(viewer, MovieDetailActivity.class).getSerializableExtra("data");
        assertEquals("f1", film.getFilmId());
    }

    @Test
    public void aThirdProductPageHandsItsOrderToPayOrSaysWhyNot() throws Exception {
        HtmlViewConfig config = new HtmlViewConfig(backend.url("/m/product"));
        config.setTitle("示例商品");
        Intent intent = new Intent().putExtra("html_view_config", config);
        ThirdProductWebViewActivity product = open(ThirdProductWebViewActivity.class, intent);
        WebView page = (WebView) product.findViewById(R.id.webView);
        assertEquals(backend.url("/m/product"), shadowOf(page).getLastLoadedUrl());
        callScript(page, "thirdProduct", "jumpToPay", "{\"success\":true,\"data\":{\"jumpSuccess\":false,\"tip\":\"库存不足\"}}");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(started(product, PayConfirmActivity.class));

        callScript(page, "thirdProduct", "jumpToPay", "{\"success\":true,\"data\":{\"jumpSuccess\":true,\"orderId\":\"p1\","
                + "\"qbaoAmount\":1500,\"balance\":\"10000\",\"lastTime\":900,\"bizName\":\"示例商品\",\"appId\":\"a1\"}}");
        NormalOrderInfo order = (NormalOrderInfo) started(product, PayConfirmActivity.class).getSerializableExtra("order_data");
        assertEquals("p1", order.getOrderId());
        assertEquals(9, order.getTicketType());
        assertEquals(1500, order.getPayPrice());
    }

    @Test
    public void theSignInPageShowsRecordsAndLeavingUnsignedTellsTheService() {
        Intent intent = new Intent().putExtra("url", backend.url("/m/sign")).putExtra("title", "签到").putExtra("hasSigned", false);
        SignUpWebViewActivity sign = open(SignUpWebViewActivity.class, intent);
        assertEquals(backend.url("/m/sign"), shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl());
        sign.findViewById(R.id.ll_right_main).performClick();
        HtmlViewConfig records = (HtmlViewConfig) started(sign, HTMLViewerActivity.class).getSerializableExtra("html_view_config");
        assertEquals(backend.url("/api/signup/records/page"), records.getUrl());

        shadowOf(QBaoApplication.getInstance()).clearStartedServices();
        sign.findViewById(R.id.ll_left_main).performClick();
        Intent service = shadowOf(sign).getNextStartedService();
        assertEquals(QBaoService.class.getName(), service.getComponent().getClassName());
        assertEquals("3", service.getAction());
        assertTrue(sign.isFinishing());
    }
}
