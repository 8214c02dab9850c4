/*
 * Renders a string into a single TextView, removing every "##" marker and showing the text between
 * each pair of markers in a fixed color. Weex properties reach setRichText through setProperty and
 * initProperty, and JS can also call it directly. getIndex finds the marker positions in the
 * trimmed string, and setRichText shifts them to positions in the marker-free text.
 */
package com.galvilix.ffmodule.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.eeui.framework.extend.module.eeuiCommon;
import app.eeui.framework.extend.module.eeuiJson;
import app.eeui.framework.extend.module.eeuiParse;

import com.alibaba.fastjson.JSONObject;
import com.galvilix.ffmodule.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageRichComponent extends WXVContainer<ViewGroup> {
  private static final String TAG = "Marquee";

  private View mView;
  private Context mContext;

  private TextView tv_rich;//描述
  private List<Integer> integers;
  private String richText;
  private JSCallback mjsCallback;

  public MessageRichComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  protected ViewGroup initComponentHostView(@NonNull Context context) {
    mContext = context;
    mView = ((Activity)context).getLayoutInflater().inflate(R.layout.show_message_rich, null);
    initPagerView();
    appleStyleAfterCreated();
    if (getEvents().contains("ready")) {
      fireEvent("ready", null);
    }

    return (ViewGroup) mView;
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    // Keys handled here are consumed; any other key falls through to the Weex base class.
    return initProperty(key, param) || super.setProperty(key, param);
  }

  private boolean initProperty(String key, Object param) {
    switch (eeuiCommon.camelCaseName(key)) {
      case "eeui": {
        // 批量属性：逐项重新分发
        JSONObject json = eeuiJson.parseObject(eeuiParse.parseStr(param, ""));
        // Each entry of the batch object is dispatched again by its own key, so unknown keys
        // inside it are dropped instead of reaching the base class.
        if (json.size() > 0) {
          for (Map.Entry<String, Object> entry : json.entrySet()) {
            initProperty(entry.getKey(), entry.getValue());
          }
        }
        return true;
      }

      case "richText":
        setRichText(eeuiParse.parseStr(param, ""));
        return true;
    }
    return false;
  }

  /**
   * 初始化控件
   */
  private void initPagerView() {
    tv_rich = mView.findViewById(R.id.tv_rich);

  }
  /**
   * 设置属性
   * @param richText
   */
  @JSMethod
  public void setRichText(String richText) {
    // 先去掉首尾空白，下标与去掉标记后的文字才对得上
    richText = richText.trim();
    //目标字符串中，"##"出现的索引起始数据
    List<Integer> index = getIndex(richText, "##");
    // All markers are removed at once, so each marker before a position shifts that position left
    // by two characters.
    String text = richText.replaceAll("##", "");

    SpannableString spannableString = new SpannableString(text);
    // With an odd marker count the last run has no closing marker, and the original length closes
    // it at the end. For "a##bc" the markers are [1] plus 5, and 5 - 0 - 2 = 3 colors "bc" in
    // "abc".
    if (index.size() % 2 != 0) {
      index.add(richText.length());
    }
    // Markers are taken in (open, close) pairs. For "a##bc##d" they sit at 1 and 5 and the text is
    // "abcd", so i = 0 gives start 1 and end 5 - 0 - 2 = 3, coloring "bc".
    for (int i = 0; i < index.size(); i=i+2) {
      if (index.get(i) != 0) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9B533E"));//设置字体颜色
        /**
         * 需要注意的是：前面每一对标记符号被去掉后，位置需要前移 2 * i，结束位置还要再减去本段起始标记的长度 2
         */
        spannableString.setSpan(colorSpan, index.get(i) - 2 * i, index.get(i + 1) - 2 * i - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
      }else{
        // A run opening at position 0 can only occur for i = 0, where the shifted start is also 0,
        // so both branches give the same span.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9B533E"));//设置字体颜色
        spannableString.setSpan(colorSpan, 0, index.get(i + 1) - 2*i - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
      }
    }

    tv_rich.setText(spannableString);

  }
//获取全部的索引
  public List<Integer> getIndex(String mainStr, String str) {
    List<Integer> list = new ArrayList<>();//用于保存下标
    int countNum = 0;
    /**
     * 循环执行直到字符串不存在，在循环的过程中去掉被检索后的数据，再叠加上次检索字符串所在的位置
     */
    while (mainStr.indexOf(str) != -1) {
      String newStr = mainStr.substring(0, mainStr.indexOf(str) + str.length());//截取字符串
      countNum = countNum + newStr.length();
      list.add(countNum - str.length());

      mainStr = mainStr.substring(mainStr.indexOf(str) + str.length());//去掉被检索后的字符串
    }
    return list;
  }

  private void appleStyleAfterCreated() {
  }

  /**
   * Child components declared inside this one are never attached to the host view.
   */
  @Override
  public void addSubView(View child, int index) {

  }
}
