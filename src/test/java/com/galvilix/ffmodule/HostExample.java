/*
 * Plays the host app inside Robolectric. start builds an Activity with a vertical LinearLayout as
 * its content and calls init(Context) on every @ModuleEntry class in the plugin package, so
 * modules and components get registered the way the host would register them. line then takes one
 * JSON command: it either calls a module or component method, or changes device state such as
 * packages, permissions, the notification switch or a WeChat reply, and then it runs the main
 * looper. call and component keep one instance per name. Callback results collect in answers, and
 * report prints toasts, started activities and new dialogs.
 */
package com.galvilix.ffmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.eeui.framework.extend.annotation.ModuleEntry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilix.ffmodule.entry.eeui_login;
import com.google.gson.GsonBuilder;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * 宿主示例：在 Robolectric 中做 eeui 宿主 App 的那一份工作。建一个 Activity，像宿主一样调用每个
 * {@code @ModuleEntry} 类的 init，再逐行执行 -Dcalls 指定的文件（每行一个 JSON），打印返回的内容。
 * 测试也通过它来调用插件。
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** 微信客户端公开的签名证书，微信 SDK 用它确认装的是真微信 */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Public so that tests can read started intents, resources and SharedPreferences through it;
     * it stays null until start has run.
     */
    public Activity activity;
    /** 回调收到的每个结果，转成 JSON（JSONObject、JSONArray 或基本值） */
    public final List<Object> answers = new ArrayList<>();
    /**
     * Module instances by registered name, created on the first call and reused afterwards, so
     * state kept inside a module survives between calls.
     */
    private final Map<String, WXModule> modules = new HashMap<>();
    /**
     * Components by tag; because they are reused, a later line can change only some attributes of
     * the same view.
     */
    private final Map<String, WXVContainer<?>> components = new HashMap<>();
    private LinearLayout root;
    /**
     * The last dialog that report already printed, so each dialog is reported only once.
     */
    private Dialog shownDialog;

    @Before
    public void start() throws Exception {
        // Prints android.util.Log output to standard output.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        // Finds the plugin's class folder from where R.class was loaded, so every compiled class
        // in the package can be scanned without a hand-written list.
        Path plugin = Paths.get(getClass().getClassLoader().getResource("com/galvilix/ffmodule/R.class").toURI()).getParent();
        try (Stream<Path> files = Files.walk(plugin)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Turns a relative path into a dotted name, for example
                // entry/eeui_notification.class into entry.eeui_notification.class; the substring
                // below then drops the six characters of .class.
                String name = plugin.relativize(file).toString().replace('/', '.');
                // Names that contain $ belong to nested or anonymous classes, and these are
                // skipped.
                if (name.endsWith(".class") && !name.contains("$")) {
                    Class<?> cls = Class.forName("com.galvilix.ffmodule." + name.substring(0, name.length() - 6));
                    if (cls.isAnnotationPresent(ModuleEntry.class)) {
                        // Each entry class needs a no-argument constructor and a public
                        // init(Context), or start throws; init registers what call and component
                        // look up later.
                        cls.getMethod("init", Context.class).invoke(cls.getDeclaredConstructor().newInstance(), activity);
                    }
                }
            }
        }
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        // Without -Dcalls the test only prints its usage and passes.
        if (calls == null) {
            System.out.println("用法：mvn -q test -Dtest=HostExample -Dcalls=example/calls.jsonl");
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            // Blank lines are skipped, and every other line must be one JSON object. report runs
            // after each line, so its output stays next to the line that caused it.
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line);
                line(JSON.parseObject(line));
                report();
            }
        }
    }

    /** 执行一行：模块调用、组件、设备状态或微信的回应 */
    public void line(JSONObject line) throws Exception {
        // A missing args key means an empty array, so every non-callback parameter receives null.
        JSONArray args = line.containsKey("args") ? line.getJSONArray("args") : new JSONArray();
        if (line.containsKey("module")) {
            call(line.getString("module"), line.getString("method"), args.toArray());
        } else if (line.containsKey("component")) {
            WXVContainer<?> component = component(line.getString("component"),
                    line.containsKey("attrs") ? line.getJSONObject("attrs") : new JSONObject());
            if (line.containsKey("method")) {
                invoke(component, line.getString("method"), args.toArray());
            }
        } else if (line.containsKey("install")) {
            PackageInfo info = new PackageInfo();
            info.packageName = line.getString("install");
            // Only com.tencent.mm receives the signature; every other package is installed without
            // one.
            if ("com.tencent.mm".equals(info.packageName)) {
                info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
            }
            shadowOf(activity.getPackageManager()).installPackage(info);
        } else if (line.containsKey("grant")) {
            // grant and deny take arrays of permission names and change what the app reports as
            // granted.
            shadowOf(activity.getApplication()).grantPermissions(line.getJSONArray("grant").toArray(new String[0]));
        } else if (line.containsKey("deny")) {
            shadowOf(activity.getApplication()).denyPermissions(line.getJSONArray("deny").toArray(new String[0]));
        } else if (line.containsKey("notifications")) {
            // Sets the value that NotificationManager.areNotificationsEnabled returns, which
            // isOpenNotification reads.
            shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                    .setNotificationsEnabled(line.getBooleanValue("notifications"));
        } else if (line.containsKey("wxresp")) {
            // 宿主的微信回调 Activity（WXEntryActivity）把回应交给插件
            eeui_login.onWeixinResp(line.getJSONObject("wxresp").toJavaObject(SendAuth.Resp.class));
        } else if (line.containsKey("screenshot")) {
            // Draws the window's decor view into a bitmap and writes it as a PNG to the path given
            // under screenshot.
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(line.getString("screenshot"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Runs the work posted to the main looper, so its results are visible before report or the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像 JS 一样按注册名调用模块的 @JSMethod */
    public void call(String module, String method, Object... args) throws Exception {
        WXModule instance = modules.get(module);
        if (instance == null) {
            // The class comes from the Weex registry that start filled, and it is built with its
            // no-argument constructor.
            instance = WXSDKEngine.getModule(module).getDeclaredConstructor().newInstance();
            // Gives the module a WXSDKInstance bound to the Activity.
            instance.mWXSDKInstance = new WXSDKInstance(activity);
            modules.put(module, instance);
        }
        invoke(instance, method, args);
    }

    /** 按标签建组件（同一标签只建一次），把它的 view 放进 Activity 并布局，再逐个设置属性 */
    public WXVContainer<?> component(String tag, Map<String, Object> attrs) throws Exception {
        WXVContainer<?> component = components.get(tag);
        if (component == null) {
            // Built with a fresh WXSDKInstance, a null parent and empty component data; its view
            // is then added to the root layout.
            component = WXSDKEngine.getComponent(tag)
                    .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(new WXSDKInstance(activity), null, new BasicComponentData());
            root.addView(component.createView());
            components.put(tag, component);
        }
        // Attributes are applied on every call, including repeat calls for a tag that already
        // exists.
        component.applyAttrs(attrs);
        // Lets posted layout and image work finish before the caller inspects the view.
        shadowOf(Looper.getMainLooper()).idle();
        return component;
    }

    public void invoke(Object target, String name, Object... args) throws Exception {
        // Only public methods marked @JSMethod count, and the first one with a matching name wins,
        // so overloads are not told apart.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                // i walks the parameters while next walks the given arguments. A JSCallback
                // parameter takes the shared recorder and uses up no argument, so a (String,
                // String, JSCallback) method called with u7 and group receives u7, group and the
                // recorder.
                for (int i = 0, next = 0; i < types.length; i++) {
                    if (types[i] == JSCallback.class) {
                        values[i] = callback;
                    } else {
                        // Missing arguments become null; this is how RulesTest calls setCodeIamge
                        // with nothing.
                        Object arg = next < args.length ? args[next++] : null;
                        // A non-string value for a String parameter is sent as JSON text, and a
                        // map for a HashMap parameter is copied into a plain HashMap. For example,
                        // a JSONObject parsed from {"id":"7"} reaches a String parameter as that
                        // same JSON text.
                        values[i] = types[i] == String.class && arg != null && !(arg instanceof String) ? JSON.toJSONString(arg)
                                : types[i] == HashMap.class && arg != null ? new HashMap<>((Map<?, ?>) arg) : arg;
                    }
                }
                // Exceptions thrown by the method come back wrapped in InvocationTargetException.
                method.invoke(target, values);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no @JSMethod has the name, for example a misspelled method in a calls file.
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // Gson turns the result into JSON and fastjson parses it again, so answers holds a
            // JSONObject, a JSONArray or a plain value whatever type the module passed. HTML
            // escaping is off, so characters such as = and < print as they are.
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
            // Only the printout is cut at 300 characters; answers keeps the whole value, which
            // matters for Base64 images.
            System.out.println("callback: " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
            answers.add(JSON.parse(json));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive results are recorded the same way, one entry per call.
            invoke(data);
        }
    };

    /** 一张纯色 PNG 的 Base64，供调用参数用 */
    public static String png(int color, int width, int height) {
        // One solid colour compressed as PNG, which is lossless, so the pixels decode back
        // exactly. NO_WRAP keeps the Base64 on one line so it can sit inside a JSON string.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 打印 Toast、启动的 Activity 和弹出的对话框 */
    public void report() {
        // Only the latest toast is printed, and reset clears the count so the same toast is not
        // printed again after the next line.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Popping each started Intent empties the queue, so each one is printed once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("activity: " + intent.getAction() + " " + intent.getData() + " " + intent.getComponent()
                    + " " + (intent.getExtras() == null ? "" : new ArrayList<>(intent.getExtras().keySet())));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only when it is new and still showing.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            // A dialog without the standard message view prints an empty message.
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog: " + (message == null ? "" : message.getText()));
        }
    }
}
