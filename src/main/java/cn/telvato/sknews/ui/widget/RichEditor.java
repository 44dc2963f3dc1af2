/*
 * WebView editor built on an inline HTML page with one contenteditable div. Java methods turn
 * editing actions into JavaScript calls to the page's functions. callScript runs each call at once
 * if the page has finished loading and queues it otherwise; onPageFinished then flushes the queue
 * in order. The page sends innerHTML back through RichEditorBridge after every input and every
 * scripted change, and getHtml returns the last report. Inserted images carry an id-keyed progress
 * label that setProgress updates and reloadImage removes while swapping in the final address.
 */
package cn.telvato.sknews.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图文编辑器：WebView 里的一个可编辑区域，支持粗体、斜体、下划线、标题、链接和图片。
 * 插入的图片先显示本地文件和上传进度，上传完成后换成服务器地址。
 * 编辑内容每次变化后由页面回传，{@link #getHtml()} 返回最新的 HTML。
 */
public class RichEditor extends WebView {

    /**
     * Every function that touches the editor calls changed(), so the bridge receives the new
     * innerHTML. setBackground styles the body, which innerHTML does not include. Element ids are
     * built as img_ and progress_ plus the long id passed from Java.
     */
    private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>body{margin:0;padding:10px;font-size:16px;color:#333333;}"
            + "#editor{min-height:200px;outline:0;}img{max-width:100%;}"
            + ".progress{color:#999999;font-size:12px;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var editor=document.getElementById('editor');"
            + "function changed(){RichEditorBridge.onTextChange(editor.innerHTML);}"
            + "editor.addEventListener('input',changed);"
            + "function exec(cmd,value){editor.focus();document.execCommand(cmd,false,value);changed();}"
            + "function insertHtml(html){editor.focus();document.execCommand('insertHTML',false,html);changed();}"
            + "function setProgress(id,text){var p=document.getElementById('progress_'+id);if(p){p.innerHTML=text;}changed();}"
            + "function reloadImage(id,url){var i=document.getElementById('img_'+id);if(i){i.src=url;}"
            + "var p=document.getElementById('progress_'+id);if(p){p.parentNode.removeChild(p);}changed();}"
            + "function setBackground(color){document.body.style.backgroundColor=color;}"
            + "</script></body></html>";

    /**
     * Written by the bridge on the WebView's JavaScript thread and read on the caller's thread,
     * hence volatile; it stays empty until the first change report.
     */
    private volatile String html = "";
    /**
     * evaluateJavascript must run on the UI thread, so callScript uses this flag and the queue
     * there, alongside onPageFinished.
     */
    private boolean pageReady;
    private final List<String> pendingScripts = new ArrayList<>();

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        // The name must match the RichEditorBridge object that the page script calls.
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the queue is flushed, so from here on scripts run
                // directly; queued scripts run in the order they were added.
                pageReady = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        loadDataWithBaseURL("file:///", EDITOR_PAGE, "text/html", "utf-8", null);
    }

    /**
     * 页面回传编辑内容
     */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(String content) {
            html = content;
        }
    }

    /**
     * 当前编辑的 HTML
     */
    public String getHtml() {
        return html;
    }

    public void setEditorBackgroundColor(int color) {
        // CSS wants alpha from 0 to 1, so the alpha byte is divided by 255. Example: 0x80FF0000
        // gives rgba(255,0,0,0.50). Locale.US keeps the decimal separator a dot.
        String css = String.format(Locale.US, "rgba(%d,%d,%d,%.2f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
        // JSONObject.quote yields a valid JavaScript string literal, escaping quotes and
        // backslashes.
        callScript("setBackground(" + JSONObject.quote(css) + ")");
    }

    public void setBold() {
        callScript("exec('bold')");
    }

    public void setItalic() {
        callScript("exec('italic')");
    }

    public void setUnderline() {
        callScript("exec('underline')");
    }

    /**
     * 把当前段落设为 h1-h4 标题；isHeading 为 false 时恢复成普通段落
     */
    public void setHeading(int level, boolean isHeading) {
        // Example: level 2 with isHeading true runs exec('formatBlock','<h2>').
        String block = isHeading ? "<h" + level + ">" : "<p>";
        callScript("exec('formatBlock'," + JSONObject.quote(block) + ")");
    }

    /**
     * 插入链接
     */
    public void insertLink(String href, String title, String content) {
        // The href, title and text are HTML-escaped, so a quote inside them cannot end the
        // attribute.
        insertHtml("<a href=\"" + TextUtils.htmlEncode(href) + "\" title=\"" + TextUtils.htmlEncode(title) + "\">"
                + TextUtils.htmlEncode(content) + "</a>");
    }

    /**
     * 插入在外部打开的链接
     */
    public void insertLinkOutHref(String href, String title, String content) {
        insertHtml("<a href=\"" + TextUtils.htmlEncode(href) + "\" title=\"" + TextUtils.htmlEncode(title)
                + "\" target=\"_blank\">" + TextUtils.htmlEncode(content) + "</a>");
    }

    /**
     * 插入一张正在上传的图片，id 用来在上传过程中找到它
     */
    public void insertImage(String path, long id) {
        String src = path.startsWith("http") || path.startsWith("file:") ? path : "file://" + path;
        // The progress span starts at 0% and is marked non-editable so typing cannot change it;
        // its id ties it to later setProgress and reloadImage calls.
        insertHtml("<img id=\"img_" + id + "\" src=\"" + TextUtils.htmlEncode(src) + "\">"
                + "<span id=\"progress_" + id + "\" class=\"progress\" contenteditable=\"false\">0%</span><br>");
    }

    /**
     * 更新图片的上传进度
     */
    public void setImageUploadProcess(long id, int progress) {
        // Example: id 7 and progress 45 run setProgress(7,"45%"). An id with no matching element
        // leaves the page unchanged but still reports the HTML.
        callScript("setProgress(" + id + "," + JSONObject.quote(progress + "%") + ")");
    }

    /**
     * 图片上传失败
     */
    public void setImageFailed(long id) {
        callScript("setProgress(" + id + "," + JSONObject.quote("上传失败") + ")");
    }

    /**
     * 图片上传完成：换成服务器上的地址
     */
    public void ReloadImageUrl(long id, String url) {
        // Swaps the image source and removes its progress label, so the reported HTML no longer
        // holds the label.
        callScript("reloadImage(" + id + "," + JSONObject.quote(url) + ")");
    }

    private void insertHtml(String content) {
        // The HTML is quoted into one string argument; the page inserts it at the caret with
        // execCommand insertHTML.
        callScript("insertHtml(" + JSONObject.quote(content) + ")");
    }

    private void callScript(String script) {
        // Before the page finishes loading, its functions do not exist yet, so calls are queued
        // and replayed by onPageFinished.
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }
}
