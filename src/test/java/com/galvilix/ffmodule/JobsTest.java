/*
 * Runs one test per plugin feature through HostExample, calling modules by their registered name
 * and components by their tag, the same way a host does. Each test checks what the feature leaves
 * behind: callback answers, the started Intent, log lines under ShareAction or MobclickAgent,
 * SharedPreferences, decoded images, or files on external storage. The small helpers below turn
 * those effects into values to assert on.
 */
package com.galvilix.ffmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 每个功能一个测试：经宿主示例按注册名调用模块或组件，和宿主接入插件的方式一样
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * HostExample is used as a plain object here, so setUp has to call its start itself.
     */
    private final HostExample host = new HostExample();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    void line(String json) throws Exception {
        host.line(JSON.parseObject(json));
    }

    /**
     * answers are kept in callback order; the cast fails when the answer at that index is not a
     * JSON object.
     */
    JSONObject answer(int index) {
        return (JSONObject) host.answers.get(index);
    }

    /**
     * Takes the next started Intent off the queue, so a second call returns the one after it, or
     * null.
     */
    Intent started() {
        return shadowOf(host.activity).getNextStartedActivity();
    }

    static Bitmap decode(String base64) {
        // The reverse of HostExample.png: it turns Base64 text back into a Bitmap for pixel and
        // size checks.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    int dp(int value) {
        // Card sides are given in dp, so at density 2 a 300 dp side is expected to be 600 pixels.
        return Math.round(value * host.activity.getResources().getDisplayMetrics().density);
    }

    static List<String> logs(String tag) {
        // The messages logged under one tag, in order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void weixinIsAnswersWhetherWechatIsInstalled() throws Exception {
        // The first call runs before the WeChat package exists and the second after it is
        // installed, so answers 0 and 1 hold the two outcomes.
        host.call("eeuiLogin", "weixinIs", "{}");
        line("{\"install\":\"com.tencent.mm\"}");
        host.call("eeuiLogin", "weixinIs", "{}");
        assertEquals(-1, answer(0).getIntValue("status"));
        assertEquals("您还未安装微信客户端", answer(0).getString("msg"));
        assertEquals(200, answer(1).getIntValue("status"));
        assertEquals("已经装微信客户端", answer(1).getString("msg"));
    }

    @Test
    public void weixinLoginSendsAuthRequestToWechatAndHandsOnTheAnswer() throws Exception {
        line("{\"install\":\"com.tencent.mm\"}");
        host.call("eeuiLogin", "weixinLogin", "{\"appid\":\"wx0123456789abcdef\"}");
        Intent intent = started();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", intent.getStringExtra("_wxapi_sendauth_req_scope"));
        // Login gives no answer until WeChat replies.
        assertTrue(host.answers.isEmpty());

        // A simulated WeChat reply; its code field has to reach the callback as the only answer.
        line("{\"wxresp\":{\"errCode\":0,\"code\":\"auth-code\"}}");
        assertEquals(1, host.answers.size());
        assertEquals("auth-code", answer(0).getString("code"));
    }

    @Test
    public void shareWXSharesMiniProgramToChat() throws Exception {
        line("{\"install\":\"com.tencent.mm\"}");
        // type 2 is not the poster type, so a mini-program share is logged, and its path carries
        // the productId.
        host.call("eeuiShare", "shareWX", "{\"type\":\"2\",\"url\":\"https://example.com/p/7\",\"title\":\"标题\",\"productId\":\"7\"}");
        assertEquals(200, answer(0).getIntValue("code"));
        // type 0 in the answer marks the chat target, while shareWXZoom answers 1.
        assertEquals(0, answer(0).getIntValue("type"));
        String shared = logs("ShareAction").get(0);
        assertTrue(shared, shared.startsWith("WEIXIN UMMin{url=https://example.com/p/7, title=标题"));
        assertTrue(shared, shared.contains("path=pages/product/productDetail?id=7"));
    }

    @Test
    public void shareWXZoomSharesWebLinkToMoments() throws Exception {
        line("{\"install\":\"com.tencent.mm\"}");
        // The link's thumbnail is built from mainimageurl.
        host.call("eeuiShare", "shareWXZoom", "{\"type\":\"2\",\"url\":\"https://example.com/p/7\",\"mainimageurl\":\"https://example.com/7.png\"}");
        assertEquals(200, answer(0).getIntValue("code"));
        assertEquals(1, answer(0).getIntValue("type"));
        String shared = logs("ShareAction").get(0);
        assertTrue(shared, shared.startsWith("WEIXIN_CIRCLE UMWeb{url=https://example.com/p/7"));
        assertTrue(shared, shared.contains("thumb=UMImage{url=https://example.com/7.png}"));
    }

    @Test
    public void umengAliasIsBoundThenCleared() throws Exception {
        host.call("eeuiUmeng", "setUmAlias", "{\"userid\":\"u42\"}");
        // The alias is stored in the umeng_push preferences under userId, and removeUmAlias clears
        // it back to null.
        assertEquals("u42", host.activity.getSharedPreferences("umeng_push", 0).getString("userId", null));
        host.call("eeuiUmeng", "removeUmAlias", "{\"userid\":\"u42\"}");
        assertEquals(null, host.activity.getSharedPreferences("umeng_push", 0).getString("userId", null));
    }

    @Test
    public void pushAliasIsBoundUnderItsType() throws Exception {
        // The second argument is the preference key, so u7 is stored under group, and the only
        // answer is true.
        host.call("eeuiPush", "setWxAlias", "u7", "group");
        assertEquals("u7", host.activity.getSharedPreferences("umeng_push", 0).getString("group", null));
        assertEquals(Arrays.asList(true), host.answers);
    }

    @Test
    public void statisticsReachTheAnalyticsSdk() throws Exception {
        host.call("eeuiStatistics", "onPageStart", "home");
        host.call("eeuiStatistics", "onPageEnd", "home");
        // The event attributes are passed as a JSONObject and appear in the log as {id=7}.
        host.call("eeuiStatistics", "onStatisticsEvent", "buy", JSON.parseObject("{\"id\":\"7\"}"));
        assertEquals(Arrays.asList("onPageStart home", "onPageEnd home", "onEvent buy {id=7}"), logs("MobclickAgent"));
    }

    @Test
    public void getImageDrawsTheCodeImageIntoTheInviteCard() throws Exception {
        // A 20x20 red code image is sent, and a red centre on the 300x400 dp card shows that the
        // image is drawn there.
        host.call("eeuiGetimage", "getImage", "{\"codeimge\":\"" + HostExample.png(Color.RED, 20, 20) + "\"}");
        assertEquals("200", answer(0).getString("code"));
        Bitmap card = decode(answer(0).getString("url"));
        assertEquals(dp(300), card.getWidth());
        assertEquals(dp(400), card.getHeight());
        assertEquals(Color.RED, card.getPixel(card.getWidth() / 2, card.getHeight() / 2));
    }

    @Test
    public void isShowListListsTheMapAppsFound() throws Exception {
        // Map apps are detected here by their data directory, and the directory is removed only if
        // this test created it.
        File gaode = new File("/data/data/com.autonavi.minimap");
        boolean made = gaode.mkdirs();
        try {
            host.call("eeuiMap", "isShowList");
            assertEquals(JSON.parseArray("[\"高德地图\"]"), host.answers.get(0));
        } finally {
            if (made) {
                gaode.delete();
            }
        }
    }

    @Test
    public void openMapStartsGaodeRoute() throws Exception {
        host.call("eeuiMap", "openMap", "{\"selectType\":\"1\",\"addressName\":\"天安门\",\"lat\":39.9,\"lon\":116.4}");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // selectType 1 picks the Gaode route, and the name, latitude and longitude fill dname,
        // dlat and dlon.
        assertEquals("amapuri://route/plan/?&dname=天安门&dlat=39.9&dlon=116.4&dev=0&t=0", intent.getDataString());
    }

    @Test
    public void isOpenNotificationReadsTheSystem() throws Exception {
        // Each notification switch is set before the call that reads it, which gives false and
        // then true.
        line("{\"notifications\":false}");
        host.call("eeuiNotification", "isOpenNotification");
        line("{\"notifications\":true}");
        host.call("eeuiNotification", "isOpenNotification");
        assertEquals(Arrays.asList(false, true), host.answers);
    }

    @Test
    public void openNotificationOpensThisAppsSettings() throws Exception {
        host.call("eeuiNotification", "openNotification");
        Intent intent = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The settings page is opened for this app's own package.
        assertEquals(host.activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void messageRichColoursMarkedText() throws Exception {
        // The ## pair is removed from the text, and the marked 3 at index 2 up to 3 is coloured
        // #9B533E.
        WXVContainer<?> rich = host.component("message-rich", JSON.parseObject("{\"rich-text\":\"您有##3##条新消息\"}"));
        CharSequence text = ((TextView) rich.getHostView().findViewById(R.id.tv_rich)).getText();
        assertEquals("您有3条新消息", text.toString());
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan span = spanned.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#9B533E"), span.getForegroundColor());
        assertEquals(2, spanned.getSpanStart(span));
        assertEquals(3, spanned.getSpanEnd(span));
    }

    @Test
    public void shareInviteDialogShowsExportsAndSavesTheCard() throws Exception {
        WXVContainer<?> invite = host.component("share-invite-dialog", JSON.parseObject("{\"codeImage\":\"" + HostExample.png(Color.BLUE, 20, 20) + "\"}"));
        ImageView code = invite.getHostView().findViewById(R.id.iv_code_image);
        // The code image attribute is shown on the card before any export.
        assertEquals(Color.BLUE, ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(5, 5));

        // getImage answers with the card as Base64 in url.
        host.invoke(invite, "getImage", "");
        Bitmap card = decode(answer(0).getString("url"));
        assertEquals(dp(300), card.getWidth());
        assertEquals(Color.BLUE, card.getPixel(card.getWidth() / 2, card.getHeight() / 2));

        // Storage permissions are granted first, so saveImage writes the file instead of asking.
        line("{\"grant\":[\"android.permission.WRITE_EXTERNAL_STORAGE\",\"android.permission.READ_EXTERNAL_STORAGE\"]}");
        host.invoke(invite, "saveImage", "");
        assertEquals("200", answer(1).getString("code"));
        // The file lands in a com.galvilix.jikabao folder under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "com.galvilix.jikabao").listFiles();
        assertEquals(dp(300), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void showDialogFillsExportsAndSavesThePoster() throws Exception {
        // The head image is loaded from a file URI, so a temporary PNG is written first.
        File head = File.createTempFile("head", ".png");
        java.nio.file.Files.write(head.toPath(), Base64.decode(HostExample.png(Color.GREEN, 10, 10), Base64.DEFAULT));
        WXVContainer<?> poster = host.component("show-dialog", JSON.parseObject("{\"introducetxt\":\"保温杯\",\"ktactivity\":\"1\","
                + "\"ktpricetxt\":\"¥59\",\"ktoldpricetxt\":\"¥99\",\"ktsharepoints\":\"5\",\"ktheadimageUrl\":\"" + head.toURI() + "\"}"));
        // setCode turns the URL into a QR bitmap that is 200 pixels wide.
        host.invoke(poster, "setCode", "https://example.com/p/7");
        View view = poster.getHostView();
        // ktactivity 1 puts 特价 in front of the introduce text, and the old price gets a
        // strike-through.
        assertEquals("特价保温杯", ((TextView) view.findViewById(R.id.tv_introduce)).getText().toString());
        assertEquals("¥59", ((TextView) view.findViewById(R.id.tv_price)).getText().toString());
        TextView oldPrice = view.findViewById(R.id.tv_old_price);
        assertEquals("¥99", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // ktsharepoints 5 becomes the text 分享得5积分.
        assertEquals("分享得5积分", ((TextView) view.findViewById(R.id.tv_points)).getText().toString());
        ImageView headImage = view.findViewById(R.id.iv_head_image);
        assertEquals(Color.GREEN, ((BitmapDrawable) headImage.getDrawable()).getBitmap().getPixel(5, 5));
        ImageView qr = view.findViewById(R.id.iv_code);
        assertEquals(200, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        host.invoke(poster, "getImage", "");
        Bitmap image = decode(answer(0).getString("url"));
        assertEquals(dp(300), image.getWidth());
        // The poster exports at 300x480 dp.
        assertEquals(dp(480), image.getHeight());

        line("{\"grant\":[\"android.permission.WRITE_EXTERNAL_STORAGE\",\"android.permission.READ_EXTERNAL_STORAGE\"]}");
        host.invoke(poster, "saveImage", "");
        assertEquals("200", answer(1).getString("code"));
        // Exactly one file exists after the save.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "com.galvilix.jikabao").listFiles().length);
    }
}
