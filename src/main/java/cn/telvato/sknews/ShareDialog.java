/*
 * Shows a bottom-anchored dialog with two horizontal rows of share and action items, and handles
 * each tapped item by its name. Depending on the name, a tap goes to a share utility, a praise or
 * collect network call, another screen, or saving a poster bitmap. Callers create it with
 * newInstance, chain the add and set methods to fill primaryItems, secondaryItems and the other
 * state, then call show. The lists and flags are read when the view is built, so they must be set
 * before that. In poster mode a poster child fragment and a screenshot bitmap replace plain link
 * sharing. Share results come back through weak-referenced callbacks, and on destroy the current
 * praise and collect state is handed to the listener.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telvato.sknews.ui.activity.ReportActivity;
import cn.telvato.sknews.ui.activity.ShareCourseActivity;
import cn.telvato.sknews.ui.bean.CollectUpdate;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.UserPraiseResult;
import cn.telvato.sknews.ui.fragment.PosterBlueFragment;
import cn.telvato.sknews.ui.fragment.PosterFragment;
import cn.telvato.sknews.ui.fragment.PosterMorningPaperFragment;
import cn.telvato.sknews.ui.fragment.PosterWhiteFragment;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ShareUtil2;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the cancel text, the outer box and the course row itself; taps on the share
 * rows reach onItemClicked through the adapter listeners instead.
 */
public class ShareDialog extends com.trello.rxlifecycle2.components.support.RxDialogFragment implements View.OnClickListener {

    private RecyclerView shareListView, secondaryListView;
    private TextView cancelView;
    private ShareItemAdapter primaryAdapter;
    private ShareItemAdapter secondaryAdapter;
    /**
     * Stays null until onAttach runs; the network calls, share utilities and activity starts all
     * use it, so they only work once the dialog is attached.
     */
    private Context context;
    /**
     * Recorded by show so the poster item can open a second dialog in the same manager.
     */
    FragmentManager fragmentManager;
    private String shareUrl;
    private Gson gson;
    /**
     * Read only in the WeChat Moments branch of onItemClicked; nothing else in this class reads
     * it.
     */
    private boolean autoDismiss = false;
    /**
     * The constructor seeds this list with the Moments and friends items, and the add methods
     * append in call order, which is the order the first row displays.
     */
    private List<ShareItem> primaryItems = new ArrayList<>();
    private List<ShareItem> secondaryItems = new ArrayList<>();
    private ShareListener listener;
    /**
     * Given to both adapters in setupRecyclers, so setItemSpacing only has an effect before the
     * view is created.
     */
    private float itemSpacing = 4;
    private String trackingTag;
    /**
     * Switches three things at once: the poster layout in bindViews, a full-height window in
     * applyWindowLayout, and bitmap sharing instead of link sharing in onItemClicked.
     */
    private boolean fullPoster = false;
    /**
     * Set only by setScrollScreenshot or setLayoutScreenshot; otherwise it stays null and is
     * passed as-is to bitmap sharing and to saveBitmap.
     */
    private Bitmap screenshotBitmap;
    private FrameLayout posterContainer;
    private ImageView posterImage;
    private String shareTitle;
    private String shareSummary;
    /**
     * Seeded by addPraiseItem and then changed locally by one after each successful praise toggle;
     * it is never reloaded from the server.
     */
    private int praiseCount;
    private String praiseState;
    /**
     * Value 1 means collected; collect() flips it between 1 and 2, and onDestroy reports it to the
     * listener.
     */
    private int collectState;
    private String newsId;
    /**
     * All of these except posterContent are copied from the map in setPosterData. setupPoster
     * rewrites posterContent before using it.
     */
    private String posterBannerPath, qrCodeUrl, newsAddTime, shareLogoType, posterContent, newsContent, posterMode;
    /**
     * Kept by addPosterItem and handed unchanged to the poster dialog built in onItemClicked.
     */
    private Map<String, String> posterParams;
    private String reportType;
    private LinearLayout courseLayout;
    private String shareType;
    private String housePostType;
    private String houseId;
    private String houseName;
    private String houseDesc;
    private String houseImage;
    private String priceNumber;

