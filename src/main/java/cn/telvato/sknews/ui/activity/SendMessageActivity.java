/*
 * Shows a one-to-one message thread with the user named in the start intent, and lets the current
 * user send text, pick images, block or unblock that user and change the attention state. onCreate
 * reads the target uid and nickname, builds the adapter and calls requestData. requestData pages
 * messages into a RecyclerView that is turned upside down, so data index 0 draws at the bottom.
 * Each page also carries the block flag and attention state. These are shared with toggleBlock,
 * focusStateCallback and updateBlockViews, which maps them onto the header and title views. Sent
 * messages are inserted at index 0, so they appear at the bottom.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.FocusStateCallback;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.LoadMoreView;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.MessageAdapter;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.Message;
import cn.telvato.sknews.ui.bean.MessageFlag;
import cn.telvato.sknews.ui.bean.SendMessage;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.UuidManager;

import com.google.gson.JsonSyntaxException;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 留言列表的界面展示
 */
public class SendMessageActivity extends BaseFragmentActivity implements View.OnClickListener {

  private TextView titleMiddleText;
  private TextView titleRightText;
  private ImageView titleLeftIcon;
  private RecyclerView recyclerView;
  private MessageAdapter adapter;
  /**
   * Page number sent as "p". It starts at 0, so the first request from onCreate sends p=0, and
   * because page is not 1 its results go through addData. Load-more increments it, and a failed
   * request steps it back while it is above 0.
   */
  private int page;
  private ImageView imageSelectorIcon;
  /**
   * Image paths returned by the picker. They are passed back to the picker as the preselected list
   * and replaced in full on each result.
   */
  private ArrayList<String> selectedImagePaths = new ArrayList<>();
  private EditText contentEdit;
  private TextView sendText;
  /**
   * Paths sent as the JSON "img" parameter by sendMessage; cleared after a successful send.
   */
  private List<String> uploadImagePaths = new ArrayList<>();
  /**
   * Uid of the other party, read from the "fromUid" extra and sent as "re_uid" with the thread,
   * block and send requests.
   */
  private String targetUid = "";
  private String nickname = "";
  private List<Message> messages = new ArrayList<>();
  private TextView blockText;
  private LinearLayout blockLayout;
  /**
   * Block flag kept as a string. "1" shows the "屏蔽此人" label; any other value, including null,
   * shows "取消屏蔽".
   */
  private String blockFlag;
  private String currentUserId;
  private LinearLayout attentionLayout;
  /**
   * Attention value from the page response, or set to "1" by focusStateCallback. "1" hides the
   * send header and shows the right title text, and the current value is passed along with the
   * attention request.
   */
  private String attentionState;

