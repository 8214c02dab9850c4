/*
 * Checks the rules and error paths that the features depend on, again through HostExample. It
 * covers both registries naming the same classes, how ## markers become coloured spans, when the
 * poster shows its prefix and points, and what a null code image does. It also covers what happens
 * without WeChat, with a rejected image, with a failing write and with denied storage permission.
 * Components are reused by tag, so several lines in one test change one view step by step.
 */
package com.galvilix.ffmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.eeui.framework.extend.bean.WebCallBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能所依赖的规则、分支与出错路径
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final HostExample host = new HostExample();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    private void line(String json) throws Exception {
        host.line(JSON.parseObject(json));
    }

    private JSONObject answer(int index) {
        return (JSONObject) host.answers.get(index);
    }

    @Test
    public void webCallersFindEachModuleUnderItsWeexName() {
        // The names that scripts use; each must map to the same class in Weex and in WebCallBean.
        for (String name : Arrays.asList("eeuiGetimage", "eeuiLogin", "eeuiMap", "eeuiNotification", "eeuiPush",
                "eeuiShare", "eeuiStatistics", "eeuiUmeng")) {
            assertEquals(name, WXSDKEngine.getModule(name), WebCallBean.getClassData(name));
        }
    }

    /** 每段 "##…##" 着色：成对、末尾落单、开头就是标记 */
    @Test
    public void messageRichMarkers() throws Exception {
        // x##ab##y##c gives xabyc with ab at 1-3 and c at 4-5, so a last marker without a partner
        // colours up to the end; ##ab##c starts its span at 0.
        assertEquals("[xabyc, 1-3, 4-5]", richSpans("x##ab##y##c"));
        assertEquals("[abc, 0-2]", richSpans("##ab##c"));
        assertEquals("[a1b2, 1-2, 3-4]", richSpans("a##1##b##2##"));
        // The two trailing spaces are gone from the text, and only b is coloured.
        assertEquals("[ab, 1-2]", richSpans("a##b  "));
    }

    private String richSpans(String richText) throws Exception {
        // Here the text goes in through the eeui.richText attribute, while JobsTest uses
        // rich-text.
        WXVContainer<?> rich = host.component("message-rich", JSON.parseObject("{\"eeui\":{\"richText\":\"" + richText + "\"}}"));
        Spanned text = (Spanned) ((TextView) rich.getHostView().findViewById(R.id.tv_rich)).getText();
        // The result lists the plain text first, then each span as start-end.
        List<String> spans = new ArrayList<>(Arrays.asList(text.toString()));
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            spans.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        return spans.toString();
    }

    @Test
    public void showDialogPrefixOnlyForActivityAndPointsShownOnlyForANonZeroNumber() throws Exception {
        // ktactivity 0 leaves the text without a prefix, and 0 points hides the points row.
        WXVContainer<?> poster = host.component("show-dialog", JSON.parseObject("{\"introducetxt\":\"保温杯\",\"ktactivity\":\"0\",\"ktsharepoints\":\"0\"}"));
        View view = poster.getHostView();
        assertEquals("保温杯", ((TextView) view.findViewById(R.id.tv_introduce)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.ll_points).getVisibility());
        // Only ktactivity is sent to the same component, so introducetxt keeps its value and the
        // prefix appears.
        host.component("show-dialog", JSON.parseObject("{\"ktactivity\":\"1\"}"));
        assertEquals("特价保温杯", ((TextView) view.findViewById(R.id.tv_introduce)).getText().toString());
        host.component("show-dialog", JSON.parseObject("{\"ktsharepoints\":\"5\"}"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_points).getVisibility());
        // An empty points string hides the row again, just as 0 does.
        host.component("show-dialog", JSON.parseObject("{\"ktsharepoints\":\"\"}"));
        assertEquals(View.GONE, view.findViewById(R.id.ll_points).getVisibility());
    }

    /** 传 null 时沿用上次的码图 */
    @Test
    public void nullCodeImageKeepsTheLastOne() throws Exception {
        String png = HostExample.png(Color.RED, 4, 4);
        String[] tags = {"show-dialog", "share-invite-dialog"};
        int[] ids = {R.id.iv_code, R.id.iv_code_image};
        for (int i = 0; i < tags.length; i++) {
            WXVContainer<?> dialog = host.component(tags[i], JSON.parseObject("{}"));
            // The second call passes no argument, so the method receives null, and the red image
            // set just before must remain.
            host.invoke(dialog, "setCodeIamge", png);
            host.invoke(dialog, "setCodeIamge");
            ImageView code = dialog.getHostView().findViewById(ids[i]);
            assertEquals(Color.RED, ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(1, 1));
        }
    }

    @Test
    public void shareWithoutWechatAnswersMinusOne() throws Exception {
        // With no WeChat installed, both share calls answer -1 and nothing reaches the share log.
        host.call("eeuiShare", "shareWX", "{\"type\":\"2\"}");
        host.call("eeuiShare", "shareWXZoom", "{\"type\":\"2\"}");
        for (int i = 0; i < 2; i++) {
            assertEquals(-1, answer(i).getIntValue("code"));
            assertEquals("您还未安装微信客户端", answer(i).getString("message"));
        }
        assertTrue(JobsTest.logs("ShareAction").isEmpty());
    }

    @Test
    public void sharePosterTypeSharesTheImageAndFailsOnBadImage() throws Exception {
        line("{\"install\":\"com.tencent.mm\"}");
        // type 1 shares the Base64 poster as an image, and the log shows its 8x6 size.
        host.call("eeuiShare", "shareWXZoom", "{\"type\":\"1\",\"shareImage\":\"" + HostExample.png(Color.RED, 8, 6) + "\"}");
        assertEquals(200, answer(0).getIntValue("code"));
        assertTrue(JobsTest.logs("ShareAction").get(0).startsWith("WEIXIN_CIRCLE UMImage{bitmap 8x6}"));

        // An image string that the share path rejects answers -1 with 分享失败 and shows a toast that
        // starts with 失败.
        host.call("eeuiShare", "shareWX", "{\"type\":\"1\",\"shareImage\":\"bm90IGFuIGltYWdl\"}");
        assertEquals(-1, answer(1).getIntValue("code"));
        assertEquals("分享失败", answer(1).getString("message"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
    }

    @Test
    public void openMapOtherTypeStartsBaiduDirection() throws Exception {
        host.call("eeuiMap", "openMap", "{\"selectType\":\"2\",\"addressName\":\"天安门\",\"lat\":39.9,\"lon\":116.4}");
        // Any selectType other than 1 opens Baidu directions, with the coordinates as origin and
        // the name as destination.
        assertEquals("baidumap://map/direction?&origin=39.9,116.4&destination=天安门&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void inviteSaveAnswersOnce400WhenTheWriteFails() throws Exception {
        // 目录名被一个文件占着，图片写不进去
        new File(Environment.getExternalStorageDirectory(), "com.galvilix.jikabao").createNewFile();
        WXVContainer<?> invite = host.component("share-invite-dialog", JSON.parseObject("{}"));
        line("{\"grant\":[\"android.permission.WRITE_EXTERNAL_STORAGE\",\"android.permission.READ_EXTERNAL_STORAGE\"]}");
        // Exactly one answer, 400, so the failure is reported once and not followed by a success.
        host.invoke(invite, "saveImage", "");
        assertEquals(1, host.answers.size());
        assertEquals("400", answer(0).getString("code"));
    }

    @Test
    public void permanentStorageDenialOpensTheSettingsDialog() throws Exception {
        WXVContainer<?> invite = host.component("share-invite-dialog", JSON.parseObject("{}"));
        line("{\"deny\":[\"android.permission.WRITE_EXTERNAL_STORAGE\",\"android.permission.READ_EXTERNAL_STORAGE\"]}");
        // Denied permissions give no answer; a dialog about storage permission appears instead.
        host.invoke(invite, "saveImage", "");
        assertTrue(host.answers.isEmpty());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("存储权限"));
    }

    @Test
    public void weixinLoginWithoutWechatOnlyToasts() throws Exception {
        // Without WeChat, login only shows a toast: there is no answer and no started Activity.
        host.call("eeuiLogin", "weixinLogin", "{\"appid\":\"wx0123456789abcdef\"}");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(host.answers.isEmpty());
        assertEquals(null, shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void weixinBindAnswerReachesTheCallbackOnce() throws Exception {
        line("{\"install\":\"com.tencent.mm\"}");
        // Binding also starts WeChat, and a reply with errCode -2 reaches the callback exactly
        // once.
        host.call("eeuiLogin", "weixinBind", "{\"appid\":\"wx0123456789abcdef\"}");
        assertFalse(shadowOf(host.activity).getNextStartedActivity() == null);
        line("{\"wxresp\":{\"errCode\":-2}}");
        assertEquals(1, host.answers.size());
        assertEquals(-2, answer(0).getIntValue("errCode"));
    }
}