    /**
     * Created once per dialog and given to every ShareUtil call; it refers back to the dialog only
     * weakly.
     */
    private final ShareEventCallback shareCallback;

    private final HouseShareCallback houseShareCallback;

    public ShareDialog() {
        // Runs in the constructor, so the two WeChat items always come before anything an add
        // method appends. It needs MyApplication.getInstance() to be ready at construction time.
        initShareItems();
        shareCallback = new ShareEventCallback(this);
        houseShareCallback = new HouseShareCallback(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the rest of the fragment's life; the later calls that need a Context use this
        // field.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share_cancle:
                dismissAllowingStateLoss();
                break;
            // A tap on the outer box dismisses exactly like the cancel text.
            case R.id.share_dialog_box:

                dismissAllowingStateLoss();

                break;
            case R.id.linear_share_course://share course
               // Opens the course screen and leaves the dialog open.
               ShareCourseActivity.start(context);
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at the highest quality into a Pictures/telvato folder on
     * external storage, named after the current millisecond time (for example "<millis>.jpg"). It
     * then asks the media scanner to index the file and shows a toast.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures/telvato");

        // The folder is created only when it is missing; later saves reuse it.
        if (!appDir.exists()) {

            appDir.mkdir();
        }
        long currentTime = System.currentTimeMillis();
        String fileName = currentTime + ".jpg";
        File file = new File(appDir, fileName);

            // Both exceptions are printed and end the method before the scan and the toast.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        // make the saved picture visible in the system gallery
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the single file path is scanned through MediaScannerConnection,
            // with no MIME types and no completion callback.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);


        } else {
            Intent intent = null;
            // Older releases get a broadcast instead. A directory gets a mount broadcast for the
            // whole external storage, aimed at the media provider's scanner receiver. A single
            // file gets a scan-file broadcast carrying its Uri.
            if (file.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));

            }
            context.sendBroadcast(intent);

        }
        // The toast is shown only after the write succeeded, because both catch blocks return.
        ToastUtils.showToast("\u622a\u56fe\u5df2\u4fdd\u5b58\u5230\n\u7cfb\u7edf\u76f8\u518c");
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, combined with the ShareDialogStyle theme.
        setStyle(1, R.style.ShareDialogStyle);
        // Precondition: the dialog was created through newInstance, so the arguments bundle and
        // its two keys exist. The SuppressWarnings only silences the null warning for this read.
        Bundle arguments = getArguments();
        shareUrl = arguments.getString("shareUrlKey");
        newsId = arguments.getString("shareNidKey");
        // HTML escaping is off, so characters such as < or = in the collect JSON are written
        // literally instead of as unicode escapes.
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_layout, container, false);
        // bindViews reads fullPoster and both item lists at this moment, so builder calls made
        // after the view exists do not change the rows or the layout.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Reports the final praise and collect state once. For example, praised with 5 praises and
        // collected gives {"isPraise":"0","praises":"5","collect_is":"1"}. isPraise can be null if
        // no praise item was ever added, which HashMap accepts.
        super.onDestroy();
        if (listener != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("isPraise", praiseState);
            hashMap.put("praises", String.valueOf(praiseCount));
            hashMap.put("collect_is", String.valueOf(collectState));
            listener.onUpdateData(newsId, hashMap);
        }
        // Clearing the listener means a share callback that arrives after destroy will not call
        // onShareResult, even while the weak reference still resolves.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog's window exists by then, and any layout set earlier
        // would not reach it.
        applyWindowLayout();
    }

    /**
     * Shows this share dialog.
     */
    public ShareDialog show(FragmentManager fragmentManager) {

        // Saved so the poster item can show its follow-up dialog in the same manager.
        this.fragmentManager = fragmentManager;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isAdded()) {
            ft.remove(this);
            ft.commitNow();
            ft = fragmentManager.beginTransaction();
        }
        // The tag is the current millisecond time, so each show gets a distinct tag.
        ft.add(this, String.valueOf(System.currentTimeMillis()));
        ft.commitAllowingStateLoss();
        recordEvent("\u89e6\u53d1\u5206\u4eab\u6309\u94ae");
        return this;
    }

    /**
     * @param url share address
     * @param nid unique id of the item used for collecting, praising and reporting
     */
    public static ShareDialog newInstance(String url, String nid) {
        // The two argument keys written here are the ones onCreate reads back.
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("shareUrlKey", url);
        bundle.putString("shareNidKey", nid);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    /**
     * Anchors the window to the bottom centre at full width. Height is forced to MATCH_PARENT only
     * in poster mode; otherwise the window keeps its own height. Touching outside cancels the
     * dialog.
     */
    private void applyWindowLayout() {
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (fullPoster) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
    }

    private void initShareItems() {
        // The names WechatMoments.NAME and Wechat.NAME are what onItemClicked matches against. The
        // titles come from string resources.
        ShareItem momentsItem = new ShareItem(WechatMoments.NAME, R.mipmap.ic_chat_moment_video, MyApplication.getInstance().getResources().getString(R.string.we_chat_moment));
        ShareItem wechatItem = new ShareItem(Wechat.NAME, R.mipmap.ic_weixin, MyApplication.getInstance().getResources().getString(R.string.wei_xin_friend));
        primaryItems.add(momentsItem);
        primaryItems.add(wechatItem);
    }


    /**
     * Chooses the poster text and poster fragment. If both posterContent and newsContent are
     * empty, the content type is 1 with empty text. If posterContent is present, it is treated as
     * HTML (type 2) with img tags and empty paragraphs removed. Otherwise newsContent is stripped
     * of all tags and used as plain text (type 1).
     */
    private void setupPoster() {
        // contentType: 1 = plain text content, 2 = html poster content
        int contentType;
        if ((posterContent == null || "".equals(posterContent))
                && (newsContent == null || "".equals(newsContent))) {
            contentType = 1;
            posterContent = "";
        } else if (posterContent != null && !"".equals(posterContent)){
            // posterContent is html text
            contentType = 2;
            // The non-greedy pattern removes each img tag on its own: "<p>a<img src=x>b</p>"
            // becomes "<p>ab</p>".
            posterContent = posterContent.replaceAll("<img.*?>", "");
            posterContent = posterContent.replaceAll("<p><br/></p>","");


        } else {
            // strip html tags from the news content
            posterContent = newsContent;
            // Removes every tag but keeps the text between tags: "<p>Hi <b>there</b></p>" becomes
            // "Hi there".
            posterContent = posterContent.replaceAll("\\<.*?\\>", "");
            contentType = 1;
        }
        // Every field is passed as an argument of the chosen poster fragment.
        Bundle bundle = new Bundle();
        bundle.putString("posterBanner", posterBannerPath);
        bundle.putString("code", qrCodeUrl);
        bundle.putString("posterTitle", shareTitle);
        bundle.putString("posterContent", posterContent);
        bundle.putString("posterTime", newsAddTime);
        bundle.putInt("contentType", contentType);
        bundle.putString("shareLogoType", shareLogoType);
        Logger.d(shareLogoType);
        Logger.d(posterMode);
        Logger.d(contentType);
        String fragmentType = null;
        // shareLogoType must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (shareLogoType){
            // The first poster type also carries the house fields, and its constant doubles as the
            // fragment type, which createPosterFragment maps to PosterBlueFragment.
            case "\u770b\u623f\u5b9e\u51b5":
                bundle.putString("hposttype", housePostType);
                bundle.putString("hconname", houseName);
                bundle.putString("hcondesc", houseDesc);
                bundle.putString("pinpaiimg", houseImage);
                bundle.putString("hconhouseid", houseId);
                bundle.putString("utpricenum", priceNumber);
                fragmentType = "\u770b\u623f\u5b9e\u51b5";
                break;
            // The second poster type needs no extra fields; its constant maps to
            // PosterMorningPaperFragment.
            case "\u697c\u5e02\u5b9e\u51b5":
                fragmentType = "\u697c\u5e02\u5b9e\u51b5";
                break;
                // Any other logo type picks by content: plain text always uses "1" (the white
                // poster), and HTML uses posterMode, so "0" gives PosterFragment.
                default:
        if (contentType == 1) {
            fragmentType = "1";
        } else {
            fragmentType = posterMode;
        }
        }
        Logger.d("fragmentType\u4e3a:"+fragmentType);
        Fragment fragment = createPosterFragment(fragmentType);
        fragment.setArguments(bundle);

        // Uses the child fragment manager, so the poster fragment is tied to this dialog and lives
        // in its R.id.poster frame.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.poster, fragment);
        transaction.commit();
    }

    /**
     * Both rows scroll horizontally. Each adapter starts empty and then receives its item list.
     * Clicks from either row go to onItemClicked with the adapter that owns the item, so position
     * always indexes into that row's own data.
     */
    private void setupRecyclers() {
        shareListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        primaryAdapter = new ShareItemAdapter(R.layout.share_item, new ArrayList<>(), itemSpacing);
        primaryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                onItemClicked(adapter, view, position);
            }
        });
        shareListView.setAdapter(primaryAdapter);
        primaryAdapter.setNewData(primaryItems);
        secondaryListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        secondaryAdapter = new ShareItemAdapter(R.layout.share_item, new ArrayList<>(), itemSpacing);
        secondaryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                onItemClicked(adapter, view, position);
            }
        });
        secondaryListView.setAdapter(secondaryAdapter);
        secondaryAdapter.setNewData(secondaryItems);
    }

    /**
     * Maps a type string to a poster fragment: "0" to PosterFragment, "1" to PosterWhiteFragment,
     * the two logo-type constants to their own fragments, and anything else, such as "2", falls
     * back to PosterWhiteFragment.
     */
    private Fragment createPosterFragment(String type) {
        switch (type) {
            case "0":
                return new PosterFragment();
            case "1":
                return new PosterWhiteFragment();
            case "\u697c\u5e02\u5b9e\u51b5":
                return new PosterMorningPaperFragment();
            case "\u770b\u623f\u5b9e\u51b5":
                return new PosterBlueFragment();
            default:
                return new PosterWhiteFragment();
        }
    }

    private void bindViews(final View view) {
        shareListView = (RecyclerView) view.findViewById(R.id.recycler_one);
        secondaryListView = (RecyclerView) view.findViewById(R.id.recycler_two);
        cancelView = (TextView) view.findViewById(R.id.share_cancle);
        cancelView.setOnClickListener(this);
        courseLayout = (LinearLayout) view.findViewById(R.id.linear_share_course);//share course
        posterContainer = (FrameLayout) view.findViewById(R.id.poster);
        posterImage = (ImageView) view.findViewById(R.id.poster_img);
        // The course row is shown unless the preference is explicitly false; when the key is
        // missing it defaults to true.
        boolean isShowCourse = PreferenceUtil.getInstance().getBoolean("dp_is_show_share_course", true);
        if (!isShowCourse) {
            courseLayout.setVisibility(View.GONE);
        }
        courseLayout.setOnClickListener(this);
        if (fullPoster) {
            // INVISIBLE rather than GONE keeps the poster frame laid out at its real size, while
            // posterImage is the part the user sees.
            posterContainer.setVisibility(View.INVISIBLE);
            posterImage.setVisibility(View.VISIBLE);
            setupPoster();
        } else {
            posterContainer.setVisibility(View.GONE);
            posterImage.setVisibility(View.GONE);
        }
        // The rows are set up in both modes, after the poster fragment has been queued.
        setupRecyclers();
    }

    //praise
    private void praise(final BaseRecyclerAdapter adapter, final int position) {
        final ShareItem shareItem = (ShareItem) adapter.getData().get(position);
        ApiClient.getInstance(context).userPraise(UserManager.getUserInfo(context).getUid(), newsId, "news")
                .compose(RxSchedulers.ioMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<UserPraiseResult>() {
                    @Override
                    protected void onSuccess(UserPraiseResult result) {
                        if (result != null && result.isOk()) {
                            ToastUtils.showToast(result.getDesc());
                            //"0" means praised, anything else means not praised
                            String type = result.getType();
                            // Stored so that onDestroy reports the state the server returned.
                            praiseState = type;
                            String text;
                            int drawable;
                            String praise = context.getString(R.string.praise_number);
                            if ("0".equalsIgnoreCase(type)) {
                                drawable = R.mipmap.ic_share_praised;
                                text = String.format(praise, context.getResources().getString(R.string.praised), ++praiseCount);
                            } else {
                                drawable = R.mipmap.ic_share_unpraise;
                                text = String.format(praise, context.getString(R.string.un_praise), --praiseCount);
                            }
                            shareItem.setIcon(drawable);
                            shareItem.setTitle(text);
                            // Only the tapped cell is redrawn; the item object was changed in
                            // place.
                            adapter.notifyItemChanged(position);
                        } else {
                            // A null result shows the fixed failure text; a result that is not ok
                            // shows the server's description.
                            ToastUtils.showToast(result == null ? "\u70b9\u8d5e\u5931\u8d25" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Sets the tracking tag passed along with each share.
     */
    public ShareDialog setChannel(String tag) {
        // Passed as the tracking argument on every share call made from this dialog.
        trackingTag = tag;
        return this;
    }

    /**
     * Adds the item that saves the poster image locally.
     */
    public ShareDialog addSaveLocalItem(boolean isPrimary) {
        // The empty name is the key onItemClicked matches to save screenshotBitmap to the gallery.
        ShareItem shareItem = new ShareItem("", R.mipmap.ic_save_local, "\u672c\u5730\u4fdd\u5b58");
        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }

    /**
     * When set, sharing to WeChat Moments uses the summary as the title.
     */
    public ShareDialog setAutoDismiss(boolean auto) {
        this.autoDismiss = auto;
        return this;
    }

    /**
     * Sets the share type, e.g. "house".
     */
    public ShareDialog setShareType(String type) {
        // The value "house" sends WeChat link shares through ShareUtil2 with houseShareCallback.
        // Poster mode ignores it.
        this.shareType = type;
        return this;
    }


    /**
     * Adds the dislike item.
     */
    public ShareDialog addDislikeItem(boolean isPrimary) {
        // When tapped it only dismisses the dialog; any other effect must come from the listener's
        // onItemClick, which runs first.
        ShareItem shareItem = new ShareItem("dislikeName", R.mipmap.ic_share_dislike, MyApplication.getInstance().getResources().getString(R.string.dislike));

        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }


    /**
     * Must be called after onCreateView, because posterImage is assigned in bindViews.
     */
    public void setScrollScreenshot(ScrollView scrollView) {
        Bitmap bitmap = captureScrollView(scrollView);
        screenshotBitmap = bitmap;
        posterImage.setImageBitmap(bitmap);
    }

    /**
     * Adds the report item.
     */
    public ShareDialog addReportItem(boolean isPrimary, String type) {
        // The type is needed when the report item is tapped; the poster dialog passes "4".
        reportType = type;
        ShareItem shareItem = new ShareItem("reportName", R.mipmap.ic_share_report, MyApplication.getInstance().getResources().getString(R.string.report));
        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }

    /**
     * The layout must already be measured, because createBitmap throws on a width or height of
     * zero. RGB_565 uses 2 bytes per pixel with no alpha, so 1080x1920 takes about 4.1 MB. The
     * white fill makes transparent areas come out white.
     */
    public void setLayoutScreenshot(ConstraintLayout layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        screenshotBitmap = bitmap;
        posterImage.setImageBitmap(bitmap);
    }

    /**
     * The map must not be null. This also sets fullPoster, so it overrides setFullPoster called
     * earlier. Missing keys leave the matching fields null.
     */
    public ShareDialog setPosterData(boolean isPoster, Map<String, String> map) {
        fullPoster = isPoster;
        posterBannerPath = map.get("posterBannerPath");
        qrCodeUrl = map.get("qrCode");
        newsAddTime = map.get("mNewsAddTime");
        posterContent = map.get("posterContent");
        shareLogoType = map.get("shareLogoType");
        newsContent = map.get("newsContent");
        posterMode = map.get("ispostmode");
        housePostType = map.get("hposttype");
        houseId = map.get("hconhouseid");
        houseName = map.get("hconname");
        houseDesc = map.get("hcondesc");
        houseImage = map.get("pinpaiimg");
        priceNumber = map.get("utpricenum");

        return this;
    }

    /**
     * The listener hears every tap first, even when shareUrl is empty. An empty shareUrl then
     * stops every branch, including praise, collect, report and save. Names are matched without
     * regard to case.
     */
    private void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onItemClick(adapter, view, position, this);
        }
        String shareName = ((ShareItem) adapter.getData().get(position)).getName();
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        if (WechatMoments.NAME.equalsIgnoreCase(shareName)) {// WeChat Moments
            if (autoDismiss) {
                // The summary replaces the title for this and all later shares from this dialog.
                shareTitle = shareSummary;
            }
            if (fullPoster) {
                // The bitmap is shared with the first code "3" for Moments and "1" for friends;
                // the second code is "3" in both branches.
                ShareUtil.getInstance().shareBitmapToPlatform(context, "3", "3", screenshotBitmap, shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
            } else {
                if ("house".equals(shareType)) {
                    ShareUtil2.getInstance().shareByChannel(context, "3", shareUrl, shareTitle, shareSummary, trackingTag, houseShareCallback);

                } else {
                    Logger.d(shareTitle);
                    ShareUtil.getInstance().shareToPlatform(context, "3", shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
                }

            }
        } else if (Wechat.NAME.equalsIgnoreCase(shareName)) { // WeChat friends
            if (fullPoster) {
                ShareUtil.getInstance().shareBitmapToPlatform(context, "1", "3", screenshotBitmap, shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
            } else {
                if ("house".equals(shareType)) {
                    ShareUtil2.getInstance().shareByChannel(context, "1", shareUrl, shareTitle, shareSummary, trackingTag, houseShareCallback);

                } else {
                    Logger.d(shareTitle);
                    ShareUtil.getInstance().shareToPlatform(context, "1", shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
                }
            }
        } else if ("qrCodeName".equalsIgnoreCase(shareName)) {
            // nothing to do for the QR code item
        } else if ("copyName".equalsIgnoreCase(shareName)) {// copy link

            // Copying passes code "4" and shows the success toast at once, without waiting for the
            // callback.
            ShareUtil.getInstance().shareToPlatform(context, "4", shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
            ToastUtils.showToast(R.string.copy_success);
            dismissAllowingStateLoss();
        } else if ("praiseName".equalsIgnoreCase(shareName)) { // praise
            // Praise needs a signed-in user. Otherwise a login dialog is shown in the child
            // manager, bound to this dialog's DESTROY event.
            if (UserManager.isLoggedIn(context)) {
                praise(adapter, position);
            } else {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
            }
        } else if ("dislikeName".equalsIgnoreCase(shareName)) { // dislike
            dismissAllowingStateLoss();
        } else if ("collectionName".equalsIgnoreCase(shareName)) { // collect
            if (UserManager.isLoggedIn(context)) {
                // Collecting also needs a non-empty newsId, which is sent in the request body.
                if (!TextUtils.isEmpty(newsId)) {
                    collect(adapter, position);
                } else {
                    ToastUtils.showToast("nid \u4e3a\u7a7a");
                    dismissAllowingStateLoss();
                }
            } else {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
            }
            // A started collect request dismisses the dialog once it finishes; the login dialog
            // path leaves it open.
        } else if ("reportName".equalsIgnoreCase(shareName)) {// report
            if (UserManager.isLoggedIn(context)) {
                // The report screen opens only when both reportType and newsId are set; otherwise
                // the problem is only logged.
                if (!TextUtils.isEmpty(reportType) && !TextUtils.isEmpty(newsId)) {
                    ReportActivity.start(context, reportType, newsId);
                } else {
                    LogUtil.logError("ShareDialogFragment", "\u4e3e\u62a5\u7c7b\u578b\u4e3a\u7a7a\u6216\u8005nid\u4e3a\u7a7a");

                }
                dismissAllowingStateLoss();
            } else {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));

            }
        } else if ("shareMore".equalsIgnoreCase(shareName)) { // more
            // The catch-all share passes code "7" and dismisses without waiting for the result.
            ShareUtil.getInstance().shareToPlatform(context, "7", shareUrl, shareTitle, shareSummary, trackingTag, shareCallback);
            dismissAllowingStateLoss();
        } else if ("posterName".equalsIgnoreCase(shareName)) {

            // Replaces this dialog with a poster-mode dialog that has save and copy in the first
            // row and a type "4" report in the second. It carries over the url, id, title and
            // poster map, but not the summary, tracking tag, listener or shareType.
            dismissAllowingStateLoss();
            ShareDialog dialog = newInstance(shareUrl, newsId);
            dialog.setTitle(shareTitle);
            dialog.addSaveLocalItem(true);
            dialog.setPosterData(true, posterParams);
            dialog.addCopyItem(true);
            dialog.addReportItem(false, "4");
            dialog.show(fragmentManager);
        } else if ("".equalsIgnoreCase(shareName)) {

            // The empty name belongs to the save item added by addSaveLocalItem.
            saveBitmap(context, screenshotBitmap);
            dismissAllowingStateLoss();
        }
    }

    public ShareDialog setTitle(String title) {
        shareTitle = title;
        return this;
    }

    public ShareDialog setFullPoster(boolean fullPoster) {
        // setPosterData sets the same flag, so whichever call comes last wins.
        this.fullPoster = fullPoster;
        return this;
    }

    /**
     * Sums the heights of all children so the bitmap covers the whole scrolled content, not just
     * the visible part. For example, width 1080 and content height 5000 gives a 1080x5000 RGB_565
     * bitmap of about 10.8 MB. Zero content height makes createBitmap throw.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    //collect
    private void collect(final BaseRecyclerAdapter adapter, final int position) {
        final ShareItem shareItem = (ShareItem) adapter.getData().get(position);
        ArrayList<NewId> newIds = new ArrayList<>();
        newIds.add(new NewId(newsId, ""));
        CollectUpdate collectUpdate = new CollectUpdate();
        collectUpdate.setDate(newIds);
        ApiClient.getInstance(context).updateCollect(UserManager.getUserInfo(context).getUid(), gson.toJson(collectUpdate))
                .compose(RxSchedulers.ioMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result != null && result.isOk()) {
                            int drawable;
                            String text;
                            if (collectState == 1) {
                                collectState = 2;
                                drawable = R.mipmap.ic_share_un_collect;
                                text = context.getResources().getString(R.string.collection);
                            } else {
                                collectState = 1;
                                drawable = R.mipmap.ic_share_collected;
                                text = context.getResources().getString(R.string.cancel_collection);
                            }
                            shareItem.setTitle(text);
                            shareItem.setIcon(drawable);
                            // The adapter redraws only the tapped cell after the shared item was
                            // changed in place.
                            adapter.notifyItemChanged(position);
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            ToastUtils.showToast(result == null ? "\u6536\u85cf\u5931\u8d25" : result.getDesc());
                        }
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * Listener for share item clicks; onItemClick is called before each click is handled.
     */
    public interface ShareListener {

        /**
         * Receives the dialog itself so the caller can dismiss it or read its state. It runs
         * before any built-in handling of the tap.
         */
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog dialog);


        /**
         * Share result callback.
         */
        void onShareResult(int result, String msg);


        /**
         * Returns the updated praise and collect state.
         */
        void onUpdateData(String newsId, Map<String, String> isPraise);

    }

    public ShareDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialog setSubtitle(String subtitle) {
        // Sent as the summary of every share, and used as the Moments title when
        // setAutoDismiss(true) was called.
        shareSummary = subtitle;
        return this;
    }

    public ShareDialog setItemSpacing(float spacing) {
        this.itemSpacing = spacing;
        return this;
    }

    //copy
    public ShareDialog addCopyItem(boolean isPrimary) {
        // The name "copyName" routes the tap to the copy branch of onItemClicked.
        ShareItem shareItem = new ShareItem("copyName", R.mipmap.ic_copy, MyApplication.getInstance().getResources().getString(R.string.copy));

        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }


    //praise; type "0" means already praised
    public ShareDialog addPraiseItem(boolean isPrimary, String type, int praises) {
        // Seeds praiseState and praiseCount, which praise() later changes. The praise_number
        // format gets the state text and the count, so 12 praises are shown with the praised or
        // not-praised text and 12.
        praiseState = type;
        praiseCount = praises;
        int drawable;

        String text;
        String praise = MyApplication.getInstance().getString(R.string.praise_number);
        if ("0".equalsIgnoreCase(type)) {
            drawable = R.mipmap.ic_share_praised;
            text = MyApplication.getInstance().getResources().getString(R.string.praised);
        } else {
            drawable = R.mipmap.ic_share_unpraise;
            text = MyApplication.getInstance().getString(R.string.un_praise);
        }
        String praiseText = String.format(praise, text, praises);
        ShareItem shareItem = new ShareItem("praiseName", drawable, praiseText);
        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }

    //collect
    public ShareDialog addCollectItem(boolean isPrimary, int type) {
        // Type 1 shows the collected icon with a cancel-collection title. Any other value shows
        // the plain collect state, and the first successful collect() moves it to 1.
        collectState = type;
        int drawable;
       /* type 1: already collected by the user */
        String text;
        if (type == 1) {
            drawable = R.mipmap.ic_share_collected;
            text = MyApplication.getInstance().getResources().getString(R.string.cancel_collection);
        } else {
            drawable = R.mipmap.ic_share_un_collect;
            text = MyApplication.getInstance().getResources().getString(R.string.collection);
        }
        ShareItem shareItem = new ShareItem("collectionName", drawable, text);

        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }


    //poster
    public ShareDialog addPosterItem(boolean isPrimary, Map<String, String> baseUrl) {
        // The map is stored only for the poster dialog that the tap opens; the title is a fixed
        // literal.
        ShareItem shareItem = new ShareItem("posterName", R.mipmap.ic_poster_share, "\u6d77\u62a5\u5206\u4eab");
        posterParams = baseUrl;
        if (isPrimary) {
            primaryItems.add(shareItem);
        } else {
            secondaryItems.add(shareItem);
        }
        return this;
    }

    //QR code
    public ShareDialog addQrCodeItem(boolean isPrimary, String url) {

        // The url only decides whether the item is added; it is not stored, and a tap on this item
        // does nothing beyond calling the listener.
        if (!TextUtils.isEmpty(url)) {
            ShareItem shareItem = new ShareItem("qrCodeName", R.mipmap.ic_share_qr_code, MyApplication.getInstance().getString(R.string.invite_qr_code));
            if (isPrimary) {
                primaryItems.add(shareItem);
            } else {
                secondaryItems.add(shareItem);
            }
        }
        return this;
    }

    private void recordEvent(String entryId) {
    }

    /**
     * Static and holding only a weak reference, so a share utility that keeps this callback does
     * not keep the dialog alive. A result with an empty message is ignored entirely. Otherwise the
     * listener is notified, result 2 also shows the failure toast, and the dialog is dismissed.
     */
    private static class ShareEventCallback implements ShareUtil.ShareCallback {
        WeakReference<ShareDialog> shareDialogRef;

        ShareEventCallback(ShareDialog dialog) {
            shareDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onResult(int result, String msg) {
            ShareDialog dialog = shareDialogRef.get();

            if (dialog == null || TextUtils.isEmpty(msg))
                return;
            if (dialog.listener != null) {
                dialog.listener.onShareResult(result, msg);
            }
            if (result == 2) {
                ToastUtils.showToast("\u5206\u4eab\u5931\u8d25,\u8bf7\u68c0\u67e5\u5ba2\u6237\u7aef\u662f\u5426\u5b89\u88c5");
            }
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Repeats ShareEventCallback's logic for ShareUtil2's callback interface, used by the house
     * link shares.
     */
    private static class HouseShareCallback implements ShareUtil2.ShareCallback {
        WeakReference<ShareDialog> shareDialogRef;

        HouseShareCallback(ShareDialog dialog) {
            shareDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onResult(int result, String msg) {
            ShareDialog dialog = shareDialogRef.get();

            if (dialog == null || TextUtils.isEmpty(msg))
                return;
            if (dialog.listener != null) {
                dialog.listener.onShareResult(result, msg);
            }
            if (result == 2) {
                ToastUtils.showToast("\u5206\u4eab\u5931\u8d25,\u8bf7\u68c0\u67e5\u5ba2\u6237\u7aef\u662f\u5426\u5b89\u88c5");
            }
            dialog.dismissAllowingStateLoss();
        }
    }

    public ShareDialog setPlaceholder(boolean isPrimary, String placeholderText) {
        return this;
    }

    public ShareDialog addShareParams(String url, String title) {
        return this;
    }


}