  /**
   * Binds the header, input, block, attention and list views and registers this activity as click
   * listener on them.
   */
  private void assignViews() {
    findViewById(R.id.top_bar_layout).setBackgroundColor(context.getResources().getColor(R.color
        .white));
    titleLeftIcon = (ImageView) findViewById(R.id.title_left);
    titleLeftIcon.setOnClickListener(this);
    titleMiddleText = (TextView) findViewById(R.id.title_middle);
    titleRightText = (TextView) findViewById(R.id.title_right_text);
    titleRightText.setOnClickListener(this);

    blockLayout = (LinearLayout) findViewById(R.id.message_block);
    imageSelectorIcon = (ImageView) findViewById(R.id.image_selector);
    imageSelectorIcon.setOnClickListener(this);
    contentEdit = (EditText) findViewById(R.id.edit);
    sendText = (TextView) findViewById(R.id.send_text);
    sendText.setOnClickListener(this);

    blockLayout = (LinearLayout) findViewById(R.id.message_block);
    blockText = (TextView) findViewById(R.id.message_block_text);
    blockLayout.setOnClickListener(this);
    attentionLayout = (LinearLayout) findViewById(R.id.message_attention);
    attentionLayout.setOnClickListener(this);
    attentionLayout = (LinearLayout) findViewById(R.id.message_attention);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // rotated so that the newest messages appear at the bottom
    recyclerView.setRotation(180);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  /**
   * Creates the adapter once, with the shared messages list and the nickname, then adds the image
   * viewer, load-more view and load-more listener. Later calls only refresh the existing adapter.
   */
  private void initAdapter() {
    if (adapter == null) {
      adapter = new MessageAdapter(context, messages, nickname);
      adapter.setImageClickListener(new MessageAdapter.ImageClickListener() {
        @Override
        public void onImageClick(String path) {
          // Collects every non-empty image in the thread, inserting each at index 0, so the
          // preview order is the reverse of data order: images A, B, C in data order become the
          // list C, B, A.
          List<ImageInfo> list = new ArrayList<>();
          for (int i = 0; i < adapter.getData().size(); i++) {
            if (!TextUtils.isEmpty(adapter.getData().get(i).getImg())) {
              ImageInfo imageInfo = new ImageInfo();
              imageInfo.setPath(adapter.getData().get(i).getImg());
              list.add(0, imageInfo);
            }
          }
          // Index of the tapped path in the reversed list, or 0 if it is not found; with C, B, A
          // and B tapped it is 1. If a path repeats, the last match wins.
          int currentPosition = 0;
          for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).getPath())) {
              currentPosition = i;
              Toast.makeText(SendMessageActivity.this, "" + i, Toast.LENGTH_SHORT).show();
            }
          }
          ImagePreviewActivity.startImagePreviewActivity(context, false, list, currentPosition);
        }
      });

      // Load-more footer that uses this screen's own layout and the ids of its loading, failed and
      // end states.
      LoadMoreView loadMoreView = new LoadMoreView() {
        @Override
        public int getLayoutId() {
          return R.layout.send_message_load_more;
        }

        @Override
        protected int getLoadingViewId() {
          return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
          return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
          return R.id.load_more_load_end_view;
        }
      };
      adapter.setLoadMoreView(loadMoreView);
      adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          // Advance to the next page before requesting; onFailure steps back, so a retry asks for
          // the same page.
          page++;
          requestData(false);
        }
      }, recyclerView);

      recyclerView.setAdapter(adapter);
    } else {
      // The adapter already holds the messages list, so a refresh is enough.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Opens the image picker for up to 9 images, with camera, preselecting selectedImagePaths. The
   * result comes back in onActivityResult under request code 1000.
   */
  private void selectImagePaths() {
    ImageSelector.open(SendMessageActivity.this, new ImageConfig.Builder(new GlideLoader())
        .steepToolBarColor(getResources().getColor(R.color.blue))
        .titleBgColor(getResources().getColor(R.color.titleBg))
        .titleSubmitTextColor(getResources().getColor(R.color.text_black))
        .titleTextColor(getResources().getColor(R.color.text_black))
        .mutiSelectMaxSize(9)
        .pathList(selectedImagePaths)
        .showCamera()
        .requestCode(1000)
        .build());
  }

  private void uploadImages(List<File> fileList) {
  }

  /**
   * Handles the reply to the attention request made from onClick. When the parsed response code
   * string equals "1111", it sets attentionState to "1" and refreshes the header views; otherwise
   * the state is left unchanged. A malformed body is logged and treated like an unsuccessful
   * reply.
   */
  FocusStateCallback focusStateCallback = new FocusStateCallback(this) {
    @Override
    public void onResult(String state) {
      LogUtil.logError("SendMessageActivity", state);
      BaseMode baseMode = null;
      try {
        baseMode = gson.fromJson(state, BaseMode.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
      if (baseMode != null && baseMode.getCode().equals("1111")) {
        attentionState = "1";
        updateBlockViews();
      }
      LogUtil.logError("SendMessageActivity", "httpUpdateFocusState: " + state);
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_send_message;
  }

  @Override
  protected void initView() {
    assignViews();
  }

  @Override
  protected void setData() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handles only the picker started by selectImagePaths (code 1000), and only when it returned
    // OK with data.
    if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
      ArrayList<String> paths = data.getStringArrayListExtra("select_result");
      // Replace rather than merge: the picker already received the old selection as preselected
      // paths, so its result is the full new selection.
      selectedImagePaths.clear();
      selectedImagePaths.addAll(paths);
      for (int i = 0; i < selectedImagePaths.size(); i++) {
        LogUtil.logError("SendMessageActivity", "onActivityResult: " + selectedImagePaths.get(i));
      }
      // Converts each selected path to a File and hands the list to uploadImages; nothing is
      // passed on when the picker returned no paths.
      if (selectedImagePaths.size() > 0) {
        List<File> fileList = new ArrayList<>();
        for (String path : selectedImagePaths) {
          fileList.add(new File(path));
        }
        uploadImages(fileList);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left:
        finish();
        break;
      case R.id.image_selector:
        selectImagePaths();
        break;
      case R.id.send_text:
        // Validation uses the trimmed text, so whitespace-only input is rejected with a toast;
        // sendMessage then reads the field again on its own.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
          Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
          break;
        }
        sendMessage(true);
        break;
      // The block layout, its text and the title right text all share one handler; the labels
      // change only when the server answers.
      case R.id.message_block:
      case R.id.message_block_text:
      case R.id.title_right_text:
        toggleBlock(true);
        break;
      case R.id.message_attention:
        // Sends the current attentionState together with the logged-in uid, the device uuid and
        // the target uid; the reply arrives in focusStateCallback.onResult.
        focusStateCallback.httpUpdateFocusState(true, UserManager.getInstance(context)
            .getUid(), currentUserId, targetUid, "", attentionState);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Identifier from UuidManager, used only as an argument of the attention request.
    currentUserId = UuidManager.getInstance().getUuid();
    // These keys must match the ones written by start().
    targetUid = getIntent().getStringExtra("fromUid");
    nickname = getIntent().getStringExtra("nickname");
    titleMiddleText.setText(nickname);
    // The adapter is created before the first request because the response callbacks call into it.
    initAdapter();
    requestData(false);
  }

  @Override
  protected void requestData(boolean showLoading) {
    Map<String, String> params = new HashMap<>();
    params.put("uid", UserManager.getInstance(context).getUid());
    params.put("re_uid", targetUid);
    params.put("p", page + "");
    Log.e("SendMessageActivity", "uid: " + UserManager.getInstance(context).getUid() + "re_uid: "
        + targetUid + "page: " + page);
    httpHelp.request("https://api.news.example//?m=mobile&c=msgapi&a=leavemsg_one_list", params,
        showLoading, new HttpHelper.HttpCallback() {
      @Override
      public void onFailure(Call call, Exception e) {
        // Step back the page counted by the load-more listener, never below 0, so the next
        // load-more asks for it again.
        if (page > 0) {
          page--;
        }
        adapter.loadMoreFail();
      }

      @Override
      public void onSuccess(String body) {
        LogUtil.logError("SendMessageActivity", "requestData: " + body);

        SendMessage sendMessage = null;
        try {
          sendMessage = gson.fromJson(body, SendMessage.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }

        // Only code 1111 counts as success; anything else, including an unparseable body, falls
        // through to the empty view below.
        if (sendMessage != null && sendMessage.getCode() == 1111) {
          blockFlag = sendMessage.getFlag();
          attentionState = sendMessage.getAttention();
          updateBlockViews();
          List<Message> messages = sendMessage.getList();
          if (messages != null && messages.size() > 0) {
            // Page 1 replaces the data and other pages are appended; with the rotated layout,
            // appended rows draw above the ones already shown.
            if (page == 1) {
              adapter.setNewData(messages);
            } else {
              adapter.addData(messages);
            }
            // A page with fewer than 10 messages is taken as the last one: with 7 rows
            // loadMoreEnd(true) is called, while with 10 rows loading stays enabled.
            if (messages.size() < 10) {
              adapter.loadMoreEnd(true);
            } else {
              adapter.loadMoreComplete();
            }

          } else {
            adapter.loadMoreEnd();
            View view = getNoDataView();
            // The list is rotated 180 degrees, so the no-data view is rotated back to read
            // upright.
            view.setRotation(180);
            adapter.setEmptyView(view);
          }
        } else {
          adapter.loadMoreEnd();
          View view = getEmptyView();
          adapter.setEmptyView(view);
        }
      }
    });
  }

  /**
   * Maps attentionState and blockFlag onto the views. It runs after each successful page and after
   * a successful attention change.
   */
  private void updateBlockViews() {
    if ("1".equals(attentionState)) {
      findViewById(R.id.layout_header_send).setVisibility(View.GONE);
      titleRightText.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.layout_header_send).setVisibility(View.VISIBLE);
      titleRightText.setVisibility(View.GONE);
    }

    String text = "1".equals(blockFlag) ? "屏蔽此人" : "取消屏蔽";
    blockText.setText(text);
    titleRightText.setText(text);
  }

  /**
   * Requests a block change for targetUid without sending any state, so the new flag comes from
   * the server's reply. A failed request or a code other than 1111 leaves the labels unchanged.
   */
  private void toggleBlock(boolean showLoading) {
    Map<String, String> params = new HashMap<>();
    params.put("uid", UserManager.getInstance(context).getUid());
    params.put("re_uid", targetUid);
    httpHelp.request("https://api.news.example//?m=mobile&c=msgapi&a=leavemsg_flag", params,
        showLoading, new HttpHelper.HttpCallback() {
      @Override
      public void onFailure(Call call, Exception e) {

      }

      @Override
      public void onSuccess(String body) {
        LogUtil.logError("SendMessageActivity", "requestBlock: " + body);
        MessageFlag messageFlag = null;
        try {
          messageFlag = gson.fromJson(body, MessageFlag.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        if (messageFlag != null && messageFlag.getCode() == 1111) {
          // The numeric flag is stored as a string so it reads the same way as the page response:
          // flag 1 becomes "1" and shows "屏蔽此人", flag 0 becomes "0" and shows "取消屏蔽".
          blockFlag = messageFlag.getFlag() + "";
          if (messageFlag.getFlag() == 1) {
            blockText.setText("屏蔽此人");
            titleRightText.setText("屏蔽此人");
          } else {
            blockText.setText("取消屏蔽");
            titleRightText.setText("取消屏蔽");
          }

        }
      }
    });
  }

  /**
   * Posts the untrimmed input text, plus uploadImagePaths as a JSON array when that list is not
   * empty. On success the returned messages are inserted at the front of the adapter data.
   */
  private void sendMessage(boolean showLoading) {
    Map<String, String> params = new HashMap<>();
    params.put("uid", UserManager.getInstance(context).getUid());
    params.put("re_uid", targetUid);
    params.put("content", contentEdit.getText().toString());
    if (uploadImagePaths.size() > 0) {
      params.put("img", gson.toJson(uploadImagePaths));
    }

    httpHelp.request("https://api.news.example//?m=mobile&c=msgapi&a=add_msg", params,
        showLoading, new HttpHelper.HttpCallback() {
      @Override
      public void onFailure(Call call, Exception e) {
      }

      @Override
      public void onSuccess(String body) {
        LogUtil.logError("SendMessageActivity", "requestSendMessage: " + body);
        SendMessage sendMessage = null;
        try {
          sendMessage = gson.fromJson(body, SendMessage.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }

        if (sendMessage != null && sendMessage.getCode() == 1111
            && sendMessage.getList().size() > 0) {
          // Index 0 is drawn at the bottom of the rotated list, so the sent messages appear below
          // the existing ones. The input, selected paths and upload paths are then cleared for the
          // next message.
          adapter.getData().addAll(0, sendMessage.getList());
          contentEdit.getText().clear();
          selectedImagePaths.clear();
          uploadImagePaths.clear();
          adapter.notifyDataSetChanged();
        } else if (sendMessage != null) {
          Toast.makeText(SendMessageActivity.this, "" + sendMessage.getDesc(), Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
  }

  /**
   * Starts the thread screen for another user; onCreate reads these extras back.
   */
  public static void start(Context context, String fromUid, String nickname) {
    Intent intent = new Intent(context, SendMessageActivity.class);
    intent.putExtra("fromUid", fromUid);
    intent.putExtra("nickname", nickname);
    context.startActivity(intent);
  }
}
